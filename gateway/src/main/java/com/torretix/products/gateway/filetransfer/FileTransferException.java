package com.torretix.products.gateway.filetransfer;

import com.torretix.products.gateway.util.GatewayException;

/**
 * <p>Description: FileTransferException is thrown if there is some problem while transfering the files from one location to
 * the other
 * 
 */
public class FileTransferException extends GatewayException {

	public FileTransferException() {
		super();
	}

	public FileTransferException(String message) {
		super(message);
	}

	public FileTransferException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Wraps a lower-level cause; the handlers use this form for I/O and FTP client errors so
	 * callers handle one type.
	 */
	public FileTransferException(Throwable cause) {
		super(cause);
	}

}
