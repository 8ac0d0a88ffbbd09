// Stand-in for the Minecraft server with NeoForge, Ars Nouveau and Iron's Spellbooks: loads the mod as FML would
// and plays one player's mana, one command a line.
package net.minecraft.server;

import static io.redspace.ironsspellbooks.api.registry.AttributeRegistry.MANA_REGEN;
import static io.redspace.ironsspellbooks.api.registry.AttributeRegistry.MAX_MANA;

import java.nio.file.Path;
import java.util.Scanner;

import com.elvitec.arsironmanabridge.ArsIronManaBridge;
import com.elvitec.arsironmanabridge.bridge.ManaBridgeEvents;
import com.hollingsworth.arsnouveau.api.event.ManaRegenCalcEvent;
import com.hollingsworth.arsnouveau.api.event.MaxManaCalcEvent;
import com.hollingsworth.arsnouveau.common.capability.ManaCap;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class Main {
    private Main() {}

    /**
     * Unlike Minecraft's Main, which starts a dedicated server, this reads commands from standard
     * input: iron N or ars N sets a pool, tick N runs N ticks (one if N is left out), and an
     * unparsable line prints an error. The arguments set the Ars base max and the Iron max, both
     * 100 by default.
     */
    public static void main(String[] args) {
        int arsBaseMax = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        ServerPlayer player = load(Path.of("serverconfig"), arsBaseMax, args.length > 1 ? Double.parseDouble(args[1]) : 100);
        ManaCap ars = CapabilityRegistry.getMana(player);
        MagicData iron = MagicData.getPlayerMagicData(player);
        for (Scanner in = new Scanner(System.in); ; ) {
            System.out.printf("tick %d: Ars %.2f/%d, Iron %.2f/%.0f, Iron regen %.2f%n", player.tickCount, ars.getCurrentMana(),
                    ars.getMaxMana(), iron.getMana(), player.getAttributeValue(MAX_MANA), player.getAttributeValue(MANA_REGEN));
            if (!in.hasNextLine()) {
                return;
            }
            String[] words = in.nextLine().trim().split(" +");
            try {
                switch (words[0]) {
                    case "iron" -> iron.setMana(Float.parseFloat(words[1]));
                    case "ars" -> ars.setMana(Double.parseDouble(words[1]));
                    case "tick" -> {
                        for (int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--) {
                            tick(player, arsBaseMax);
                        }
                    }
                    default -> throw new IllegalArgumentException();
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("Unknown command: " + String.join(" ", words));
            }
        }
    }

    // What FML does: constructs the mod and registers its GAME bus subscriber; then a player joins with full mana.
    public static ServerPlayer load(Path configFolder, int arsBaseMax, double ironMax) {
        new ArsIronManaBridge(new ModContainer(ArsIronManaBridge.MOD_ID, configFolder));
        NeoForge.EVENT_BUS.register(ManaBridgeEvents.class);
        ServerPlayer player = new ServerPlayer(new GameProfile("Player"));
        player.getAttribute(MAX_MANA).setBaseValue(ironMax);
        CapabilityRegistry.getMana(player).setMana(arsBaseMax);
        MagicData iron = MagicData.getPlayerMagicData(player);
        iron.setMana((float) ironMax);
        iron.setServerPlayer(player);
        tick(player, arsBaseMax);
        return player;
    }

    // One server tick: Ars Nouveau's upkeep, Iron's Spellbooks' regen, then the player's own tick.
    public static void tick(ServerPlayer player, int arsBaseMax) {
        ManaCap ars = CapabilityRegistry.getMana(player);
        ars.setMaxMana(NeoForge.EVENT_BUS.post(new MaxManaCalcEvent(player, arsBaseMax)).getMax());
        double arsRegen = NeoForge.EVENT_BUS.post(new ManaRegenCalcEvent(player, 1)).getRegen();
        ars.setMana(Math.min(ars.getCurrentMana() + arsRegen, ars.getMaxMana()));
        MagicData iron = MagicData.getPlayerMagicData(player);
        float ironMana = (float) Math.min(iron.getMana() + player.getAttributeValue(MANA_REGEN), player.getAttributeValue(MAX_MANA));
        if (ironMana > iron.getMana()) {
            iron.setMana(ironMana);
        }
        player.tickCount++;
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }
}
