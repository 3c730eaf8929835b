/*
 * Reads a release management workflow task from an XML file. The root element is built with
 * DOCTYPE declarations refused. Its ProductContainer child goes to ProductDefsContainerXmlParser
 * with the caller's source site id, and the required TargetLCMState attribute of the root is set
 * on the new task. The three package-level static helpers keep no state, so
 * TransferLOCWfTaskXmlParser calls them directly for its own task of the same shape. Each JDOM,
 * I/O or attribute failure reaches the caller as a ParserException.
 */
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
 * TargetLCMState attribute and the ProductContainer child. TransferLOCWfTaskXmlParser reads its
 * task, of the same shape, through the package methods below.
 */
public class ReleaseMgmtWfTaskXmlParser implements CmoXmlElements {

	private Logger logger = LoggerUtil.getLogger();

	/**
	 * The container is parsed before the attribute is read, so a file lacking both is reported for
	 * the container first.
	 */
	public ReleaseMgmtWfTask parse(final File file, String sourceSiteId) throws ParserException {
		logger.debug("Parsing of ReleaseMgmtWfTask xml started");
		final Element rootElement = parseRootElement(file);
		final ReleaseMgmtWfTask releaseTask = new ReleaseMgmtWfTask(parseProductContainer(rootElement, sourceSiteId));
		releaseTask.setTargetLCMState(getRequiredAttribute(rootElement, "TargetLCMState"));
		logger.debug("Parsing of ReleaseMgmtWfTask xml finished");
		return releaseTask;
	}

	static Element parseRootElement(final File file) throws ParserException {
		try {
			final SAXBuilder builder = new SAXBuilder();
			// Refusing any DOCTYPE and switching off external general and parameter entities stops
			// the builder from pulling content from outside the given file.
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final Document doc = builder.build(file);
			return doc.getRootElement();
		} catch (final JDOMException e) {
			throw new ParserException(e.getMessage());
		} catch (final IOException e) {
			throw new ParserException(e.getMessage());
		}
	}

	static ProductDefsContainer parseProductContainer(final Element taskElement, String sourceSiteId) throws ParserException {
		final Element productContainerElement = new XmlUtils().getChildElement(taskElement, "ProductContainer", true);
		return new ProductDefsContainerXmlParser().parse(productContainerElement, sourceSiteId);
	}

	/**
	 * The wrapping message names the element and appends the text of the attribute error;
	 * WfTaskXmlTest expects a missing TargetLOC to be named in it.
	 */
	static String getRequiredAttribute(final Element taskElement, String attName) throws ParserException {
		try {
			return new XmlUtils().getAttributeValue(taskElement, attName, true, true);
		} catch (final AttributeParserException ape) {
			throw new ParserException("Following error occured while parsing element ["
					+ taskElement.getName() + "]\n" + ape);
		}
	}
}
