package com.torretix.products.gateway.core.config.event;

/**
 * Contains all the configuration for a single Event as defined by the Event
 * Config file. This includes
 * <ul>
 * <li>Name of the Event
 * <li>Type of the Event
 * <li>Priority of the Event
 * <li>What entry points need to be called locally for an Event
 * <li>What entry points need to be called remotely for an Event.
 * <li>Does this Event have meta data files
 * <li>Does this event have bulk data directory
 * </ul>
 *
 */
public class CfgEvent {
	private String name;

	private boolean isSynchronous;

	private String priority;

	private String type;

	private String processingLocations;

	private boolean remotelyProcessed;

	private String killProcessorAfterCompletion;

	private boolean sendNotificationOnSuccess;

	private boolean retryOnBusinessFailure;

	private int numOfBusinessFailureRetries;

	private long businessFailureRetryInterval;

	/**
	 * Per-event overrides are kept as strings so that a third value, NOT_SPECIFIED, can mean "use
	 * the EventConfig default". They are compared without regard to case.
	 */
	static final String NOT_SPECIFIED = "not_specified";
	static final String TRUE = "true";
	static final String FALSE = "false";

	/**
	 * Created up front so that the has*Processing methods and toString work on a new event.
	 * Passing null to the setter makes them throw NullPointerException.
	 */
	private CfgLocalEventProcessing localEventProcessing = new CfgLocalEventProcessing();

	private CfgRemoteEventProcessing remoteEventProcessing = new CfgRemoteEventProcessing();

	/**
	 * Starts as NOT_SPECIFIED, so a new event follows the EventConfig default until overridden.
	 */
	private String deleteShadowDir = NOT_SPECIFIED;

	/**
	 * Starts null, unlike deleteShadowDir, so hasMetaData() throws NullPointerException until a
	 * value such as NOT_SPECIFIED, TRUE or FALSE is set.
	 */
	private String hasMetaData;

	/**
	 * Starts null, so hasBulkData() throws NullPointerException until a value is set.
	 */
	private String hasBulkData;

	public CfgEvent() {
		killProcessorAfterCompletion = NOT_SPECIFIED;
	}
	/**
	 * Sets the name of the Event
	 * 
	 * @param name
	 *            The Name of the Event
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the Name of the Event. 
	 * @return The name of the Event.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns true if the Event is synchronous
	 * @return True if Synchronous, False if asynchronous.
	 */
	public boolean isSynchronous() {
		return isSynchronous;
	}

	/**
	 * Returns the Priority of this Event
	 * @return Priority of the Event
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * Returns the Type of this Event.
	 * @return The Type of the Event 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Returns the configuration for entry points on the local machine for the Event.
	 * @return The Local Event Processing Config.  
	 */
	public CfgLocalEventProcessing getLocalEventProcessing() {
		return localEventProcessing;
	}

	/**
	 * Returns the configuration for entry points on a machine other than local
	 * one for the Event.
	 * @return the remote Event Processing Config. 
	 */
	public CfgRemoteEventProcessing getRemoteEventProcessing() {
		return remoteEventProcessing;
	}

	/**
	 * Sets the Synchronous Flag
	 * @param b true is this is synchronous, false if asynchronous.
	 */
	public void setSynchronous(boolean b) {
		isSynchronous = b;
	}

	/**
	 * Sets the priority for the Event.
	 * @param string The priority for the event.
	 */
	public void setPriority(String string) {
		priority = string;
	}

	/**
	 * Sets the Type of Event this is.
	 * @param string This Event's type
	 */
	public void setType(String string) {
		type = string;
	}

	/**
	 * Sets the Local Processing for this Event.
	 * @param localEventProcessing The Local Event Processing config. 
	 */
	public void setLocalEventProcessing(CfgLocalEventProcessing localEventProcessing) {
		this.localEventProcessing = localEventProcessing;
	}

	/**
	 * Sets the Remote Processing for this Event.
	 * @param remoteEventProcessing The Remote Event Processing Config. 
	 */
	public void setRemoteEventProcessing(CfgRemoteEventProcessing remoteEventProcessing) {
		this.remoteEventProcessing = remoteEventProcessing;
	}

