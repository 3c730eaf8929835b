/*
 * Writes each workflow task kind through ObjectModelXMLReadWriteFactory into a temporary folder
 * and reads it back, using the sample from ProductDefsContainerXmlTest as the task's container.
 * The change task checks that problem and solution revisions and referenced files resolve to the
 * instances in the container read back. The release and transfer tasks check their target value
 * and their container. A last test expects a WriterException for a null container and a
 * ParserException for a missing TargetLOC.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torretix.products.gateway.core.cmo.pdm.ChangeMgmtWfTask;
import com.torretix.products.gateway.core.cmo.pdm.ChangeObject;
import com.torretix.products.gateway.core.cmo.pdm.ItemRevision;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.ReleaseMgmtWfTask;
import com.torretix.products.gateway.core.cmo.pdm.TransferLOCWfTask;
import com.torretix.products.gateway.core.util.AttachmentListBuilder;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.WriterException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The workflow tasks written and read back through the factory. */
public class WfTaskXmlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ObjectModelXMLReadWriteFactory factory = new ObjectModelXMLReadWriteFactory();
    private String data, att;

    /**
     * Paths are built here rather than in field initializers, because the rule creates the folder
     * only after the test instance exists.
     */
    @Before
    public void paths() {
        data = tmp.getRoot() + "/task.xml";
        att = tmp.getRoot() + "/att.xml";
    }

    @Test
    public void changeMgmtTaskReadsBack() throws Exception {
        ProductDefsContainer pdc = ProductDefsContainerXmlTest.sample();
        // A second file is added so that the task references two files and the attachment list
        // must hold two entries.
        pdc.addFile("CADFile", "b.pdf").setFileLocation("/data/b.pdf");
        ChangeObject co = new ChangeObject();
        co.setObjectType("ECO");
        co.setOrigin("SITE1");
        ItemRevision rev = pdc.getItem("P-100").getItemRevisionByUniqueID("P-100/A");
        co.addProblemItemRevision(rev);
        co.addSolutionItemRevision(pdc.getItem("P-200").getItemRevisionByUniqueID("P-200/A"));
        co.addReferencedFile(pdc.getFile("a.pdf"));
        co.addReferencedFile(pdc.getFile("b.pdf"));
        factory.writeChangeMgmtWfTask(new ChangeMgmtWfTask(pdc, co), data, att);

        ChangeMgmtWfTask task = factory.readChangeMgmtWfTask(data, "SITE1");
        ChangeObject back = task.getChangeObject();
        ProductDefsContainer backPdc = task.getProductDefsContainer();
        assertEquals("ECO", back.getObjectType());
        assertEquals("SITE1", back.getOrigin());
        assertSame(backPdc.getItem("P-100").getItemRevisionByUniqueID("P-100/A"), back.getProblemItemRevision(0));
        assertSame(backPdc.getItem("P-200").getItemRevisionByUniqueID("P-200/A"), back.getSolutionItemRevision(0));
        // No affected revisions were added, so none may appear after reading.
        assertEquals(0, back.numAffectedItemRevisions());
        assertEquals(2, back.numReferencedFiles());
        // Referenced files keep their order: index 1 is b.pdf.
        assertSame(backPdc.getFile("b.pdf"), back.getReferencedFile(1));
        assertEquals(2, new AttachmentListBuilder().build(new java.io.File(att)).size());
        // what was read can be written again
        factory.writeChangeMgmtWfTask(task, data, att);
    }

    @Test
    public void releaseMgmtTaskReadsBack() throws Exception {
        ReleaseMgmtWfTask task = new ReleaseMgmtWfTask(ProductDefsContainerXmlTest.sample());
        task.setTargetLCMState("Released");
        factory.writeReleaseMgmtWfTask(task, data, att);

        ReleaseMgmtWfTask back = factory.readReleaseMgmtWfTask(data, "SITE1");
        assertEquals("Released", back.getTargetLCMState());
        // Two items come back, P-100 and P-200, because the sample adds P-200 as an item beside
        // the product def.
        assertEquals(2, back.getProductDefsContainer().numItems());
        assertEquals("SITE1", back.getProductDefsContainer().getSourceSiteId());
    }

    @Test
    public void transferLOCTaskReadsBack() throws Exception {
        TransferLOCWfTask task = new TransferLOCWfTask(ProductDefsContainerXmlTest.sample());
        task.setTargetLOC("LOC-2");
        factory.writeTransferLOCWfTask(task, data, att);

        TransferLOCWfTask back = factory.readTransferLOCWfTask(data, "SITE1");
        assertEquals("LOC-2", back.getTargetLOC());
        // In the sample, P-100 has the single revision P-100/A.
        assertEquals(1, back.getProductDefsContainer().getProductDef("P-100").numItemRevisions());
    }

    @Test
    public void tasksWithoutContainerOrTargetAreRejected() throws Exception {
        // The writer must refuse a task whose container is null.
        ReleaseMgmtWfTask noContainer = new ReleaseMgmtWfTask(null);
        noContainer.setTargetLCMState("Released");
        try {
            factory.writeReleaseMgmtWfTask(noContainer, data, att);
            fail("null container written");
        } catch (WriterException expected) {
        }
        TransferLOCWfTask task = new TransferLOCWfTask(ProductDefsContainerXmlTest.sample());
        task.setTargetLOC("LOC-2");
        factory.writeTransferLOCWfTask(task, data, att);
        Path path = new java.io.File(data).toPath();
        String xml = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        // Removing only the attribute text leaves the container intact, so parsing gets past the
        // container and fails on the TargetLOC check.
        Files.write(path, xml.replace("TargetLOC=\"LOC-2\"", "").getBytes(StandardCharsets.UTF_8));
        try {
            factory.readTransferLOCWfTask(data, "SITE1");
            fail("task without TargetLOC read");
        } catch (ParserException expected) {
            assertTrue(expected.getMessage().contains("TargetLOC"));
        }
    }
}
