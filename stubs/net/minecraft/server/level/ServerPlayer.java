// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(GameProfile gameProfile) {
        // Minecraft's constructor also takes the server and level.
        super(new Level(false), gameProfile);
    }
}
