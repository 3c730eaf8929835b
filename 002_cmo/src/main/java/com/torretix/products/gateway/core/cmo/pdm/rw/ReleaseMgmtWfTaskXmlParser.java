package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.ReleaseMgmtWfTask;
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
 * Parses a release management workflow task as ReleaseMgmtWfTaskXmlWriter writes it: the
 * TargetLCMState attribute and the ProductContainer child.
 */
public class ReleaseMgmtWfTaskXmlParser implements CmoXmlElements {

	private Logger logger = LoggerUtil.getLogger();
	private XmlUtils utils = new XmlUtils();

	public ReleaseMgmtWfTask parse(final File file, String cmoType) throws ParserException {
		logger.debug("Parsing of ReleaseMgmtWfTask xml started");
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
		final ReleaseMgmtWfTask releaseTask = new ReleaseMgmtWfTask(productDefsContainer);
		try {
			releaseTask.setTargetLCMState(utils.getAttributeValue(rootElement, "TargetLCMState", true, true));
		} catch (final AttributeParserException ape) {
			throw new ParserException("Following error occured while parsing element ["
					+ rootElement.getName() + "]\n" + ape);
		}
		logger.debug("Parsing of ReleaseMgmtWfTask xml finished");
		return releaseTask;
	}
}
