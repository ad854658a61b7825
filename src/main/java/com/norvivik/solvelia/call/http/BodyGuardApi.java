package com.norvivik.solvelia.call.http;

public class BodyGuardApi {
	
	/**
	 * Must be set before NorvivikAsyncHttpClient first loads, since that class copies it once.
	 */
	public static String BASE_URL = "";
	/**
	 * Read on every upload call, so a change takes effect on the next request.
	 */
	public static String FILE_UPLOAD_BASE_URL = "";
	
	public static final String URL_SESSION_DYID_START = "/session/%s/start";
	
	public static final String URL_HEARTBEAT = "/session/%s/heartbeat";
	
	public static final String URL_SESSION_END = "/session/%s/end/%s";
	
	public static final String URL_UPLOAD_FILE = "/file/%s/upload/%s/%s";
	
	public static final String URL_OFFLINE_UPLOAD_FILE = "/session/%s/upload/%s";
}
