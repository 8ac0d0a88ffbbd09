// Stand-in for Iron's Spellbooks' AttributeRegistry.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class AttributeRegistry {
    private AttributeRegistry() {}

    public static final Holder<Attribute> MAX_MANA = Holder.direct(new Attribute(1));
    public static final Holder<Attribute> MANA_REGEN = Holder.direct(new Attribute(1));
}
