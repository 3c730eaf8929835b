package com.torretix.products.gateway.core.config.event;

/**
 * Local processing for an event. This sets up the models for if an event should
 * be processed locally, including if there is internal preprocessing and
 * internal post processing for the event.
 * 
 *  
 */
public class CfgLocalEventProcessing extends CfgEventProcessing {
	/**
	 * Null until set, unlike the inherited eventHandler, which is created up front. Null means
	 * there is no pre- or post-processing phase.
	 */
	protected CfgEventHandler preProcessingHandler;

	protected CfgEventHandler postProcessingHandler;

	/**
	 * Returns the Post Processing Handler.
	 */
	public CfgEventHandler getPostProcessingHandler() {
		return postProcessingHandler;
	}

	/**
	 * Returns the Pre Processing Handler.
	 */
	public CfgEventHandler getPreProcessingHandler() {
		return preProcessingHandler;
	}

	/**
	 * Sets the Post Processing Handler
	 * @param handler The Post Processing Handler
	 */
	public void setPostProcessingHandler(CfgEventHandler handler) {
		postProcessingHandler = handler;
	}

	/**
	 * Set's the Pre Processing Handler
	 * @param handler The Pre Processing Handler for this Local Event Processing
	 */
	public void setPreProcessingHandler(CfgEventHandler handler) {
		preProcessingHandler = handler;
	}

	/**
	 * @return True if there is a pre-processing entry point defined, False if not
	 */
	public boolean hasPreProcessing() {
		// Checks presence only. A handler with an empty name or entry point still counts, unlike
		// hasHandling on the main handler.
		return preProcessingHandler != null;
	}

	/**
	 * @return True if there is a post-processing entry point defined, False if not
	 */
	public boolean hasPostProcessing() {
		return postProcessingHandler != null;
	}

	/**
	 * Null handlers print as "null".
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();

		buff.append("LocalEventProcessing [").append("\n\t").append(eventHandler).append("\n\t").append(
				"PreProcessing ").append(preProcessingHandler).append("\n\t").append("PostProcessing ").append(postProcessingHandler).append(
				"]");

		return buff.toString();
	}
}// end CfgLocalEventProcessing
