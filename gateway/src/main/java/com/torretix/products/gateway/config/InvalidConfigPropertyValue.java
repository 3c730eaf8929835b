package com.torretix.products.gateway.config;

/**
 * Thrown when a property of perfo-config.properties is missing or has a value of the wrong form.
 */
public class InvalidConfigPropertyValue extends Exception {

	public InvalidConfigPropertyValue(String msg) {
		super(msg);
	}
}
