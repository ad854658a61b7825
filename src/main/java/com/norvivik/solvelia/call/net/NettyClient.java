package com.norvivik.solvelia.call.net;

import android.os.Handler;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

public class NettyClient {

	public Channel channel;

	private EventLoopGroup workerGroup = null;
	public NettyClientHandler nettyClientHandler = null;

	private Handler mHandler;
	private byte[] firstSendData;
	
	private boolean is_cmd;

	public NettyClient(boolean is_cmd,Handler mHandler,byte[] data) {
		this.mHandler = mHandler;
		this.firstSendData = data;
		this.is_cmd = is_cmd;
	}

  	public void connect(String host, int port) throws Exception{
		workerGroup = new NioEventLoopGroup();
		nettyClientHandler = new NettyClientHandler(is_cmd,mHandler,firstSendData);
		try {
			Bootstrap b = new Bootstrap();
			b.group(workerGroup);
			b.channel(NioSocketChannel.class);
			b.option(ChannelOption.SO_KEEPALIVE, true).option(ChannelOption.TCP_NODELAY,true);
			b.handler(new ChannelInitializer<SocketChannel>() {
				
				@Override
				public void initChannel(SocketChannel ch) throws Exception {
					ch.pipeline().addFirst("idleStateHandler", new IdleStateHandler(0, 0, 30));
					ch.pipeline().addAfter("idleStateHandler", "idleEventHandler", new ServerIdleTimoutHandler());
  				ch.pipeline().addLast("decoder", new MyDecoder());
					ch.pipeline().addLast(nettyClientHandler);
				}
			});
			
			ChannelFuture f = b.connect(host, port).sync();
			channel = f.channel();
			channel.closeFuture().sync();
		} finally {
			if(workerGroup != null){
				workerGroup.shutdownGracefully();
				workerGroup = null;
			}
		}
	}

	public void close(){
		if(workerGroup != null){
			workerGroup.shutdownGracefully();
			workerGroup = null;
		}
	}
	
	public boolean sendData(byte[] msg){
		boolean isSend = false;
		if(nettyClientHandler != null && nettyClientHandler.ctx != null){
			nettyClientHandler.ctx.writeAndFlush(Unpooled.copiedBuffer(msg));
			isSend = true;
		}
		return isSend;
	}
}
