package com.torretix.products.gateway.util;

/**
 * Marks an event processor. The gateway speaks to a processor with the commands TEST, STOP,
 * PRE_PROCESS_EVENT, PROCESS_EVENT and POST_PROCESS_EVENT; the processor answers TEST_OK or
 * TEST_NOT_OK, &lt;PHASE&gt;_FINISHED_SUCCESSFULLY or &lt;PHASE&gt;_FINISHED_WITH_ERROR, and may
 * send AUDIT_MESSAGE lines. NativeEventProcessor and JavaEventProcessor hold the details.
 */
public interface ProcessorCommunicationProtocol {
}
