/*
 * Stand-in for the commercial FTP client's event FtpConnectedEvent
 * (com.jscape.inet.ftp.FtpConnectedEvent), which cannot be had: the hostname an Ftp client connected
 * to.
 */
package com.jscape.inet.ftp;

public class FtpConnectedEvent {
	private String hostname;

	public FtpConnectedEvent(String hostname) {
		this.hostname = hostname;
	}

	public String getHostname() {
		return hostname;
	}
}
