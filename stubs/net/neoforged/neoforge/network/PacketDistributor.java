// Stand-in for NeoForge's PacketDistributor: no client is here to send to.
package net.neoforged.neoforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, Object payload) {
    }
}
