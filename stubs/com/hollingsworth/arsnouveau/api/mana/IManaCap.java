// Stand-in for Ars Nouveau's IManaCap.
package com.hollingsworth.arsnouveau.api.mana;

public interface IManaCap {
}
