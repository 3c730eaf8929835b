/*
 * Stand-in for the commercial FTP client's event FtpProgressEvent (com.jscape.inet.ftp.FtpProgressEvent),
 * which cannot be had: the bytes moved so far in a transfer. Mode 1 is a download; the total is -1 when
 * the server does not give the file's size.
 */
package com.jscape.inet.ftp;

public class FtpProgressEvent {
	private int mode;
	private long bytes;
	private long totalBytes;

	public FtpProgressEvent(int mode, long bytes, long totalBytes) {
		this.mode = mode;
		this.bytes = bytes;
		this.totalBytes = totalBytes;
	}

	public int getMode() {
		return mode;
	}

	public long getBytes() {
		return bytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}
}
