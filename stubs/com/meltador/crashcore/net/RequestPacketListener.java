// Stand-in for the core plugin's listener of the panel's request packets of one name.
package com.meltador.crashcore.net;

import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

public abstract class RequestPacketListener {

	public String name;

	public RequestPacketListener(String name) {
		this.name = name;
	}

	public abstract void onPacket(ChannelHandlerContext ctx, JsonObject packet);

}
