/*
 * Names of the elements and attributes of the export info XML, shared by any class that implements
 * this interface, as the writer does. The tree is ExportInfo, then SourceSite with an ID
 * attribute, then Export with six child elements.
 */
package com.torretix.products.gateway.core.util.exportinfo;

/**
* Collection of those strings describing the elements and attributes
* of the Export Info Xml
*/
public interface ExpExportXmlElements {

	public static final String EXPORT_INFO_ELE = "ExportInfo" ;
	public static final String SOURCE_SITE_ELE = "SourceSite" ;
	public static final String ID_ATTR = "ID" ;
	public static final String EXPORT_ELE = "Export" ;
	
	public static final String OBJECT_ID_ELE = "ObjectID" ;
	public static final String TARGET_SITE_ELE = "TargetSite" ;
	public static final String STATUS_ELE = "Status" ;
	public static final String START_TIME_ELE = "StartTime" ;
	public static final String END_TIME_ELE = "EndTime" ;
	public static final String LAST_SUCCESS_TIME_ELE = "LastSuccessTime" ;
	
	/**
	 * Both attributes appear on each of the three time elements, holding the date pattern and the
	 * date formatted with it.
	 */
	public static final String FORMAT_ATTR = "Format" ;
	public static final String VALUE_ATTR = "Value" ;
	
}
