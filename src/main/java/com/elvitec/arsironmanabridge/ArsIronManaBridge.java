/*
 * Entry point of the mod: its constructor registers the bridge's server-side config and logs one
 * line once the mod has loaded.
 */
package com.elvitec.arsironmanabridge;

import com.elvitec.arsironmanabridge.config.BridgeConfig;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ArsIronManaBridge.MOD_ID)
public final class ArsIronManaBridge {
    /**
     * Shared identifier used for the mod annotation, event subscriptions and the namespaces of the
     * attribute modifier IDs.
     */
    public static final String MOD_ID = "ars_iron_mana_bridge";
    public static final Logger LOGGER = LoggerFactory.getLogger("ArsIronManaBridge");

    public ArsIronManaBridge(ModContainer container) {
        // 注册服务端配置文件（世界/服务器共享）
        container.registerConfig(ModConfig.Type.SERVER, BridgeConfig.SERVER_SPEC);
        LOGGER.info("{} loaded", MOD_ID);
    }
}
