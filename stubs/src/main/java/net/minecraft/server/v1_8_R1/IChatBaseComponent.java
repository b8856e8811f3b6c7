// Stand-in for Minecraft's chat component: the text it holds.
package net.minecraft.server.v1_8_R1;

public class IChatBaseComponent {
	final String text;

	IChatBaseComponent(String text) {
		this.text = text;
	}
}
