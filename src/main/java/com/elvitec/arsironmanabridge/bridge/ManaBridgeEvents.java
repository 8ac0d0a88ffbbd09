/*
 * Keeps the mana pools of two magic mods in step on the server. When Iron's mana changes, the
 * change is mirrored onto Ars, and the value Iron stores may be rewritten. A periodic player tick
 * pulls Iron back to Ars, or Ars to Iron, depending on the configured SyncMode. It also adds or
 * removes attribute modifiers that cap Iron's regen and maximum mana. Two Ars calculation events
 * also adjust the Ars maximum and regen. Whenever the bridge writes Iron mana itself, it stores a
 * per-player tick stamp, and the change handler skips its next event in that same tick, so the
 * bridge's own writes are not mirrored back.
 */
package com.elvitec.arsironmanabridge.bridge;

import com.hollingsworth.arsnouveau.api.event.ManaRegenCalcEvent;
import com.hollingsworth.arsnouveau.api.event.MaxManaCalcEvent;
import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.common.capability.ManaCap;
import com.hollingsworth.arsnouveau.common.event.ManaCapEvents;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.elvitec.arsironmanabridge.ArsIronManaBridge;
import com.elvitec.arsironmanabridge.config.BridgeConfig;

import io.redspace.ironsspellbooks.api.events.ChangeManaEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.network.SyncManaPacket;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = ArsIronManaBridge.MOD_ID, bus = EventBusSubscriber.Bus.GAME)
public final class ManaBridgeEvents {
    private ManaBridgeEvents() {
    }

    /**
     * Sub-compound in the player's persistent data that holds the bridge's recursion stamp.
     */
    private static final String NBT_ROOT = "ars_iron_mana_bridge";
    /**
     * Holds the tickCount of the bridge's latest Iron write, or -1 once the stamp has been used.
     */
    private static final String NBT_SKIP_IRON_EVENT_TICK = "skip_iron_change_event_tick";

    /**
     * Fixed ID for the bridge's modifier, so it can be removed and re-added each interval rather
     * than piling up.
     */
    private static final ResourceLocation IRON_MAX_MANA_OVERRIDE_ID =
            ResourceLocation.fromNamespaceAndPath(ArsIronManaBridge.MOD_ID, "iron_max_mana_override");

    private static final ResourceLocation IRON_MANA_REGEN_OVERRIDE_ID =
            ResourceLocation.fromNamespaceAndPath(ArsIronManaBridge.MOD_ID, "iron_mana_regen_override");

