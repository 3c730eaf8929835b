/*
 * Stand-in for the PDM system's Java event handler, the class that JavaEventProcessor loads by the
 * name in EventProcessor.Path when EventProcessor.Type is JAVA. The real one works on the product
 * data in the PDM system; this one answers each request from the request name and the event
 * parameters, as stubs/pdm-event-handler.sh does for EventProcessor.Type NATIVE:
 * - local PROCESS_EVENT writes the event's data file (its parameters, as a properties XML) to
 *   RootShadowDir/EventShadowDir/DataFileName and, for an event with bulk data (HasBulkData in the
 *   event config), the attachment list AttachmentsFileName beside it with the files it lists:
 *   document.txt (ascii) and model.bin (binary, to be deleted once taken);
 * - remote PROCESS_EVENT of an event that its sending site processed locally (LocalRemote) takes
 *   these files from SendersRootShadowDir/EventShadowDir into RootShadowDir/EventShadowDir with the
 *   gateway's CopyFileTransferHandler (the sample sites share one file system); a file that cannot
 *   be taken fails the request: PROCESSING_FINISHED_WITH_ERROR 1 2 <message> (a file transfer
 *   failure), once the others are taken;
 * - a request that the event parameter FailOn names fails: ..._FINISHED_WITH_ERROR 0 1 <message>
 *   (a business failure);
 * - any other request succeeds: ..._FINISHED_SUCCESSFULLY 0 <message>, with the data file as the
 *   additional response information.
 * As it calls the gateway, its source lies outside the stubs module's: gateway compiles it.
 */
package com.torretix.products.gateway.stubs;

import com.torretix.products.gateway.core.config.event.CfgEvent;
import com.torretix.products.gateway.core.config.event.EventConfig;
import com.torretix.products.gateway.core.util.Attachment;
import com.torretix.products.gateway.core.util.AttachmentList;
import com.torretix.products.gateway.core.util.AttachmentListBuilder;
import com.torretix.products.gateway.core.util.Constants;
import com.torretix.products.gateway.core.util.FileType;
import com.torretix.products.gateway.event.FailureType;
import com.torretix.products.gateway.filetransfer.CopyFileTransferHandler;
import com.torretix.products.util.uuid.Uuid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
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
			return response + "_WITH_ERROR " + FailureType.BUSINESS_FAILURE + " 1 " + message + " failed as its " + FAIL_ON + " asks";
		}
		File eventDir = new File((String) parameters.get("RootShadowDir"), (String) parameters.get("EventShadowDir"));
		File dataFile = new File(eventDir, (String) parameters.get("DataFileName"));
		CfgEvent cfgEvent = EventConfig.getInstance().getEvent((String) parameters.get("EventName"));
		if (request.equals("PROCESS_EVENT") && "LOCAL_PROCESSING".equals(parameters.get("EventState"))) {
			writeDataFile(dataFile, parameters);
			if (cfgEvent.hasBulkData()) {
				writeBulkData(new File(eventDir, (String) parameters.get("AttachmentsFileName")));
			}
		} else if (request.equals("PROCESS_EVENT") && "REMOTE_PROCESSING".equals(parameters.get("EventState"))
				&& Constants.PROCESSING_LOCATIONS_LOCAL_REMOTE.equalsIgnoreCase(cfgEvent.getProcessingLocations())) {
			try {
				takeFiles(parameters, cfgEvent.hasBulkData());
			} catch (Exception e) {
				return response + "_WITH_ERROR " + FailureType.FILE_TRANSFER_FAILURE + " 2 " + message + " failed: " + e.getMessage();
			}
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

	private void writeBulkData(File attachmentsFile) throws IOException {
		byte[] model = new byte[256];
		for (int i = 0; i < model.length; i++) {
			model[i] = (byte) i;
		}
		Files.write(new File(attachmentsFile.getParentFile(), "model.bin").toPath(), model);
		Files.write(new File(attachmentsFile.getParentFile(), "document.txt").toPath(), "Document\nof the event\n".getBytes());
		Files.write(attachmentsFile.toPath(), ("<AttachmentList>\n"
				+ "<Attachment><FilePath>document.txt</FilePath><FileTransferMode>ascii</FileTransferMode></Attachment>\n"
				+ "<Attachment><FilePath>model.bin</FilePath><FileTransferMode>binary</FileTransferMode><ToBeDeleted>true</ToBeDeleted></Attachment>\n"
				+ "</AttachmentList>\n").getBytes());
	}

	/**
	 * Takes the data file and, with bulk data, the attachment list, then the files it lists.
	 */
	private void takeFiles(Map parameters, boolean hasBulkData) throws Exception {
		String rootShadowDir = (String) parameters.get("RootShadowDir");
		String eventShadowDir = (String) parameters.get("EventShadowDir");
		String attachmentsFileName = (String) parameters.get("AttachmentsFileName");
		CopyFileTransferHandler handler = new CopyFileTransferHandler(Uuid.fromString((String) parameters.get("EventId")),
				(String) parameters.get("SendersRootShadowDir"));
		AttachmentList files = new AttachmentList();
		files.addAttachment(attachment((String) parameters.get("DataFileName")));
		if (hasBulkData) {
			files.addAttachment(attachment(attachmentsFileName));
		}
		handler.transferFiles(files, rootShadowDir, eventShadowDir);
		if (hasBulkData) {
			handler.transferFiles(new AttachmentListBuilder().build(new File(new File(rootShadowDir, eventShadowDir), attachmentsFileName)),
					rootShadowDir, eventShadowDir);
		}
	}

	private static Attachment attachment(String filePath) {
		Attachment attachment = new Attachment();
		attachment.setFilePath(filePath);
		attachment.setFileTransferMode(FileType.ASCII);
		return attachment;
	}
}
