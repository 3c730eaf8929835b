package com.torretix.products.gateway.filetransfer;

import com.torretix.products.gateway.core.util.AttachmentList;

/**
 * <p>Title: FileTransferHandler</p>
 * <p>Description: FileTransferHandler is the interface class for transfering files from one location to the other 
 *
 */
public interface FileTransferHandler {

	/**
	 * 
	 * @param attachments -AttachmentList which should represent list of files that needs to be transferred
	 * @param baseDir - base directory the files are transferred into
	 * @param target - folder name used below the source and the base directory
	 * @throws FileTransferException
	 */
	public void transferFiles(AttachmentList attachments, String baseDir, String target) throws FileTransferException;

}
