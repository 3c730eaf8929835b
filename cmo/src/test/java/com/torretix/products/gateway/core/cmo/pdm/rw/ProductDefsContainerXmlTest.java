/*
 * Round-trips a product definitions container, both through ObjectModelXMLReadWriteFactory and
 * through ProductDefsContainerXmlWriter and its parser directly. The container covers every
 * relation kind the sample builds. The assertions check that references come back as the same
 * instances held in the container's maps. Two tests edit the written XML as text: one drops P-100
 * from the item map to show that a product def is still read, and the other breaks references or
 * required attributes and expects a ParserException for each. The sample builder is
 * package-visible so WfTaskXmlTest can reuse it.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torretix.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.torretix.products.gateway.core.cmo.pdm.Dataset;
import com.torretix.products.gateway.core.cmo.pdm.File;
import com.torretix.products.gateway.core.cmo.pdm.Folder;
import com.torretix.products.gateway.core.cmo.pdm.Item;
import com.torretix.products.gateway.core.cmo.pdm.ItemRevision;
import com.torretix.products.gateway.core.cmo.pdm.PartDocRelation;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.ProductStructure;
import com.torretix.products.gateway.core.util.AttachmentList;
import com.torretix.products.gateway.core.util.AttachmentListBuilder;
import com.torretix.products.gateway.core.util.Attribute;
import com.torretix.products.gateway.core.util.DateTime;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.condition.ConditionStringParser;
import com.torretix.products.gateway.core.util.condition.ConditionStringWriter;
import com.torretix.products.gateway.core.util.rw.ParserException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A product definitions container written and read back through the factory. */
public class ProductDefsContainerXmlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** P-100/A holds P-200 (by Item) and P-200/A (precise), a document with a file and a folder. */
    static ProductDefsContainer sample() throws Exception {
        ProductDefsContainer pdc = new ProductDefsContainer("SITE1");
        Item top = pdc.addProductDef("Part", "P-100");
        top.addNonKeyAttribute(new Attribute("Description", new Value("Bracket")));
        // P-200 is added only as an item, so the container holds one product def but two items.
        Item sub = pdc.addItem("Part", "P-200");
        ItemRevision rev = top.addItemRevision("PartRev", "P-100/A", 0);
        ItemRevision subRev = sub.addItemRevision("PartRev", "P-200/A", 0);
        ProductStructure ps = rev.addProductStructure("Eng");
        ps.addNonKeyAttribute(new Attribute("Site", new Value("S1")));
        // The first relation points at the item and carries a variant condition and a unit
        // effectivity; the second, added next, points at the precise revision and carries neither.
        AssemblyRelation ar = ps.addAssemblyRelation("Usage", sub);
        ar.setVariantCondition(new ConditionStringParser().parseCondition("{Color} = 'Red'"));
        ar.addStructureEffectivity().addUnitEffectivity(1, 99);
        ps.addAssemblyRelation("Usage", subRev);
        rev.addRevisionEffectivity().addDateEffectivity(
                new DateTime((short) 2024, (short) 0, (short) 15, (short) 10, (short) 0, (short) 0),
                new DateTime((short) 2025, (short) 0, (short) 15, (short) 10, (short) 0, (short) 0));
        rev.addOptionConstraint().setCondition(new ConditionStringParser().parseCondition("{Color} != 'Blue'"));
        Dataset ds = pdc.addDataset("Doc", "DOC-1");
        PartDocRelation pdr = rev.addPartDocRelation("PartDoc");
        pdr.setDataset(ds);
        pdr.addNonKeyAttribute(new Attribute("relationship", new Value("Spec")));
        Folder folder = pdc.addFolder("Fold", "F-1");
        // The folder links to the same dataset as the part-doc relation, so one dataset is reached
        // by two paths.
        folder.addFolderDocRelation("FolderDoc").setDataset(ds);
        rev.addPartFolderRelation("PartFolder").setFolder(folder);
        File file = pdc.addFile("CADFile", "a.pdf");
        file.setFileLocation("/data/a.pdf");
        ds.addDocFileRelation("DocFile").setFile(file);
        return pdc;
    }

    @Test
    public void writtenContainerReadsBackThroughFactory() throws Exception {
        String data = tmp.getRoot() + "/pdc.xml", att = tmp.getRoot() + "/att.xml";
        ObjectModelXMLReadWriteFactory factory = new ObjectModelXMLReadWriteFactory();
        factory.writeProductDefsContainer(sample(), data, att);
        // The container read back takes its source site id from this argument.
        ProductDefsContainer back = factory.readProductDefsContainer(data, "SITE1");

        assertEquals("SITE1", back.getSourceSiteId());
        assertEquals(1, back.numProductDefs());
        Item top = back.getProductDef("P-100");
        // Index 0 works because each object checked here has a single non-key attribute.
        assertEquals("Bracket", top.getNonKeyAttr(0).getValue().getStrValue());
        ItemRevision rev = top.getItemRevisionByUniqueID("P-100/A");
        ProductStructure ps = rev.getProductStructure("Eng");
        assertEquals("S1", ps.getNonKeyAttr(0).getValue().getStrValue());
        assertEquals(2, ps.numAssemblyRelations());
        AssemblyRelation ar = ps.getAssemblyRelation(0);
        // assertSame requires the reference to resolve to the very instance stored under P-200 in
        // the container.
        assertSame(back.getItem("P-200"), ar.getChildItem());
        assertEquals(99, ar.getStructureEffectivityAt(0).getUnitEffectivity(0).getToUnit());
        // The variant condition must write back to the exact string it was parsed from.
        assertEquals("{Color} = 'Red'", new ConditionStringWriter().createConditionString(ar.getVariantCondition()));
        assertSame(back.getItem("P-200").getItemRevisionByUniqueID("P-200/A"), ps.getAssemblyRelation(1).getChildItemRevision());
        // The To date prints in the default format as day/month/year::hour-minute-second, with the
        // zero-based month 0 shown as 01.
        assertEquals("15/01/2025::10-00-00",
                rev.getRevisionEffectivityAt(0).getDateEffectivity(0).getToDate().getDate(DateTime.DEFAULT_FORMAT));
        assertTrue(rev.getOptionConstraintAt(0).getCondition() != null);
        PartDocRelation pdr = rev.getPartDocRelation(0);
        assertEquals("Spec", pdr.getNonKeyAttr(0).getValue().getStrValue());
        assertSame(back.getDataset("DOC-1"), pdr.getDataset());
        assertSame(back.getFolder("F-1"), rev.getPartFolderRelation(0).getFolder());
        assertSame(back.getFile("a.pdf"), back.getDataset("DOC-1").getDocFileRelation(0).getFile());

        AttachmentList attachments = new AttachmentListBuilder().build(new java.io.File(att));
        // The single attachment is the location of the only file in the sample.
        assertEquals("/data/a.pdf", attachments.getAttachment(0).getFilePath());
    }

    @Test
    public void productDefListedOnlyInProductDefMapIsRead() throws Exception {
        String data = tmp.getRoot() + "/pdc.xml", att = tmp.getRoot() + "/att.xml";
        new ProductDefsContainerXmlWriter().write(sample(), data, att);
        String xml = new String(Files.readAllBytes(new java.io.File(data).toPath()), StandardCharsets.UTF_8);
        // The regex keeps the text before the P-100 entry inside ItemMap through $1 and drops that
        // entry; the inequality check below proves the pattern matched, so the test cannot pass on
        // an untouched file.
        String text = xml.replaceFirst("(<ItemMap>.*?)<MapEntry><Key Name=\"P-100\" />.*?</MapEntry>", "$1");
        assertTrue(!text.equals(xml));
        Files.write(new java.io.File(data).toPath(), text.getBytes(StandardCharsets.UTF_8));
        ProductDefsContainer back = new ProductDefsContainerXmlParser().parse(new java.io.File(data), "SITE1");
        // P-100 now appears only in the product def map and must still be read along with its
        // attribute.
        assertEquals("Bracket", back.getProductDef("P-100").getNonKeyAttr(0).getValue().getStrValue());
    }

    @Test
    public void readRejectsReferencesOutsideTheMaps() throws Exception {
        String data = tmp.getRoot() + "/pdc.xml", att = tmp.getRoot() + "/att.xml";
        new ProductDefsContainerXmlWriter().write(sample(), data, att);
        String xml = new String(Files.readAllBytes(new java.io.File(data).toPath()), StandardCharsets.UTF_8);
        // an AssemblyRelation listed under no ProductStructure, a File without TransferMode,
        // a precise relation whose ChildRefId names no ItemRevision, and an AssemblyRelation
        // without ObjectType
        String[] broken = {
            xml.replaceFirst("AssemblyRelationRefs=\"(\\d+),", "AssemblyRelationRefs=\""),
            xml.replace("TransferMode=\"Binary\"", ""),
            xml.replaceFirst("ChildRefId=\"(\\d+)\" ObjectType=\"Usage\">\\s*<StructureEffectivities\\s*/>",
                    "ChildRefId=\"999\" ObjectType=\"Usage\"><StructureEffectivities/>"),
            xml.replaceFirst(" ObjectType=\"Usage\" VariantCondition=", " VariantCondition="),
        };
        // Each edit must change the text, or the loop would parse the intact file. Each broken
        // file overwrites the same path and must fail to parse. The third edit matches only a
        // relation followed by empty StructureEffectivities, which is the precise one, and the
        // fourth matches only the relation carrying VariantCondition, the one that points at the
        // item.
        for (String text : broken) {
            assertTrue(!text.equals(xml));
            Files.write(new java.io.File(data).toPath(), text.getBytes(StandardCharsets.UTF_8));
            try {
                new ProductDefsContainerXmlParser().parse(new java.io.File(data), "SITE1");
                fail("no ParserException for " + text);
            } catch (ParserException expected) {
            }
        }
    }
}
