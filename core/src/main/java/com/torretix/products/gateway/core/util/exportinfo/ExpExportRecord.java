/*
 * Holds the fields of one export of an object to a target site. The fields are filled through
 * setters and read by the XML writer when it builds one Export element.
 */
package com.torretix.products.gateway.core.util.exportinfo;

import com.torretix.products.gateway.core.util.DateTime;

/**
* Details of a single export of an object to a target site
*/
public class ExpExportRecord {

	private String objectId ;
	/**
	 * All three times start null. The writer formats each of them, so they must be set before the
	 * record is written.
	 */
	private DateTime startTime ;
	private DateTime endTime ;
	private DateTime lastSuccessTime ;
	private String targetSite ;
	private String eventStatus ;
	
	public DateTime getEndTime() {
		return endTime;
	}
	public String getObjectId() {
		return objectId;
	}
	public DateTime getStartTime() {
		return startTime;
	}
	public String getTargetSite() {
		return targetSite;
	}
	public void setEndTime(DateTime endTime) {
		this.endTime = endTime;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public void setStartTime(DateTime startTime) {
		this.startTime = startTime;
	}
	public void setTargetSite(String targetSite) {
		this.targetSite = targetSite;
	}
	public String getEventStatus() {
		return eventStatus;
	}
	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}
	public DateTime getLastSuccessTime() {
		return lastSuccessTime;
	}
	public void setLastSuccessTime(DateTime lastSuccessTime) {
		this.lastSuccessTime = lastSuccessTime;
	}
}
