/*
 * Writes a Package out as two XML files: the package tree built here, and an attachment list built
 * by AttachmentListWriter. The package tree carries the PackageName, PackageType and SourceId
 * attributes, followed by the base attribute elements, a DestinationIds element and the Files
 * element. The attributes and DestinationIds use the same names that PackageXmlParser reads back.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.Package;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.rw.WriterException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.slf4j.Logger;

public class PackageXmlWriter implements CmoXmlElements {

    private Logger logger = LoggerUtil.getLogger();
    private XmlUtils xmlUtility = new XmlUtils();
    private ObjectModelXmlWriterUtils writerUtils = new ObjectModelXmlWriterUtils();

    /**
     * Both trees are built before either file is written, so a failure while building writes
     * nothing. The package file is written first, so if writing the attachment file fails, the
     * package file already exists on disk.
     */
    public void write(Package packageObject, String packageFileName, String attachmentFileName) throws WriterException {
        logger.debug("Writing of Package xml started");
        Element packageElement = createPackageXmlTree(packageObject);
        Element attachmentListElement = new AttachmentListWriter().createAttachmentListXmlTree(packageObject);

        try {
            xmlUtility.writeTofile(packageFileName, packageElement);
        } catch (IOException e) {
            throw new WriterException("Exception in Writing to Package xml file." + e.getMessage());
        }

        try {
            xmlUtility.writeTofile(attachmentFileName, attachmentListElement);
        } catch (IOException e) {
            throw new WriterException("Exception in Writing to Attachment File of ProducDefsContainer" + e.getMessage());
        }
        logger.debug("Writing of package xml finished");
    }

    private Element createPackageXmlTree(Package packageObject) throws WriterException {
        Element rootElement = new Element("Package");

        String packageName = packageObject.getPackageName();
        rootElement.setAttribute(new Attribute("PackageName", packageName));

        // The parser only knows Undefined, Replication, Engineering and Acknowledgement (in any
        // case), so the type is written without the " Package" of its display name.
        String packageType = packageObject.getPackageType().getPackageTypeString().replaceFirst(" Package$", "");
        rootElement.setAttribute(new Attribute("PackageType", packageType));

        String sourceId = packageObject.getSourceSiteId();
        rootElement.setAttribute(new Attribute("SourceId", sourceId));

        List<Element> attributes = new ArrayList<Element>();
        attributes = writerUtils.addAttributeElements(packageObject);
        // setContent makes the base attribute elements the first children, and DestinationIds and
        // Files are then appended after them in that order.
        rootElement.setContent(attributes);

        rootElement.addContent(createDestinationIdsElement(packageObject));
        rootElement.addContent(writerUtils.createFilesElement(packageObject));

        return rootElement;
    }

    private Element createDestinationIdsElement(Package packageObject) throws WriterException {
        Element destinationIdsElement = new Element("DestinationIds");
        Element destinationIdElement = null;

        // Writes one DestinationId element per stored id, in index order; with no ids the
        // DestinationIds element is written empty, which the parser reads back as no destinations.
        for(int count = 0; count < packageObject.getNumberOfDestinationIds(); count++) {
            String id = packageObject.getDestinationIdAtIndex(count);
            destinationIdElement = new Element("DestinationId");
            destinationIdElement.setAttribute(new Attribute("ID", id));

            destinationIdsElement.addContent(destinationIdElement);
        }

        return destinationIdsElement;
    }
}
