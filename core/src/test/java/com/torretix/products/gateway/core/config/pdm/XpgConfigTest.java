/*
 * Tests the XPG configuration: the OOTB and customization files read by xpgPDMCustConfigParser,
 * merged by mergeCfgObjects and then queried, plus CfgObjectConfig.merge and FileConfig.merge on
 * objects built in code. The loaded configuration is parsed once for the class and shared, since
 * the tests on it only read. Merging joins customized objects with the OOTB objects of the same
 * remote or OOTB type, and the tests check which attributes, keys and file extensions each side
 * keeps.
 */
package com.torretix.products.gateway.core.config.pdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torretix.products.gateway.core.config.CfgAttribute;
import com.torretix.products.gateway.core.config.CfgObject;
import com.torretix.products.gateway.core.config.CfgObjectConfig;
import com.torretix.products.gateway.core.config.CfgObjectList;
import com.torretix.products.gateway.core.util.Attribute;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.condition.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads pdm-ootb-config.xml and, through the ODT variables the pom sets, the customization file
 * src/test/odt/xpg/pdm-cust-config.xml.
 */
public class XpgConfigTest {

    /**
     * Loaded once in load and only read afterwards; the merge tests that build their own configs
     * do not touch it.
     */
    private static CfgConfigManager config;

    @BeforeClass
    public static void load() throws Exception {
        // Flushes first so no configuration loaded by another test class is mixed into this parse.
        CfgConfigManager.flush();
        config = new xpgPDMCustConfigParser().parse();
        // The merge must run before any lookup; the assertions that custom objects carry OOTB
        // attributes depend on it.
        config.mergeCfgObjects();
    }

    @AfterClass
    public static void unload() {
        CfgConfigManager.flush();
    }

    @Test
    public void answersLookupsAfterMerge() {
        // Three objects map the remote type Part, the two customizations MyPart and MyPart2 coming
        // first, as the second test checks.
        assertEquals(3, config.getObjectsByRemoteType("Part").size());
        assertEquals("type_Part", config.getObjectsByLocalType("type_Part").get(0).getOotbType());
        assertEquals("MyPart", config.getObjectsByMappingType("MyPart").get(0).getLocalCustomType());
        // a customization under the OOTB local type replaces the OOTB object instead of joining it
        CfgObjectList documents = config.getObjectsByRemoteType("Document");
        assertEquals(1, documents.size());
        assertEquals("Document", documents.get(0).getLocalCustomType());
        assertEquals("V_Name", documents.get(0).getAttributeByRemoteName("ID").getLocalName());
        assertEquals("V_sheet", documents.get(0).getAttributeByRemoteName("Sheet").getLocalName());
        assertEquals("relationship_EBOM",
                config.getObjectsByRemoteType("EBOMRelationship").get(0).getLocalCustomType());
        assertEquals("MyPart2", config.getObject("type_Part", "mypart2").getLocalCustomType());
        // An unknown custom type under a known OOTB type gives null rather than an exception.
        assertNull(config.getObject("type_Part", "Nope"));
        assertEquals("IN_WORK", config.getLcmStateByRemoteName_XPG("MyPart", "Prelim"));
        // pdf is customized, txt and exe come from the OOTB file, doc is configured nowhere
        assertFalse(config.isXpgFileAllowedForExport("pdf"));
        assertTrue(config.isXpgFileAllowedForImport("pdf"));
        assertTrue(config.isXpgFileAllowedForExport("txt"));
        assertFalse(config.isXpgFileAllowedForExport("exe"));
        // So an extension with no entry on either side is allowed for export.
        assertTrue(config.isXpgFileAllowedForExport("doc"));
        // the attribute under the FileExtension is read once
        assertEquals(1, config.getObjectsByLocalType("File").get(0).numNonKeyAttributes());
    }

    @Test
    public void mergeAddsOotbAttributesToEachCustomObject() {
        CfgObject myPart = config.getObjectsByLocalType("MyPart").get(0);
        CfgObject myPart2 = config.getObjectsByLocalType("MyPart2").get(0);
        CfgObjectList byRemote = config.getObjectsByRemoteType("Part");
        // Identity comparison: the remote-type list holds the very objects found by local type, in
        // the order MyPart, MyPart2.
        assertTrue(byRemote.get(0) == myPart && byRemote.get(1) == myPart2);
        assertEquals("V_Name", myPart.getAttributeByRemoteName("ID").getLocalName());
        // MyPart2 also gains the OOTB ID attribute, so merging adds it to each customization, not
        // only the first.
        assertEquals("V_Name", myPart2.getAttributeByRemoteName("ID").getLocalName());
        assertEquals("V_discipline", myPart.getAttributeByRemoteName("Discipline").getLocalName());
        assertEquals("V_weight", myPart.getAttributeByRemoteName("Weight").getLocalName());
        // Export=false and Import=false in the customization drops the OOTB attribute
        assertNull(myPart.getAttributeByRemoteName("Description"));
        // The key attribute of the customization is kept and found by its key name.
        assertEquals("Code", myPart.getAttributeByKey("code").getRemoteName());
        // The context holds only Discipline=Mech; MyPart's mapping rule accepts it and MyPart2's
        // rejects it, so each object keeps its own rule after the merge.
        Context context = new Context();
        context.addAttribute(new Attribute("Discipline", new Value("Mech")));
        assertTrue(myPart.getMappingRule().evaluate(context));
        assertFalse(myPart2.getMappingRule().evaluate(context));
    }

