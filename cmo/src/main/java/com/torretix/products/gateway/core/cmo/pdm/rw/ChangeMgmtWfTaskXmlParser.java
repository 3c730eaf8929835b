/*
 * Parses a change-management workflow task XML into a ChangeMgmtWfTask. The File and InputStream
 * entry points build a JDOM tree that refuses DOCTYPE declarations and turns off external
 * entities, then pass its root to parse(Element). That method parses the ProductContainer first
 * with a ProductDefsContainerXmlParser, then reads the ChangeObject element, whose item revision
 * and file references are resolved by xml id through that same parser instance. The container must
 * therefore be parsed before any reference is looked up. The four revision lists share one
 * routine, and an int flag chooses which ChangeObject list receives each resolved revision.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.ChangeMgmtWfTask;
import com.torretix.products.gateway.core.cmo.pdm.ChangeObject;
import com.torretix.products.gateway.core.cmo.pdm.ItemRevision;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.rw.AttributeParserException;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.xml.sax.InputSource;

public class ChangeMgmtWfTaskXmlParser implements CmoXmlElements {

	private Logger logger=LoggerUtil.getLogger();
	private XmlUtils utils = new XmlUtils();
	/**
	 * Set in parseItemRevisionElement from the list element's name and read by the switch in
	 * addItemRevisionToChangeObject to pick the target list.
	 */
	private final int PROBLEM_ITEM_REVISION_FLAG = 1;
	private final int AFFECTED_ITEM_REVISION_FLAG = 2;
	private final int SOLUTION_ITEM_REVISION_FLAG = 3;
	private final int REFERENCED_ITEM_REVISION_FLAG = 4;

	public ChangeMgmtWfTask parse(final File file,String sourceSiteId) throws ParserException {
		logger.debug("Parsing of ChangeMgmtWfTask xml started");
		Document doc;
		try {
			final SAXBuilder builder = new SAXBuilder();
			// A document with a DOCTYPE declaration fails to build, and external general and
			// parameter entities are not resolved.
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(file);
		} catch (final JDOMException e) {
			// Both JDOM and I/O failures become a ParserException that carries only the message.
			throw new ParserException(e.getMessage());
		} catch (final IOException e) {
			throw new ParserException(e.getMessage());
		}
		final Element rootElement = doc.getRootElement();
		// The finished message is logged before the element tree is turned into objects.
		logger.debug("Parsing of ChangeMgmtWfTask xml finished");
		return parse(rootElement,sourceSiteId);
	}

	public ChangeMgmtWfTask parse(final InputStream in, final String sourceSiteId) throws ParserException {
		try {
			logger.debug("Parsing of ChangeMgmtWfTask xml started");
			final SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final Document doc = builder.build(new InputSource(in));
			final Element rootElement = doc.getRootElement();
			final ChangeMgmtWfTask cmwt = parse(rootElement,sourceSiteId);
			logger.debug("Parsing of ChangeMgmtWfTask xml finished");
			return cmwt;
		} catch (final JDOMException e) {
			// Unlike the File entry point, the JDOMException itself is passed on here, while I/O
			// failures keep only their message.
			throw new ParserException(e);
		} catch (final IOException e) {
			throw new ParserException(e.getMessage());
		}
	}

	/**
	 * @param cmwtElement
	 *            The root element of the cmwt xml
	 * @param sourceSiteId 
	 * @return Object representation of cmwt.xml
	 * @throws ParserException in case of error
	 */
	public ChangeMgmtWfTask parse(final Element cmwtElement, String sourceSiteId) throws ParserException {
		// The container is parsed first because every ChangeObject reference is later resolved
		// through this same parser instance.
		final Element productContainerElement = utils.getChildElement(cmwtElement,"ProductContainer", true);
		final ProductDefsContainerXmlParser productDefsContainerParser = new ProductDefsContainerXmlParser();
		final ProductDefsContainer productDefsContainer = productDefsContainerParser.parse(productContainerElement,sourceSiteId);
		// The ChangeObject starts empty and is filled through cmwt.getChangeObject() in
		// parseChangeObjectElement.
		ChangeObject co = new ChangeObject();
		final ChangeMgmtWfTask cmwt = new ChangeMgmtWfTask(productDefsContainer, co);

		final Element changeObjectElement = utils.getChildElement(cmwtElement,"ChangeObject", true);
		parseChangeObjectElement(changeObjectElement, cmwt,	productDefsContainerParser);

		return cmwt;
	}

	/**
	 * This method parses changeObject elements
	 * 
	 * @param changeObjectElement
	 * @param cmwt
	 * @param productDefsContainerParser
	 * @throws ParserException 
	 */
	public void parseChangeObjectElement(final Element changeObjectElement,
			final ChangeMgmtWfTask cmwt,
			final ProductDefsContainerXmlParser productDefsContainerParser)
					throws ParserException {
		// This fills the ChangeObject already attached to cmwt; it does not create a new one.
		final ChangeObject changeObject = cmwt.getChangeObject();
		String xml_id = "";
		try {
			// xml-id is read first so the error message can name it; if this read fails, the
			// message shows an empty id.
			xml_id = utils.getAttributeValue(changeObjectElement, "xml-id", false,	false);
			// If Origin fails, ObjectType is never read, and the ParserException leaves the
			// ChangeObject only partly set.
			changeObject.setOrigin(utils.getAttributeValue(changeObjectElement, "Origin", true,true));
			changeObject.setObjectType(utils.getAttributeValue(changeObjectElement, "ObjectType", true, true));
		} catch (final AttributeParserException ape) {
			final StringBuilder errorMessage = new StringBuilder();
			errorMessage.append("Following error occured while parsing element [")
				.append(changeObjectElement.getName()).append("] having xml-id [")
				.append(xml_id).append("]").append("\n").append(ape);
			throw new ParserException(errorMessage.toString());
		}

		// Base data is parsed before the reference lists, which are filled in a fixed order:
		// problem, affected, solution and referenced revisions, then referenced files.
		new ObjectModelXmlParserUtils().parseBase(changeObject,
				changeObjectElement);
		parseProblemItemRevisionsElement(productDefsContainerParser, changeObject,
				changeObjectElement);
		parseAffectedItemRevisionsElement(productDefsContainerParser,
				changeObject, changeObjectElement);
		parseSolutionItemRevisionsElement(productDefsContainerParser,
				changeObject, changeObjectElement);
		parseReferencedItemRevisionsElement(productDefsContainerParser,
				changeObject, changeObjectElement);
		parseReferencedFilesElement(productDefsContainerParser, changeObject,
				changeObjectElement);
	}

	/**
	 * This method parses the "ProblemItemRevisions" element
	 * @param productDefsContainerParser
	 * @param changeObject
	 * @param changeObjectElement
	 * @throws ParserException
	 */
	private void parseProblemItemRevisionsElement(
			ProductDefsContainerXmlParser productDefsContainerParser,
			ChangeObject changeObject, Element changeObjectElement) throws  ParserException{
		// The element is passed on with its own name, which parseItemRevisionElement uses to pick
		// the child tag and the target list.
		final Element problemItemRevisionElement = utils.getChildElement(changeObjectElement,"ProblemItemRevisions", true);
		parseItemRevisionElement(problemItemRevisionElement,
				productDefsContainerParser, changeObject);
	}

	private void parseItemRevisionElement(
			Element itemRevisionsElement,
			ProductDefsContainerXmlParser productDefsContainerParser, ChangeObject changeObject) throws  ParserException{
		// The value -1 matches no case in addItemRevisionToChangeObject.
		int itemRevisionFlag = -1;
		List<Element> IREleList = null;
		// The container name is matched exactly, including case. Each container reads only
		// children with the singular form of its name, so ProblemItemRevisions reads
		// ProblemItemRevision children.
		String itemRevisionsElementName = itemRevisionsElement.getName();
		if (itemRevisionsElementName.equals("ProblemItemRevisions")){
			IREleList = itemRevisionsElement.getChildren("ProblemItemRevision");
			itemRevisionFlag = PROBLEM_ITEM_REVISION_FLAG;
		}	else if(itemRevisionsElementName.equals("AffectedItemRevisions")){
			IREleList = itemRevisionsElement.getChildren("AffectedItemRevision");
			itemRevisionFlag = AFFECTED_ITEM_REVISION_FLAG;
		}	else if(itemRevisionsElementName.equals("SolutionItemRevisions")){
			IREleList = itemRevisionsElement.getChildren("SolutionItemRevision");
			itemRevisionFlag = SOLUTION_ITEM_REVISION_FLAG;
		}	else if(itemRevisionsElementName.equals("ReferencedItemRevisions")){
			IREleList = itemRevisionsElement.getChildren("ReferencedItemRevision");
			itemRevisionFlag = REFERENCED_ITEM_REVISION_FLAG;
		} 	else {
			logger.error("Invalid Value of org.jdom2.Element name [ "+itemRevisionsElementName +" ] under ChangeObject element");
		}

		for (Element itemRevisionElement : IREleList){
			String itemRevisionRef = "";
			try {
				// A failure here is rethrown as a ParserException that names the child element and
				// includes the AttributeParserException text.
				itemRevisionRef = utils.getAttributeValue(itemRevisionElement, "ItemRevisionRef", true, true);
			} catch (AttributeParserException ape) {
				final StringBuilder errorMessage = new StringBuilder();
				errorMessage.append("Following error occured while parsing element [")
				.append(itemRevisionElement.getName()).append("]")
				.append("\n").append(ape);
				throw new ParserException(
						errorMessage.toString());
			}
			// a reference may hold several comma separated ids
			final int commaIndex = itemRevisionRef.indexOf(",");
			// commaIndex must be positive, so a ref that begins with a comma, such as ",IR2", is
			// looked up as one whole id. StringTokenizer drops empty tokens, so "IR1,,IR2" yields
			// IR1 and then IR2.
			if (commaIndex > 0) {
				final StringTokenizer tokenizer = new StringTokenizer(
						itemRevisionRef, ",");
				ItemRevision itemRevision = null;
				while (tokenizer.hasMoreTokens()) {
					itemRevision = productDefsContainerParser
							.getItemRevisionAtXmlId(tokenizer
									.nextToken());
					addItemRevisionToChangeObject(itemRevision, changeObject, itemRevisionFlag);
				}
			} else {
				final ItemRevision itemRevision = productDefsContainerParser
						.getItemRevisionAtXmlId(itemRevisionRef);
				addItemRevisionToChangeObject(itemRevision, changeObject, itemRevisionFlag);
			}
		}
	}

	private void addItemRevisionToChangeObject(ItemRevision itemRevision, ChangeObject changeObject, int itemRevisionFlag) throws ParserException{
		// A flag outside 1 to 4 matches no case and adds nothing.
		switch (itemRevisionFlag){
		case PROBLEM_ITEM_REVISION_FLAG:
			changeObject.addProblemItemRevision(itemRevision);
			break;
		case AFFECTED_ITEM_REVISION_FLAG:
			changeObject.addAffectedItemRevision(itemRevision);
			break;
		case SOLUTION_ITEM_REVISION_FLAG:
			changeObject.addSolutionItemRevision(itemRevision);
			break;
		case REFERENCED_ITEM_REVISION_FLAG:
			changeObject.addReferencedItemRevision(itemRevision);
		}	
	}

	/**
	 * This method parses the "AffectedItemRevisions" element
	 * @param productDefsContainerParser
	 * @param changeObject
	 * @param changeObjectElement
	 * @throws ParserException
	 */
	private void parseAffectedItemRevisionsElement(
			final ProductDefsContainerXmlParser productDefsContainerParser,
			final ChangeObject changeObject, final Element changeObjectElement) throws  ParserException{
		final Element affectedItemRevisionsElement = utils
				.getChildElement(changeObjectElement,
						"AffectedItemRevisions", true);
		parseItemRevisionElement(affectedItemRevisionsElement, productDefsContainerParser, changeObject);
	}

	/**
	 * This method parses the "SolutionItemRevisions" element
	 * @param productDefsContainerParser
	 * @param changeObject
	 * @param changeObjectElement
	 * @throws ParserException
	 */
	private void parseSolutionItemRevisionsElement(
			final ProductDefsContainerXmlParser productDefsContainerParser,
			final ChangeObject changeObject, final Element changeObjectElement) throws  ParserException{
		final Element solutionItemRevisionsElement = utils
				.getChildElement(changeObjectElement,
						"SolutionItemRevisions", true);
		parseItemRevisionElement(solutionItemRevisionsElement, productDefsContainerParser, changeObject);	
	}

	/**
	 * This method parses the "ReferencedItemRevisions" element
	 * @param productDefsContainerParser
	 * @param changeObject
	 * @param changeObjectElement
	 * @throws ParserException
	 */
	private void parseReferencedItemRevisionsElement(
			final ProductDefsContainerXmlParser productDefsContainerParser,
			final ChangeObject changeObject, final Element changeObjectElement) throws  ParserException{
		final Element referencedItemRevisionsElement = utils
				.getChildElement(changeObjectElement,
						"ReferencedItemRevisions", true);
		parseItemRevisionElement(referencedItemRevisionsElement, productDefsContainerParser, changeObject);	
	}

	/**
	 * This method parses the "ReferencedFiles" element
	 * @param productDefsContainerParser
	 * @param changeObject
	 * @param changeObjectElement
	 * @throws ParserException
	 */
	@SuppressWarnings("unchecked")
	private void parseReferencedFilesElement(
			final ProductDefsContainerXmlParser productDefsContainerParser,
			final ChangeObject changeObject, final Element changeObjectElement) throws  ParserException{
		final Element referencedFilesElement = utils.getChildElement(
				changeObjectElement, "ReferencedFiles", true);
		// Only direct ReferencedFile children are read; each FileRef is resolved with
		// getFileAtXmlId.
		final List<Element> referencedFileElements = referencedFilesElement
				.getChildren("ReferencedFile");
		for (final Element referencedFileElement : referencedFileElements) {
			String fileRef = "";
			try {
				fileRef = utils.getAttributeValue(referencedFileElement,
						"FileRef", true, true);
			} catch (AttributeParserException ape) {
				// Unlike the revision lists, this message gives only the element name and leaves
				// out the AttributeParserException text.
				final StringBuilder errorMessage = new StringBuilder();
				errorMessage.append("Following error occured while parsing element [")
					.append(referencedFileElement.getName()).append("]");
				throw new ParserException(
						errorMessage.toString());
			}
			final int commaIndex = fileRef.indexOf(",");
			// This follows the same rule as revision refs: a comma at index 0 sends the whole
			// string to a single lookup, and empty tokens between commas are skipped.
			if (commaIndex > 0) {
				final StringTokenizer tokenizer = new StringTokenizer(fileRef,
						",");
				while (tokenizer.hasMoreTokens()) {
					changeObject.addReferencedFile(productDefsContainerParser.getFileAtXmlId(tokenizer
							.nextToken()));
				}
			} else {
				changeObject.addReferencedFile(productDefsContainerParser
						.getFileAtXmlId(fileRef));
			}
		}
	}

}
