package com.norvivik.solvelia.call.net;

public class SocketConstans {

	private static SocketConstans socketConstans;
	
	private String host_Ip;
	private int tcp_Port;
	private int udp_Port;
	private int http_Port;
	private int ssrc;
	
	public static SocketConstans getInstance(){
		if(socketConstans == null){
			socketConstans = new SocketConstans();
		}
		return socketConstans;
	}

	public String getHost_Ip() {
		return host_Ip;
	}

	public void setHost_Ip(String host_Ip) {
		this.host_Ip = host_Ip;
	}

	public int getTcp_Port() {
		return tcp_Port;
	}

	public void setTcp_Port(int tcp_Port) {
		this.tcp_Port = tcp_Port;
	}

	public int getUdp_Port() {
		return udp_Port;
	}

	public void setUdp_Port(int udp_Port) {
		this.udp_Port = udp_Port;
	}
	
	public int getHttp_prot() {
		return http_Port;
	}

	public void setHttp_Port(int http_Port) {
		this.http_Port = http_Port;
	}
	
	public int getSsrc() {
		return ssrc;
	}

	public void setSsrc(int ssrc) {
		this.ssrc = ssrc;
	}
}