	/**
	 * Returns true if the Event has a handler defined for the Pre Process
	 * Phase of Local or Inbound processing.
	 * @return true if there is pre-processing on this Event's local and inbound entry point(s).
	 */
	public boolean hasLocalPreProcessing() {
		// True once a pre-processing handler object is set, even if its name or entry point is
		// empty. hasHandling checks the content instead.
		return localEventProcessing.hasPreProcessing();
	}

	/**
	 * Returns true if this Event has a handler defined for the Post Process
	 * Phase of Local or Inbound processing.
	 * @return true if there is post-processing on this Event's local and inbound entry point(s)
	 */
	public boolean hasLocalPostProcessing() {
		return localEventProcessing.hasPostProcessing();
	}

	/**
	 * Returns true if this Event has a handler defined for the Pre Process
	 * Phase of Remote or Outbound processing.
	 * @return true of there is pre-processing on this Event's remote and outbound entry point(s), false if there isn't.
	 */
	public boolean hasRemotePreProcessing() {
		// Presence check only, as for the local side.
		return remoteEventProcessing.hasPreProcessing();
	}

	/**
	 * Returns true if this Event has a handler defined for the Post Process
	 * Phase of Remote or Outbound processing.
	 * @return true of there is postt-processing on this Event's remote and outbound entry point(s), false if there isn't.
	 */
	public boolean hasRemotePostProcessing() {
		return remoteEventProcessing.hasPostProcessing();
	}

	/**
	 * Returns how this Event should be processed.
	 * @return What Processing Location is defined for this Event.
	 */
	public String getProcessingLocations() {
		return processingLocations;
	}

	/**
	 * Sets Processing Location for this Event
	 * @param processingLocations the String representation of what Locations this Event can be processed in.
	 */
	public void setProcessingLocations(String processingLocations) {
		this.processingLocations = processingLocations;
	}

	/**
	 * Returns if the Shadow Directory for this events Meta and Bulk data should
	 * be deleted at the end of processing. If the attribute isn't specified for
	 * an Event, then check what the default value is for it. If this is
	 * specified then return what is configured for this attribute.
	 * @return True if the Shadow Directory for this Event should be deleted at the end of its processing, false if not
	 */
	public boolean getDeleteShadowDir() {
		// NOT_SPECIFIED in any case defers to the singleton's default. Any other string except
		// "true" in any case reads as false, so "yes" gives false. A null value throws
		// NullPointerException here.
		if (deleteShadowDir.equalsIgnoreCase(NOT_SPECIFIED)) {
			return EventConfig.getInstance().getDeleteShadowDir();
		} else {
			return deleteShadowDir.equalsIgnoreCase(TRUE) ? true : false;
		}
	}

	/**
	 * Sets the Delete Shadow Directory attribute for an Event.
	 * @param attribute If the shadow directory for this event should be deleted, after there processing completes.
	 */
	public void setDeleteShadowDir(String attribute) {
		// Expects NOT_SPECIFIED, TRUE or FALSE. The value is only interpreted when
		// getDeleteShadowDir is called.
		deleteShadowDir = attribute;
	}

	/**
	 * Returns true if this event has data that should be processed in its bulk
	 * data directory. This is determined for each event. If it hasn't been
	 * defined for a specific Event, then check to see what the Event Config has
	 * been defined as. If it is defined for the event then return what that is
	 * defined as.
	 * 
	 * @return True if the event's bulk data directory should be created, false if not
	 */
	public boolean hasBulkData() {
		// Same three-way rule as getDeleteShadowDir: NOT_SPECIFIED gives the EventConfig default,
		// "true" in any case gives true, anything else gives false.
		if (hasBulkData.equalsIgnoreCase(NOT_SPECIFIED)) {
			return EventConfig.getInstance().hasBulkData();
		} else {
			return hasBulkData.equalsIgnoreCase(TRUE) ? true : false;
		}
	}

