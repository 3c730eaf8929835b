package com.torretix.products.gateway.core.config.event;

/**
 * This interface contains the XML element and attribute names of the
 * information needed for an Event Configuration. For the general idea of what
 * is contained in the root of the Event Config file and in Events:
 * <ul>
 * <li>ROOT_ELE - The root config element</li>
 * <li>HAS_META_DATA_ATTR - whether an Event has meta data</li>
 * <li>HAS_BULK_DATA_ATTR - whether an Event has bulk data</li>
 * <li>EVENT_ELE - The element that contains information about a specific Event</li>
 * <li>NAME_ATTR - The name of an Event</li>
 * <li>IS_SYNC_ATTR - If an event is synchronous or asynchronous</li>
 * <li>PRIORITY_ATTR - The priority of an Event</li>
 * <li>TYPE_ATTR - The type of the event.</li>
 * <li>PROCESSING_LOCATIONS_ATTR - Where an event may be processed, remotely or
 * locally.</li>
 * </ul>
 * 
 *  
 */
public interface EventConfigElements {
	/**
	 * Interface fields are implicitly public static final. The values are the exact names used in
	 * the event config file, so changing one changes the file format.
	 */
	String ROOT_ELE = "EventConfig";
	
	String HAS_META_DATA_ATTR = "HasMetaData";
	
	String HAS_BULK_DATA_ATTR = "HasBulkData";

	String EVENT_ELE = "Event";

	String NAME_ATTR = "Name";

	String IS_SYNC_ATTR = "IsSynchronous";

	String PRIORITY_ATTR = "Priority";

	String TYPE_ATTR = "Type";

	String PROCESSING_LOCATIONS_ATTR = "ProcessingLocations";

	String DELETE_SHADOW_DIR_ATTR = "DeleteShadowDir";

	String KILL_PROCESSOR_AFTER_COMPLETION_ATTR = "KillProcessorAfterCompletion";

	String SEND_NOTIFICATION_ON_SUCCESS_ATTR = "SendNotificationOnSuccess";

	String RETRY_ON_BUSINESS_FAILURE_ATTR = "RetryOnBusinessFailure";

	String NUM_OF_BUSINESS_FAILURE_RETRIES_ATTR = "NumOfBusinessFailureRetries";

	String BUSINESS_FAILURE_RETRY_INTERVAL_ATTR = "BusinessFailureRetryInterval";

	String LOCAL_PROCESSING_ELE = "LocalProcessing";

	String REMOTE_PROCESSING_ELE = "RemoteProcessing";

	String EVENT_HANDLER_ELE = "EventHandler";

	/**
	 * Same value as NAME_ATTR, but this one names an element rather than an attribute.
	 */
	String NAME_ELE = "Name";

	String ENTRY_POINT_ELE = "EntryPoint";

	String PRE_PROCESSING_ELE = "PreProcessing";

	String POST_PROCESSING_ELE = "PostProcessing";

	String DOMIAN_IMPORT = "DomainImport";

	String REMOTELY_PROCESSED = "RemotelyProcessed";

}// end EventConfigElements
