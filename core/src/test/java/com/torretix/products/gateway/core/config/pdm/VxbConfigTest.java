/*
 * Tests the lookups of CfgConfigManager on a configuration read by ConfigParser: lifecycle states
 * by remote name, local name and key, a state's index, transition path search with and without a
 * transition type, view collections, the export and import lists of file extensions, and attribute
 * metadata of objects. A second test parses a small cyclic lifecycle graph from a string to check
 * that path search ends. flush runs before and after every test, so no configuration from another
 * test is left.
 */
package com.torretix.products.gateway.core.config.pdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torretix.products.gateway.core.config.CfgObject;
import com.torretix.products.gateway.core.util.DataType;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VxbConfigTest {

    @Before
    @After
    public void flush() {
        CfgConfigManager.flush();
    }

    /**
     * Joins the names of a path's transitions with single spaces and trims the last one, e.g.
     * "Submit Approve".
     */
    private static String names(CfgTransitionPath path) {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < path.size(); i++) {
            names.append(path.get(i).getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void answersLifecycleViewAndFileLookups() throws Exception {
        // With no argument the parser reads the configuration of the test environment, and every
        // assertion below depends on its contents.
        CfgConfigManager config = new ConfigParser().parse();
        assertEquals("Review", config.getLcmStateByRemoteName("type_Part", "FROZEN").getLocalName());
        assertEquals("A", config.getLcmStateByLocalName("type_Part", "Released").getKey());
        assertEquals("Preliminary", config.getLcmStateByKey("type_Part", "P").getLocalName());
        assertEquals(2, config.getLcmStateIndex("type_Part", "Released"));
        // A null transition type places no restriction on the type; from Preliminary to Released
        // one path of two transitions is found.
        CfgTransitionPathList up = config.getTransitionPaths("type_Part", "Preliminary", "Released", null);
        assertEquals(1, up.size());
        assertEquals("Submit Approve", names(up.get(0)));
        CfgTransitionPathList down = config.getTransitionPaths("type_Part", "Released", "Preliminary", "Demote");
        assertEquals("Revise Reject", names(down.get(0)));
        // Restricting to Demote leaves no path in the upward direction, and the result is an empty
        // list rather than null.
        assertEquals(0, config.getTransitionPaths("type_Part", "Preliminary", "Released", "Demote").size());

        assertEquals(2, config.getViewsInCollection("EBOM").size());
        assertEquals("Engineering", config.getDefaultViewInCollection("EBOM").getLocalName());
        assertEquals("Manufacturing", config.getViewByRemoteName("mfg").getLocalName());

        // Export and import are separate lists: txt is allowed for import but not for export.
        assertTrue(config.isFileAllowedForExport("PDF"));
        assertFalse(config.isFileAllowedForExport("txt"));
        assertTrue(config.isFileAllowedForImport("txt"));
        CfgObject part = config.getObjectsByRemoteType("Part").get(0);
        assertEquals("ID", part.getAttributeByKey("name").getRemoteName());
        assertEquals(DataType.FLOAT_DATA_TYPE, part.getAttributeByLocalName("weight").getDataType());
        assertEquals("0", part.getDefaultAttribute(0).getDefaultValue());
    }

    @Test
    public void pathSearchStopsAtCycles() throws Exception {
        // The graph is A to B, B back to A, B to C, with D reachable from nowhere.
        String xml = "<CustomizationConfig><ObjectConfig/><LifecycleConfig><Lifecycle ObjectType='T'>"
                + "<LifecycleGraph><LcmState Name='A'><OutgoingTransition Name='ab' Type='Promote' ToState='B'/>"
                + "</LcmState><LcmState Name='B'><OutgoingTransition Name='ba' Type='Promote' ToState='A'/>"
                + "<OutgoingTransition Name='bc' Type='Promote' ToState='C'/></LcmState><LcmState Name='C'/>"
                + "<LcmState Name='D'/></LifecycleGraph><LifecycleStateMap/></Lifecycle></LifecycleConfig>"
                + "<ViewConfig/></CustomizationConfig>";
        CfgConfigManager config = new ConfigParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // Only one path A to C is returned, "ab bc"; the cycle A, B, A does not keep the search
        // going or add a path.
        CfgTransitionPathList paths = config.getTransitionPaths("T", "A", "C", null);
        assertEquals(1, paths.size());
        assertEquals("ab bc", names(paths.get(0)));
        // D has no incoming transition, so the result is empty.
        assertEquals(0, config.getTransitionPaths("T", "A", "D", null).size());
        // From B the direct transition ba is the path to A, without passing through the cycle.
        assertEquals("ba", names(config.getTransitionPaths("T", "B", "A", null).get(0)));
    }
}
