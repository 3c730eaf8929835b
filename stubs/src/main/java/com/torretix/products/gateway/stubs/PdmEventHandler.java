/*
 * Stand-in for the PDM system's Java event handler, the class that JavaEventProcessor loads by the
 * name in EventProcessor.Path when EventProcessor.Type is JAVA. The real one works on the product
 * data in the PDM system; this one answers each request from the request name and the event
 * parameters, as stubs/pdm-event-handler.sh does for EventProcessor.Type NATIVE:
 * - local PROCESS_EVENT writes the event's data file (its parameters, as a properties XML) to
 *   RootShadowDir/EventShadowDir/DataFileName;
 * - a request that the event parameter FailOn names fails: ..._FINISHED_WITH_ERROR 0 1 <message>
 *   (a business failure);
 * - any other request succeeds: ..._FINISHED_SUCCESSFULLY 0 <message>, with the data file as the
 *   additional response information.
 */
package com.torretix.products.gateway.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PdmEventHandler {

	public static final String FAIL_ON = "FailOn";

	public PdmEventHandler(Map initArgs) {
	}

	public void initialize() {
	}

	public Boolean isPdmConnectionValid() {
		return Boolean.TRUE;
	}

	public String processRequest(String request, Map parameters) throws IOException {
		// PRE_PROCESS_EVENT is answered PRE_PROCESSING_FINISHED_..., and so on.
		String response = request.substring(0, request.length() - "_EVENT".length()) + "ING_FINISHED";
		String message = request + " of " + parameters.get("EventName");
		if (request.equals(parameters.get(FAIL_ON))) {
			return response + "_WITH_ERROR 0 1 " + message + " failed as its " + FAIL_ON + " asks";
		}
		File dataFile = new File(new File((String) parameters.get("RootShadowDir"), (String) parameters.get("EventShadowDir")),
				(String) parameters.get("DataFileName"));
		if (request.equals("PROCESS_EVENT") && "LOCAL_PROCESSING".equals(parameters.get("EventState"))) {
			writeDataFile(dataFile, parameters);
		}
		return response + "_SUCCESSFULLY 0 " + message + " done ADDITIONAL_RESPONSE_INFORMATION " + dataFile.getPath();
	}

	private void writeDataFile(File dataFile, Map parameters) throws IOException {
		Properties data = new Properties();
		for (Iterator iter = parameters.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (entry.getValue() != null) {
				data.setProperty((String) entry.getKey(), (String) entry.getValue());
			}
		}
		dataFile.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(dataFile);
		try {
			data.storeToXML(out, "Data of event " + parameters.get("EventId"));
		} finally {
			out.close();
		}
	}
}
