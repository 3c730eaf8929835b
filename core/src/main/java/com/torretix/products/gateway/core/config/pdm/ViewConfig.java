package com.torretix.products.gateway.core.config.pdm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Registry of view configurations, indexed by collection, by remote name and by local name.
 * Entries are added only through the package-private addView, and the constructor is protected.
 */
public class ViewConfig{

	/** storage for collection name as key and list of views in it as values. */
	private HashMap mapCollectionToViewList = new HashMap();
	/** stores remote name as key and cfgView object as values. */
	private HashMap mapRemoteNameToView = new HashMap();
	/** stores local name as key and cfgView object as values. */
	private HashMap mapLocalNameToView = new HashMap();

	protected ViewConfig() {
	}
	
	/**
	 * Returns the name of the Collection at the specified index in the configuration.
	 * @param aIndex	the index of collection for which the information is required
	 * @return 			the name of the collection at the specified index.
	 */
	public String getViewCollectionAt(int aIndex){
		// The index follows HashMap key order, which is unspecified and can shift as collections
		// are added. Valid indexes run from 0 to numViewCollections()-1; anything else throws
		// ArrayIndexOutOfBoundsException.
		return (String)mapCollectionToViewList.keySet().toArray()[aIndex];
	}
	
	/**
	 * Returns the number of Collections available in the configuration.
	 * @return the number of collections available in the configuration.
	 */
	public int numViewCollections(){
		return mapCollectionToViewList.size();
	}

	/**
	 * Returns the list of views configured for the specified Collection.
	 * @param aCollection	the name of the collection for which the views need to be queried.
	 * @return the list of views configured for the collection.
	 */
	public CfgViewList getViewsInCollection(String aCollection){
		// Returns null when no view with that network name was added.
		return (CfgViewList)mapCollectionToViewList.get(aCollection);
	}
	
	/**
	 * Returns the 'Default' view configured for the specified Collection.
	 * @param aCollection	the name of the collection for which the default view need to be queried.
	 * @return the 'Default' view configured for the collection.
	 */
	public CfgView getDefaultViewInCollection(String aCollection){
		CfgView retVal = null;
		CfgViewList viewlist = getViewsInCollection(aCollection);
		// For an unknown collection the list is null, so this call throws NullPointerException.
		int numviews = viewlist.size();
		for(int i=0;i<numviews;i++){
			retVal = viewlist.get(i);
			if(retVal.getIndex()==0){
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * Returns the view configuration referred by the input about remote view.
	 * @param aRemoteName	input remote view name
	 * @return view configuration for specified view
	 * @see CfgView
	 */
	public CfgView getViewByRemoteName(String aRemoteName){
		return (CfgView)mapRemoteNameToView.get(aRemoteName);
	}
	
	/**
	 * Returns the view configuration referred by the input about local view.
	 * Note that this function returns the view configuration with respect to local system.
	 * @param aLocalName	input local view name
	 * @return view configuration for specified view
	 * @see CfgView
	 */
	public CfgView getViewByLocalName(String aLocalName){
		return (CfgView)mapLocalNameToView.get(aLocalName);
	}
	
	/**
	 * Adds the specified view configuration to the registry.
	 * Any view configuration which needs to be considered for reference
	 * has to be added to the registry first.
	 * @param aView	the view to be added to the registry
	 */
	void addView(CfgView aView){
		// A later view with the same remote or local name replaces the earlier one in that map. A
		// view whose name is null is not indexed by that name.
		String remotename = aView.getRemoteName();
		if(remotename!=null){
			mapRemoteNameToView.put(remotename,aView);
		}
		
		String localname = aView.getLocalName();
		if(localname!=null){
			mapLocalNameToView.put(localname,aView);
		}
		
		// Collections are keyed by the view's network name. A view without one is reachable only
		// by name, never through a collection.
		String CollectionName = aView.getNetworkName();
		CfgViewList viewlist = null;
		if(CollectionName!=null){
			viewlist = (CfgViewList) mapCollectionToViewList.get(CollectionName);
			if(viewlist == null){
				viewlist = new CfgViewList();
				mapCollectionToViewList.put(CollectionName,viewlist);
			}
			viewlist.add(aView);
		}
	}
	
	/**
	 * Each view can appear up to three times here, once per index. Order within each section
	 * follows HashMap iteration.
	 */
	public String toString(){
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("ViewConfig[");
		
		Iterator itr = mapCollectionToViewList.keySet().iterator();
		strBuf.append("\n").append("Views by Collection[");
		while(itr.hasNext()){
			strBuf.append("\n").append(mapCollectionToViewList.get(itr.next()));
		}
		strBuf.append("]");
		
		itr = mapLocalNameToView.keySet().iterator();
		strBuf.append("\n").append("Views by LocalName[");
		while(itr.hasNext()){
			strBuf.append("\n").append(mapLocalNameToView.get(itr.next()));
		}
		strBuf.append("]");
		
		itr = mapRemoteNameToView.keySet().iterator();
		strBuf.append("\n").append("Views by RemoteName[");
		while(itr.hasNext()){
			strBuf.append("\n").append(mapRemoteNameToView.get(itr.next()));
		}
		strBuf.append("]]");
		return strBuf.toString();
	}
}
