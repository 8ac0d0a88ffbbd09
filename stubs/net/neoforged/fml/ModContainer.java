// Stand-in for FML's ModContainer: a loaded mod and the folder of its config files.
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public record ModContainer(String modId, Path configFolder) {
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        // Loads now; NeoForge loads SERVER configs at server start.
        spec.load(configFolder.resolve(modId + "-" + type.name().toLowerCase() + ".toml"));
    }
}
