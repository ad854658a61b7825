package com.welbefen.ajb_game_sdk_lib.net;

/**
 * Outcome of one SDK request: result (NetInterface.NET_SUCCESS or an error code), the reply body
 * as data, or a message on failure.
 */
public class NetMessage {
	private int result;
	private Object data;
	private String message;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public Object getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
