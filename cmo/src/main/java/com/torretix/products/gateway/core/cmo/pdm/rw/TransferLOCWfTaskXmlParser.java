/*
 * Reads a transfer-LOC workflow task by reusing the static helpers of ReleaseMgmtWfTaskXmlParser.
 * The root element is parsed, its ProductContainer becomes the task's container, and the required
 * TargetLOC attribute is set afterwards, so a missing container is reported before a missing
 * TargetLOC.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.TransferLOCWfTask;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.rw.ParserException;

import java.io.File;

import org.jdom2.Element;
import org.slf4j.Logger;

/**
 * Parses a transfer-LOC workflow task as TransferLOCWfTaskXmlWriter writes it: the TargetLOC
 * attribute and the ProductContainer child, read as a ReleaseMgmtWfTask is.
 */
public class TransferLOCWfTaskXmlParser implements CmoXmlElements {

	private Logger logger = LoggerUtil.getLogger();

	public TransferLOCWfTask parse(final File file, String sourceSiteId) throws ParserException {
		logger.debug("Parsing of TransferLOCWfTask xml started");
		final Element rootElement = ReleaseMgmtWfTaskXmlParser.parseRootElement(file);
		final TransferLOCWfTask transferTask = new TransferLOCWfTask(
				ReleaseMgmtWfTaskXmlParser.parseProductContainer(rootElement, sourceSiteId));
		// A missing TargetLOC surfaces as a ParserException that names the root element and the
		// attribute error.
		transferTask.setTargetLOC(ReleaseMgmtWfTaskXmlParser.getRequiredAttribute(rootElement, "TargetLOC"));
		logger.debug("Parsing of TransferLOCWfTask xml finished");
		return transferTask;
	}
}
