/*
 * Tests the ExpExportInfo singleton, which keeps one export record for each object, source site
 * and target and writes them to persistance/ExportInfo.xml: adding a record in progress, closing
 * it with an end time as success or failure, and reading back the start time of the last success,
 * checked through the API and by reading the file. Both tests share the instance and the file, so
 * each uses its own object IDs.
 */
package com.torretix.products.gateway.core.util.exportinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torretix.products.gateway.core.util.DateTime;

import java.io.File;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against GATEWAY_HOME as the pom sets it for the tests.
 */
public class ExpExportInfoTest {

    /**
     * Month 0 is written as 01; END is five minutes after START.
     */
    private static final DateTime START = new DateTime((short) 2024, (short) 0, (short) 15, (short) 10, (short) 0, (short) 0);
    private static final DateTime END = new DateTime((short) 2024, (short) 0, (short) 15, (short) 10, (short) 5, (short) 0);

    private static ExpExportInfo info;

    @BeforeClass
    public static void startWithoutFile() {
        // The file is deleted before the singleton is first taken, so it starts without records
        // from an earlier run, and the instance must use this very path.
        File file = new File(System.getenv("GATEWAY_HOME"), "persistance/ExportInfo.xml");
        file.delete();
        info = ExpExportInfo.getInstance();
        assertEquals(file.getPath(), info.getFilePath());
    }

    private static Element export(String objectId) throws Exception {
        // Reads the file from disk and returns the first Export under SourceSite whose ObjectID
        // matches, or null.
        Element site = new SAXBuilder().build(new File(info.getFilePath())).getRootElement().getChild("SourceSite");
        List exports = site.getChildren("Export");
        for (int i = 0; i < exports.size(); i++) {
            if (objectId.equals(((Element) exports.get(i)).getChildText("ObjectID"))) {
                return (Element) exports.get(i);
            }
        }
        return null;
    }

    @Test
    public void recordsAnExportInTheFile() throws Exception {
        assertTrue(info.addExportRecord("o1", "S1", "T1", START));
        assertEquals("INPROGRESS", export("o1").getChildText("Status"));
        // Before a success the last export time is an uninitialized DateTime, not null.
        assertFalse(info.getLastExportTime("o1", "S1", "T1").isInitialized());
        assertTrue(info.updateExportRecord("o1", "S1", "T1", END, false));
        // The last export time is the START of the successful run, not its END, and the file's
        // LastSuccessTime says the same.
        assertEquals(START, info.getLastExportTime("o1", "S1", "T1"));
        Element written = export("o1");
        assertEquals("SUCCESS", written.getChildText("Status"));
        assertEquals("15/01/2024::10-05-00", written.getChild("EndTime").getAttributeValue("Value"));
        assertEquals("15/01/2024::10-00-00", written.getChild("LastSuccessTime").getAttributeValue("Value"));
    }

    @Test
    public void keepsOneRecordPerObjectAndTarget() throws Exception {
        assertTrue(info.addExportRecord("o2", "S1", "T1", START));
        // Adding the same object, source and target again returns false; a different object or a
        // different target makes a new record.
        assertFalse(info.addExportRecord("o2", "S1", "T1", START));
        assertTrue(info.addExportRecord("o3", "S1", "T1", START));
        assertTrue(info.addExportRecord("o2", "S1", "T2", START));
        // The failed flag true closes the record as FAILED.
        assertTrue(info.updateExportRecord("o2", "S1", "T1", END, true));
        // A record already closed returns false on a second update, and a record never added also
        // returns false.
        assertFalse(info.updateExportRecord("o2", "S1", "T1", END, false));
        assertFalse(info.updateExportRecord("o4", "S1", "T1", END, false));
        assertEquals("FAILED", info.getExportRecord("o2", "S1", "T1").getEventStatus());
        assertEquals("INPROGRESS", info.getExportRecord("o3", "S1", "T1").getEventStatus());
        assertEquals("INPROGRESS", info.getExportRecord("o2", "S1", "T2").getEventStatus());
        // The first o2 Export in the file is expected to be the T1 record, the one added first.
        assertEquals("FAILED", export("o2").getChildText("Status"));
    }
}
