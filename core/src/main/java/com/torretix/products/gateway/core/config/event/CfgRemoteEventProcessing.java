package com.torretix.products.gateway.core.config.event;

/**
 * 
 * Remote Processing for an Event. This sets up the model for if an event should
 * be processed remotely, including if there is pre-processing and Post
 * Processing for the event.
 * 
 *  
 */
public class CfgRemoteEventProcessing extends CfgEventProcessing {
	/**
	 * Null until set, while the inherited eventHandler starts as an empty handler. Null means the
	 * remote pre- or post-processing phase is absent.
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
	 * @param handler The Pre Processing Handler
	 */
	public void setPreProcessingHandler(CfgEventHandler handler) {
		preProcessingHandler = handler;
	}

	/**
	 * @return True if there is a pre-processing entry point defined, False if not
	 */
	public boolean hasPreProcessing() {
		// The handler's name and entry point are not inspected, so an empty handler still returns
		// true.
		return preProcessingHandler != null;
	}

	/**
	 * @return True if there is a post-processing entry point defined, False if not
	 */
	public boolean hasPostProcessing() {
		return postProcessingHandler != null;
	}

	/**
	 * Same output format as the local counterpart apart from the label.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();

		buff.append("RemoteEventProcessing [").append("\n\t").append(eventHandler).append("\n\t").append(
				"PreProcessing ").append(preProcessingHandler).append("\n\t").append("PostProcessing ").append(postProcessingHandler).append(
				"]");

		return buff.toString();
	}
}// end CfgRemoteEventProcessing
