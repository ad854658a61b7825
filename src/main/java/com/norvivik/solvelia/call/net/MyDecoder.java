package com.norvivik.solvelia.call.net;

import com.norvivik.solvelia.call.utils.ByteConvertUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.Arrays;
import java.util.List;

public class MyDecoder extends ByteToMessageDecoder{
	
	private static final int PACKAGE_LENTH = 10;

    private byte[] head  = new byte[10];
    private byte[] sign  = new byte[2];
    private byte[] type 	  = new byte[4];
    private byte[] datalen   = new byte[4];
    
	@Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> out) throws Exception {
        if (byteBuf.readableBytes() >= PACKAGE_LENTH) {
        	
        	byteBuf.markReaderIndex(); 
            
        	byteBuf.readBytes(head);
            sign  = Arrays.copyOfRange(head,0,2);
            type  = Arrays.copyOfRange(head,2,6);
            datalen = Arrays.copyOfRange(head,6,10);
            
            int nDatalen = ByteConvertUtils.byte2Int(datalen);
            
            if(nDatalen < 0 || nDatalen > Integer.MAX_VALUE - PACKAGE_LENTH){
            	byteBuf.skipBytes(byteBuf.readableBytes());
            	throw new CorruptedFrameException("invalid data length: " + nDatalen);
            }
            
            if(byteBuf.readableBytes() < nDatalen){
            	byteBuf.resetReaderIndex();
            	return;
            }
            
            byte[] toByte = new byte[nDatalen+PACKAGE_LENTH];
    		byte[] datas = new byte[nDatalen];
            
		    byteBuf.readBytes(datas);

            if(ByteConvertUtils.byte2Int(sign) == 2784){
		    	System.arraycopy(head, 0, toByte, 0, head.length);
		    	System.arraycopy(datas, 0, toByte, 10, datas.length);
		    	out.add(toByte);
		    }
	    }
    }
}
