/*
 * Tests that EventConfigParser turns event-config XML, written to a temporary folder, into the
 * shared EventConfig: events with their attributes and their local and remote handler chains,
 * events pulled in from a domain's own file, and rejection of malformed files with
 * ParserException. EventConfig is a singleton whose event map outlives a parse, so every test, and
 * every bad case in the loop, first empties that map. The helpers build handler fragments and
 * write files under the folder root.
 */
package com.torretix.products.gateway.core.config.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torretix.products.gateway.core.util.rw.ParserException;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventConfigParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Name is padded with spaces, so the assertions that expect "Main" or "Pre" without spaces
     * show that the parser trims names; the entry point becomes com.x. plus the name.
     */
    private static String handler(String name) {
        return "<EventHandler><Name> " + name + " </Name>\n<EntryPoint>com.x." + name + "</EntryPoint></EventHandler>";
    }

    /**
     * Parent directories are created so nested paths such as "Sales/event-config.xml" can be
     * written; the content is stored as UTF-8.
     */
    private File write(String path, String xml) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Before
    public void clear() {
        // Empties the singleton's map before each test; a duplicate event name is rejected, so an
        // event left from an earlier test could make a parse fail for that reason instead.
        EventConfig.getInstance().getEventMap().clear();
    }

    @Test
    public void readsEventsAndTheirHandlers() throws Exception {
        // ExportPart has no HasMetaData or DeleteShadowDir, so it takes the root's true for both,
        // while its own HasBulkData='true' overrides the root's false; Query sets
        // DeleteShadowDir='false' and has no HasBulkData, so it takes the root's false, as the
        // assertions below expect.
        File file = write("event-config.xml", "<EventConfig HasMetaData='true' HasBulkData='false' DeleteShadowDir='true'>"
                + "<Event Name='ExportPart' Type='Export' IsSynchronous='false' Priority='5'"
                + " ProcessingLocations='LocalRemote' HasBulkData='true'>"
                + "<LocalProcessing><PreProcessing>" + handler("Pre") + "</PreProcessing>" + handler("Main")
                + "</LocalProcessing><RemoteProcessing>" + handler("Remote")
                + "<PostProcessing>" + handler("Post") + "</PostProcessing></RemoteProcessing></Event>"
                + "<Event Name='Query' Type='Query' IsSynchronous='true' ProcessingLocations='LocalOnly'"
                + " DeleteShadowDir='false'/></EventConfig>");
        EventConfig config = new EventConfigParser().parse(file);
        CfgEvent export = config.getEvent("ExportPart");
        assertEquals("Export", export.getType());
        assertEquals("5", export.getPriority());
        assertEquals("LocalRemote", export.getProcessingLocations());
        assertFalse(export.isSynchronous());
        assertEquals("Main", export.getLocalEventProcessing().getEventHandler().getName());
        assertEquals("com.x.Main", export.getLocalEventProcessing().getEventHandler().getEntryPoint());
        assertEquals("Pre", export.getLocalEventProcessing().getPreProcessingHandler().getName());
        // Local processing holds only a PreProcessing handler and the main handler, so no local
        // post-processing is reported.
        assertFalse(export.hasLocalPostProcessing());
        assertEquals("Remote", export.getRemoteEventProcessing().getEventHandler().getName());
        // The Post handler sits inside RemoteProcessing, so it is read as the remote
        // post-processing handler.
        assertEquals("com.x.Post", export.getRemoteEventProcessing().getPostProcessingHandler().getEntryPoint());
        assertTrue(export.hasBulkData());
        assertTrue(export.hasMetaData());
        assertTrue(export.getDeleteShadowDir());

        CfgEvent query = config.getEvent("Query");
        assertTrue(query.isSynchronous());
        assertFalse(query.hasBulkData());
        assertFalse(query.getDeleteShadowDir());
    }

    @Test
    public void domainImportsReadTheFileOfEachDomain() throws Exception {
        // Unlike an event in the root file without IsSynchronous, which is in the rejected cases,
        // this imported event lacks it and is still accepted, reading as not synchronous.
        write("Sales/event-config.xml", "<EventConfig><Event Name='Order' Type='Export' ProcessingLocations='LocalOnly'"
                + " HasMetaData='false' HasBulkData='true'/></EventConfig>");
        // The root holds only a DomainImport whose ref names the subfolder, so the Order event can
        // come only from Sales/event-config.xml.
        File root = write("event-config.xml", "<EventConfig DeleteShadowDir='false'>"
                + "<DomainImport ref='Sales'/></EventConfig>");
        CfgEvent order = new EventConfigParser().parse(root).getEvent("Order");
        assertFalse(order.hasMetaData());
        assertTrue(order.hasBulkData());
        assertFalse(order.isSynchronous());
    }

    @Test
    public void rejectsInvalidConfigs() throws Exception {
        String head = "<EventConfig HasMetaData='true' HasBulkData='false' DeleteShadowDir='true'>";
        String event = "<Event Name='E' Type='Export' IsSynchronous='false' ProcessingLocations='LocalOnly'";
        // The cases in order: a non-boolean on the root, a non-boolean on an event, an event
        // without IsSynchronous, two events with the same name, and a handler with a Name but no
        // EntryPoint.
        String[] configs = {
            "<EventConfig HasMetaData='maybe' HasBulkData='false' DeleteShadowDir='true'/>",
            head + event + " HasBulkData='yes'/></EventConfig>",
            head + "<Event Name='E' Type='Export' ProcessingLocations='LocalOnly'/></EventConfig>",
            head + event + "/>" + event + "/></EventConfig>",
            head + event + "><LocalProcessing><EventHandler><Name>n</Name></EventHandler>"
                    + "</LocalProcessing></Event></EventConfig>" };
        for (int i = 0; i < configs.length; i++) {
            // Clears per case because the duplicate-name case registers E; a leftover E would make
            // the next case fail as a duplicate rather than for its own reason.
            clear();
            try {
                // Each case gets its own file name, bad0.xml to bad4.xml, so no write reuses an
                // earlier file.
                new EventConfigParser().parse(write("bad" + i + ".xml", configs[i]));
                fail("accepted " + configs[i]);
            } catch (ParserException expected) {
            }
        }
    }
}
