package com.torretix.products.gateway.core.util.exportinfo;

/**
 * A <i>ExportEventStatus</i> object should be used to add an exported
 * object instance in persistance storage.
 */
public interface ExpExportEventStatus {

	/** Signifies that the event has marked in progress state. */

	final String EVENT_IN_PROGRESS 		= "INPROGRESS"; 
	
	/** Signifies that the event has successful. */
	final String EVENT_SUCCESSFUL 		= "SUCCESS"; 
	
	/** Signifies that the event has been failed. */
	final String EVENT_FAILED 			= "FAILED";
}