    /**
     * Sets the three type names and adds one attribute whose remote name is attrName and local
     * name V_ plus attrName, e.g. Weight and V_Weight; the same object is returned so a CfgFile
     * can be passed in and cast back.
     */
    private static CfgObject object(CfgObject object, String ootbType, String localType, String remoteType,
            String attrName) {
        object.setOotbType(ootbType);
        object.setLocalCustomType(localType);
        object.setRemoteCustomType(remoteType);
        CfgAttribute attribute = new CfgAttribute();
        attribute.setLocalName("V_" + attrName);
        attribute.setRemoteName(attrName);
        object.addAttribute(attribute);
        return object;
    }

    @Test
    public void mergeRebuildsACustomObjectOnceForTwoOotbObjects() {
        CfgObjectConfig custom = new CfgObjectConfig();
        custom.addObject(object(new CfgObject(), "type_Part", "MyPart", "Part", "Weight"));
        CfgObjectConfig ootb = new CfgObjectConfig();
        ootb.addObject(object(new CfgObject(), "type_Part", "type_Part", "Part", "ID"));
        ootb.addObject(object(new CfgObject(), "type_Hardware", "type_Hardware", "Part", "Maker"));
        // Both OOTB objects share remote type Part with MyPart, though only one shares its OOTB
        // type; afterwards MyPart is listed once and holds ID, Maker and its own Weight.
        custom.merge(ootb);
        CfgObjectList myParts = custom.getObjectsByLocalType("MyPart");
        assertEquals(1, myParts.size());
        assertNotNull(myParts.get(0).getAttributeByRemoteName("ID"));
        assertNotNull(myParts.get(0).getAttributeByRemoteName("Maker"));
        assertNotNull(myParts.get(0).getAttributeByRemoteName("Weight"));
    }

    @Test
    public void mergeKeepsAKeyAttributeNamedAsAnOotbAttribute() {
        CfgObject myPart = object(new CfgObject(), "type_Part", "MyPart", "Part", "Weight");
        CfgAttribute key = new CfgAttribute();
        key.setLocalName("V_Name");
        key.setRemoteName("ID");
        key.setKeyName("id");
        // The custom key attribute has remote name ID, the same as the OOTB attribute added below.
        myPart.addAttribute(key);
        CfgObjectConfig custom = new CfgObjectConfig();
        custom.addObject(myPart);
        CfgObjectConfig ootb = new CfgObjectConfig();
        ootb.addObject(object(new CfgObject(), "type_Part", "type_Part", "Part", "ID"));
        custom.merge(ootb);
        // assertSame shows the merge keeps the customization's own key attribute instead of
        // replacing it with the OOTB attribute of the same remote name.
        assertSame(key, custom.getObjectsByLocalType("MyPart").get(0).getAttributeByKey("id"));
    }

    /**
     * Builds a CfgFile with one Format attribute and one extension whose export flag is the given
     * value.
     */
    private static CfgFile file(String ootbType, String localType, String remoteType, String extension,
            boolean export) {
        CfgFile file = (CfgFile) object(new CfgFile(), ootbType, localType, remoteType, "Format");
        CfgFileExtension extn = new CfgFileExtension();
        extn.setName(extension);
        extn.setExportAllowed(export);
        file.addFileExtension(extn);
        return file;
    }

    @Test
    public void fileMergeKeepsTheFilesOfASharedType() {
        FileConfig custom = new FileConfig();
        CfgFile myFile = file("File", "MyFile", "MyFile", "pdf", false);
        custom.addFile(myFile);
        FileConfig ootb = new FileConfig();
        ootb.addFile(file("File", "File", "File", "pdf", true));
        custom.merge(ootb);
        assertSame(myFile, custom.getFilesByOOTBType("File").getFile(0));
        assertEquals("File", custom.getFilesByRemoteType("File").getFile(0).getLocalCustomType());
    }

    @Test
    public void fileMergeTakesTheNamesOfANewRemoteTypeWhateverTheOrder() {
        FileConfig custom = new FileConfig();
        custom.addFile(file("File", "B", "B", "pdf", false));
        FileConfig ootb = new FileConfig();
        // A is new here and comes first, B is known and comes last
        ootb.addFile(file("File", "A", "A", "pdf", true));
        ootb.addFile(file("File", "B", "B", "txt", true));
        custom.merge(ootb);
        // pdf export is allowed because A, a remote type new to the custom side, brings its pdf
        // entry with export allowed, although the custom B forbids it and B comes after A.
        assertTrue(custom.isXpgFileAllowedForExport("pdf"));
    }
}
