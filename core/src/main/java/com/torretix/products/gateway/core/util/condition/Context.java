package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.util.Attribute;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class provides a context into which the Attributes can be set before the
 * evaluation of a Condition (via a call to <i>Condition.evaluate</i>).
 * <p>
 * The methods in this class perform simple operations like adding/accessing the
 * Attributes from the Context.
 * <p>
 * <i>Condition</i>, <i>Operand</i>, <i>Value</i> and <i>Attribute</i>are supporting classes for
 * this class.
 */
public class Context {

	/** The map mapping strings to the attributes. */
	private HashMap stringToAttrMap;
	
	/**
     * Constructs a new <code>Context</code> object.
     */
	public Context() {
	    // Keys are attribute names, so adding a second attribute with the same name replaces the
	    // first.
	    stringToAttrMap = new HashMap();
	}
	
	/**
     * Gets the attribute with the specified name from this object.
     * 
     * @param name the name of the attribute to retrieve
     * 
     * @return the requested <code>Attribute</code> object
     */
	public Attribute getAttribute(String name) {
	    // Returns null when no attribute with this name was added.
	    return (Attribute)stringToAttrMap.get(name);
	}
	
	/**
     * Adds a new attribute to this object.
     * 
     * @param attribute the attribute to add
     */
	public void addAttribute(Attribute attribute) {
		
	    // The attribute must not be null.
	    String name = attribute.getName();

	    // An attribute with a null name is dropped without notice and can never be looked up.
	    if (name != null) {
	        stringToAttrMap.put(name, attribute);
	    }
	}
	
	/**
     * Creates a <code>String</code>, suitable for printing, representation
     * of this object.
     * 
     * @return the string representation of this object
     */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Context[");;
		// HashMap order is unspecified, so attributes print in no fixed order.
		Iterator iterator = stringToAttrMap.keySet().iterator();
		
		buffer.append("\n").append("Attributes by Name[");
		while(iterator.hasNext()) {
			String key  = (String)iterator.next();
			buffer.append("\n").append(stringToAttrMap.get(key));
		}
		buffer.append("]]");
	
		return buffer.toString();
	}
}
