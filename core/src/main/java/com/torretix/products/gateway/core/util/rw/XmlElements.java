package com.torretix.products.gateway.core.util.rw;

/**
* Collection of those strings describing the elements and attributes
* of all Xmls
*/
public interface XmlElements {
	
	/**
	 * Boolean attribute values are matched against these ignoring case.
	 */
	public static final String TRUE_STR = "True" ;
	public static final String FALSE_STR = "False" ;
	
	public static final boolean REQUIRED_TRUE = true ;
	public static final boolean REQUIRED_FALSE = false ;

}