	/**
	 * If the Event has data that needs to be processed in the Event's meta data
	 * directory. Check if the-hasMetaData parameter has been specified for
	 * this event,. If it is not then return what is specified in this event's
	 * event config. If it is defined for the event then return what that is
	 * defined as.
	 * 
	 * @return True if the event's meta data directory should be created, false if not
	 */
	public boolean hasMetaData() {
		// Same three-way rule as hasBulkData, against the EventConfig meta data default.
		if (hasMetaData.equalsIgnoreCase(NOT_SPECIFIED)) {
			return EventConfig.getInstance().hasMetaData();
		} else {
			return hasMetaData.equalsIgnoreCase(TRUE) ? true : false;
		}
	}

	/**
	 * Overrides the default settings for this Event, as to whether the Event
	 * has bulk data.
	 * @param b True if this event has bulk data and false if not
	 */
	public void setHasBulkData(String b) {
		// Takes a string, not a boolean. Pass NOT_SPECIFIED to fall back to the EventConfig
		// default.
		hasBulkData = b;
	}

	/**
	 * Overrides the default settings for this Event, as to whether the Event
	 * has meta data.
	 * 
	 * @param hasMetaData True if this event has meta data and false if not
	 */
	public void setHasMetaData(String hasMetaData) {
		this.hasMetaData = hasMetaData;
	}

	/**
	 * Prints the raw override strings rather than the resolved booleans, so NOT_SPECIFIED and null
	 * appear as they are. It calls the has*Processing methods, so a null processing object throws
	 * here.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();

		buff.append("Event [").append("\nName: ").append(name).append(" ").append("Type:").append(type).append(" ")
				.append("ProcessingLocations:").append(processingLocations).append(" ").append("\nIsSynchronous:")
				.append(isSynchronous).append(" ").append("Priority:").append(priority).append(" ").append(
						"\nHasMetaData:").append(hasMetaData).append(" ").append("HasBulkData:").append(hasBulkData).append(" ").append(
						"\nDeleteShadowDir:").append(deleteShadowDir).append(" ")
				.append("killProcessorAfterCompletion:").append(killProcessorAfterCompletion).append(" ").append("\n")
				.append("\nhasLocalPreProcessing:").append(hasLocalPreProcessing()).append(" ").append(
						"\nhasLocalPostProcessing:").append(hasLocalPostProcessing()).append(" ").append("\n")
				.append(localEventProcessing).append("\n").append("\nhasRemotePreProcessing:").append(
						hasRemotePreProcessing()).append(" ").append("\nhasRemotePostProcessing:").append(
						hasRemotePostProcessing()).append(" ").append("\nRemotelyProcessed:").append(remotelyProcessed).append(
						" ").append("\n").append(remoteEventProcessing).append("]");

		return buff.toString();
	}

	/**
	 * Set independently of remoteEventProcessing. Nothing here ties this flag to whether remote
	 * handlers exist.
	 */
	public boolean isRemotelyProcessed() {
		return remotelyProcessed;
	}

	public void setRemotelyProcessed(boolean b) {
		remotelyProcessed = b;
	}

	/**
	 * Returns true if the event processor should be ended once this Event is processed. Only
	 * "true" in any case gives true; NOT_SPECIFIED gives false.
	 */
	public boolean getKillProcessorAfterCompletion() {
		return killProcessorAfterCompletion.equalsIgnoreCase(TRUE);
	}

	public void setKillProcessorAfterCompletion(String attribute) {
		killProcessorAfterCompletion = attribute;
	}

	public boolean getSendNotificationOnSuccess() {
		return sendNotificationOnSuccess;
	}

	public void setSendNotificationOnSuccess(boolean b) {
		sendNotificationOnSuccess = b;
	}

	public boolean isRetryOnBusinessFailure() {
		return retryOnBusinessFailure;
	}

	public void setRetryOnBusinessFailure(boolean b) {
		retryOnBusinessFailure = b;
	}

	/**
	 * @return How often a business failure of this Event is retried.
	 */
	public int getNumOfBusinessFailureRetries() {
		return numOfBusinessFailureRetries;
	}

	public void setNumOfBusinessFailureRetries(int retries) {
		numOfBusinessFailureRetries = retries;
	}

	/**
	 * @return Milliseconds to wait before a business failure of this Event is retried.
	 */
	public long getBusinessFailureRetryInterval() {
		return businessFailureRetryInterval;
	}

	public void setBusinessFailureRetryInterval(long interval) {
		businessFailureRetryInterval = interval;
	}

}

/* end CfgEvent */
