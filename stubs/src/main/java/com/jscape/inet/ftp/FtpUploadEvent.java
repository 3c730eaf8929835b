/*
 * Stand-in for the commercial FTP client's event FtpUploadEvent (com.jscape.inet.ftp.FtpUploadEvent),
 * which cannot be had: the filename an Ftp client uploaded. The Ftp stand-in uploads nothing, so it
 * never fires this event.
 */
package com.jscape.inet.ftp;

public class FtpUploadEvent {
	private String filename;

	public FtpUploadEvent(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
