/*
 * Copies each attachment from a folder named by the target under the configured source base
 * directory to the same relative path under a base directory given by the caller. transferFiles
 * walks the list and hands each attachment to copyAttachment. copyAttachment builds both paths
 * through pathInside, then calls copyFile with the attachment's mode and delete flag. The event id
 * and source base directory are fixed at construction and used by every call; a null Uuid is kept
 * as the text "null".
 */
package com.torretix.products.gateway.filetransfer;

import com.torretix.products.gateway.core.util.Attachment;
import com.torretix.products.gateway.core.util.AttachmentList;
import com.torretix.products.gateway.core.util.FileType;
import com.torretix.products.gateway.util.FileUtil;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.uuid.Uuid;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>Description: CopyFileTransferHandler copies attachment files from one location to the other. Each attachment is
 * copied from the source base directory, under a folder named after the target, to the same relative path under the
 * given base directory. The mode (ascii or binary) and the delete flag are taken from each attachment.
 * 
 */
public class CopyFileTransferHandler implements FileTransferHandler {
	private static Logger debugLogger = LoggerUtil.getDebugLogger(CopyFileTransferHandler.class);
	private static Logger auditLogger = LoggerUtil.getAuditLogger(CopyFileTransferHandler.class);
	private String eventId = null;
	private String sourceBaseDir;

	public CopyFileTransferHandler(Uuid eventId, String sourceBaseDir) {
		this.eventId = String.valueOf(eventId);
		this.sourceBaseDir = sourceBaseDir;
	}

	public void transferFiles(AttachmentList attachments, String baseDir, String target) throws FileTransferException {
		debugLogger.info("Transferring files using COPY started");
		Attachment attachment = null;
		// Each failed path is appended after a space, so failures on a.txt and b/c.bin end as
		// "Copy failed for files: a.txt b/c.bin".
		StringBuffer failedFiles = new StringBuffer();
		// A failed attachment is logged and audited, then the loop goes on; the failed files are
		// reported to the caller together at the end.
		for (int i = 0; i < attachments.size(); i++) {
			try {
				attachment = attachments.getAttachment(i);
				copyAttachment(attachment, baseDir, target);
			} catch (FileTransferException fte) {
				String errorMsg = new StringBuffer().append("Copy failed for file ").append(attachment.getFilePath())
						.append(". Continuing with remaining files.").toString();
				debugLogger.error(errorMsg, fte);
				LoggerUtil.audit(auditLogger, eventId, Level.ERROR, errorMsg);
				failedFiles.append(" ").append(attachment.getFilePath());
			}
		}
		debugLogger.info("Transferring files using COPY finished");
		// An empty list, or one where every copy succeeded, returns without throwing.
		if (failedFiles.length() > 0) {
			throw new FileTransferException(new StringBuffer().append("Copy failed for files:").append(failedFiles).toString());
		}
	}

	private void copyAttachment(Attachment attachment, String baseDir, String target) throws FileTransferException {
		String filePath = attachment.getFilePath();
		// Source and destination share the target folder and relative path, so only the two base
		// directories differ; e.g. source /src, base /out, target T and path a/b.txt copy
		// /src/T/a/b.txt to /out/T/a/b.txt.
		String srcDir = new StringBuffer().append(sourceBaseDir).append(File.separator).append(target).toString();
		String destDir = new StringBuffer().append(baseDir).append(File.separator).append(target).toString();
		copyFile(pathInside(srcDir, filePath), pathInside(destDir, filePath), attachment.getFileTransferMode(),
				attachment.getToBeDeleted());
	}

	/**
	 * Joins dir and relativePath and refuses the result unless its canonical form lies under dir's
	 * canonical form; e.g. dir /out/T with ../x resolves to /out/x and throws. The added trailing
	 * separator stops /out/T2/x from passing as a prefix match of /out/T. The joined path is
	 * returned as built, not canonicalized.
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

	public void copyFile(String srcFilePath, String destFilePath, FileType mode, boolean toBeDeleted)
			throws FileTransferException {
		try {
			// A null mode throws here and is wrapped below like any other copy failure; every mode
			// other than ASCII is copied as binary.
			if (mode.equals(FileType.ASCII)) {
				FileUtil.copyTextFile(srcFilePath, destFilePath, false);
			} else {
				FileUtil.copyBinaryFile(srcFilePath, destFilePath);
			}
			// The source is deleted only after the copy returned normally; a failed delete is
			// logged and the copy still counts as done.
			if (toBeDeleted) {
				File file = new File(srcFilePath);
				boolean success = file.delete();
				if (!success) {
					debugLogger.error(new StringBuffer().append("Unable to delete file [").append(srcFilePath).append("]").toString());
				}
			}
		} catch (Exception e) {
			throw new FileTransferException(e);
		}
	}
}
