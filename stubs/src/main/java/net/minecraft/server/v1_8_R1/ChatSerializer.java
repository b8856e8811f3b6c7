// Stand-in for Minecraft's ChatSerializer: reads the text of a JSON text component.
package net.minecraft.server.v1_8_R1;

import com.google.gson.JsonParser;

public class ChatSerializer {
	public static IChatBaseComponent a(String json) {
		return new IChatBaseComponent(JsonParser.parseString(json).getAsJsonObject().get("text").getAsString());
	}
}
