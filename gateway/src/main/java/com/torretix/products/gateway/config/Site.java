package com.torretix.products.gateway.config;

/**
 * One gateway site of the site map: its id, the base URL of its servlets and whether it is the
 * site this gateway runs as.
 */
public class Site {
	private String id;

	private String url;

	private boolean self;

	public Site(String id, String url, boolean self) {
		this.id = id;
		this.url = url;
		this.self = self;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public boolean isSelf() {
		return self;
	}

	public String toString() {
		return new StringBuffer().append("Site [Id: ").append(id).append(", Url: ").append(url)
				.append(", Self: ").append(self).append("]").toString();
	}
}
