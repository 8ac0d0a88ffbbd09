/*
 * Declares a server-side NeoForge config: one static block defines each option under a "general"
 * section, keeps a handle to each in a public static field, and then builds the finished spec into
 * SERVER_SPEC.
 */
package com.elvitec.arsironmanabridge.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class BridgeConfig {
    /**
     * Only static members are used, so the class cannot be instantiated.
     */
    private BridgeConfig() {}

    /**
     * Assigned last in the static block, so the built spec includes every option defined before
     * it.
     */
    public static final ModConfigSpec SERVER_SPEC;

    public enum SyncMode {
        FRACTION,
        ABSOLUTE_USE_ARS,
        ABSOLUTE_USE_IRON
    }

    public enum RegenPolicy {
        BOTH, ARS_ONLY, IRON_ONLY, NONE
    }

    /**
     * These handles are not final because the static block assigns them while it builds the spec.
     */
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.EnumValue<SyncMode> MODE;
    public static ModConfigSpec.EnumValue<RegenPolicy> REGEN_POLICY;
    public static ModConfigSpec.BooleanValue ALIGN_MAX_MANA;
    public static ModConfigSpec.IntValue SYNC_INTERVAL_TICKS;
    public static ModConfigSpec.DoubleValue EPSILON;
    public static ModConfigSpec.BooleanValue DEBUG_LOG;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Every option defined before the matching pop is nested under this section.
        b.push("general");
        ENABLED = b.comment("Master toggle")
                .define("enabled", true);

        MODE = b.comment(
                        "How the two mana pools are bridged.",
                        "- FRACTION: share mana percentage; no max-mana overrides.",
                        "- ABSOLUTE_USE_ARS: Ars current mana drives Iron (optionally align max mana).",
                        "- ABSOLUTE_USE_IRON: Iron current mana drives Ars (Ars max is overridden to match Iron max).")
                .defineEnum("mode", SyncMode.FRACTION);

        REGEN_POLICY = b.comment(
                        "Controls which regen systems are active.",
                        "(Note: this only affects *regen*, not mana gain from potions/commands/etc.)")
                .defineEnum("regen_policy", RegenPolicy.BOTH);

        ALIGN_MAX_MANA = b.comment(
                        "If true, attempts to align max mana in ABSOLUTE modes.",
                        "- ABSOLUTE_USE_ARS: applies a transient modifier to Iron's MAX_MANA attribute so Iron max == Ars max.",
                        "- ABSOLUTE_USE_IRON: Ars max is always overridden to match Iron max via MaxManaCalcEvent (this option is ignored).")
                .define("align_max_mana", true);

        // Allowed values run from 1 to 20, and the default is 1.
        SYNC_INTERVAL_TICKS = b.comment("How often to run the sync tick (server-side). 1 = every tick.")
                .defineInRange("sync_interval_ticks", 1, 1, 20);

        // The default is 0.001, and the bound is from 0.0 to 10.0 inclusive.
        EPSILON = b.comment("Minimum difference required before writing values (helps avoid spam / tiny oscillations)")
                .defineInRange("epsilon", 0.001D, 0.0D, 10.0D);

        DEBUG_LOG = b.comment("Debug logging (spammy)")
                .define("debug_log", false);

        // This closes the "general" section before the build.
        b.pop();

        SERVER_SPEC = b.build();
    }
}
