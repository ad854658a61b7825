package com.norvivik.solvelia.call.net;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerIdleTimoutHandler extends ChannelDuplexHandler {
	
	public static byte[] OUTGO_PING = new byte[]{-32,10,52,117,0,0,4,0,0,0,0,0,0,0};//发送ping包
	
	SimpleDateFormat spf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");

  @Override    
  public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
  	if (evt instanceof IdleStateEvent) {    

          IdleState e = ((IdleStateEvent) evt).state(); 
          
          if (e == IdleState.ALL_IDLE) {
          	Log.e("ServerIdleTimoutHandler", spf.format(new Date())+"  e == IdleState.ALL_IDLE_______ChannelHandlerContext:"+ctx.hashCode());
          	ByteBuf tomessage = Unpooled.copiedBuffer(OUTGO_PING);
          	ctx.writeAndFlush(tomessage);
          } else if (e == IdleState.READER_IDLE) {
          	Log.e("ServerIdleTimoutHandler", spf.format(new Date())+"  e == IdleState.READER_IDLE_______ChannelHandlerContext:"+ctx.hashCode());
          } else if (e == IdleState.WRITER_IDLE) {
          	Log.e("ServerIdleTimoutHandler", spf.format(new Date())+"  e == IdleState.WRITER_IDLE_______ChannelHandlerContext:"+ctx.hashCode());
          }
      }
  }
}
