package com.torretix.products.gateway.core.config.pdm;

import java.util.HashMap;

/**
 * Per object type, maps remote lifecycle state names to local state names.
 */
public class xpgLifecycleConfig{
	
	/** hashmap of object type as key and a separate hashmap of remote state name to local state name as values. */
	private HashMap< String, HashMap<String,String>> mapObjectTypeLifecycle = new HashMap();
	
	protected xpgLifecycleConfig() {
	}
	
	/**
	 * Returns the local lifecycle state mapped to the specified remote state for the specified object type.
	 * @param aRemoteName	remote name of the lifecycle state to look up.
	 * @param aObjecttype	the object type for which the information is required.
	 * @return local lifecycle state for specified object type.
	 */
	public String getLcmStateByRemoteName(String aRemoteName, String aObjecttype){
		// The first argument is looked up as the remote state key. An unknown object type throws
		// NullPointerException, and an unknown state returns null.
		return mapObjectTypeLifecycle.get(aObjecttype).get(aRemoteName);
	}
	
	/**
	 * Adds the specified objecttype to the registry, if not yet present.
	 * Any objecttype configuration which needs to be considered for reference
	 * has to be added to the registry first.
	 * @param aObjecttype	objecttype variable target to be added to the registry
	 */
	void addLcmState(String aObjecttype){
		// Idempotent: an existing inner map is kept, so states already registered for the type
		// survive.
		HashMap mapValue = mapObjectTypeLifecycle.get(aObjecttype);
		if(mapValue == null){
			mapValue = new HashMap();
			mapObjectTypeLifecycle.put(aObjecttype, mapValue);
		}
	}
	
	/**
	 * Adds the specified lifecycle configuration to the registry for the specified objecttype and local names.
	 * Any lifecycle configuration which needs to be considered for reference
	 * has to be added to the registry first.
	 * @param alocalName	local state name to be added to the registry
	 * @param aRemoteName	remote state name used as key
	 * @param aObjecttype	variable target of the object type
	 */
	void addLcmStateByRemoteName(String aObjecttype, String alocalName,	String aRemoteName){
		// Ensures the inner map exists before the put. A repeated remote name overwrites its
		// earlier local name.
		addLcmState(aObjecttype);
		mapObjectTypeLifecycle.get(aObjecttype).put(aRemoteName,alocalName);
	}
	
}
