/*
 * Checks the mana bridge through the stub server in Main: each case writes settings to a TOML file
 * in a temporary folder, loads the mod and one player with both pools full, then sets a pool or
 * ticks and reads both pools, the Iron attributes or the config. Calling load again reloads the
 * config while the test keeps using the first player, which is how setting changes are tested.
 */
package com.elvitec.arsironmanabridge.bridge;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.*;

import com.elvitec.arsironmanabridge.config.BridgeConfig;
import com.hollingsworth.arsnouveau.common.capability.ManaCap;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// Ars max 200, Iron max 100, both full at the start.
class ManaBridgeEventsTest {
    @TempDir
    Path dir;

    /**
     * Main.load registers the config, adds any setting the file lacks with its default, and runs
     * one tick.
     */
    private ServerPlayer load(String settings) throws IOException {
        Files.writeString(dir.resolve("ars_iron_mana_bridge-server.toml"), "[general]\n" + settings);
        return Main.load(dir, 200, 100);
    }

    private static ManaCap ars(ServerPlayer player) {
        return CapabilityRegistry.getMana(player);
    }

    private static MagicData iron(ServerPlayer player) {
        return MagicData.getPlayerMagicData(player);
    }

    @Test
    void missingConfigIsWrittenWithDefaultsAndEditsTakeEffect() throws IOException {
        Main.load(dir, 200, 100);
        String written = Files.readString(dir.resolve("ars_iron_mana_bridge-server.toml"));
        for (String line : new String[] {"[general]", "#Master toggle", "enabled = true", "mode = \"FRACTION\""}) {
            assertTrue(written.contains(line), line);
        }
        load("mode = \"ABSOLUTE_USE_IRON\"\n");
        assertEquals(BridgeConfig.SyncMode.ABSOLUTE_USE_IRON, BridgeConfig.MODE.get());
    }

    @ParameterizedTest
    @CsvSource({"FRACTION, 40, 80, 40", "FRACTION, -10, 0, 0", "ABSOLUTE_USE_ARS, 80, 180, 100",
            "ABSOLUTE_USE_IRON, 40, 40, 40", "ABSOLUTE_USE_IRON, 150, 100, 150"})
    void ironChangeMovesArsPerMode(String mode, float ironSet, double arsAfter, float ironAfter) throws IOException {
        // With alignment off the maxes stay 200 and 100: FRACTION maps Iron 40/100 to Ars 80/200,
        // ABSOLUTE_USE_ARS takes the 20 Iron spent from Ars, and ABSOLUTE_USE_IRON copies Iron to
        // Ars, even 150.
        ServerPlayer player = load("mode = \"" + mode + "\"\nalign_max_mana = false\n");
        // Setting Iron posts ChangeManaEvent, so Ars moves with no tick.
        iron(player).setMana(ironSet);
        assertEquals(arsAfter, ars(player).getCurrentMana());
        assertEquals(ironAfter, iron(player).getMana());
    }

    // Without the skip mark, the bridge's own write to Iron would move Ars again.
    @ParameterizedTest
    @CsvSource({"FRACTION, 100, 101, 50.5", "ABSOLUTE_USE_ARS, 30, 31, 31", "ABSOLUTE_USE_IRON, 30, 100, 100"})
    void tickAlignsThePoolsPerMode(String mode, double arsSet, double arsAfter, float ironAfter) throws IOException {
        ServerPlayer player = load("mode = \"" + mode + "\"\nalign_max_mana = false\n");
        // Setting Ars posts no event, so the tick moves Iron after its regen lifts Ars by 1:
        // FRACTION gives Iron 101/200 × 100 = 50.5, and ABSOLUTE_USE_IRON copies Iron's unchanged
        // 100 to Ars.
        ars(player).setMana(arsSet);
        Main.tick(player, 200);
        assertEquals(arsAfter, ars(player).getCurrentMana());
        assertEquals(ironAfter, iron(player).getMana());
    }

    @Test
    void syncWaitsForItsInterval() throws IOException {
        ServerPlayer player = load("sync_interval_ticks = 3\n");
        ars(player).setMana(100);
        // The load's tick was the first, so only the third moves Iron, when regen has brought Ars
        // to 102: 102/200 × 100 = 51.
        Main.tick(player, 200);
        assertEquals(100, iron(player).getMana());
        Main.tick(player, 200);
        assertEquals(51, iron(player).getMana());
    }

    @Test
    void differencesWithinEpsilonAreNotWritten() throws IOException {
        ServerPlayer player = load("epsilon = 10\n");
        // Iron 96 would give Ars 192, within 10 of 200; after the tick Iron 97 is within 10 of its
        // target 100, so neither pool is written.
        iron(player).setMana(96);
        assertEquals(200, ars(player).getCurrentMana());
        Main.tick(player, 200);
        assertEquals(97, iron(player).getMana());
    }

    // The MAX_MANA modifier is cleared again in another mode.
    @Test
    void maxManaFollowsTheDrivingPool() throws IOException {
        ServerPlayer player = load("mode = \"ABSOLUTE_USE_ARS\"\n");
        // With alignment on by default, Iron's max takes Ars's 200.
        assertEquals(200, player.getAttributeValue(AttributeRegistry.MAX_MANA));
        load("mode = \"ABSOLUTE_USE_IRON\"\n");
        Main.tick(player, 200);
        Main.tick(player, 200);
        assertEquals(100, player.getAttributeValue(AttributeRegistry.MAX_MANA));
        assertEquals(100, ars(player).getMaxMana());
    }

    // Iron's regen is halved; the MANA_REGEN override is cleared again under BOTH.
    @ParameterizedTest
    @CsvSource({"BOTH, 0.5, 101", "ARS_ONLY, 0, 101", "IRON_ONLY, 0.5, 100", "NONE, 0, 100"})
    void regenPolicyTurnsRegenOff(String policy, double ironRegen, double arsAfter) throws IOException {
        ServerPlayer player = load("regen_policy = \"" + policy + "\"\n");
        // The modifier makes Iron regen 1 × (1 − 0.5) = 0.5; the policy names the pool that keeps
        // regenerating, and an Ars that does not regenerate stays at 100.
        player.getAttribute(AttributeRegistry.MANA_REGEN).addTransientModifier(new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("test", "halved"), -0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        ars(player).setMana(100);
        Main.tick(player, 200);
        assertEquals(ironRegen, player.getAttributeValue(AttributeRegistry.MANA_REGEN));
        assertEquals(arsAfter, ars(player).getCurrentMana());
        load("");
        Main.tick(player, 200);
        assertEquals(0.5, player.getAttributeValue(AttributeRegistry.MANA_REGEN));
    }

    @Test
    void disabledBridgeChangesNothing() throws IOException {
        // With the bridge off, nothing aligns Ars max to Iron's 100 and both pools keep their
        // regen of 1.
        ServerPlayer player = load("enabled = false\nmode = \"ABSOLUTE_USE_IRON\"\nregen_policy = \"NONE\"\n");
        ars(player).setMana(100);
        iron(player).setMana(40);
        Main.tick(player, 200);
        assertEquals(200, ars(player).getMaxMana());
        assertEquals(101, ars(player).getCurrentMana());
        assertEquals(41, iron(player).getMana());
    }
}
