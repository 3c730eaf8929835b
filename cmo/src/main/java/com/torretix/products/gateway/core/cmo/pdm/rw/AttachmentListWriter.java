package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.cmo.pdm.File;
import com.torretix.products.gateway.core.cmo.pdm.Package;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.TransferMode;
import com.torretix.products.gateway.core.util.rw.WriterException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.w3c.dom.Document;

/**
 * This class is used to create AttachmentList Element by iterating over the Package object
 *
 */
public class AttachmentListWriter implements CmoXmlElements {
	/**
	 * Logger instance used for logging the application log
	 */
	private Logger logger = LoggerUtil.getLogger();

	/**
	 * This method is used to create AttachmentList Element by iterating over the Package object. 
	 * Attachment Element contains the FilePath ,FileTransferMode and ToBeDeleted. InXMlDOM these elements are represented
	 * by the org.jdom2.Element class
	 * @param packageobj
	 * @return xml tree for the <code>AttachmentList</code> Element
	 * @throws WriterException
	 */
	public Element createAttachmentListXmlTree(final BaseObject packageobj)
			throws WriterException {
		logger.debug("Parsing of AttachmentListXml started");

		// When nfiles stays 0, the result is an empty AttachmentList element.
		int nfiles = 0;
		boolean isPackage = false;

		// Only Package and ProductDefsContainer are accepted. Any other type, and null (instanceof
		// is false for null), throws WriterException before any element is built.
		if (packageobj instanceof Package) {
			nfiles = ((Package) packageobj).getNumberOfFiles();
			isPackage = true;
		} else if (packageobj instanceof ProductDefsContainer) {
			nfiles = ((ProductDefsContainer) packageobj).numFiles();
		} else {

			throw new WriterException(
					"The BaseObject + [ "
							+ packageobj
							+ " ] is invalid for Attachment writer Only Package and ProductDefsContainer are supported .");

		}

		Element attachmentListElement = new Element("AttachmentList");

		List attachments = new ArrayList();
		Element attachment = null;

		/**
		 * Iterate over the Each File and create AttachmentList element
		 */
		for (int i = 0; i < nfiles; i++) {
			File file = null;
			// isPackage picks the accessor that matches the type counted above, so index i always
			// stays within 0..nfiles-1 of the same object.
			if (isPackage){
			file = ((Package) packageobj).getFileAtIndex(i);

			}else{
			file = ((ProductDefsContainer)packageobj).getFileAt(i);
			}
			attachment = new Element("Attachment");

			/**
			 * Form Atachment Element elements
			 * FilePath and FileTranferMode
			 */
			Element FilePath = new Element("FilePath");
			Element FileTransferMode = new Element("FileTransferMode");
			Element ToBeDeleted = new Element("ToBeDeleted");
			// Children are added as FilePath, FileTransferMode, ToBeDeleted, and that order is
			// kept in the output. ToBeDeleted holds the String.valueOf text of getToBeDeleted(). A
			// null transfer mode is written as the File's default, Binary.
			FilePath.setText(file.getFileLocation());
			FileTransferMode.setText((file.getTransferMode() != null ? file.getTransferMode() : TransferMode.BINARY)
					.getTranferModeString());
			ToBeDeleted.setText(String.valueOf(file.getToBeDeleted()));

			attachment.addContent(FilePath);
			attachment.addContent(FileTransferMode);
			attachment.addContent(ToBeDeleted);

			attachments.add(attachment);

		} // for

		// setContent replaces any content of the list element with the attachments, in file index
		// order.
		attachmentListElement.setContent(attachments);
		

		logger.debug("Parsing of AttachmentListXml finished");
		return attachmentListElement;
	}

	
	/**
	 * This method is used to create AttachmentList Element by iterating over the ProductDefsContainer object. 
	 * AttachmentList Elementcontains the FilePath ,FileTransferMode and ToBeDeleted. InXMlDOM these elements are represented
	 * by the org.w3c.dom.Element class
	 * @param pdc The input ProductDefsContainer object .
	 * @param document The org.w3c.dom.Document instance into which each of these Elements are constructed
	 * @return returns a AttachmentList Element
	 */
	public org.w3c.dom.Element createAttachmentListXmlTree
	(final ProductDefsContainer pdc, Document document){
		logger.debug("Creation of AttachmentListXml started");
			
		// This variant only creates nodes through the given document. The returned AttachmentList
		// element is not appended to it, so the caller must insert it.
		int nfiles = pdc.numFiles();
		
		org.w3c.dom.Element AttachmentListElement = document.createElement("AttachmentList");
		/**
		 * Iterate over the Each File and create AttachmentList element
		 */
		for (int i = 0; i < nfiles; i++) {
			
			File file = pdc.getFileAt(i);
			
			
		// The child order and text mirror the JDOM variant, so both produce the same Attachment
		// layout.
		org.w3c.dom.Element AttachmentElement = document.createElement("Attachment");
			
		/**
		 * Form Atachment Element elements
		 * FilePath and FileTranferMode
		 */
		org.w3c.dom.Element FilePath = document.createElement("FilePath");
		org.w3c.dom.Element FileTransferMode = document.createElement("FileTransferMode");
		org.w3c.dom.Element ToBeDeleted = document.createElement("ToBeDeleted");
			
		FilePath.setTextContent(file.getFileLocation());
		FileTransferMode.setTextContent((file.getTransferMode() != null ? file.getTransferMode() : TransferMode.BINARY).getTranferModeString());
		ToBeDeleted.setTextContent(String.valueOf(file.getToBeDeleted()));
		
		AttachmentElement.appendChild(FilePath);
		AttachmentElement.appendChild(FileTransferMode);
		AttachmentElement.appendChild(ToBeDeleted);
	
		AttachmentListElement.appendChild(AttachmentElement);
		}
		
		logger.debug("Creation of AttachmentListXml finished");
		return AttachmentListElement;
	}
		
}
