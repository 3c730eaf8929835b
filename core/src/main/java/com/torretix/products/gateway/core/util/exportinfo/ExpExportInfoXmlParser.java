package com.torretix.products.gateway.core.util.exportinfo;

import com.torretix.products.gateway.core.util.DateTime;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.rw.AttributeParserException;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;

/**
 * Reads the export file into the ExpExportInfo instance; parse() is package-private and fills the
 * instance returned by ExpExportInfo.getInstance().
 */
public class ExpExportInfoXmlParser implements ExpExportXmlElements {
	
	/** The Logger that is used for all logging in this class. */
	private Logger logger;
	
	/** The <code>XmlUtils</code> object. */
	private XmlUtils utils;
	
	/** The <code>ExpExportInfo</code> object. */
	private ExpExportInfo exportInfo;

	/**
     * Constructs a new <code>ExpExportInfoXmlParser</code> object.
     */
	public ExpExportInfoXmlParser() {
		logger = LoggerUtil.getLogger();
		utils = new XmlUtils();
	}
	
	/**
	 * Parses the input XML file.
	 * 
	 * @throws ParserException if any errors occur during parsing
     */
	void parse() throws ParserException {

		try {
			logger.debug("Parsing of ExportInfo Xml started");
			
			// Called from inside getInstance(), this returns the instance being built, so parsed
			// sites go straight into it.
			exportInfo =ExpExportInfo.getInstance(); 
			// No file yet: the instance starts empty and the first write creates the file.
			if (!new File(exportInfo.getFilePath()).exists()) {
				return;
			}
			SAXBuilder saxBuilder = new SAXBuilder();
			
			// Needed to prevent XXE since we are only reading
			saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true); 
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			Document document = saxBuilder.build(exportInfo.getFilePath());
			parse(document);
			logger.debug("Parsing of ExportInfo Xml finished");
		} catch (JDOMException jdomException) {
			// Only the message is kept; the JDOM or IO exception itself is not passed on.
			throw new ParserException(jdomException.getMessage());
		} catch (IOException ioExcption) {
			throw new ParserException(ioExcption.getMessage());
		}
	}
	
	/**
     * Parses an ExportInfo XML file from a JDOM <code>Document</code> object.
     * 
     * @param document the document to parse
     * 
     * @throws ParserException if the operation fails
     */
	private void parse(Document document) throws ParserException {
	
		// The root element will not have any attributes.
		logger.debug("Parsing of ExpExportInfo Container started.");
		Element rootElement = document.getRootElement();
		String name = rootElement.getName();
	
		// Any other root name fails the whole parse, so getInstance() returns null.
		if (name == null || !"ExportInfo".equals(name)) {
			throw new ParserException("Root Element [ExportInfo] not found in input file ["
				+exportInfo.getFilePath()+"].");
		}
		//Gets the list of SourceSite elements.
		List list = rootElement.getChildren("SourceSite");

		// Sites are added in file order; a failure on a later site stops the loop after earlier
		// ones were added, and getInstance() then discards the whole instance.
		for (int index=0, size=list.size(); index<size; index++) {
			ExpSourceSite sourceSite = parseSourceSite((Element)list.get(index));
			// Add the source site to the collection.
			exportInfo.addSourceSite(sourceSite);
		}
		logger.debug("Parsing of ExpExportInfo Container finished.");
	}

    /**
     * Parses a SourceSite element from an ExportInfo XML file.
     * 
     * @param element the element to parse
     * 
     * @return an <code>ExpSourceSite</code> object
     * 
     * @throws ParserException if any errors occur during parsing
     */
	private ExpSourceSite parseSourceSite(Element element) throws ParserException {

		ExpSourceSite sourceSite = null;
		String sourceSiteId = null;
		
		try {
			// An AttributeParserException for the ID is wrapped in a ParserException, failing the
			// whole file.
			sourceSiteId = utils.getAttributeValue(element, "ID", true, true);
		} catch (AttributeParserException excep) {
			throw new ParserException(excep);
		}
		
		sourceSite = new ExpSourceSite(sourceSiteId);
		List expObjectList = element.getChildren("Export");

		for (int index=0, size=expObjectList.size(); index<size; index++) {
			ExpExportRecord exportRecord = parseExportRecord((Element)expObjectList.get(index));
			sourceSite.addExportRecord(exportRecord);
		}
		return sourceSite;
	}

	/**
	 * Parses an Export element from an ExportInfo XML file.
	 * @param element the element to parse.
	 * @return an <code>ExpExportRecord</code> object.
	 * @throws ParserException if any errors occur during parsing.
	 */
	private ExpExportRecord parseExportRecord(Element element) throws ParserException {
		
		Element startTimeElement = null;
		Element endTimeElement = null;
		Element lastSuccessTimeElement = null;
		ExpExportRecord exportRecord = null;

		String objectId = utils.getChildText(element, "ObjectID", true);
		String targetSite = utils.getChildText(element, "TargetSite", true);
		String eventStatus = utils.getChildText(element, "Status", true);

		// Status must exactly match one of the ExpExportEventStatus values, case included;
		// anything else, empty included, fails the whole file.
		if (eventStatus == null || eventStatus.length() < 1 || (!eventStatus.equals("SUCCESS")
			&& !eventStatus.equals("FAILED") && !eventStatus.equals("INPROGRESS"))) {
			throw new ParserException(
				"Invalid value [" + eventStatus + "] provided for the element [Status]");
		}

		startTimeElement = utils.getChildElement(element, "StartTime", true);
		endTimeElement = utils.getChildElement(element, "EndTime", true);
		lastSuccessTimeElement = utils.getChildElement(element, "LastSuccessTime", true);

		DateTime startTime = null;
		DateTime endTime = null;
		DateTime lastSuccessTime = null;

		try {
			// StartTime, EndTime and LastSuccessTime each need both a Format and a Value
			// attribute, and each value is parsed with its own format.
			String format = utils.getAttributeValue(startTimeElement, "Format", true, true);
			String valueStr = utils.getAttributeValue(startTimeElement, "Value", true, true);
			startTime = new DateTime();
			startTime.setDate(valueStr, format);

			format = utils.getAttributeValue(endTimeElement, "Format", true, true);
			valueStr = utils.getAttributeValue(endTimeElement, "Value", true, true);
			endTime = new DateTime();
			endTime.setDate(valueStr, format);

			format = utils.getAttributeValue(lastSuccessTimeElement, "Format", true, true);
			valueStr = utils.getAttributeValue(lastSuccessTimeElement, "Value", true, true);
			lastSuccessTime = new DateTime();
			lastSuccessTime.setDate(valueStr, format);
		} catch (AttributeParserException excep) {
			throw new ParserException(excep);
		}

		// Create the export instance.
		exportRecord = new ExpExportRecord();
		exportRecord.setObjectId(objectId);
		exportRecord.setTargetSite(targetSite);
		exportRecord.setEventStatus(eventStatus);
		exportRecord.setStartTime(startTime);
		exportRecord.setEndTime(endTime);
		exportRecord.setLastSuccessTime(lastSuccessTime);

		return exportRecord;
	}
}
