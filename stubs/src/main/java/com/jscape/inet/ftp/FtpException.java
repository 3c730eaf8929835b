/*
 * Stand-in for the commercial FTP client's exception (com.jscape.inet.ftp.FtpException), which cannot
 * be had: what the Ftp stand-in throws when a connection, login, download or disconnect fails.
 */
package com.jscape.inet.ftp;

public class FtpException extends Exception {

	public FtpException(String message, Throwable cause) {
		super(message, cause);
	}
}
