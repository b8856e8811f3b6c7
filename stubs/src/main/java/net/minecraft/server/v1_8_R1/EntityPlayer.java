// Stand-in for Minecraft's EntityPlayer: the player's connection.
package net.minecraft.server.v1_8_R1;

public class EntityPlayer {
	public final PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection) {
		this.playerConnection = playerConnection;
	}
}
