/*
 * Builds an XML tree from the process-wide ExpExportInfo instance and writes it to the file path
 * that instance supplies. writeExportInfo drives the work: createExportInfoXmlTree makes one
 * ExportInfo root and adds a SourceSite element for each source site. Each of those gets one
 * Export element per record through createExportRecord. The finished root is handed to
 * XmlUtils.writeTofile once the target directory has been created.
 */
package com.torretix.products.gateway.core.util.exportinfo;

import com.torretix.products.gateway.core.util.DateTime;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.rw.WriterException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.File;
import java.io.IOException;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.slf4j.Logger;

/**
* Write Export information in xml format
*/
public class ExpExportInfoXmlWriter implements ExpExportXmlElements {

	/**
	 * Set once per writer in the constructor from LoggerUtil, and used only for the start and
	 * finish debug messages.
	 */
	private Logger logger ;
	
	public ExpExportInfoXmlWriter() {
		logger = LoggerUtil.getLogger() ;
	}
		
	public void writeExportInfo() throws WriterException {
		logger.debug("Writing of Export Info Xml started") ;
		
		ExpExportInfo expInfo = ExpExportInfo.getInstance() ;
		String filePath = expInfo.getFilePath() ;
		
		Element parent = createExportInfoXmlTree(expInfo) ;
		
		XmlUtils xu = new XmlUtils() ;
		try {
			// Creates any missing parent directories first, since opening the output file fails
			// when its directory does not exist; mkdirs simply returns false when they already
			// exist.
			new File(filePath).getParentFile().mkdirs() ;
			xu.writeTofile(filePath, parent) ;
		} catch (IOException e) {
			// Only the IOException message is carried into the WriterException, so callers see one
			// exception type for every write failure.
			throw new WriterException("Exception in writing Export info xml file. " + e.getMessage()) ;
		}
		
		logger.debug("Writing of Export Info Xml finished") ;
	}
	
	private Element createExportInfoXmlTree(ExpExportInfo expInfo){
		
		Element parent = new Element(EXPORT_INFO_ELE) ;
		
		// Source sites are added in index order, so the file keeps the order in which
		// ExpExportInfo holds them.
		for(int i=0; i<expInfo.size(); i++){
			parent.addContent(createSoureceSiteElement(expInfo.getSourceSite(i))) ;
		}
		
		return parent ;
	}
	
	private Element createSoureceSiteElement(ExpSourceSite sourceSite){
		
		Element ssElement = new Element(SOURCE_SITE_ELE) ;
		String ssId = sourceSite.getSourceSiteId() ;
		
		Attribute att = new Attribute(ID_ATTR, ssId) ;
		ssElement.setAttribute(att) ;
		
		int size = sourceSite.size() ;
		ExpExportRecord er = null ;
		for(int i=0; i<size; i++){
			er = sourceSite.getExportRecord(i) ;
			ssElement.addContent(createExportRecord(er)) ;
		}
		
		return ssElement ;
	}
	
	private Element createExportRecord(ExpExportRecord eer){
		
		Element eElement = new Element(EXPORT_ELE) ;
		
		String objId = eer.getObjectId() ;
		String tSite = eer.getTargetSite() ;
		String evtStatus = eer.getEventStatus() ;
		DateTime start = eer.getStartTime() ;
		DateTime end = eer.getEndTime() ;
		DateTime lastSuccess = eer.getLastSuccessTime() ;
		// The same pattern goes into each time element's Format attribute and is used to render
		// its Value attribute, so a reader can parse the value back with the pattern stored beside
		// it. The three times must be non-null, because getDate is called on each of them.
		String df = "dd/MM/yyyy::kk-mm-ss" ;
		
		Element objIdEle = createElement(OBJECT_ID_ELE, objId) ;
		Element tSiteEle = createElement(TARGET_SITE_ELE, tSite) ;
		Element statusEle = createElement(STATUS_ELE, evtStatus) ;
		
		Element startEle = createElement(START_TIME_ELE, null) ;
		startEle.setAttribute(new Attribute(FORMAT_ATTR, df)) ;
		startEle.setAttribute(new Attribute(VALUE_ATTR, start.getDate(df))) ;
		
		Element endEle = createElement(END_TIME_ELE, null) ;
		endEle.setAttribute(new Attribute(FORMAT_ATTR, df)) ;
		endEle.setAttribute(new Attribute(VALUE_ATTR, end.getDate(df))) ;
		
		Element lastSuccessEle = createElement(LAST_SUCCESS_TIME_ELE, null) ;
		lastSuccessEle.setAttribute(new Attribute(FORMAT_ATTR, df)) ;
		lastSuccessEle.setAttribute(new Attribute(VALUE_ATTR, lastSuccess.getDate(df))) ;
		
		eElement.addContent(objIdEle) ;
		eElement.addContent(tSiteEle) ;
		eElement.addContent(statusEle) ;
		eElement.addContent(startEle) ;
		eElement.addContent(endEle) ;
		eElement.addContent(lastSuccessEle) ;
		
		return eElement ;
	}
	
	private Element createElement(String name, String value){
		
		Element e = new Element(name) ;
		// A null or empty value leaves the element with no text, so a record without a status
		// still gets an empty Status element rather than none.
		if(value!=null && value.length()>0){
			e.setText(value) ;
		}
		
		return e ;
	}
}
