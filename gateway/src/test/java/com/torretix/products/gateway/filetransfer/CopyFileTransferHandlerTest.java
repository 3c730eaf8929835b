/*
 * Tests CopyFileTransferHandler, which copies each listed attachment from the event's subfolder of
 * a source root into the same subfolder of a destination. ASCII attachments come out with this
 * platform's line ends and binary ones byte for byte, and only attachments marked toBeDeleted lose
 * their source file. A refused path or a missing file does not stop the others: every failed path
 * is named, in list order, in one FileTransferException thrown at the end. The static helpers here
 * also build the FTP test's attachments, source files and checks.
 */
package com.torretix.products.gateway.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torretix.products.gateway.core.util.Attachment;
import com.torretix.products.gateway.core.util.AttachmentList;
import com.torretix.products.gateway.core.util.FileType;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyFileTransferHandlerTest {
	/**
	 * CR LF line ends, so the ASCII check shows whether they were converted.
	 */
	static final byte[] TEXT = "first\r\nsecond\r\n".getBytes();
	/**
	 * Holds CR LF pairs among zero and negative bytes, so a copy that changed line ends or decoded
	 * text would not match.
	 */
	static final byte[] BINARY = new byte[] { 0, 13, 10, -1, 13, 10 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static Attachment attachment(String path, FileType mode, boolean toBeDeleted) {
		Attachment attachment = new Attachment();
		attachment.setFilePath(path);
		attachment.setFileTransferMode(mode);
		attachment.setToBeDeleted(toBeDeleted);
		return attachment;
	}

	static AttachmentList list(Attachment[] attachments) {
		AttachmentList list = new AttachmentList();
		for (int i = 0; i < attachments.length; i++) {
			list.addAttachment(attachments[i]);
		}
		return list;
	}

	/** Writes text.txt and data.bin into dir/event and x beside dir/event, as the sending site leaves them. */
	static void writeSourceFiles(File dir) throws Exception {
		new File(dir, "event").mkdirs();
		Files.write(new File(dir, "event/text.txt").toPath(), TEXT);
		Files.write(new File(dir, "event/data.bin").toPath(), BINARY);
		// x lies beside the event folder, so the only way to reach it is through "../x", which the
		// handler must refuse.
		Files.write(new File(dir, "x").toPath(), BINARY);
	}

	/** The ASCII copy takes this platform's line ends, the binary one every byte. */
	static void assertTransferred(File dest) throws Exception {
		String nl = System.lineSeparator();
		assertEquals("first" + nl + "second" + nl, new String(Files.readAllBytes(new File(dest, "event/text.txt").toPath())));
		assertArrayEquals(BINARY, Files.readAllBytes(new File(dest, "event/data.bin").toPath()));
	}

	@Test
	public void testCopiesEachModeAndDeletesOnlyMarkedSource() throws Exception {
		File src = folder.newFolder("src");
		File dest = folder.newFolder("dest");
		writeSourceFiles(src);
		// The event name "event" picks both the source subfolder and the destination subfolder,
		// and dest/event is not made beforehand in this test.
		new CopyFileTransferHandler(null, src.getPath()).transferFiles(list(new Attachment[] {
				attachment("text.txt", FileType.ASCII, false), attachment("data.bin", FileType.BINARY, true) }),
				dest.getPath(), "event");
		assertTransferred(dest);
		assertTrue(new File(src, "event/text.txt").exists());
		assertFalse(new File(src, "event/data.bin").exists());
	}

	@Test
	public void testRefusedPathAndMissingFileReportedWhileRestCopied() throws Exception {
		File src = folder.newFolder("src");
		File dest = folder.newFolder("dest");
		writeSourceFiles(src);
		try {
			new CopyFileTransferHandler(null, src.getPath()).transferFiles(list(new Attachment[] {
					attachment("../x", FileType.BINARY, true), attachment("missing.txt", FileType.ASCII, false),
					attachment("text.txt", FileType.ASCII, false), attachment("data.bin", FileType.BINARY, false) }),
					dest.getPath(), "event");
			fail("failed files not reported");
		} catch (FileTransferException e) {
			// Failed paths are joined by spaces in the order of the list.
			assertEquals("Copy failed for files: ../x missing.txt", e.getMessage());
		}
		assertTransferred(dest);
		assertFalse(new File(dest, "x").exists());
		// Though marked toBeDeleted, the refused x keeps its source.
		assertTrue(new File(src, "x").exists());
	}
}
