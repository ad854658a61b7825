package com.norvivik.solvelia.body.i.update;

import java.net.HttpURLConnection;

/**
 * HTTP接口,用于实现HTTP请求回调方法
 */
public interface HttpInterface {
	/**
	 * HTTP请求后,结果回调
	 * 
	 * @param errorCode
	 *            状态码
	 * @param httpURLConnection
	 *            HTTP连接体
	 * @param responseBytes
	 *            响应结果字节数据
	 * @param bytesSize
	 *            字节流有效长度
	 * @param responseFinish
	 *            是否收取结束
	 */
	public void httpResponse(int errorCode,
			HttpURLConnection httpURLConnection, byte[] responseBytes,
			int bytesSize, boolean cryptographic, boolean responseFinish);

	/**
	 * 获取请求参数的字节流，POST模式有用
	 * 
	 * @return 请求参数字节流
	 */
	public byte[] getRequestData();

	
	/**
	 * 已加载完成的百分比, 用于下载进度显示
	 * 
	 * @param fileSize
	 *            总文件大小
	 * @param finish
	 *            完成大小
	 */
	public void loading(int fileSize, int finish);
	 
	 
}
