package com.torretix.products.util.uuid;

import java.util.UUID;

/**
 * A universally unique id, compared by value. Its text form (hex digits and '-') can be used in
 * file names and read back with fromString.
 */
public class Uuid implements Comparable {
	private UUID uuid;

	Uuid(UUID uuid) {
		this.uuid = uuid;
	}

	/**
	 * @throws IllegalArgumentException if the text is not the form toString writes
	 */
	public static Uuid fromString(String text) {
		return new Uuid(UUID.fromString(text));
	}

	public int compareTo(Object o) {
		return uuid.compareTo(((Uuid) o).uuid);
	}

	public boolean equals(Object o) {
		return o instanceof Uuid && ((Uuid) o).uuid.equals(uuid);
	}

	public int hashCode() {
		return uuid.hashCode();
	}

	public String toString() {
		return uuid.toString();
	}
}
