// Stand-in for Ars Nouveau's ManaRegenCalcEvent.
package com.hollingsworth.arsnouveau.api.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ManaRegenCalcEvent extends PlayerEvent {
    private double regen;

    public ManaRegenCalcEvent(Player player, double regen) {
        super(player);
        this.regen = regen;
    }

    public double getRegen() {
        return regen;
    }

    public void setRegen(double regen) {
        this.regen = regen;
    }
}
