/*
 * Runs an Apache FtpServer inside the test JVM on a free loopback port and checks that
 * FtpFileTransferHandler downloads the copy test's source files into dest/event. Each test follows
 * the order connect, transferFiles, disconnect on one handler. The tests cover both transfer modes
 * over one connection, a refused relative path and a missing file reported in one exception while
 * the others still download, server-side deletion of marked files only, and a handler without a
 * proxy built after one with a proxy. @Before builds a fresh server, folders and handler for each
 * test, and @After stops the server.
 */
package com.torretix.products.gateway.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torretix.products.gateway.core.util.Attachment;
import com.torretix.products.gateway.core.util.FileType;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtpFileTransferHandlerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FtpServer server;
	private String host;
	private FtpFileTransferHandler handler;
	/**
	 * Home folder of user gw, so remote paths such as event/text.txt resolve under it.
	 */
	private File served;
	private File dest;

	/** An FTP server on a free port of 127.0.0.1 serving the sending site's folder to user gw, who may delete there. */
	@Before
	public void startServer() throws Exception {
		served = folder.newFolder("served");
		CopyFileTransferHandlerTest.writeSourceFiles(served);
		dest = folder.newFolder("dest");
		// The destination's event subfolder exists before any download.
		new File(dest, "event").mkdir();
		// Binding to port 0 lets the system pick a free port, which is closed again so the FTP
		// server can bind it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName("gw");
		user.setPassword("secret");
		user.setHomeDirectory(served.getPath());
		// WritePermission lets gw change files in its home, which the deletion test needs.
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
		// Host and port go to the handler as one "host:port" string.
		host = "127.0.0.1:" + port;
		// The fourth to seventh arguments are proxy host, port, user and password, as the proxy
		// test shows; null and 0 mean no proxy.
		handler = new FtpFileTransferHandler(host, "gw", "secret", null, 0, null, null, null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void testDownloadsEachModeOverOneConnection() throws Exception {
		handler.connect();
		handler.transferFiles(CopyFileTransferHandlerTest.list(new Attachment[] {
				CopyFileTransferHandlerTest.attachment("text.txt", FileType.ASCII, false),
				CopyFileTransferHandlerTest.attachment("data.bin", FileType.BINARY, false) }), dest.getPath(), "event");
		handler.disconnect();
		CopyFileTransferHandlerTest.assertTransferred(dest);
	}

	@Test
	public void testRefusedPathAndMissingFileReportedWhileRestDownloaded() throws Exception {
		handler.connect();
		try {
			handler.transferFiles(CopyFileTransferHandlerTest.list(new Attachment[] {
					CopyFileTransferHandlerTest.attachment("../x", FileType.BINARY, false),
					CopyFileTransferHandlerTest.attachment("missing.txt", FileType.ASCII, false),
					CopyFileTransferHandlerTest.attachment("text.txt", FileType.ASCII, false),
					CopyFileTransferHandlerTest.attachment("data.bin", FileType.BINARY, false) }), dest.getPath(), "event");
			fail("failed files not reported");
		} catch (FileTransferException e) {
			assertEquals("Download failed for files: ../x missing.txt", e.getMessage());
		} finally {
			// Closes the connection even when the expected exception or assertion fails.
			handler.disconnect();
		}
		CopyFileTransferHandlerTest.assertTransferred(dest);
		assertFalse(new File(dest, "x").exists());
		// A missing source file leaves no file behind at the destination.
		assertFalse(new File(dest, "event/missing.txt").exists());
	}

	@Test
	public void testDeletesOnlyMarkedFileFromServer() throws Exception {
		handler.connect();
		handler.transferFiles(CopyFileTransferHandlerTest.list(new Attachment[] {
				CopyFileTransferHandlerTest.attachment("text.txt", FileType.ASCII, false),
				CopyFileTransferHandlerTest.attachment("data.bin", FileType.BINARY, true) }), dest.getPath(), "event");
		handler.disconnect();
		CopyFileTransferHandlerTest.assertTransferred(dest);
		assertTrue(new File(served, "event/text.txt").exists());
		// The deletion happened on the server, in the folder it serves.
		assertFalse(new File(served, "event/data.bin").exists());
	}

	/** A handler built without a proxy connects directly, though an earlier one set a proxy that no longer answers. */
	@Test
	public void testHandlerWithoutProxyIgnoresEarlierHandlersProxy() throws Exception {
		// A port that was free a moment ago, so a proxy set to it will not answer.
		ServerSocket socket = new ServerSocket(0);
		int deadPort = socket.getLocalPort();
		socket.close();
		// Built only for what its construction may leave behind; if proxy settings outlived this
		// handler, the connect below would go to the dead port and fail.
		new FtpFileTransferHandler(host, "gw", "secret", "127.0.0.1", deadPort, "proxy", "proxysecret", null, null);
		// Replaces the @Before handler so that this one is built after the proxy handler.
		handler = new FtpFileTransferHandler(host, "gw", "secret", null, 0, null, null, null, null);
		handler.connect();
		handler.transferFiles(CopyFileTransferHandlerTest.list(new Attachment[] {
				CopyFileTransferHandlerTest.attachment("text.txt", FileType.ASCII, false),
				CopyFileTransferHandlerTest.attachment("data.bin", FileType.BINARY, false) }), dest.getPath(), "event");
		handler.disconnect();
		CopyFileTransferHandlerTest.assertTransferred(dest);
	}
}
