package com.torretix.products.gateway.core.util;

/**
 * This is a singleton class to generate unique numbers.
 */
public final class SequenceGenerator {
	
	//This variable will hold the present the sequence number
	private static long value = 0; 
	
	/**
	 * The counter is static, so every caller shares one sequence.
	 */
	private static SequenceGenerator instance;
	
	private SequenceGenerator(){
	}
	
	public static synchronized SequenceGenerator getInstance(){
		if ( instance == null ) {
			instance = new SequenceGenerator() ;
		}
		return instance ;
	}
	
	public synchronized long getNextNumber() {
		// The first number returned is 1. The count starts again when the class is loaded afresh.
		return ++value ;
	}
}
