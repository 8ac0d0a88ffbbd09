// Stand-in for Ars Nouveau's CapabilityRegistry: each player's one ManaCap.
package com.hollingsworth.arsnouveau.setup.registry;

import java.util.Map;
import java.util.WeakHashMap;

import com.hollingsworth.arsnouveau.common.capability.ManaCap;
import net.minecraft.world.entity.player.Player;

public final class CapabilityRegistry {
    private CapabilityRegistry() {}

    private static final Map<Player, ManaCap> MANA = new WeakHashMap<>();

    public static ManaCap getMana(Player player) {
        return MANA.computeIfAbsent(player, p -> new ManaCap());
    }
}
