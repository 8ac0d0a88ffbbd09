// Stand-in for Ars Nouveau's ManaCapEvents: no client is here to sync.
package com.hollingsworth.arsnouveau.common.event;

import net.minecraft.world.entity.player.Player;

public final class ManaCapEvents {
    private ManaCapEvents() {}

    public static void syncPlayerEvent(Player player) {
    }
}
