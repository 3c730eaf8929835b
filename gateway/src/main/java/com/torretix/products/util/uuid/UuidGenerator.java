/*
 * Hands out random Uuids through one shared instance built at class load; the private constructor
 * allows no others.
 */
package com.torretix.products.util.uuid;

import java.util.UUID;

/**
 * Makes new random Uuids.
 */
public class UuidGenerator {
	private static UuidGenerator instance = new UuidGenerator();

	private UuidGenerator() {
	}

	public static UuidGenerator getInstance() {
		return instance;
	}

	public Uuid generateUuid() {
		return new Uuid(UUID.randomUUID());
	}
}
