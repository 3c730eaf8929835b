/*
 * Downloads attachments from an FTP server into a local directory through one Ftp client, built in
 * the constructor with the host, credentials, a 10240-byte block size and two listeners.
 * downloadFile uses the client's connection without opening one, so connect comes first, then one
 * or more transferFiles calls, then disconnect. transferFiles sends each attachment through
 * downloadAttachment, which builds the remote path and a checked local path for downloadFile.
 * downloadFile sets the transfer mode, streams into a local file and may delete the remote file.
 * The handler also listens to the client's events and logs connects, disconnects, transfers,
 * progress and lost connections.
 */
package com.torretix.products.gateway.filetransfer;

import com.torretix.products.gateway.core.util.Attachment;
import com.torretix.products.gateway.core.util.AttachmentList;
import com.torretix.products.gateway.core.util.FileType;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.uuid.Uuid;
import com.jscape.inet.ftp.Ftp;
import com.jscape.inet.ftp.FtpCommandEvent;
import com.jscape.inet.ftp.FtpConnectedEvent;
import com.jscape.inet.ftp.FtpConnectionLostEvent;
import com.jscape.inet.ftp.FtpDisconnectedEvent;
import com.jscape.inet.ftp.FtpDownloadEvent;
import com.jscape.inet.ftp.FtpException;
import com.jscape.inet.ftp.FtpListener;
import com.jscape.inet.ftp.FtpListingEvent;
import com.jscape.inet.ftp.FtpProgressEvent;
import com.jscape.inet.ftp.FtpResponseEvent;
import com.jscape.inet.ftp.FtpUploadEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** 
 * <p>Description: The FtpFileTransferHandler transfers incoming files from an FTP location to a local 
 * location. The connect method connects to the ftp server from where the files has to be picked and disconnect method
 * closes the ftp connection, so several files can be transferred over one connection.
 * 
 */
public class FtpFileTransferHandler implements FileTransferHandler, FtpListener {

	private static Logger debugLogger = LoggerUtil.getDebugLogger(FtpFileTransferHandler.class);
	private static Logger auditLogger = LoggerUtil.getAuditLogger(FtpFileTransferHandler.class);
	private String eventId = null;
	/**
	 * Never null after construction: a null argument is replaced by an empty map.
	 */
	private HashMap otherParams;
	private Ftp ftpClient;

	public FtpFileTransferHandler(String source, String userName, String password, String proxyHost, int proxyPort,
			String proxyUserName, String proxyPassword, Uuid eventId, HashMap otherParams) {
		ftpClient = new Ftp(source, userName, password);
		ftpClient.setBlockTransferSize(1024 * 10);
		// Both a Log4jFtpListener and this handler receive the client's events.
		ftpClient.addFtpListener(new Log4jFtpListener(debugLogger));
		ftpClient.addFtpListener(this);

		// Proxy settings are applied only for a non-empty host. Ftp.setProxyHost and
		// Ftp.setProxyAuthentication are called on the class, so they affect every Ftp client in
		// the JVM, not just this one; what an earlier handler set is cleared first.
		Ftp.setProxyHost(null, 0);
		Ftp.setProxyAuthentication(null, null);
		// If a host is given but the proxy user name or password is null, setProxyAuthentication
		// skips its call and authentication stays cleared by the reset above.
		if (proxyHost != null && proxyHost.length() > 0) {
			setProxyHost(proxyHost, proxyPort);
			setProxyAuthentication(proxyUserName, proxyPassword);
		}
		// String.valueOf turns a null Uuid into "null", so log and audit lines still carry id
		// text.
		this.eventId = String.valueOf(eventId);
		if (otherParams == null) {
			this.otherParams = new HashMap();
		} else {
			this.otherParams = otherParams;
		}
	}

