package com.torretix.products.gateway.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The known gateway sites, read from config/site-map.xml:
 * <pre>
 * &lt;SiteMap&gt;
 *   &lt;Site Id="1" Url="http://127.0.0.1:8081/gateway" Self="true"/&gt;
 *   &lt;Site Id="2" Url="http://127.0.0.1:8082/gateway"/&gt;
 * &lt;/SiteMap&gt;
 * </pre>
 * Sites are kept by id in the order of the file.
 */
public class SiteMapConfig {
	private Map sites = new LinkedHashMap();

	SiteMapConfig(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		NodeList siteElements = root.getElementsByTagName("Site");
		for (int i = 0; i < siteElements.getLength(); i++) {
			Element element = (Element) siteElements.item(i);
			Site site = new Site(element.getAttribute("Id"), element.getAttribute("Url"),
					Boolean.valueOf(element.getAttribute("Self")).booleanValue());
			sites.put(site.getId(), site);
		}
	}

	public Site getSite(String siteId) {
		return (Site) sites.get(siteId);
	}

	public boolean isKnownSite(String siteId) {
		return sites.containsKey(siteId);
	}

	/**
	 * @return The site this gateway runs as, or null when no site is marked Self.
	 */
	public Site getSelfSite() {
		for (Iterator iter = sites.values().iterator(); iter.hasNext();) {
			Site site = (Site) iter.next();
			if (site.isSelf()) {
				return site;
			}
		}
		return null;
	}

	/**
	 * @return The ids of every site except this one.
	 */
	public List getAllRemoteSites() {
		List remoteSiteIds = new ArrayList();
		for (Iterator iter = sites.values().iterator(); iter.hasNext();) {
			Site site = (Site) iter.next();
			if (!site.isSelf()) {
				remoteSiteIds.add(site.getId());
			}
		}
		return remoteSiteIds;
	}

	public Collection getSites() {
		return sites.values();
	}

	/**
	 * @return An iterator over the site ids.
	 */
	public Iterator iterator() {
		return sites.keySet().iterator();
	}
}
