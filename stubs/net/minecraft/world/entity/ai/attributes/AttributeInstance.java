// Stand-in for Minecraft's AttributeInstance: its base plus its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Map<ResourceLocation, AttributeModifier> modifiers = new HashMap<>();
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getValue() {
        double flat = baseValue;
        double factor = 1;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                flat += modifier.amount();
            } else {
                factor *= 1 + modifier.amount();
            }
        }
        // Unclamped, unlike Minecraft, which sanitizes the value to the attribute's range.
        return flat * factor;
    }

    public void addTransientModifier(AttributeModifier modifier) {
        // A modifier with the same id is replaced here; Minecraft throws instead.
        modifiers.put(modifier.id(), modifier);
    }

    public void removeModifier(ResourceLocation id) {
        modifiers.remove(id);
    }
}
