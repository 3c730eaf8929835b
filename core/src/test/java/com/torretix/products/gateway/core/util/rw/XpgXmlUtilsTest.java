/*
 * Tests xpgXmlUtils writing a DOM element to a file, failing with IOException when the target
 * directory is absent, and reading the text of a named child element.
 */
package com.torretix.products.gateway.core.util.rw;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class XpgXmlUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Parses the string and returns its root element, an element of a document the writer did not
     * create.
     */
    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    }

    @Test
    public void writesAnElementOfAnotherDocument() throws Exception {
        File file = new File(folder.getRoot(), "out.xml");
        // The element comes from another document, and the file read back must hold it with its
        // child.
        new xpgXmlUtils().writeTofile(file.getPath(), parse("<Object><Name>bolt</Name></Object>"));
        Element written = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        assertEquals("Object", written.getNodeName());
        assertEquals("bolt", written.getElementsByTagName("Name").item(0).getTextContent());
    }

    @Test(expected = IOException.class)
    public void reportsAFileThatCannotBeWritten() throws Exception {
        // The missing directory is not created, so the write fails with IOException.
        File file = new File(folder.getRoot(), "missing/out.xml");
        new xpgXmlUtils().writeTofile(file.getPath(), parse("<Object/>"));
    }

    @Test
    public void readsTheTextOfANamedChild() throws Exception {
        Element object = parse("<Object><Type>Part</Type><Name>bolt</Name></Object>");
        // Type comes first, so the lookup must match by name rather than take the first child.
        assertEquals("bolt", new xpgXmlUtils().getChildText(object, "Name", true));
    }
}
