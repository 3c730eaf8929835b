/*
 * Round-trips a Package through PackageXmlWriter and PackageXmlParser in a temporary folder. The
 * test checks the package header, the order of destination ids, the file's location, transfer
 * mode, access permission and transfer flag, and the attachment list written beside the data file.
 * A second test covers a file whose permission and mode are null.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.torretix.products.gateway.core.cmo.pdm.AccessPermission;
import com.torretix.products.gateway.core.cmo.pdm.File;
import com.torretix.products.gateway.core.cmo.pdm.Package;
import com.torretix.products.gateway.core.cmo.pdm.PackageType;
import com.torretix.products.gateway.core.util.Attachment;
import com.torretix.products.gateway.core.util.AttachmentListBuilder;
import com.torretix.products.gateway.core.util.TransferMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A package written and read back. */
public class PackageXmlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packageReadsBack() throws Exception {
        Package pkg = new Package();
        pkg.setPackageName("PKG1");
        pkg.setPackageType(PackageType.ENGINEERING_PACKAGE);
        pkg.setSourceSiteId("SITE1");
        pkg.addDestinationId("SITE2");
        pkg.addDestinationId("SITE3");
        File file = pkg.addFile("CADFile");
        file.setFileLocation("/data/a.step");
        file.setTransferMode(TransferMode.ASCII);
        file.setAccessPermission(AccessPermission.READ_ONLY);
        file.setToBeTransferred(false);
        String data = tmp.getRoot() + "/pkg.xml", att = tmp.getRoot() + "/att.xml";
        // One call writes both the package XML and the attachment list.
        new PackageXmlWriter().write(pkg, data, att);

        Package back = new PackageXmlParser().parse(new java.io.File(data));
        assertEquals("PKG1", back.getPackageName());
        assertSame(PackageType.ENGINEERING_PACKAGE, back.getPackageType());
        assertEquals("SITE1", back.getSourceSiteId());
        // SITE3 at index 1 shows that destination ids keep the order in which they were added.
        assertEquals("SITE3", back.getDestinationIdAtIndex(1));
        File backFile = back.getFileAtIndex(0);
        assertEquals("/data/a.step", backFile.getFileLocation());
        assertSame(TransferMode.ASCII, backFile.getTransferMode());
        assertSame(AccessPermission.READ_ONLY, backFile.getAccessPermission());
        // Each value set away from its default above must survive the round trip: ASCII, READ_ONLY
        // and a false transfer flag.
        assertFalse(backFile.isToBeTransferred());
        Attachment attachment = new AttachmentListBuilder().build(new java.io.File(att)).getAttachment(0);
        // The first attachment's path is the file location set above.
        assertEquals("/data/a.step", attachment.getFilePath());
    }

    @Test
    public void fileWithoutPermissionOrModeReadsBack() throws Exception {
        Package pkg = new Package();
        pkg.setPackageName("PKG1");
        pkg.setPackageType(PackageType.ENGINEERING_PACKAGE);
        pkg.setSourceSiteId("SITE1");
        File file = pkg.addFile("CADFile");
        file.setFileLocation("/data/a.step");
        file.setAccessPermission(null);
        file.setTransferMode(null);
        String data = tmp.getRoot() + "/pkg.xml", att = tmp.getRoot() + "/att.xml";
        new PackageXmlWriter().write(pkg, data, att);

        // With null permission and mode and no destination ids, the file comes back with
        // READ_WRITE and BINARY, so the round trip fills these values in when they are absent.
        File backFile = new PackageXmlParser().parse(new java.io.File(data)).getFileAtIndex(0);
        assertSame(AccessPermission.READ_WRITE, backFile.getAccessPermission());
        assertSame(TransferMode.BINARY, backFile.getTransferMode());
    }
}
