/*
 * Turns Properties into the NAME=value strings that Runtime.exec takes as an environment.
 */
package com.torretix.products.gateway.util;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class Util {

	private Util() {
	}

	/**
	 * @return One NAME=value entry a property, as Runtime.exec takes an environment.
	 */
	public static String[] convertPropertiesToStringArray(Properties properties) {
		// Only String keys with String values count, defaults included, and the array is sized
		// from that same set.
		Set names = properties.stringPropertyNames();
		String[] entries = new String[names.size()];
		int i = 0;
		for (Iterator iter = names.iterator(); iter.hasNext(); i++) {
			String name = (String) iter.next();
			entries[i] = name + "=" + properties.getProperty(name);
		}
		return entries;
	}
}
