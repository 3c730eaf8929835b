package com.torretix.products.gateway.core.util.exportinfo;

import java.util.List;
import java.util.Vector;

/**
* Holds the export records of a single source site
*/
public class ExpSourceSite {
	
	private String sourceSiteId ;
	/**
	 * Holds ExpExportRecord objects in insertion order. Duplicates are kept.
	 */
	private List exportObjList ;
	
	public ExpSourceSite(String sourceSiteId) {	
		this.sourceSiteId = sourceSiteId ;	
		exportObjList = new Vector() ;
	}
	
	public String getSourceSiteId() {
		return sourceSiteId;
	}
	
	public void setSourceSiteId(String string) {
		sourceSiteId = string;
	}
	
	public boolean addExportRecord(ExpExportRecord eer){
		
		return exportObjList.add(eer) ;
	}
	
	/**
	 * loc must be from 0 to size()-1, or List.get throws IndexOutOfBoundsException. A stored null
	 * comes back as null.
	 */
	public ExpExportRecord getExportRecord(int loc){
		
		ExpExportRecord result = null ;
		
		if(exportObjList.get(loc)!=null){
			result =(ExpExportRecord)exportObjList.get(loc) ;
		}
		
		return result ;
	}
	
	/**
	 * Every record scanned must have a non-null object id and target site. With no matching
	 * record the result is null.
	 */
	public ExpExportRecord getExportRecord(String objId, String targetSite){
		
		ExpExportRecord result = null ;
		
		for (int i=0; i<size() && result == null; i++){
			if(getExportRecord(i).getObjectId().equals(objId) && 
					getExportRecord(i).getTargetSite().equals(targetSite)){
					result = getExportRecord(i) ;
			}
		}
		
		return result ;
	}
	
	public int size(){
		
		return exportObjList.size() ;
	}
}
