package com.welbefen.media;

import android.hardware.Camera;
import android.util.Log;

import com.norvivik.solvelia.call.utils.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class H264Encoder implements Camera.PreviewCallback {
	static {
		System.loadLibrary("H264Android");
	}
	/**************** 本地方法 *****************/
	private native long CompressBegin(int width, int height, int fps,
			int frame_interval);

	private native int CompressBuffer(
			long encoder, 
			int type, 
			byte[] in, 
			int insize, 
			byte[] out);
	
	private native int EncodeBuffer(long encoder, int type, ByteBuffer in,
			int insize, ByteBuffer out);

	private native int CompressEnd(long encoder);
	/**************** 本地方法 *****************/
	
	public byte[] phoneNum=null;
	private byte[] temPhoneNum=new byte[11];
	private  byte[] phoneNumTimestamp = null;

	private long encoder = 0;
	private ByteBuffer h264Buff = null;
	private ByteBuffer yuvBuff = null;
	
	public boolean isEncoding=false;
	private int pRata;
	private int num=0;
	
	private byte[] AJBhead=new byte[]{-32,10,51,117,0,0};

	private LinkedBlockingQueue<byte[]> netList = new LinkedBlockingQueue<byte[]>(100);
	private LinkedBlockingQueue<byte[]> h264List = new LinkedBlockingQueue<byte[]>(100);
	
	private int mWidth;//视频宽
	private int mHeight;//视频高
	private int frameRate;
	private int mRotate = 90;

	private H264Encoder() {
	}

	public H264Encoder(int width, int height, int fps, int ifps) {
		mWidth = width;
		mHeight = height;
		frameRate = fps;

		encoder = CompressBegin(mHeight, mWidth, fps, ifps);
		h264Buff = ByteBuffer.allocateDirect(Math.max(200000, mWidth * mHeight * 3 / 2));
		yuvBuff = ByteBuffer.allocateDirect(Math.max(200000, mWidth * mHeight * 3 / 2));
	}

	public LinkedBlockingQueue<byte[]> getH264List() {
		return h264List;
	}
	public BlockingQueue<byte[]> getNetList() {
		return netList;
	}
	
	public int getH264ListLenght() {
		int len=0;
		if(h264List==null) {
			len = 0;
		} else {
			Iterator<byte[]> iterator=h264List.iterator();
			while (iterator.hasNext()) {
				len += iterator.next().length;
			}
		}
		return len;
	}

	
	@Override
	public void finalize() {
		if (isEncoding) {
			isEncoding = false;
		}
		if (encoder != 0) {
			encoder = CompressEnd(encoder);
		}
		if (netList != null) {
			netList.clear();
			netList = null;
		}
		if (h264List != null) {
			h264List.clear();
			h264List = null;
		}
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 编码参数
	 * @param isEncoding 启动编码
	 * @param pRata 每秒多少帧
	 * @param phoneNum 对应手机号
	 */
	public void setParams(boolean isEncoding,int pRata,byte[] phoneNum) {
		this.isEncoding=isEncoding;
		this.pRata=pRata;
		this.phoneNum=phoneNum;
	}

	public void setRotate(int mRotate) {
		this.mRotate = mRotate;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (isEncoding) {
			if (num++ == pRata/frameRate) {
				Log.d("onPreviewFrame", "pRata:"+pRata+" ,pRata / frameRate:"+pRata / frameRate);
				Log.d("onPreviewFrame", "data.length:"+data.length);	
				
				byte[] timestamp = ByteUtils.longToEightByteL(System.currentTimeMillis());  //时间戳
				
				num = 0;
				switch (mRotate) {//旋转不同角度
				case 90:
					data = rotateYUV420Degree90(data, mWidth, mHeight);// 纠正相机角度
					break;
				case 270:
					data = rotateYUV420Degree270(data, mWidth, mHeight);// 纠正相机角度
					break;
				}
				
				Log.d("onPreviewFrame", "yuvBuff.put(data)");
				
				((Buffer) yuvBuff).clear();
				((Buffer) h264Buff).clear();
				// n 返回的结果是实际内容的字符长度
				yuvBuff.put(data);
				int n = EncodeBuffer(encoder, -1, yuvBuff, data.length, h264Buff);
	            
		        byte[] result = new byte[n];
		        Log.d("onPreviewFrame", "h264Buff.get(result)");
	            h264Buff.get(result, 0, n);

		        byte[] pByte = new byte[5];
				System.arraycopy(result, 0, pByte, 0, 5);
		        ByteUtils.log("onPreviewFrame", "pByte:", pByte);
		        
				try {
					if ((result[0]&0xff) == 0  && (result[1]&0xff) == 0 
					 && (result[2]&0xff) == 0 && (result[3]&0xff) == 1 
					 && (result[4]&0xff&0x1f) == 7) {
						byte[] netDataTmp = fill_AJBProtocol(result,timestamp);
						if (netList.size() >= 7) {
							netList.clear();
						}
						netList.put(netDataTmp);
					} 
					
					if (h264List.size() >= 30) {
						h264List.clear();
					}
					byte[] h264Data = fill_AJBProtocol(result,timestamp);
					h264List.put(h264Data);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
					((Buffer) yuvBuff).clear();
					((Buffer) h264Buff).clear();
				}
			}
		}
	}

	/**
	 * 竖屏 高清利用率
	 */
    private byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight)  
    {  
        byte [] yuv = new byte[imageWidth*imageHeight*3/2];  
        // Rotate the Y luma  
        int i = 0;  
        for(int x = 0;x < imageWidth;x++)  
        {  
            for(int y = imageHeight-1;y >= 0;y--)                                   
            {  
                yuv[i] = data[y*imageWidth+x];  
                i++;  
            }  
        } 
		// Rotate the U and V color components
		i = imageWidth * imageHeight * 3 / 2 - 1;
		for (int x = imageWidth - 1; x > 0; x = x - 2) {
			for (int y = 0; y < imageHeight / 2; y++) {
				yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth)
						+ x];
				i--;
				yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth)
						+ (x - 1)];
				i--;
			}
		}
        return yuv;  
    }  
    
    
	/**
	 * 横屏 高清利用率
	 */
    private byte[] rotateYUV420Degree180(byte[] data, int imageWidth, int imageHeight)  
    {  
        byte [] yuv = new byte[imageWidth*imageHeight*3/2];  
        int i = 0;  
        int count = 0;  
        for(i = imageWidth*imageHeight-1;i >= 0;i--)  
        {  
            yuv[count] = data[i];  
            count++;  
        }  
        i = imageWidth * imageHeight * 3 / 2 - 1;  
        for(i = imageWidth * imageHeight * 3 / 2 - 1;i >= imageWidth*imageHeight;i-=2)  
        {  
            yuv[count++] = data[i-1];  
            yuv[count++] = data[i];  
        }  
        return yuv;  
    }  
    
	/**
	 * 竖屏 低清利用率
	 */
	private byte[] rotateYUV420Degree270(byte[] data, int imageWidth,
			int imageHeight) {
		byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
		// Rotate the Y luma
		int i = 0;
		for (int x = imageWidth - 1; x >= 0; x--) {
			for (int y = 0; y < imageHeight; y++) {
				yuv[i] = data[y * imageWidth + x];
				i++;
			}
		}

		i = imageWidth * imageHeight;
		for (int x = imageWidth - 1; x > 0; x = x - 2) {
			for (int y = 0; y < imageHeight / 2; y++) {
				yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth)
						+ (x - 1)];
				i++;
				yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth) + x];
				i++;
			}
		}
		return yuv;
	}
	
	public byte[] fill_AJBProtocol(byte[] source,byte[] timestamp){
		int len = source.length;
		byte[] IntLenght = ByteUtils.intToFourByteL(len+19);  //协议字节长度
		byte[] newPackage = new byte[len + 29];  //视频部分
		
		if(phoneNum.length > 11){
			System.arraycopy(phoneNum,0,temPhoneNum,0,11);
			phoneNumTimestamp = ByteUtils.concat(temPhoneNum, timestamp);
		}
		if(phoneNum.length == 11){
			phoneNumTimestamp = ByteUtils.concat(phoneNum, timestamp);;
		}
		
		System.arraycopy(AJBhead, 0, newPackage, 0, 6);
		System.arraycopy(IntLenght, 0, newPackage, 6, 4);		
		
		System.arraycopy(phoneNumTimestamp, 0, newPackage, 10, 19);
		System.arraycopy(source, 0, newPackage, 29, source.length);
				
		return newPackage;
	}
}
