// Stand-in for Ars Nouveau's ManaCap: a player's Ars mana and its max.
package com.hollingsworth.arsnouveau.common.capability;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;

public class ManaCap implements IManaCap {
    private double mana;
    private int maxMana;

    public double getCurrentMana() {
        return mana;
    }

    /**
     * No 0..max clamp, unlike Ars.
     */
    public void setMana(double mana) {
        this.mana = mana;
    }

    public int getMaxMana() {
        return maxMana;
    }

    public void setMaxMana(int maxMana) {
        this.maxMana = maxMana;
    }
}
