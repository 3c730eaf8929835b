/*
 * Stand-in for the commercial FTP client's event FtpDownloadEvent
 * (com.jscape.inet.ftp.FtpDownloadEvent), which cannot be had: the filename an Ftp client downloaded.
 */
package com.jscape.inet.ftp;

public class FtpDownloadEvent {
	private String filename;

	public FtpDownloadEvent(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