	/**
	 * Must succeed before transferFiles or downloadFile; a client error is rethrown wrapped, with
	 * the original as cause.
	 */
	public void connect() throws FileTransferException {
		try {
			debugLogger.debug(new StringBuffer().append("Connecting to the ftp server ").append(ftpClient.getHostname()).append(
					" for transfering files for event ").append(eventId).toString());
			ftpClient.connect();
		} catch (FtpException e) {
			throw new FileTransferException(e);
		}
	}

	/**
	 * Closes the connection opened by connect, so it belongs after the last transfer.
	 */
	public void disconnect() throws FileTransferException {
		try {
			debugLogger.debug(new StringBuffer().append("Disconnecting from Ftp Server ").append(ftpClient.getHostname()).append(
					" after transfering files for event ").append(eventId).toString());
			ftpClient.disconnect();
		} catch (FtpException e) {
			throw new FileTransferException(e);
		}
	}

	/**
	 * Each failed file is logged and audited, and the loop moves on to the next; the failed files
	 * are reported to the caller together at the end.
	 */
	public void transferFiles(AttachmentList attachments, String baseDir, String target) throws FileTransferException {
		debugLogger.info("Transferring files using FTP started");
		Attachment attachment = null;
		// Each failed path is appended after a space, so the final message lists them all, e.g.
		// "Download failed for files: a.txt b.bin".
		StringBuffer failedFiles = new StringBuffer();
		for (int i = 0; i < attachments.size(); i++) {
			try {
				attachment = attachments.getAttachment(i);
				downloadAttachment(attachment, baseDir, target);
			} catch (FileTransferException fte) {
				String errorMsg = new StringBuffer().append("Download failed for file ").append(attachment.getFilePath())
						.append(". Continuing with remaining files.").toString();
				debugLogger.error(errorMsg, fte);
				LoggerUtil.audit(auditLogger, eventId, Level.ERROR, errorMsg);
				failedFiles.append(" ").append(attachment.getFilePath());
			}
		}
		debugLogger.debug("Transferring files using FTP finished");
		if (failedFiles.length() > 0) {
			throw new FileTransferException(new StringBuffer().append("Download failed for files:").append(failedFiles).toString());
		}
	}

	private void downloadAttachment(Attachment attachment, String baseDir, String target) throws FileTransferException {
		String filePath = attachment.getFilePath();
		String destDir = new StringBuffer().append(baseDir).append(File.separator).append(target).toString();
		// The remote path joins target and relative path with "/", which FTP paths use whatever
		// the local separator is; the local destination goes through pathInside.
		downloadFile(new StringBuffer().append(target).append("/").append(filePath).toString(),
				pathInside(destDir, filePath), attachment.getFileTransferMode(), attachment.getToBeDeleted());
	}

	/**
	 * Works as in CopyFileTransferHandler: the joined path must canonicalize inside dir plus a
	 * trailing separator, so base /in/T with ../x resolves to /in/x and throws. The joined path is
	 * returned as built.
	 */
	private static String pathInside(String dir, String relativePath) throws FileTransferException {
		String path = new StringBuffer().append(dir).append(File.separator).append(relativePath).toString();
		try {
			String basePath = new File(dir).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (!new File(path).getCanonicalPath().startsWith(basePath)) {
				throw new FileTransferException(new StringBuffer().append("File path [").append(relativePath).append(
						"] is outside of directory [").append(dir).append("]").toString());
			}
		} catch (IOException e) {
			throw new FileTransferException(e);
		}
		return path;
	}

