/*
 * Serializes a change-management workflow task into two XML files using JDOM: one holds the task
 * tree and one lists attachments. write first checks that the task has a product-definitions
 * container. It then builds the whole task tree in memory, writes it, and afterwards builds and
 * writes the attachment list from the same container. The tree is the task element with its
 * xml-id, then a ChangeObject element, then the container subtree produced by
 * ProductDefsContainerXmlWriter. Item revisions inside the ChangeObject are written as references
 * by xml id, and the four group builders pick their list through the integer flags declared below.
 * Missing required values and I/O failures surface as WriterException.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.ChangeMgmtWfTask;
import com.torretix.products.gateway.core.cmo.pdm.ChangeObject;
import com.torretix.products.gateway.core.cmo.pdm.File;
import com.torretix.products.gateway.core.cmo.pdm.ItemRevision;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.rw.WriterException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.slf4j.Logger;

public class ChangeMgmtWfTaskXmlWriter implements CmoXmlElements {

    /**
     * The four flags choose which ChangeObject list and which element name
     * createItemRevisionElement uses. They are compile-time constants because they serve as switch
     * case labels, so their values must stay distinct.
     */
    private final int PROBLEM_ITEM_REVISION_FLAG = 1;
    private final int AFFECTED_ITEM_REVISION_FLAG = 2;
    private final int SOLUTION_ITEM_REVISION_FLAG = 3;
    private final int REFERENCED_ITEM_REVISION_FLAG = 4;
    private Logger logger;
    /**
     * This shared helper turns the ChangeObject's own attributes into child elements; it is
     * created once per writer and reused.
     */
    private ObjectModelXmlWriterUtils objectModelXmlWriterUtils;

    public ChangeMgmtWfTaskXmlWriter() {
        logger = LoggerUtil.getLogger();
        objectModelXmlWriterUtils = new ObjectModelXmlWriterUtils();
    }

    /**
     * The order is fixed. The task tree is built and written to pathOfXMLFile before the
     * attachment list is built. A failure in the first write therefore leaves no attachment file,
     * while a failure in the second leaves the task file already on disk.
     */
    public void write(ChangeMgmtWfTask changeMgmtWfTask, String pathOfXMLFile, String pathOfAttachmentFile)
                throws WriterException {
        logger.debug("Writing of ChangeMgmtWfTask Started");
        ProductDefsContainer productDefsContainer = changeMgmtWfTask.getProductDefsContainer();
        // The check runs before any tree is built or any file is opened, so a null container
        // produces no output at all.
        if (productDefsContainer == null) {
            throw new WriterException("ProductDefsContainer is set to null in ChangeMgmtWfTask.");
        }

        XmlUtils xmlUtils = new XmlUtils();
        // Building the full tree before writing means a WriterException for a missing
        // ChangeObject, object type or origin aborts the call with nothing written.
        org.jdom2.Element element = createChangeMgmtWfTaskXmlTree(changeMgmtWfTask, productDefsContainer);
        try {
            xmlUtils.writeTofile(pathOfXMLFile, element);
        }
        catch (IOException e1) {
            // Only the IOException's message text is carried into the WriterException; the
            // exception itself is not attached as a cause.
            throw (new WriterException("Exception in Writing to TransferLOCWfTask xml "
                        + " file ." + e1.getMessage()));
        }
        AttachmentListWriter attachmentListWriter = new AttachmentListWriter();
        org.jdom2.Element attachmentElement = null;
        // The attachment list is derived from the same container that was embedded in the task
        // tree.
        attachmentElement = attachmentListWriter.createAttachmentListXmlTree(productDefsContainer);
        try {
            xmlUtils.writeTofile(pathOfAttachmentFile, attachmentElement);
        }
        catch (IOException e1) {
            throw (new WriterException("Exception in Writing to Attachment File of TransferLOCWfTask" + e1.getMessage()));
        }

        logger.debug("Writing of ChangeMgmtWfTask finished");

    }

    /**
     * Children are appended in a fixed order: the ChangeObject element first, then the product
     * container subtree.
     */
    private org.jdom2.Element createChangeMgmtWfTaskXmlTree(ChangeMgmtWfTask changeMgmtWfTask,
                ProductDefsContainer productDefCont) throws WriterException {
        org.jdom2.Element ele = createChangeMgmtWfTaskElement(changeMgmtWfTask);
        ele.addContent(createChangeObjectElement(changeMgmtWfTask));
        ProductDefsContainerXmlWriter defsContainerXmlWriter = new ProductDefsContainerXmlWriter();
        org.jdom2.Element productDefEle = defsContainerXmlWriter.createProductContainerXmlTree(productDefCont);

        ele.addContent(productDefEle);
        return ele;
    }

    private org.jdom2.Element createChangeMgmtWfTaskElement(ChangeMgmtWfTask changeMgmtWfTask) throws WriterException {
        org.jdom2.Element ele = new org.jdom2.Element(CHANGE_MGMT_WF_TASK_ELE);
        Attribute attr = null;
        // The task element carries only its xml-id; the caller appends all of its children.
        String strValue = changeMgmtWfTask.getXmlReferenceId();

        attr = new Attribute(XML_ID_ATTR, strValue);
        ele.setAttribute(attr);

        return ele;
    }

    /**
     * Requires a non-null ChangeObject with a non-null object type and origin; if any is null,
     * this throws before the element is returned.
     */
    private org.jdom2.Element createChangeObjectElement(ChangeMgmtWfTask changeMgmtWfTask) throws WriterException {
        ChangeObject changeObject = changeMgmtWfTask.getChangeObject();
        if (changeObject == null) {
            throw new WriterException("ChangeObject is set to null in ChangeMgmtWfTask.");
        }
        org.jdom2.Element ele = new org.jdom2.Element(CHANGE_OBJECT_ELE);
        String strValue = changeObject.getObjectType();
        if (strValue == null) {
            throw new WriterException("ObjectType is set to null in ChangeObject.");
        }
        Attribute attr = new Attribute(OBJECT_TYPE_ATTR, strValue);
        ele.setAttribute(attr);

        strValue = changeObject.getOrigin();
        if (strValue == null) {
            throw new WriterException("Origin is set to null in ChangeObject.");
        }
        attr = new Attribute(CHANGE_OBJECT_ORIGIN_ATTR, strValue);
        ele.setAttribute(attr);

        strValue = changeObject.getXmlReferenceId();
        attr = new Attribute(XML_ID_ATTR, strValue);
        ele.setAttribute(attr);

        // setContent replaces everything already under ele with the attribute elements. It must
        // therefore run before the five addContent calls below, or it would discard the group
        // elements.
        ele.setContent(objectModelXmlWriterUtils.addAttributeElements(changeObject));

        org.jdom2.Element attachPIRElement = createProblemItemRevisionsEle(changeObject);
        org.jdom2.Element attachAIRElement = createAffectedItemRevisionsEle(changeObject);
        org.jdom2.Element attachSIRElement = createSolutionItemRevisionsEle(changeObject);
        org.jdom2.Element attachRIRElement = createReferencedItemRevisionsEle(changeObject);
        org.jdom2.Element attachRFElement = createReferencedFilesEle(changeObject);

        // All five group wrappers are always appended in this order, even when empty, so the
        // output always has every wrapper; an empty group is an element with no children.
        ele.addContent(attachPIRElement);
        ele.addContent(attachAIRElement);
        ele.addContent(attachSIRElement);
        ele.addContent(attachRIRElement);
        ele.addContent(attachRFElement);

        return ele;

    }

    /**
     * Example: with two problem revisions this returns ProblemItemRevisions holding two
     * ProblemItemRevision children. With zero revisions it returns the bare wrapper element.
     */
    private org.jdom2.Element createProblemItemRevisionsEle(ChangeObject changeObject) throws WriterException {
        int nElement = changeObject.numProblemItemRevisions();
        org.jdom2.Element itemRevisionsElement = new org.jdom2.Element(PROBLEM_ITEM_REVISIONS_ELE);
        List<org.jdom2.Element> itemRevisionListElements = new ArrayList<>();
        // The child list is filled and attached only for a non-zero count, so for zero the wrapper
        // is left empty.
        if (nElement != 0) {
            createItemRevisionElement(itemRevisionListElements, changeObject, nElement, PROBLEM_ITEM_REVISION_FLAG);
            itemRevisionsElement.setContent(itemRevisionListElements);
        }
        return itemRevisionsElement;
    }

    /**
     * Same pattern as the problem group, using the affected-revision count and
     * AFFECTED_ITEM_REVISION_FLAG.
     */
    private org.jdom2.Element createAffectedItemRevisionsEle(ChangeObject changeObject) throws WriterException {
        int nElement = changeObject.numAffectedItemRevisions();
        org.jdom2.Element itemRevisionsElement = new org.jdom2.Element(AFFECTED_ITEM_REVISIONS_ELE);
        List<org.jdom2.Element> itemRevisionListElements = new ArrayList<>();
        if (nElement != 0) {
            createItemRevisionElement(itemRevisionListElements, changeObject, nElement, AFFECTED_ITEM_REVISION_FLAG);
            itemRevisionsElement.setContent(itemRevisionListElements);
        }

        return itemRevisionsElement;
    }

    /**
     * Same pattern, using the solution-revision count and flag.
     */
    private org.jdom2.Element createSolutionItemRevisionsEle(ChangeObject changeObject) throws WriterException {
        int nElement = changeObject.numSolutionItemRevisions();
        org.jdom2.Element itemRevisionsElement = new org.jdom2.Element(SOLUTION_ITEM_REVISIONS_ELE);
        List<org.jdom2.Element> itemRevisionListElements = new ArrayList<>();
        if (nElement != 0) {
            createItemRevisionElement(itemRevisionListElements, changeObject, nElement, SOLUTION_ITEM_REVISION_FLAG);
            itemRevisionsElement.setContent(itemRevisionListElements);
        }

        return itemRevisionsElement;
    }

    /**
     * Same pattern, using the referenced-revision count and flag.
     */
    private org.jdom2.Element createReferencedItemRevisionsEle(ChangeObject changeObject) throws WriterException {
        int nElement = changeObject.numReferencedItemRevisions();
        org.jdom2.Element itemRevisionsElement = new org.jdom2.Element(REFERENCED_ITEM_REVISIONS_ELE);
        List<org.jdom2.Element> itemRevisionListElements = new ArrayList<>();
        if (nElement != 0) {
            createItemRevisionElement(itemRevisionListElements, changeObject, nElement, REFERENCED_ITEM_REVISION_FLAG);
            itemRevisionsElement.setContent(itemRevisionListElements);
        }

        return itemRevisionsElement;
    }


    /**
     * Appends one element per index from 0 to nElement-1 into listElement. Each element's
     * ItemRevisionRef attribute is set to that revision's xml id. Callers pass the count from the
     * matching num method, which keeps each get call's index within the list.
     */
    private void createItemRevisionElement(List<org.jdom2.Element> listElement, ChangeObject changeObject, int nElement,
                int itemRevFlag) throws WriterException {
        org.jdom2.Element itemRevisionElement = null;
        ItemRevision itemRevision = null;
        String tempStr = new String();
        // Each pass creates a fresh JDOM element, so every list entry is a separate node. JDOM
        // lets an element have only one parent, so reusing one element would not work.
        for (int i = 0; i < nElement; i++) {
            switch (itemRevFlag) {
                case PROBLEM_ITEM_REVISION_FLAG: {
                    itemRevisionElement = new org.jdom2.Element(PROBLEM_ITEM_REVISION_ELE);
                    itemRevision = changeObject.getProblemItemRevision(i);
                    break;
                }
                case AFFECTED_ITEM_REVISION_FLAG: {
                    itemRevisionElement = new org.jdom2.Element(AFFECTED_ITEM_REVISION_ELE);
                    itemRevision = changeObject.getAffectedItemRevision(i);
                    break;
                }
                case SOLUTION_ITEM_REVISION_FLAG: {
                    itemRevisionElement = new org.jdom2.Element(SOLUTION_ITEM_REVISION_ELE);
                    itemRevision = changeObject.getSolutionItemRevision(i);
                    break;
                }
                case REFERENCED_ITEM_REVISION_FLAG: {
                    itemRevisionElement = new org.jdom2.Element(REFERENCED_ITEM_REVISION_ELE);
                    itemRevision = changeObject.getReferencedItemRevision(i);
                    break;
                }
                default: {
                    logger.error("Invalid flag value( Expected : " + PROBLEM_ITEM_REVISION_FLAG + ","
                                + AFFECTED_ITEM_REVISION_FLAG + "," + SOLUTION_ITEM_REVISION_FLAG + ","
                                + REFERENCED_ITEM_REVISION_FLAG + " ) in method createItemRevisionElement. "
                                + itemRevFlag);
                }
            }
            // The revision is referenced by its xml id rather than written out in full.
            tempStr = itemRevision.getXmlReferenceId();
            Attribute attr = new Attribute(ITEM_REVISION_REF_ATTR, tempStr);
            itemRevisionElement.setAttribute(attr);
            listElement.add(itemRevisionElement);
        }

    }

    /**
     * Unlike item revisions, referenced files produce at most one ReferencedFile child, whose
     * single FileRef attribute lists every file id.
     */
    private org.jdom2.Element createReferencedFilesEle(ChangeObject changeObject) throws WriterException {
        int nElement = changeObject.numReferencedFiles();
        org.jdom2.Element referencedFilesElement = new org.jdom2.Element(REFERENCED_FILES_ELE);
        if (nElement != 0) {
            org.jdom2.Element referencedFileElement = createReferencedFileEle(changeObject, nElement);
            referencedFilesElement.addContent(referencedFileElement);
        }

        return referencedFilesElement;
    }

    private org.jdom2.Element createReferencedFileEle(ChangeObject changeObject, int nElement) throws WriterException {
        org.jdom2.Element element = new org.jdom2.Element(REFERENCED_FILE_ELE);
        // The caller only calls this with a non-zero count, so the first loop pass always replaces
        // this initial value.
        String tempStr = new String();

        // The first id is taken as is and each later id is prefixed with the separator, so the
        // result has no leading separator. Example: ids f1, f2, f3 give "f1,f2,f3", and a single
        // id f1 gives "f1".
        for (int i = 0; i < nElement; i++) {
            File file = changeObject.getReferencedFile(i);
            if (i == 0) {
                tempStr = file.getXmlReferenceId();
            }
            else {
                tempStr = tempStr + CHANGE_MGMT_WF_TASK_SEPARATOR_CHAR + file.getXmlReferenceId();
            }

        }

        Attribute attribute = new Attribute(FILE_REF_ATTR, tempStr);
        element.setAttribute(attribute);
        return element;
    }

}
