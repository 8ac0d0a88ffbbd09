// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void put(String key, CompoundTag tag) {
        tags.put(key, tag);
    }
}
