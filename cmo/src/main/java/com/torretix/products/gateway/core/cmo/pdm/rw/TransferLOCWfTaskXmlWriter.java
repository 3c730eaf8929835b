package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.TransferLOCWfTask;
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
public class TransferLOCWfTaskXmlWriter implements CmoXmlElements {
    /**
     * TransferLOCWfTaskXmlWriter logger
     */
    private Logger logger = LoggerUtil.getLogger();

    /**
     * This will be the driver to write the intermediate Xml file for
     * TransferLOCWfTask. It invokes the createTransferLOCWfTaskXmlTree method
     * to generate the root Element, which is the root for TransferLOCWfTask.
     * The TransferLOCWfTask data objects will be found under this root Element.
     * The root Element is written to the filePath, and the attachment list of
     * the ProductDefsContainer is written to a second file.
     * 
     * @param transferLOCWfTask
     *            – (TransferLOCWfTask) object of Product Configuration Model
     *            to be converted to XML
     * @param transferLOCWfTaskFile
     *            – Absolute path of the file in which the TransferLOCWfTask
     *            should be written
     * @param locateReferencesFile
     *            Absolute path of the file in which the attachment list should
     *            be written
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    public void write(final TransferLOCWfTask transferLOCWfTask,
            final String transferLOCWfTaskFile,
            final String locateReferencesFile) throws WriterException {
        logger.debug("Writing of TransferLOCWfTask xml started");
        // The task tree is built first, and its own container check rejects a null
        // ProductDefsContainer before any file is touched.
        Element taskRoot = createTransferLOCWfTaskXmlTree(transferLOCWfTask);
        ProductDefsContainer prodDefsContainer = transferLOCWfTask
                .getProductDefsContainer();
        if (prodDefsContainer == null) {
            throw new WriterException(
                    "ProductDefsContainer is set to null in TransferLOCWfTask.");
        }
        AttachmentListWriter attWriter = new AttachmentListWriter();
        // Both trees exist in memory before any file is written. An error while building either
        // one leaves both files unwritten.
        Element eleAttachmentListRoot = attWriter
                .createAttachmentListXmlTree(prodDefsContainer);
        XmlUtils xmlUtils = new XmlUtils();
        try {
            xmlUtils.writeTofile(transferLOCWfTaskFile, taskRoot);
        } catch (IOException e) {
            throw new WriterException(
                    "Exception in Writing to TransferLOCWfTask xml file"
                            + e.getMessage());
        }
        // This runs after the task file has been written. A failure here leaves that task file on
        // disk with no matching attachment file.
        try {
            xmlUtils.writeTofile(locateReferencesFile, eleAttachmentListRoot);
        } catch (IOException e) {
            throw new WriterException(
                    "Exception in Writing to Attachment File of TransferLOCWfTask"
                            + e.getMessage());
        }
        logger.debug("Writing of TransferLOCWfTask xml finished");
    }

    /**
     * This is the driver method to create the Element for TransferLOCWfTask and
     * adds the other Elements to the root
     * 
     * @param transferLOCWfTask
     *            – (TransferLOCWfTask) object of Product Configuration Model to
     *            be converted to XML
     * @return root Element of the TransferLOCWfTask tree
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private Element createTransferLOCWfTaskXmlTree(
            final TransferLOCWfTask transferLOCWfTask) throws WriterException {
        Element root = new Element("TransferLOCWfTask");
        String val = transferLOCWfTask.getTargetLOC();
        // TargetLOC is checked before any attribute is set. A null value aborts with a
        // WriterException, and the element built so far is discarded.
        if (null == val) {
            throw new WriterException(
                    "TargetLOC is set to null in TransferLOCWfTask.");
        }
        Attribute targetLoc = new Attribute("TargetLOC", val);
        root.setAttribute(targetLoc);
        val = transferLOCWfTask.getXmlReferenceId();
        Attribute attr = new Attribute("xml-id", val);
        root.setAttribute(attr);

        ProductDefsContainer prodDefsContainer = transferLOCWfTask
                .getProductDefsContainer();
        // The container supplies the nested product tree. A null container aborts with a
        // WriterException instead of producing a task element without product data.
        if (prodDefsContainer == null) {
            throw new WriterException(
                    "ProductDefsContainer is set to null in TransferLOCWfTask.");
        }
        ProductDefsContainerXmlWriter prodWriter = new ProductDefsContainerXmlWriter();
        Element prodContainer = prodWriter
                .createProductContainerXmlTree(prodDefsContainer);
        root.addContent(prodContainer);
        return root;
    }
}
