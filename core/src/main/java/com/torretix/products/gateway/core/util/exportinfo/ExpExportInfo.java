package com.torretix.products.gateway.core.util.exportinfo;

import com.torretix.products.gateway.core.util.DateTime;
import com.torretix.products.gateway.core.util.Environment;
import com.torretix.products.gateway.core.util.GatewayCoreException;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.WriterException;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;

/**
 * Single shared registry of export records grouped by source site, filled from and written to the
 * file named by getFilePath().
 */
public final class ExpExportInfo {
	
	/** The Logger that is used for all logging in this class. */
	private static Logger logger = LoggerUtil.getLogger();
	
	/** The list of source sites in this object. */
	private List sourceSiteList;
	
	/** The <code>ExpExportInfo</code> object. */
	private static ExpExportInfo instance;

	/**
	 * Gets an instance of this class.
	 * 
	 * @return an instance of this class
	 */
	public synchronized static ExpExportInfo getInstance() {
		
		if (instance == null) {
			// The instance is published before parsing because the parser calls getInstance()
			// itself to fill it; the lock is reentrant, so that inner call returns this instance
			// instead of starting another parse.
			instance = new ExpExportInfo();
			ExpExportInfoXmlParser parser = new ExpExportInfoXmlParser();

			try {
				parser.parse();
			} catch (ParserException parser_ex) {
				// On a parse failure the partly filled instance is discarded and null is returned;
				// the next call reads the file again.
				instance = null;
				logger.error("Failed to retrieve the export information", parser_ex);
			}
		}
		return instance;
	}

	/**
     * Constructs a new <code>ExpExportInfo</code> object.
     */
	private ExpExportInfo() {
		// Vector keeps source sites in insertion order, which the ID lookup scans.
		sourceSiteList = new Vector();
	}
	
	/**
     * Adds a new source site to this object.
     * 
     * @param sourceSite the new source to add
     * 
     * @return <code>true</code> if this collection changed as a result of the call; 
     *         <code>false</code> otherwise
     */
	public boolean addSourceSite(ExpSourceSite sourceSite) {
	    return sourceSiteList.add(sourceSite);
	}

	/**
     * Gets the ExpSourceSite at the specified index of this object.
     * 
     * @param index the index of the source site to retrieve
     * 
     * @return the requested source site
     */
	public ExpSourceSite getSourceSite(int index) {
		ExpSourceSite sourceSite = null;
		
		// An index outside 0..size()-1 throws IndexOutOfBoundsException; this check only covers a
		// stored null.
		if(sourceSiteList.get(index) != null) {
			sourceSite = (ExpSourceSite)sourceSiteList.get(index);
		}
		return sourceSite;
	}

	/**
     * Searches for a source site with the specified ID in this object and returns it if can successfully find it
     * or <code>null</code> otherwise.
     * 
     * @param sourceSiteId the ID of the source site to search for
     * 
     * @return the source site if it can be found; <code>null</code> otherwise
     */
	public ExpSourceSite getSourceSite(String sourceSiteId) {
		ExpSourceSite sourceSite = null;

		// Linear scan in insertion order; with duplicate IDs the first site added wins, and a null
		// ID matches nothing.
		for (int i=0; i<size(); i++) {
			ExpSourceSite candidate = getSourceSite(i);
			
			if (candidate.getSourceSiteId().equals(sourceSiteId)) {
				sourceSite = candidate;
				break;
			}
		}
		return sourceSite;
	}

	/**
	 * Get ExportRecord value.
	 * @param objectId the object id. 
	 * @param sourceSiteId the source site id.
	 * @param targetSite the target site.
	 * @return a export record if present in persistance otherwise null.
	 */
	public ExpExportRecord getExportRecord(String objectId, String sourceSiteId, String targetSite) {
		ExpExportRecord exportRecord = null;
		ExpSourceSite sourceSite = getSourceSite(sourceSiteId);
		
		// An unknown source site gives null, the same as a missing record.
		if (sourceSite != null) {
			exportRecord = sourceSite.getExportRecord(objectId, targetSite);
		}
		return exportRecord;
	}
	
