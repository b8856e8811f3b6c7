// Stand-in for Minecraft's title packet; toString tells what it puts on the player's screen.
package net.minecraft.server.v1_8_R1;

public class PacketPlayOutTitle implements Packet {
	private final EnumTitleAction action;
	private final IChatBaseComponent text;
	private final int fadeIn, stay, fadeOut;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
		this.action = action;
		this.text = text;
		this.fadeIn = fadeIn;
		this.stay = stay;
		this.fadeOut = fadeOut;
	}

	@Override
	public String toString() {
		return action == EnumTitleAction.TIMES ? "TIMES " + fadeIn + " " + stay + " " + fadeOut : action + " " + text.text;
	}
}
