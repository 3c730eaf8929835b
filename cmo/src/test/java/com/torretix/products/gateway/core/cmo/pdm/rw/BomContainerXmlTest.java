/*
 * Checks the XPDMXML BOM path end to end. An inline document is saved to a temporary folder, read
 * into a ProductDefsContainer, written out with an attachment list and read again, and the result
 * is checked against the configured name and type mappings. Further tests feed streams straight to
 * BomContainerXmlParser: items spread over several structures with a document in a MultiStructure,
 * a UniqueID that its type's configuration does not map, and BomContainerXmlWriter failing on an
 * unmapped type. All tests share the configuration that the static setup loads once per class.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.torretix.products.gateway.core.cmo.pdm.Dataset;
import com.torretix.products.gateway.core.cmo.pdm.Item;
import com.torretix.products.gateway.core.cmo.pdm.PartDocRelation;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.config.pdm.CfgConfigManager;
import com.torretix.products.gateway.core.config.pdm.xpgPDMCustConfigParser;
import com.torretix.products.gateway.core.util.AttachmentListBuilder;
import com.torretix.products.gateway.core.util.rw.WriterException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An XPDMXML BOM read, written and read back through the factory, with the OOTB
 * configuration and the site customization of the test classpath loaded as the program loads them.
 */
public class BomContainerXmlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void loadConfiguration() throws Exception {
        // Flushing first drops any configuration an earlier class left in the singleton; then the
        // customization is parsed and merged into the OOTB objects, and every mapping assertion
        // below depends on this merged state.
        CfgConfigManager.flush();
        new xpgPDMCustConfigParser().parse();
        CfgConfigManager.getInstance().mergeCfgObjects();
    }

    @AfterClass
    public static void dropConfiguration() {
        // Flushing again keeps this class's merged configuration from leaking into later test
        // classes run in the same JVM.
        CfgConfigManager.flush();
    }

    /**
     * Scans the non-key attributes in order and returns the string value of the first one with the
     * given name, or null when none matches, which is how the tests check that an attribute was
     * not read.
     */
    private static String value(BaseObject object, String name) {
        for (int i = 0; i < object.numNonKeyAttrs(); i++) {
            if (object.getNonKeyAttr(i).getName().equals(name)) {
                return object.getNonKeyAttr(i).getValue().getStrValue();
            }
        }
        return null;
    }

    @Test
    public void bomReadsBackAfterWriting() throws Exception {
        String in = tmp.getRoot() + "/in.xml", out = tmp.getRoot() + "/out.xml", att = tmp.getRoot() + "/att.xml";
        // the orphan File comes first, the drawing has no Project, the part an import-only
        // attribute before the ones that are read and one with no Import or Export flag
        String xml = "<XPDMXML xmlns=\"http://www.3ds.com/xsd/XPDMXML\" schemaVersion=\"2\">"
                + "<EBOMStructure id=\"S1\" rootRefs=\"p1\" updateChildMode=\"IgnoreExistingNotProvided\">"
                + "<HardwarePart id=\"p1\"><ID>P-100</ID><InternalCost>9</InternalCost><Description>Bracket</Description><Note>n</Note>"
                + "<Property name=\"Finish\" type=\"string\"><Value>Anodized</Value></Property><UniqueID External=\"X-1\"/></HardwarePart>"
                + "<Part id=\"p2\"><ID>P-200</ID><UniqueID External=\"X-2\"/></Part>"
                + "<EBOMRelationship id=\"r1\"><Owned>p1</Owned><Instancing>p2</Instancing><UniqueID External=\"X-3\"/></EBOMRelationship>"
                + "<DrawingPrint id=\"d1\"><ID>DOC-1</ID><FileRef>f1</FileRef></DrawingPrint>"
                + "<PartSpecificationRelationship id=\"s1\"><Owned>p1</Owned><Instancing>d1</Instancing></PartSpecificationRelationship>"
                + "</EBOMStructure>"
                + "<File id=\"f0\"><Name>orphan.pdf</Name><Location>/data/o.pdf</Location></File>"
                + "<File id=\"f1\"><Name>a.pdf</Name><Location>/data/a.pdf</Location></File></XPDMXML>";
        Files.write(new java.io.File(in).toPath(), xml.getBytes(StandardCharsets.UTF_8));
        ObjectModelXMLReadWriteFactory factory = new ObjectModelXMLReadWriteFactory();
        // The container that was read goes straight to the writer, and the written file is read
        // back under the same source site id, so the assertions see the output of both directions.
        factory.writeBOMContainer(factory.readBOMContainer(in, "EXP-1"), out, att);
        ProductDefsContainer back = factory.readBOMContainer(out, "EXP-1");

        assertEquals("EXP-1", back.getSourceSiteId());
        // The structure's updateChildMode of IgnoreExistingNotProvided must come back as a gateway
        // attribute whose boolean value is false.
        assertFalse(back.getGatewayAttribute("updateChildMode").getValue().getBoolValue());
        // Items are looked up by the External value of their UniqueID, not by the XML id or the ID
        // text.
        Item top = back.getProductDef("X-1");
        assertEquals("P-100", value(top, "V_Name"));
        assertEquals("type_HardwarePart", top.getObjectType());
        assertEquals("Bracket", value(top, "V_description"));
        assertEquals("Anodized", value(top, "V_finish"));
        // InternalCost is present in the input but must not show up as V_cost after the round
        // trip.
        assertNull(value(top, "V_cost"));
        assertEquals("n", value(top, "V_note"));
        AssemblyRelation ar = top.getItemRevisionByUniqueID("X-1").getProductStructure("Enterprise").getAssemblyRelation(0);
        assertEquals("relationship_EBOM", ar.getObjectType());
        assertSame(back.getItem("X-2"), ar.getChildItem());
        assertEquals("X-3", value(ar, "V_external"));
        PartDocRelation spec = top.getItemRevisionByUniqueID("X-1").getPartDocRelation(0);
        assertEquals("SpecLink", spec.getObjectType());
        Dataset doc = spec.getDataset();
        assertEquals("Drawing", doc.getObjectType());
        assertEquals("DOC-1", value(doc, "V_Name"));
        // The drawing's FileRef names f1, so its file must carry the location of a.pdf rather than
        // that of f0, which comes first in the document.
        assertEquals("/data/a.pdf", doc.getDocFileRelation(0).getFile().getFileLocation());
        assertTrue(new AttachmentListBuilder().build(new java.io.File(att)).getFileNameList().contains("/data/a.pdf"));
    }


    @Test
    public void multiStructureDocumentsAreReadOnce() throws Exception {
        String part = "<EBOMStructure><Part id=\"p1\"><ID>P-1</ID><UniqueID External=\"X-1\"/></Part></EBOMStructure>";
        // Replacing every 1 with 2 yields a second structure holding p2, P-2 and X-2, so two
        // distinct items are expected.
        String xml = "<XPDMXML>" + part + part.replace("1", "2")
                + "<MultiStructure><Document id=\"d9\"><ID>DOC-9</ID></Document></MultiStructure></XPDMXML>";
        ProductDefsContainer pdc = new BomContainerXmlParser().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "EXP-1");
        assertEquals(2, pdc.numItems());
        // The MultiStructure document must end up with exactly one non-key attribute.
        assertEquals(1, pdc.getDataset("d9").numNonKeyAttrs());
    }

    @Test
    public void uniqueIdWithoutExternalMappingIsSkipped() throws Exception {
        // the drawing's configuration maps no attribute to External
        String xml = "<XPDMXML><EBOMStructure><Part id=\"p1\"><ID>P-1</ID><UniqueID External=\"X-1\"/></Part>"
                + "<DrawingPrint id=\"d1\"><ID>DOC-1</ID><UniqueID External=\"X-9\"/></DrawingPrint></EBOMStructure></XPDMXML>";
        ProductDefsContainer pdc = new BomContainerXmlParser().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "EXP-1");
        // With no External mapping, the dataset is keyed by its XML id d1, and the UniqueID adds
        // no attribute beside V_Name.
        assertEquals("DOC-1", value(pdc.getDataset("d1"), "V_Name"));
        assertEquals(1, pdc.getDataset("d1").numNonKeyAttrs());
    }

    @Test
    public void writerRejectsATypeWithoutMapping() throws Exception {
        // SoftwarePart is read as type_SoftwarePart, which no configuration maps
        String xml = "<XPDMXML><EBOMStructure><SoftwarePart id=\"p1\"><ID>P-1</ID><UniqueID External=\"X-1\"/></SoftwarePart>"
                + "</EBOMStructure></XPDMXML>";
        ProductDefsContainer pdc = new BomContainerXmlParser().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "EXP-1");
        try {
            // Reading the unmapped type succeeds; only the writer must fail, and it must name the
            // type in its message.
            new BomContainerXmlWriter().write(pdc, tmp.getRoot() + "/out.xml", tmp.getRoot() + "/att.xml");
            fail("type_SoftwarePart written");
        } catch (WriterException expected) {
            assertTrue(expected.getMessage().contains("type_SoftwarePart"));
        }
    }
}