	/**
	 * Get last export time of an Object.  
	 * @param objectId the object id.
	 * @param sourceSiteId the source site id.
	 * @param targetSite the target site.
	 * @return the last export timestamp. 
	 */
	public DateTime getLastExportTime(String objectId, String sourceSiteId, String targetSite) {
		DateTime lastExportTime = null;

		ExpExportRecord exportRecord = getExportRecord(objectId, sourceSiteId, targetSite);

		if (exportRecord != null) {
			// This is the start time of the last export that ended successfully, not its end time;
			// see updateExportRecord.
			lastExportTime = exportRecord.getLastSuccessTime();
		}
		return lastExportTime;
	}
	
	/**
	 * Add exported object information in a xml file.
	 * @param objectId the value of the objectid.
	 * @param sourceSiteId the value of the sourcesiteid.
	 * @param targetSite the value of the targetsite.
	 * @param exportTime export time.
	 * @return <code>true</code> if export record can successfully added in persistance otherwise<code>false<code>.
	 * @throws WriterException if error occuered during write the xml.
	 * @throws GatewayCoreException if an argument value is invalid.
	 */
	public boolean addExportRecord(String objectId, String sourceSiteId, String targetSite, DateTime exportTime)
		throws WriterException, GatewayCoreException {

		boolean exportAddedToInfo = true;

		// Arguments are checked in order and the first null or empty one is reported; nothing
		// changes before every check passes.
		if (objectId == null || objectId.length() < 1) {
			throw new GatewayCoreException("Invalid argument value for objectId[" + objectId + "]");
		} else if (sourceSiteId == null || sourceSiteId.length() < 1) {
			throw new GatewayCoreException(
				"Invalid argument value for sourceSiteId[" + sourceSiteId + "]");
		} else if (targetSite == null || targetSite.length() < 1) {
			throw new GatewayCoreException("Invalid argument value for targetSite[" + targetSite + "]");
		} else if (exportTime == null || !exportTime.isInitialized()) {
			throw new GatewayCoreException("Invalid argument value for exportTime[" + exportTime + "]");
		}

		ExpExportRecord exportRecord = getExportRecord(objectId, sourceSiteId, targetSite);

		if (exportRecord == null) {
			// If export add record not found then create new one.
			ExpSourceSite sourceSite = getSourceSite(sourceSiteId);
			
			// Sites are created on demand, so the first export from a new source needs no prior
			// setup.
			if (sourceSite == null) {
				sourceSite = new ExpSourceSite(sourceSiteId);
				addSourceSite(sourceSite);
			} 
			
			exportRecord = new ExpExportRecord();
			exportRecord.setObjectId(objectId);
			exportRecord.setTargetSite(targetSite);
			// no export has ended yet: uninitialized times, as DateTime.isInitialized tells
			exportRecord.setEndTime(new DateTime());
			exportRecord.setLastSuccessTime(new DateTime());
			sourceSite.addExportRecord(exportRecord);
		} else if (ExpExportEventStatus.EVENT_IN_PROGRESS
			.equals(exportRecord.getEventStatus())) {
				// Export record already present and in progress.
				logger.error("Export already in progress. Object ID ["+objectId+"] SourceSite ["+sourceSiteId
					+"] TargetSite ["+targetSite+"]");
				// Returns false without touching the record or the file, so a second start for the
				// same object, source and target is refused until the first is updated.
				exportAddedToInfo = false;
			}

		if(exportAddedToInfo) {
			// A new record, or one in SUCCESS or FAILED, is restarted here; the change is made in
			// memory before writing, so if writing throws WriterException the record stays
			// INPROGRESS in memory.
			exportRecord.setEventStatus(ExpExportEventStatus.EVENT_IN_PROGRESS);
			exportRecord.setStartTime(exportTime);
			ExpExportInfoXmlWriter xmlWriter = new ExpExportInfoXmlWriter();
			xmlWriter.writeExportInfo();
		}
		return exportAddedToInfo;
	}
		
