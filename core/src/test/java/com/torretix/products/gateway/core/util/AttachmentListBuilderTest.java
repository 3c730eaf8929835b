/*
 * Tests that AttachmentListBuilder reads an attachment file into an AttachmentList: entries whose
 * FilePath is blank are dropped, paths are trimmed, a transfer mode of Ascii gives FileType.ASCII,
 * a missing mode gives FileType.BINARY and a missing ToBeDeleted gives false.
 */
package com.torretix.products.gateway.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AttachmentListBuilderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void buildsAttachmentsThatHaveAFilePath() throws Exception {
        File file = folder.newFile("attachments.xml");
        FileOutputStream out = new FileOutputStream(file);
        // Three entries: a padded path with every field, a path of spaces only, and a path with no
        // transfer mode and no ToBeDeleted.
        out.write(("<AttachmentList>"
                + "<Attachment><FilePath> /data/a.txt </FilePath><FileTransferMode>Ascii</FileTransferMode>"
                + "<ToBeDeleted>true</ToBeDeleted></Attachment>"
                + "<Attachment><FilePath>  </FilePath><FileTransferMode>Ascii</FileTransferMode></Attachment>"
                + "<Attachment><FilePath>/data/b.pdf</FilePath></Attachment>"
                + "</AttachmentList>").getBytes("UTF-8"));
        out.close();
        AttachmentList list = new AttachmentListBuilder().build(file);
        // The spaces-only entry is dropped, so b.pdf moves to index 1.
        assertEquals(2, list.size());
        assertEquals("/data/a.txt", list.getAttachment(0).getFilePath());
        assertEquals(FileType.ASCII, list.getAttachment(0).getFileTransferMode());
        assertTrue(list.getAttachment(0).getToBeDeleted());
        assertEquals("/data/b.pdf", list.getAttachment(1).getFilePath());
        assertEquals(FileType.BINARY, list.getAttachment(1).getFileTransferMode());
        assertFalse(list.getAttachment(1).getToBeDeleted());
    }
}
