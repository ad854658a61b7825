package com.norvivik.solvelia.call.net;

public interface NetStreamEvent{
	
	/**
	 * 获取SSRC
	 */
	void onSsrcReceived(int ssrc);
	/**
	 * 等待
	 */
	void waiting();
	/**
	 * 建链
	 */
	void setup();
	/**
	 * ping
	 */
	void ping();
	/**
	 * 拆链
	 */
	void unSetup();
}
