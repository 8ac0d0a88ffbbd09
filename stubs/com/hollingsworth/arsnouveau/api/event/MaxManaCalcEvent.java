// Stand-in for Ars Nouveau's MaxManaCalcEvent.
package com.hollingsworth.arsnouveau.api.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class MaxManaCalcEvent extends PlayerEvent {
    private int max;

    public MaxManaCalcEvent(Player player, int max) {
        super(player);
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
