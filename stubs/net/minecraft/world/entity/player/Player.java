// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public class Player {
    public int tickCount;
    private final Level level;
    private final GameProfile gameProfile;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    public Player(Level level, GameProfile gameProfile) {
        this.level = level;
        this.gameProfile = gameProfile;
    }

    public Level level() {
        return level;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Creates an instance on first use; Minecraft returns null for an attribute the entity
        // lacks.
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a.value().defaultValue()));
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }
}
