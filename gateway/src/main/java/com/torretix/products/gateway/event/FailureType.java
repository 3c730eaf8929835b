/*
 * Integer codes that tell a business failure from a file transfer failure.
 */
package com.torretix.products.gateway.event;

public interface FailureType {
	public int BUSINESS_FAILURE = 0;
	public int FILE_TRANSFER_FAILURE = 1;
}
