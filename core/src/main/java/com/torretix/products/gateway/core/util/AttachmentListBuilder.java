package com.torretix.products.gateway.core.util;

import com.torretix.products.gateway.core.util.rw.ParserException;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;

/**
 * Provides APIs to build <code>AttachmentList</code> from an XML file describing
 * attchaments.
 */

public class AttachmentListBuilder {
    
    /**
     * All parsing messages go to the shared logger from LoggerUtil.
     */
    private static Logger logger = LoggerUtil.getLogger();

    final static String ATTACHMENT_LIST = "AttachmentList";
    final static String ATTACHMENT = "Attachment";
    final static String FILE_PATH = "FilePath";
    final static String TO_BE_DELETED = "ToBeDeleted";
    final static String FILE_TRANSFER_MODE = "FileTransferMode";

    /**
     * Default constructor to create an AttachmentListBuilder.
     */
    public AttachmentListBuilder() {

    }

    /**
     * Parses the Attachment XML file into an AttachmentList.
     * The XML consists of one or more Attachment tags within a root AttachmentList tag.
     * 
     * @param attachmentFile File which contains the attachments.
     * @return List of <code>Attachment</code> objects if the File is valid else
     * results in an error
     * @exception ParserException if the parse fails
     */
    public AttachmentList build(File attachmentFile) throws ParserException {

        // Any failure is logged and rethrown as ParserException with the original exception
        // inside. This covers a missing or unreadable file as well as bad XML.
        logger.info("Parsing Attachments File "
                + attachmentFile.getAbsolutePath() + " Started");
        Document document = null;
        try {
            SAXBuilder parser = new SAXBuilder();
            // With DOCTYPE declarations refused and external entities switched off, a file that
            // declares a DTD fails the parse. Entities in it are never resolved.
            parser.setFeature(
                    "http://apache.org/xml/features/disallow-doctype-decl",
                    true);
            parser.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            parser
                    .setFeature(
                            "http://xml.org/sax/features/external-parameter-entities",
                            false);
            // The whole file is read into memory before any Attachment is built.
            document = parser.build(attachmentFile);
        } catch (Exception ex) {
            logger.error("Error in parsing attachment XML file. ", ex );
            throw new ParserException(ex);
        }
        logger.info("Parsing Attachments File Finished");
        // No list is returned unless the parse succeeded.
        return build(document);
    }

    /**
     * Builds an AttachmentList from the XML Document.
     * 
     * @param document Description of the Parameter
     * @return Parsed AttachmentList object
     */
    public AttachmentList build(Document document) {

        AttachmentList attachmentList = new AttachmentList();
        // Any root element is accepted. Only its direct Attachment children are read.
        addAttachments(attachmentList, document.getRootElement());
        return attachmentList;
    }

    /**
     * Adds Attachments parsed from the Attachment children of the given element.
     * 
     * @param attachList list the attachments are added to
     * @param element jdom element containing the Attachment elements
     */
    private void addAttachments(AttachmentList attachList, Element element) {


        List attachmentElements = getAttachmentElements(element);
        
        // Attachments are added in document order. Entries dropped by isEmpty leave no gap in the
        // list.
        for (Iterator iter = attachmentElements.iterator(); iter.hasNext();){            
            Element attachmentElement = (Element) iter.next();
            //skip entries without a file path
            if (!isEmpty(attachmentElement)) {
                
                Attachment attach = createAttachment(attachmentElement);
                logger.debug("Adding "+attach);
                attachList.addAttachment(attach);
            }
        }
    }

    /**
     * Checks if the given value for the element provided is empty.
     * 
     * @param element Jdom element
     * @return boolean True if element is empty, else false
     */
    private boolean isEmpty(Element element) {
        // True when the element has no children at all, or its FilePath is missing or holds only
        // whitespace. For example, "<FilePath>  </FilePath>" trims to "" and the entry is skipped.
        return ((element.getChildren()).size() == 0)
                || (getFilePath(element) == null)
                || (getFilePath(element).length() == 0);
    }

    /**
     * Creates an Attachment object from the Jdom elements
     * 
     * @param element Jdom element containing the submit file details.
     * @return Attachment object
     */
    private Attachment createAttachment(Element element) {       
        Attachment attach = new Attachment();
        // The path is stored trimmed, because getChildTextTrim removes leading and trailing
        // whitespace.
        attach.setFilePath(getFilePath(element));
        attach.setFileTransferMode(getFileTypeElement(element));
        attach.setToBeDeleted(getToBeDeleted(element));        
        return attach;
    }

    /**
     * Gets the list of Attachment elements from the Jdom Element.
     * 
     * @param element Jdom element in which the attachment list is to searched
     * @return List of Attachments
     */
    private List getAttachmentElements(Element element) {

        // Only children named exactly "Attachment" are matched, case-sensitively.
        return element.getChildren(ATTACHMENT);
    }

    /**
     * Gets the FilePath element from the Jdom Element.
     * 
     * @param element Jdom element in which the FilePath is to searched
     * @return String value inside the FilePath Tag
     */
    private String getFilePath(Element element) {
        return element.getChildTextTrim(FILE_PATH);
    }

    /**
     * Gets the FileType element from the Jdom Element.
     * 
     * @param element Jdom element in which the FileType is to searched
     * @return FileType of the attachment
     */
    private FileType getFileTypeElement(Element element) {

        String valAsAscii = element.getChildTextTrim(FILE_TRANSFER_MODE);        
        logger.debug("FileType for file " + getFilePath(element)
                + " is " + valAsAscii);       
        // A missing FileTransferMode yields null here, which valueOf turns into BINARY. So does
        // any text other than "ascii" in any case. For example, "ASCII" gives ASCII and "text"
        // gives BINARY.
        FileType fileType = FileType.valueOf(valAsAscii);       
        return fileType;
    }
    
    /**
     * Gets the boolean value of if the submitted file is to be deleted or not from
     * the Jdom Element.
     * 
     * @param element Jdom element in which the ToBeDeleted is to searched
     * @return boolean true/false
     */
    private boolean getToBeDeleted(Element element) {
        // Only "true" in any case gives true. A missing element, an empty one or any other text
        // gives false.
        return Boolean.valueOf(element.getChildTextTrim(TO_BE_DELETED)).booleanValue();
    }
}