	/**
	 * Update the exported object information in a xml file.
	 * @param objectId the value of the objectid.
	 * @param sourceSiteId the value of the sourcesiteid.
	 * @param targetSite the value of the targetsite.
	 * @param exportTime export time.
	 * @param packageBlocked <code>true</code> to mark the export as failed.
	 * @return <code>true</code> if export record can successfully updated in the persistance
	 * otherwise <code>false</code>. 
	 * @throws WriterException if error occuered during write the xml.
	 * @throws GatewayCoreException if an argument value is invalid.
	 */
	public boolean updateExportRecord(String objectId, String sourceSiteId, String targetSite, 
		DateTime exportTime, boolean packageBlocked) throws WriterException, GatewayCoreException {

		boolean recordUpdatedInInfo = true;
		ExpExportRecord exportRecord = null;

		// Validate the input arguments.
		if (objectId == null || objectId.length() < 1) {
			throw new GatewayCoreException("Invalid argument value for objectId[" + objectId + "]");
		} else if (sourceSiteId == null || sourceSiteId.length() < 1) {
			throw new GatewayCoreException("Invalid argument value for sourceSiteId[" + sourceSiteId
				+ "]");
		} else if (targetSite == null || targetSite.length() < 1) {
			throw new GatewayCoreException("Invalid argument value for targetSite[" + targetSite + "]");
		} else if (exportTime == null || !exportTime.isInitialized()) {
			throw new GatewayCoreException("Invalid argument value for exportTime[" + exportTime
				+ "]");
		}

		exportRecord = getExportRecord(objectId, sourceSiteId, targetSite);

		if (exportRecord == null) {
			logger.error("Export record not found. Object ID ["+objectId+"] SourceSite ["+sourceSiteId
				+"] TargetSite ["+targetSite+"]");
			recordUpdatedInInfo = false;
		} else {
			String eventStatus = exportRecord.getEventStatus();
		
			// Only an INPROGRESS record can be closed; updating one already closed returns false
			// and writes nothing.
			if (ExpExportEventStatus.EVENT_IN_PROGRESS.equals(eventStatus)) {
		
				if (packageBlocked) {
					// A blocked package ends as FAILED and leaves the last success time unchanged.
					exportRecord.setEventStatus(ExpExportEventStatus.EVENT_FAILED);
					exportRecord.setEndTime(exportTime);					
				} else {
					exportRecord.setEventStatus(ExpExportEventStatus.EVENT_SUCCESSFUL);
					exportRecord.setEndTime(exportTime);
					// The last success time is the start, not the end: an export started at 10:00
					// and finished at 10:05 records 10:00.
					exportRecord.setLastSuccessTime(exportRecord.getStartTime());
				}
				ExpExportInfoXmlWriter xmlWriter = new ExpExportInfoXmlWriter();
				xmlWriter.writeExportInfo();
			} else {
				recordUpdatedInInfo = false;
				logger.error("Export status is not in progress. Object ID ["+objectId+"] SourceSite ["
					+sourceSiteId +"] TargetSite ["+targetSite+"] Status ["+eventStatus+"]");
			}
		}
	return recordUpdatedInInfo;
	}
	
    /**
     * Gets the file path for this object.
     * 
     * @return the file path for this object
     */
	public String getFilePath() {
	
		String homeLoc = Environment.getEnv("GATEWAY_HOME");
		StringBuffer buffer = new StringBuffer();
		// With GATEWAY_HOME set to /opt/gw on a Unix system this gives
		// /opt/gw/persistance/ExportInfo.xml.
		buffer.append(homeLoc).append(File.separator).append("persistance");
		buffer.append(File.separator).append("ExportInfo.xml");
		
		return buffer.toString();
	}
	
	/**
     * Gets the number of source sites in this object.
     * 
     * @return the number of source sites in this object
     */
	public int size() {
		return sourceSiteList.size();
	}

}
