package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.TransferLOCWfTask;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.rw.AttributeParserException;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.File;
import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;

/**
 * Parses a transfer-LOC workflow task as TransferLOCWfTaskXmlWriter writes it: the
 * TargetLOC attribute and the ProductContainer child.
 */
public class TransferLOCWfTaskXmlParser implements CmoXmlElements {

	private Logger logger = LoggerUtil.getLogger();
	private XmlUtils utils = new XmlUtils();

	public TransferLOCWfTask parse(final File file, String cmoType) throws ParserException {
		logger.debug("Parsing of TransferLOCWfTask xml started");
		Document doc;
		try {
			final SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(file);
		} catch (final JDOMException e) {
			throw new ParserException(e.getMessage());
		} catch (final IOException e) {
			throw new ParserException(e.getMessage());
		}
		final Element rootElement = doc.getRootElement();
		final Element productContainerElement = utils.getChildElement(rootElement, "ProductContainer", true);
		final ProductDefsContainer productDefsContainer = new ProductDefsContainerXmlParser().parse(productContainerElement, cmoType);
		final TransferLOCWfTask transferTask = new TransferLOCWfTask(productDefsContainer);
		try {
			transferTask.setTargetLOC(utils.getAttributeValue(rootElement, "TargetLOC", true, true));
		} catch (final AttributeParserException ape) {
			throw new ParserException("Following error occured while parsing element ["
					+ rootElement.getName() + "]\n" + ape);
		}
		logger.debug("Parsing of TransferLOCWfTask xml finished");
		return transferTask;
	}
}
