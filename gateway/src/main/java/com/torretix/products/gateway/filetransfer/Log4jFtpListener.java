/*
 * Implements each FtpListener callback with an empty body, so it accepts every event the Ftp
 * client raises and takes no action on it. FtpFileTransferHandler builds one with its debug logger
 * and registers it on its client.
 */
package com.torretix.products.gateway.filetransfer;

import com.jscape.inet.ftp.FtpCommandEvent;
import com.jscape.inet.ftp.FtpConnectedEvent;
import com.jscape.inet.ftp.FtpConnectionLostEvent;
import com.jscape.inet.ftp.FtpDisconnectedEvent;
import com.jscape.inet.ftp.FtpDownloadEvent;
import com.jscape.inet.ftp.FtpListener;
import com.jscape.inet.ftp.FtpListingEvent;
import com.jscape.inet.ftp.FtpProgressEvent;
import com.jscape.inet.ftp.FtpResponseEvent;
import com.jscape.inet.ftp.FtpUploadEvent;

import org.apache.log4j.Logger;

/** 
 * <p>Description: This class is used to provide listener for ftp connetion. All callbacks currently do nothing.
 *
 */
public class Log4jFtpListener implements FtpListener {
	/**
	 * Stored as the constructor receives it.
	 */
	private Logger logger;

	public Log4jFtpListener(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Each callback returns at once, so registering this listener adds no work when the client
	 * dispatches events.
	 */
	public void connected(FtpConnectedEvent event) {
	}

	public void disconnected(FtpDisconnectedEvent event) {
	}

	public void upload(FtpUploadEvent event) {
	}

	public void download(FtpDownloadEvent event) {
	}

	public void progress(FtpProgressEvent event) {
	}

	public void listing(FtpListingEvent event) {
	}

	public void commandSent(FtpCommandEvent event) {
	}

	public void responseReceived(FtpResponseEvent event) {
	}

	public void connectionLost(FtpConnectionLostEvent event) {
	}
}
