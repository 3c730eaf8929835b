/*
 * Stand-in for the commercial FTP client's listener interface (com.jscape.inet.ftp.FtpListener), which
 * cannot be had: the callbacks that FtpFileTransferHandler and Log4jFtpListener implement.
 */
package com.jscape.inet.ftp;

public interface FtpListener {

	public void connected(FtpConnectedEvent event);

	public void disconnected(FtpDisconnectedEvent event);

	public void upload(FtpUploadEvent event);

	public void download(FtpDownloadEvent event);

	public void progress(FtpProgressEvent event);

	public void listing(FtpListingEvent event);

	public void commandSent(FtpCommandEvent event);

	public void responseReceived(FtpResponseEvent event);

	public void connectionLost(FtpConnectionLostEvent event);
}
