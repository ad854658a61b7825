package com.norvivik.solvelia.call.net;

import android.os.Handler;

import com.norvivik.solvelia.call.utils.ByteConvertUtils;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.util.Arrays;

public class NettyClientHandler extends ChannelHandlerAdapter{
	
	public ChannelHandlerContext ctx;
	public static NetStreamEvent netStreamEvent;
	
	byte[] package_size;
    byte[] head  = new byte[10];
    byte[] datas;
    byte[] sign  = new byte[2];
    byte[] type 	  = new byte[4];
    byte[] datalen   = new byte[4];
    
    private Handler mHandler;
    private byte[] firstSendData;

    private boolean is_cmd;
	
	public NettyClientHandler(boolean is_cmd,Handler mHandler,byte[] data){
		this.is_cmd = is_cmd; 
		this.mHandler = mHandler;
		this.firstSendData = data;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception { 
		this.ctx=ctx;
		ctx.writeAndFlush(Unpooled.copiedBuffer(firstSendData));
		if(is_cmd){//首次建立的是cmd通道
			mHandler.sendEmptyMessage(20);
		}else{
			mHandler.sendEmptyMessage(21);
		}
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		package_size = (byte[])msg; //收到包 必须是大于10的
		head  = Arrays.copyOfRange(package_size,0,10);
        sign  = Arrays.copyOfRange(head,0,2);
        type 	  = Arrays.copyOfRange(head,2,6);
        datalen   = Arrays.copyOfRange(head,6,10);
        
        int nType = ByteConvertUtils.byte2Int(type);
        int nDatalen = ByteConvertUtils.byte2Int(datalen);
        
        if(nDatalen > 0){
        	datas = new byte[nDatalen];
        	datas = Arrays.copyOfRange(package_size,10,package_size.length);
        }
        
        if(ByteConvertUtils.byte2Int(sign) == 2784){
        	switch (nType) {
        	case 0x9C41://getSSRC
        		int ssrc = ByteConvertUtils.byte2Int(datas);
        		netStreamEvent.onSsrcReceived(ssrc);
        		break;
			}
        }
        
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		if(is_cmd){
			mHandler.sendEmptyMessage(22);
		}else{
			mHandler.sendEmptyMessage(23);
		}
		if(ctx != null){
			ctx.close();
		}
		if(this.ctx != null ){
			this.ctx.close();
			this.ctx = null;
		}
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		if(is_cmd){
			mHandler.sendEmptyMessage(24);
		}else{
			mHandler.sendEmptyMessage(25);
		}
		if(ctx != null){
			ctx.close();
		}
		if(this.ctx != null ){
			this.ctx.close();
			this.ctx = null;
		}
	}
	
}
