package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.ReleaseMgmtWfTask;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.rw.WriterException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.IOException;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.slf4j.Logger;

/**
 * Task object writer.
 */
public class ReleaseMgmtWfTaskXmlWriter implements CmoXmlElements {

    /**
     * ReleaseMgmtWfTaskXmlWriter logger
     */
    private Logger logger = LoggerUtil.getLogger();

    /**
     * This will be the driver to write the intermediate Xml file for
     * (ReleaseMgmtWfTask). It calls the createReleaseMgmtWfTaskXmlTree method
     * to generate the root Element, which is the root for ReleaseMgmtWfTask.
     * All the data objects will be found under this Element. The root Element
     * is written to the filePath, and the attachment list of the
     * ProductDefsContainer is written to a second file.
     *
     * @param releaseTask
     *            – (ReleaseMgmtWfTask) object of Product Configuration Model to
     *            be converted to XML
     * @param releaseTasklFile
     *            – Absolute path of the file in which the ReleaseMgmtWfTask
     *            should be written
     * @param managedCompareAndPreLCMFile
     *            – Absolute path of the file in which the attachment list
     *            should be written
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    public void write(final ReleaseMgmtWfTask releaseTask,
            final String releaseTasklFile, final String managedCompareAndPreLCMFile)
            throws WriterException {
        logger.debug("Writing of  ReleaseMgmtWfTask xml started");

        AttachmentListWriter attWriter = new AttachmentListWriter();
        ProductDefsContainer prodDefsContainer = releaseTask
                .getProductDefsContainer();
        if (prodDefsContainer == null) {
            throw new WriterException(
                    "ProductDefsContainer is set to null in ReleaseMgmtWfTask.");
        }
        Element root = createReleaseMgmtWfTaskXmlTree(releaseTask);
        // Both trees are built before any file is written, so a failure while building either one
        // leaves neither file created.
        Element eleManagedCompareAndPreLCM = attWriter
                .createAttachmentListXmlTree(prodDefsContainer);
        XmlUtils xmlUtils = new XmlUtils();
        try {
            xmlUtils.writeTofile(releaseTasklFile, root);
        } catch (IOException e) {
            throw new WriterException(
                    "Exception in Writing to ReleaseMgmtWfTask xml file"
                            + e.getMessage());
        }

        // The two files are written one after the other. If this second write fails, the task file
        // written above stays on disk without its attachment file.
        try {
            xmlUtils.writeTofile(managedCompareAndPreLCMFile,
                    eleManagedCompareAndPreLCM);
        } catch (IOException e) {
            throw new WriterException(
                    "Exception in Writing to Attachment File of ReleaseMgmtWfTask"
                            + e.getMessage());
        }

        logger.debug("Writing of  ReleaseMgmtWfTask xml finished");
    }

    /**
     * This is the driver method to create the Element for ReleaseMgmtWfTask and
     * adds the other Elements to the root
     * 
     * @param releaseTask
     *            (ReleaseMgmtWfTask) object of Product Configuration Model to
     *            be converted to XML
     * @return root Element of the ReleaseMgmtWfTask tree
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    public Element createReleaseMgmtWfTaskXmlTree(
            final ReleaseMgmtWfTask releaseTask) throws WriterException {
        Element root = new Element("ReleaseMgmtWfTask");
        String val = releaseTask.getXmlReferenceId();
        Attribute attr = new Attribute("xml-id", val);
        root.setAttribute(attr);
        val = releaseTask.getTargetLCMState();
        // A null target state aborts with a WriterException rather than being written. The partly
        // built element is discarded.
        if (null == val) {
            throw new WriterException(
                    "TargetLCMState is set to null in ReleaseMgmtWfTask.");
        }
        attr = new Attribute("TargetLCMState", val);
        root.setAttribute(attr);
        ProductDefsContainer defsContainer = releaseTask
                .getProductDefsContainer();
        ProductDefsContainerXmlWriter prodWriter = new ProductDefsContainerXmlWriter();
        // The product definitions are nested as the only child element of the task, after its
        // xml-id and TargetLCMState attributes.
        Element prodContainer = prodWriter
                .createProductContainerXmlTree(defsContainer);
        root.addContent(prodContainer);
        return root;
    }
}