    /**
     * Iron -> Ars：当铁魔法 mana 变化（通常由 Iron 的施咒/回复逻辑引起）时，按规则把差值同步到 Ars。
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onIronChangeMana(ChangeManaEvent event) {
        // Listens at LOWEST priority so it sees the newMana that other listeners have already
        // settled on.
        if (!BridgeConfig.ENABLED.get()) {
            return;
        }

        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) {
            return;
        }

        // 避免桥接写入触发 ChangeManaEvent 时形成递归。
        // 该标记表示“本 tick 的 Iron 变化由桥接写入导致”，此处跳过即可。
        CompoundTag root = sp.getPersistentData().getCompound(NBT_ROOT);
        // A match means this event came from writeIronMana in this tick. The stamp is reset to -1
        // so that only the first matching event is skipped, and the compound is put back so that
        // the reset is stored.
        if (root.getInt(NBT_SKIP_IRON_EVENT_TICK) == sp.tickCount) {
            root.putInt(NBT_SKIP_IRON_EVENT_TICK, -1);
            sp.getPersistentData().put(NBT_ROOT, root);
            return;
        }

        BridgeConfig.SyncMode mode = BridgeConfig.MODE.get();
        double eps = BridgeConfig.EPSILON.get();

        MagicData magicData = event.getMagicData();
        magicData.setServerPlayer(sp);

        float oldIron = event.getOldMana();
        float requestedIron = event.getNewMana();

        // Both maxima must be positive, because the FRACTION branch divides by arsMax and by
        // ironMax.
        ManaCap mana = CapabilityRegistry.getMana(sp);
        if (mana == null) {
            return;
        }

        int arsMax = Math.max(0, mana.getMaxMana());
        double ironMax = Math.max(0.0, sp.getAttributeValue(AttributeRegistry.MAX_MANA));
        if (arsMax <= 0 || ironMax <= 0.0) {
            return;
        }

        double arsCurrent = mana.getCurrentMana();

        if (mode == BridgeConfig.SyncMode.FRACTION) {
            // Example: arsMax 200, ironMax 100, Iron going from 80 to 60 gives deltaIron -20 and
            // deltaArs -40. Ars then moves from 150 to 110, and bridgedIron becomes 110/200*100 =
            // 55, which replaces the requested 60.
            double deltaIron = (double) requestedIron - oldIron;
            double deltaArs = deltaIron * (arsMax / ironMax);
            double arsAfter = clamp(arsCurrent + deltaArs, 0.0, arsMax);

            if (Math.abs(arsAfter - arsCurrent) > eps) {
                mana.setMana(arsAfter);
                ManaCapEvents.syncPlayerEvent(sp);
                // Updated so that the value written back to Iron below reflects any clamping of
                // Ars.
                arsCurrent = arsAfter;
            }

            // 将 Ars 的比例映射到 Iron 最大值，使“显示比例”一致。
            float bridgedIron = (float) clamp((arsCurrent / arsMax) * ironMax, 0.0, ironMax);
            if (Math.abs(bridgedIron - requestedIron) > eps) {
                event.setNewMana(bridgedIron);
            }
            return;
        }

        if (mode == BridgeConfig.SyncMode.ABSOLUTE_USE_ARS) {
            // 按 1:1 处理 Ars 与 Iron 的数值。
            // 用 Iron 的差值来驱动 Ars；并把被夹紧后的 Ars 再写回 Iron。
            double delta = (double) requestedIron - oldIron;
            double arsAfter = clamp(arsCurrent + delta, 0.0, arsMax);

            if (Math.abs(arsAfter - arsCurrent) > eps) {
                mana.setMana(arsAfter);
                ManaCapEvents.syncPlayerEvent(sp);
                arsCurrent = arsAfter;
            }

            float bridgedIron = (float) clamp(arsCurrent, 0.0, ironMax);
            if (Math.abs(bridgedIron - requestedIron) > eps) {
                event.setNewMana(bridgedIron);
            }
            return;
        }

        // ABSOLUTE_USE_IRON：Iron 为真源，把 Iron 的目标值直接写到 Ars（夹紧到 [0, arsMax]）。
        // 此模式下不需要去改写 Iron 的 newMana。
        if (mode == BridgeConfig.SyncMode.ABSOLUTE_USE_IRON) {
            // Only Ars is written here; the event's newMana is left as requested.
            double arsAfter = clamp(requestedIron, 0.0, arsMax);
            if (Math.abs(arsAfter - arsCurrent) > eps) {
                mana.setMana(arsAfter);
                ManaCapEvents.syncPlayerEvent(sp);
            }
        }
    }

    /**
     * 按同步间隔对齐 Ars 与 Iron 的 mana，并按回复策略与模式调整 Iron 的属性覆盖。
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!BridgeConfig.ENABLED.get()) {
            return;
        }

        // Runs only on the server, and only every interval ticks. With interval 20, for example,
        // it runs on ticks 0, 20, 40 and so on. Math.max keeps a configured 0 or a negative value
        // from causing a division by zero.
        Player p = event.getEntity();
        if (p.level().isClientSide()) {
            return;
        }
        if (!(p instanceof ServerPlayer sp)) {
            return;
        }

        int interval = Math.max(1, BridgeConfig.SYNC_INTERVAL_TICKS.get());
        if ((sp.tickCount % interval) != 0) {
            return;
        }

        BridgeConfig.SyncMode mode = BridgeConfig.MODE.get();
        BridgeConfig.RegenPolicy regenPolicy = BridgeConfig.REGEN_POLICY.get();
        boolean alignMax = BridgeConfig.ALIGN_MAX_MANA.get();
        double eps = BridgeConfig.EPSILON.get();

        ManaCap mana = CapabilityRegistry.getMana(sp);
        if (mana == null) {
            return;
        }

        MagicData ironData = MagicData.getPlayerMagicData(sp);
        if (ironData == null) {
            return;
        }
        ironData.setServerPlayer(sp);

        int arsMax = Math.max(0, mana.getMaxMana());
        double ironMax = Math.max(0.0, sp.getAttributeValue(AttributeRegistry.MAX_MANA));
        if (arsMax <= 0 || ironMax <= 0.0) {
            return;
        }

        // Iron regen is forced to 0 under ARS_ONLY and NONE, and the override is removed
        // otherwise. Together with onArsManaRegenCalc, NONE turns off regen in both mods.
        if (regenPolicy == BridgeConfig.RegenPolicy.ARS_ONLY
                || regenPolicy == BridgeConfig.RegenPolicy.NONE) {
            forceIronAttributeToValue(sp, AttributeRegistry.MANA_REGEN, 0.0, IRON_MANA_REGEN_OVERRIDE_ID);
        } else {
            clearIronAttributeOverride(sp, AttributeRegistry.MANA_REGEN, IRON_MANA_REGEN_OVERRIDE_ID);
        }

        // Iron's maximum is pinned to the Ars maximum only in ABSOLUTE_USE_ARS with alignment on.
        // ironMax is read again afterwards, so the targets below use the overridden value.
        if (mode == BridgeConfig.SyncMode.ABSOLUTE_USE_ARS && alignMax) {
            forceIronAttributeToValue(sp, AttributeRegistry.MAX_MANA, arsMax, IRON_MAX_MANA_OVERRIDE_ID);
            ironMax = Math.max(0.0, sp.getAttributeValue(AttributeRegistry.MAX_MANA));
        } else {
            clearIronAttributeOverride(sp, AttributeRegistry.MAX_MANA, IRON_MAX_MANA_OVERRIDE_ID);
        }

        double arsCurrent = mana.getCurrentMana();
        float ironCurrent = ironData.getMana();

        if (mode == BridgeConfig.SyncMode.FRACTION) {
            // Same proportional mapping as the change handler: Ars at 110 of 200 with ironMax 100
            // gives an Iron target of 55.
            float targetIron = (float) clamp((arsCurrent / arsMax) * ironMax, 0.0, ironMax);
            if (Math.abs(targetIron - ironCurrent) > eps) {
                writeIronMana(sp, ironData, targetIron);
            }
            return;
        }

        if (mode == BridgeConfig.SyncMode.ABSOLUTE_USE_ARS) {
            float targetIron = (float) clamp(arsCurrent, 0.0, ironMax);
            if (Math.abs(targetIron - ironCurrent) > eps) {
                writeIronMana(sp, ironData, targetIron);
            }
            return;
        }

        // ABSOLUTE_USE_IRON：Iron 为真源，tick 时把 Ars 的当前值强制回填为 Iron 当前值（夹紧到 [0, arsMax]）。
        if (mode == BridgeConfig.SyncMode.ABSOLUTE_USE_IRON) {
            // Under this mode onArsMaxManaCalc already makes arsMax follow Iron's maximum, so
            // clamping to arsMax normally leaves the value unchanged.
            double targetArs = clamp(ironCurrent, 0.0, arsMax);
            if (Math.abs(targetArs - arsCurrent) > eps) {
                mana.setMana(targetArs);
                ManaCapEvents.syncPlayerEvent(sp);
            }
        }
    }

    /**
     * Iron -> Ars：在 ABSOLUTE_USE_IRON 模式下，通过 Ars 的上限计算事件让 Ars 上限等于 Iron 上限（1:1）。
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onArsMaxManaCalc(MaxManaCalcEvent event) {
        // Sets the Ars maximum to Iron's maximum rounded to an int, for example 99.6 becomes 100.
        // HIGHEST priority means later listeners can still change it.
        if (!BridgeConfig.ENABLED.get()) {
            return;
        }
        if (BridgeConfig.MODE.get() != BridgeConfig.SyncMode.ABSOLUTE_USE_IRON) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }

        double ironMax = Math.max(0.0, sp.getAttributeValue(AttributeRegistry.MAX_MANA));
        if (ironMax <= 0.0) {
            return;
        }

        int desired = (int) Math.round(ironMax);
        event.setMax(desired);
    }

    /**
     * 在 IRON_ONLY 或 NONE 回复策略下禁用 Ars regen。
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onArsManaRegenCalc(ManaRegenCalcEvent event) {
        // Under IRON_ONLY or NONE Ars regen is set to 0; under ARS_ONLY or any other policy the
        // event is left alone.
        if (!BridgeConfig.ENABLED.get()) {
            return;
        }

        BridgeConfig.RegenPolicy policy = BridgeConfig.REGEN_POLICY.get();
        if (policy == BridgeConfig.RegenPolicy.IRON_ONLY || policy == BridgeConfig.RegenPolicy.NONE) {
            event.setRegen(0.0);
        }
    }

    private static void writeIronMana(ServerPlayer sp, MagicData ironData, float newMana) {
        // 避免桥接写入触发 ChangeManaEvent 时形成递归。
        CompoundTag root = sp.getPersistentData().getCompound(NBT_ROOT);
        // The stamp must be written before setMana, so that a ChangeManaEvent raised by that write
        // is recognised in onIronChangeMana and skipped.
        root.putInt(NBT_SKIP_IRON_EVENT_TICK, sp.tickCount);
        sp.getPersistentData().put(NBT_ROOT, root);
        ironData.setMana(newMana);
        // Sends the new Iron mana to the client.
        PacketDistributor.sendToPlayer(sp, new SyncManaPacket(ironData));

        if (BridgeConfig.DEBUG_LOG.get()) {
            ArsIronManaBridge.LOGGER.info("[ManaBridge] Set Iron mana for {} -> {}", sp.getGameProfile().getName(), newMana);
        }
    }

    /**
     * Makes the attribute's final value equal desiredValue by using one modifier identified by id.
     */
    private static void forceIronAttributeToValue(
            ServerPlayer sp,
            Holder<Attribute> attribute,
            double desiredValue,
            ResourceLocation id
    ) {
        AttributeInstance inst = sp.getAttribute(attribute);
        if (inst == null) {
            return;
        }

        // The old modifier is removed first, so that baseValue is the value without the bridge's
        // own override and repeated calls do not stack.
        inst.removeModifier(id);
        double baseValue = inst.getValue();
        double amount = desiredValue - baseValue;
        if (Math.abs(amount) <= BridgeConfig.EPSILON.get()) {
            return;
        }

        // 在百分比修饰之后按比例缩放；当前值为 0 时只能平移。
        AttributeModifier mod = baseValue > 0.0
                ? new AttributeModifier(id, desiredValue / baseValue - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                : new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE);
        inst.addTransientModifier(mod);
    }

    private static void clearIronAttributeOverride(
            ServerPlayer sp,
            Holder<Attribute> attribute,
            ResourceLocation id
    ) {
        AttributeInstance inst = sp.getAttribute(attribute);
        if (inst == null) {
            return;
        }
        // Removes only the bridge's modifier with this id; other modifiers on the attribute are
        // left alone.
        inst.removeModifier(id);
    }

    /**
     * Callers always pass 0 as min and a positive max, because they return earlier when a maximum
     * is not positive.
     */
    private static double clamp(double v, double min, double max) {
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }
}
