/*
 * Wraps a map of named event arguments read and written as Strings. The Map constructor copies the
 * given entries into its own HashMap, whereas getEventArgumentMap returns that internal map, so
 * changes made through it are seen here.
 */
package com.torretix.products.gateway.core.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventArguments {
	
	private Map args = new HashMap();
	
	public EventArguments() {
		
	}
	
	public EventArguments(Map args) {
		this.args.putAll(args);
	}
	
	public String	get( String argumentName ){
		// Returns null for an absent name. A non-String value placed via the map fails this cast.
		return (String)args.get(argumentName) ;
	}
	
	public void	put( String argumentName, String valueAsString ){
		args.put( argumentName, valueAsString) ;
	}
	
	public Iterator iterator(){
		return args.keySet().iterator();
	}
	
	/**
	 *  @return The EventArguments field as map.
	 */
	public Map getEventArgumentMap(){
		return args;
	}

}
