/*
 * Stand-in for the commercial FTP client's Ftp class (com.jscape.inet.ftp.Ftp), which cannot be had.
 * Only the members that FtpFileTransferHandler calls, handing the work on to commons-net's FTPClient
 * (through an HTTP CONNECT proxy, FTPHTTPClient, once a proxy host is set) and firing the FtpListener
 * callbacks. The host name may carry a port ("host:port"); without one the FTP port 21 is used.
 */
package com.jscape.inet.ftp;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

public class Ftp {
	private static final int DOWNLOAD_MODE = 1;

	// The proxy is set on the class and serves every Ftp client connected after it.
	private static String proxyHost;
	private static int proxyPort;
	private static String proxyUserName;
	private static String proxyPassword;

	private String hostname;
	private String username;
	private String password;
	private int blockTransferSize = 1024;
	private int fileType = FTP.ASCII_FILE_TYPE;
	private List listeners = new ArrayList();
	private FTPClient client;

	public Ftp(String hostname, String username, String password) {
		this.hostname = hostname;
		this.username = username;
		this.password = password;
	}

	public static void setProxyHost(String host, int port) {
		proxyHost = host;
		proxyPort = port;
	}

	public static void setProxyAuthentication(String userName, String password) {
		proxyUserName = userName;
		proxyPassword = password;
	}

	public void setBlockTransferSize(int size) {
		blockTransferSize = size;
	}

	public void addFtpListener(FtpListener listener) {
		listeners.add(listener);
	}

	public String getHostname() {
		return hostname;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/** Connects, logs in and switches to passive mode. */
	public void connect() throws FtpException {
		client = proxyHost == null ? new FTPClient() : new FTPHTTPClient(proxyHost, proxyPort, proxyUserName, proxyPassword);
		client.setBufferSize(blockTransferSize);
		int colon = hostname.lastIndexOf(':');
		try {
			if (colon < 0) {
				client.connect(hostname);
			} else {
				client.connect(hostname.substring(0, colon), Integer.parseInt(hostname.substring(colon + 1)));
			}
			if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(username, password)) {
				String reply = client.getReplyString();
				client.disconnect();
				throw new FtpException("Connection to " + hostname + " refused: " + reply, null);
			}
			client.enterLocalPassiveMode();
		} catch (IOException e) {
			throw new FtpException("Cannot connect to " + hostname, e);
		}
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((FtpListener) i.next()).connected(new FtpConnectedEvent(hostname));
		}
	}

	public void disconnect() throws FtpException {
		if (client == null || !client.isConnected()) {
			return;
		}
		try {
			try {
				client.logout();
			} finally {
				client.disconnect();
			}
		} catch (IOException e) {
			throw failure("Disconnecting from " + hostname + " failed", e);
		}
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((FtpListener) i.next()).disconnected(new FtpDisconnectedEvent(hostname));
		}
	}

	/** Text transfers from the next download on. */
	public void setAscii() {
		fileType = FTP.ASCII_FILE_TYPE;
	}

	/** Byte-for-byte transfers from the next download on. */
	public void setBinary() {
		fileType = FTP.BINARY_FILE_TYPE;
	}

	/** Writes the remote file to out; a file the server does not send is an FtpException. */
	public void download(OutputStream out, final String remotePath) throws FtpException {
		if (client == null || !client.isConnected()) {
			throw new FtpException("Not connected to " + hostname, null);
		}
		try {
			// The size the server gives (-1 when it gives none) is each progress event's total.
			String size = client.getSize(remotePath);
			final long totalBytes = size == null ? -1 : Long.parseLong(size.trim());
			client.setCopyStreamListener(new CopyStreamAdapter() {
				public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
					FtpProgressEvent event = new FtpProgressEvent(DOWNLOAD_MODE, totalBytesTransferred, totalBytes);
					for (Iterator i = listeners.iterator(); i.hasNext();) {
						((FtpListener) i.next()).progress(event);
					}
				}
			});
			if (!client.setFileType(fileType) || !client.retrieveFile(remotePath, out)) {
				throw new FtpException("Download of " + remotePath + " failed: " + client.getReplyString(), null);
			}
		} catch (IOException e) {
			throw failure("Download of " + remotePath + " failed", e);
		}
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((FtpListener) i.next()).download(new FtpDownloadEvent(remotePath));
		}
	}

	/** Deletes the remote file; a file the server does not delete is an FtpException. */
	public void deleteFile(String remotePath) throws FtpException {
		if (client == null || !client.isConnected()) {
			throw new FtpException("Not connected to " + hostname, null);
		}
		try {
			if (!client.deleteFile(remotePath)) {
				throw new FtpException("Deleting " + remotePath + " failed: " + client.getReplyString(), null);
			}
		} catch (IOException e) {
			throw failure("Deleting " + remotePath + " failed", e);
		}
	}

	/** Wraps e, telling the listeners first when the server closed the connection. */
	private FtpException failure(String message, IOException e) {
		if (e instanceof FTPConnectionClosedException) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				((FtpListener) i.next()).connectionLost(new FtpConnectionLostEvent());
			}
		}
		return new FtpException(message, e);
	}
}