	public void downloadFile(String source, String target, FileType mode, boolean toBeDeleted) throws FileTransferException {
		debugLogger.info(new StringBuffer().append("Downloading file ").append(source).append(" from server ").append(
				ftpClient.getHostname()).append(" to ").append(target).append(" Started").toString());
		OutputStream out = null;
		boolean downloaded = false;
		try {
			// The mode stays set on the shared client for later calls; a null mode throws and is
			// wrapped by the catch below.
			if (mode.equals(FileType.ASCII)) {
				ftpClient.setAscii();
			} else {
				ftpClient.setBinary();
			}

			// Creates or truncates the local file; if this throws, out stays null and finally
			// deletes nothing.
			out = new FileOutputStream(target);
			ftpClient.download(out, source);
			// Set only once download has returned, so finally can tell a complete file from a
			// partial one.
			downloaded = true;
			debugLogger.info(new StringBuffer().append("Downloading file ").append(source).append(" from server ").append(
					ftpClient.getHostname()).append(" to ").append(target).append(" Finished").toString());
			// The remote file is deleted only after the download returned normally; a failed delete
			// is logged, not thrown.
			if (toBeDeleted) {
				try {
					ftpClient.deleteFile(source);
				} catch (FtpException e) {
					debugLogger.error(new StringBuffer().append("Unable to delete file [").append(source).append("]").toString(), e);
				}
			}
		} catch (Exception e) {
			// Wraps any failure with the remote path in the message; the finally block still runs
			// before it reaches the caller.
			throw new FileTransferException(new StringBuffer().append("Download Failed for file ").append(source).toString(),
					e);
		} finally {
			try {
				// The stream is closed before the delete below, so the file is no longer held open
				// when it is removed. A close error is only logged and does not replace an
				// exception already in flight.
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (Exception e) {
				debugLogger.error(new StringBuffer().append("Exception occured while closing file ").append(target).toString());
			}
			// A failed download leaves no partial file to be taken for a complete one.
			if (out != null && !downloaded) {
				new File(target).delete();
			}
		}
	}

	/**
	 * These getters read back from the client, so they return what the constructor passed in.
	 */
	public String getFtpServer() {
		return ftpClient.getHostname();
	}

	public String getPassword() {
		return ftpClient.getPassword();
	}

	public String getUserName() {
		return ftpClient.getUsername();
	}

	/**
	 * A null host leaves the current class-wide proxy setting as it is.
	 */
	public void setProxyHost(String proxyHost, int proxyPort) {
		if (proxyHost != null) {
			Ftp.setProxyHost(proxyHost, proxyPort);
		}
	}

	/**
	 * The call is skipped unless both user name and password are non-null.
	 */
	public void setProxyAuthentication(String userName, String password) {
		if (userName != null && password != null) {
			Ftp.setProxyAuthentication(userName, password);
		}
	}

	public void connected(FtpConnectedEvent ce) {
		debugLogger.info(new StringBuffer().append("Connected to ftp server ").append(ce.getHostname()).toString());
	}

	public void disconnected(FtpDisconnectedEvent de) {
		debugLogger.info(new StringBuffer().append("Disconnected from ftp server ").append(de.getHostname()).toString());
	}

	public void upload(FtpUploadEvent ue) {
		debugLogger.info(new StringBuffer().append("Uploading file ").append(ue.getFilename()).toString());
	}

	public void download(FtpDownloadEvent de) {
		debugLogger.info(new StringBuffer().append("Downloading file ").append(de.getFilename()).toString());
	}

	/**
	 * Builds e.g. "Download in progress. Downloaded 10240/51200 bytes." from the event's byte
	 * counts; any mode other than 1 is reported as an upload.
	 */
	public void progress(FtpProgressEvent pe) {
		String action = "Upload";
		// mode 1 is a download
		if (pe.getMode() == 1) {
			action = "Download";
		}
		debugLogger.info(new StringBuffer().append(action).append(" in progress. ").append(action).append("ed ").append(pe.getBytes())
				.append("/").append(pe.getTotalBytes()).append(" bytes.").toString());
	}

	/**
	 * Listings, sent commands and server responses are ignored.
	 */
	public void listing(FtpListingEvent le) {
	}

	public void commandSent(FtpCommandEvent ce) {
	}

	public void responseReceived(FtpResponseEvent re) {
	}

	/**
	 * Only logs; it neither throws nor reconnects.
	 */
	public void connectionLost(FtpConnectionLostEvent e) {
		debugLogger.error("connection to FTP server is unexpectedly closed.");
	}

}
