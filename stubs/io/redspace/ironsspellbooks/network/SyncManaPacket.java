// Stand-in for Iron's Spellbooks' SyncManaPacket; no client is here.
package io.redspace.ironsspellbooks.network;

import io.redspace.ironsspellbooks.api.magic.MagicData;

public class SyncManaPacket {
    public SyncManaPacket(MagicData magicData) {
    }
}
