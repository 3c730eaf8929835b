package com.torretix.products.gateway.filetransfer;

/**
 * <p>Description: FileTransferMethod is the class which represents the method used to transfer the files
 * for incoming and response messages. Two methods are defined: FTP and COPY
 * 
 */

public class FileTransferMethod {
	public static final String FTP = "FTP";
	public static final String COPY = "COPY";

	public static final FileTransferMethod FTP_FILE_TRANSFER_METHOD = new FileTransferMethod(FTP);
	public static final FileTransferMethod COPY_FILE_TRANSFER_METHOD = new FileTransferMethod(COPY);

	private String fileTransferMethod;

	public FileTransferMethod(String fileTransferMethod) {
		this.fileTransferMethod = fileTransferMethod;
	}

	/**
	 * Comparison ignores case, so a method built from "copy" equals COPY_FILE_TRANSFER_METHOD.
	 */
	public boolean equals(Object obj) {
		return (obj == null || !(obj instanceof FileTransferMethod)) ? false : ((FileTransferMethod) obj).fileTransferMethod.equalsIgnoreCase(fileTransferMethod);
	}

	/**
	 * Compares directly with a name such as "FTP", ignoring case; a null argument gives false.
	 */
	public boolean equals(String str) {
		return fileTransferMethod.equalsIgnoreCase(str);
	}
}
