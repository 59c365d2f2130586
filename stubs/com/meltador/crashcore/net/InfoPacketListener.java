// Stand-in for the core plugin's listener of the panel's info packets of one name.
package com.meltador.crashcore.net;

import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

public abstract class InfoPacketListener {

	public String name;

	public InfoPacketListener(String name) {
		this.name = name;
	}

	public abstract void onPacket(ChannelHandlerContext ctx, JsonObject packet);

}
