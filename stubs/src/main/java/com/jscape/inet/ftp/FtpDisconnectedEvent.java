/*
 * Stand-in for the commercial FTP client's event FtpDisconnectedEvent
 * (com.jscape.inet.ftp.FtpDisconnectedEvent), which cannot be had: the hostname an Ftp client
 * disconnected from.
 */
package com.jscape.inet.ftp;

public class FtpDisconnectedEvent {
	private String hostname;

	public FtpDisconnectedEvent(String hostname) {
		this.hostname = hostname;
	}

	public String getHostname() {
		return hostname;
	}
}
