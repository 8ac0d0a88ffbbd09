// Stand-in for Iron's Spellbooks' MagicData: a player's Iron mana; setting it posts ChangeManaEvent.
package io.redspace.ironsspellbooks.api.magic;

import java.util.Map;
import java.util.WeakHashMap;

import io.redspace.ironsspellbooks.api.events.ChangeManaEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;

public class MagicData {
    private static final Map<Player, MagicData> DATA = new WeakHashMap<>();

    private ServerPlayer serverPlayer;
    private float mana;

    public static MagicData getPlayerMagicData(Player player) {
        return DATA.computeIfAbsent(player, p -> new MagicData());
    }

    public void setServerPlayer(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        if (serverPlayer != null) {
            mana = NeoForge.EVENT_BUS.post(new ChangeManaEvent(serverPlayer, this, this.mana, mana)).getNewMana();
        }
        this.mana = mana;
    }
}
