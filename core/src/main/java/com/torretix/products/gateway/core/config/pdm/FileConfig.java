package com.torretix.products.gateway.core.config.pdm;

import com.torretix.products.gateway.core.util.LoggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Holds configured file objects indexed by OOTB, local and remote type, plus three lists of
 * extension names: all configured, importable and exportable. The lists can hold duplicates, since
 * names are appended once per extension of each added file.
 */
public class FileConfig {
  
	private Logger logger = LoggerUtil.getLogger();

	private List listExportableFileTypes = new ArrayList ();
	private List listImportableFileTypes = new ArrayList ();
	
	//names of all configured file extensions, exportable or not
	private List listAllTypes = new ArrayList();
	
	private HashMap mapOotbTypeToFileList = new HashMap();
	private HashMap mapLocalTypeToFileList = new HashMap();
	private HashMap mapRemoteTypeToFileList = new HashMap();

  /**
   * Protected constructor.
   */
  protected FileConfig() {
  }
  
  /**
   * Merges the config data of the given <code>FileConfig</code> object 
   * into that of this object.
   * 
   * @param txFileConfig config to be merged
   */
  public void merge(FileConfig txFileConfig)
  {
    boolean bExists = true;
    for (String sRemoteType : (Set<String>) txFileConfig.mapRemoteTypeToFileList.keySet())
    {
      // an unknown remote type brings in all file maps of the given config, and below all its
      // importable and exportable names
      if (!mapRemoteTypeToFileList.containsKey(sRemoteType))
      {
        bExists = false;
        // each entry of the given maps is copied under a type this config has no list for; the
        // lists this config has stay
        putAbsent(mapRemoteTypeToFileList, txFileConfig.mapRemoteTypeToFileList);
        putAbsent(mapLocalTypeToFileList, txFileConfig.mapLocalTypeToFileList);
        putAbsent(mapOotbTypeToFileList, txFileConfig.mapOotbTypeToFileList);
      }
    }
    for (String sType : (List<String>) txFileConfig.listImportableFileTypes)
    {
      if (!bExists)
      {
        listImportableFileTypes.add(sType);
      }
      else if (!listAllTypes.contains(sType))
      {
        listImportableFileTypes.add(sType);
      }
    }
    for (String sType : (List<String>) txFileConfig.listExportableFileTypes)
    {
      if (!bExists)
      {
        listExportableFileTypes.add(sType);
      }
      else if (!listAllTypes.contains(sType))
      {
        listExportableFileTypes.add(sType);
      }
    }
    // extended only now, so the checks above see only the names this config had itself
    listAllTypes.addAll(txFileConfig.listAllTypes);
  }

  private void putAbsent(HashMap map, HashMap txMap)
  {
    for (Object sType : txMap.keySet())
    {
      if (!map.containsKey(sType))
      {
        map.put(sType, txMap.get(sType));
      }
    }
  }
  
  /**
   * Gets the list of files configured for the given OOTB type.
   * 
   * @param txOotbType OOTB type of the files.
   * @return <code>CfgFileList</code> file list corresponding file type.
   */
  public CfgFileList getFilesByOOTBType(String txOotbType) 
  {
    // Returns null when no file has this type; the local and remote lookups below behave the same
    // way.
    return (CfgFileList)mapOotbTypeToFileList.get(txOotbType);
  }
  
  
  /**
   * Gets the list of files configured for the given local custom type.
   * 
   * @param txCustomType local custom type of the files.
   * @return <code>CfgFileList</code> file list corresponding file type.
   */
  public CfgFileList getFilesByLocalType(String txCustomType) 
  {
    return (CfgFileList)mapLocalTypeToFileList.get(txCustomType);
  }  
  
  
  /**
   * Gets the list of files configured for the given remote custom type.
   * 
   * @param txCustomType remote custom type of the files.
   * @return <code>CfgFileList</code> file list corresponding file type.
   */
  public CfgFileList getFilesByRemoteType(String txCustomType) 
  {
    return (CfgFileList)mapRemoteTypeToFileList.get(txCustomType);
  }
  
  /**
   * Gets the list of available file types that are exportable
   * 
   */
  public List getExportableFileTypes()
  {
	// Returns the live list, so changes made by the caller alter this config. The same holds for
	// getImportableFileTypes.
	return listExportableFileTypes;
  }
  
  /**
   * Gets the list of available file types that are importable
   * 
   */
  public List getImportableFileTypes()
  {
	return listImportableFileTypes;
  }
  
  /**
   * Checks whether the given input file type is exportable or not.
   * 
   * @param txFileType the type to be checked
   */
  public boolean isFileAllowedForExport(String txFileType)
  {    
      // Case-insensitive linear search. Example: with "PDF" configured, "pdf" is exportable. A
      // null argument never matches, because equalsIgnoreCase(null) is false.
      boolean bExists = false;
      String sType = "";
      int i=0;
      while(!bExists && (i<listExportableFileTypes.size()) ) 
      {
        sType = (String) listExportableFileTypes.get(i);
        if(sType.equalsIgnoreCase(txFileType))
        {
          bExists = true;
        }
        i++;
      }
      return bExists;
  }

  /**
   * Checks whether the given input file type is importable or not.
   * 
   * @param txFileType the type to be checked
   */
  public boolean isFileAllowedForImport(String txFileType)
  {
  	boolean bExists = false;
  	String sType = "";
  	int i=0;
  	while(!bExists && (i<listImportableFileTypes.size()) ) 
  	{
  		sType = (String) listImportableFileTypes.get(i);
  		if(sType.equalsIgnoreCase(txFileType))
  		{
  			bExists = true;
  		}
  		i++;
  	}
  	return bExists;
  }
  
   /**
    * Checks whether the given input XPG file type is exportable or not.
    * A type that is not configured here is allowed; a configured type is
    * allowed only if it is marked exportable.
    * 
    * @param txFileType the type to be checked
    */
    public boolean isXpgFileAllowedForExport(String txFileType)
    {
    	
    	// Unlike isFileAllowedForExport, this check is case-sensitive. With only "PDF" configured,
    	// "pdf" counts as unconfigured and is therefore allowed.
    	if(!listAllTypes.contains(txFileType))
    	{
    		return true;
    	}
    	else if(listAllTypes.contains(txFileType))
    	{
    		if(listExportableFileTypes.contains(txFileType))
    			return true;
    		else
    			return false;
    	}
    	else 
    		return false;
    	
     }

 /**
   * Checks whether the given input XPG file type is importable or not.
   * A type that is not configured here is allowed; a configured type is
   * allowed only if it is marked importable.
   * 
   * @param txFileType the type to be checked
   */
   public boolean isXpgFileAllowedForImport(String txFileType)
   {
	   
	   // Case-sensitive, with the same rules as isXpgFileAllowedForExport but using the importable
	   // list.
	   if(!listAllTypes.contains(txFileType))
   	{
			return true;
	   }
	   else if(listImportableFileTypes.contains(txFileType))
	   {
			return true;
	   }
	   else 
			return false;
   }


  /**
   * Adds a file object to the file config.
   * 
   * @param txFileObject file object to be added.
   */
  void addFile(CfgFile txFileObject) 
  {
    // The same CfgFile object goes into up to three lists. A null type skips only that index.
    String sOooType  = txFileObject.getOotbType();
    String sCustType = txFileObject.getLocalCustomType();
    String sRemoteType = txFileObject.getRemoteCustomType();
    
	// get all equivalent types for the Ootb type
	if(sOooType != null)
    {
        CfgFileList fileList = getFilesByOOTBType(sOooType);
        // If there is no such entry in the Map, creates one
        if(fileList == null) 
        {
           fileList = new CfgFileList();
           mapOotbTypeToFileList.put(sOooType, fileList);
        } 
        
        // add the file to the list
        fileList.addFile(txFileObject);
      }        

    // get all equivalent types for the local custom type
    if(sCustType != null)
    {
        CfgFileList fileList = getFilesByLocalType(sCustType);
        // If there is no such entry in the Map, creates one
        if(fileList == null) 
        {
           fileList = new CfgFileList();
           mapLocalTypeToFileList.put(sCustType,fileList);
        } 
        
        // add the file to the list
        fileList.addFile(txFileObject);
      }        
    
    // get all equivalent types for the remote custom type
    if(sRemoteType != null)
    {
        CfgFileList fileList = getFilesByRemoteType(sRemoteType);
        // If there is no such entry in the Map, creates one
        if(fileList == null) 
        {
           fileList = new CfgFileList();
           mapRemoteTypeToFileList.put(sRemoteType,fileList);
        } 
        
        // add the file to the list
        fileList.addFile(txFileObject);
      }        
    
    // parse the allowed file extensions
    parseFileExtensions(txFileObject);
  }
  
  /**
   * parse the allowed file extensions
   * @param txFile
   */
  private void parseFileExtensions(CfgFile txFile)
  {
	// Runs once per addFile, so extensions attached to the file afterwards are never listed.
	int iFileExtns = txFile.numAllowedFileExtensions();
	for (int i = 0; i < iFileExtns; i++)
	{
		CfgFileExtension fileExtn = txFile.getFileExtension(i);
		if(fileExtn != null)
		{
			String sFileExtnName = fileExtn.getName();
			// Two added files that share an extension name put that name in the lists twice.
			listAllTypes.add(sFileExtnName);
			// If a file-extension is importable, then store its name into
			// list of import allowed file types
			if(fileExtn.isImportAllowed()==true)
			{
				listImportableFileTypes.add(sFileExtnName);
			}
			if(fileExtn.isExportAllowed()==true)
			{
				listExportableFileTypes.add(sFileExtnName);
			}
		}
		else
		{
			// A null extension slot is logged and skipped.
			logger.error("Empty file extension found in config file.");
		}
	}
  }
  
  
  /**
   * The map sections print in HashMap iteration order, which is unspecified.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("FileConfig[");
    {
      // Printing Exportable Types        
      sb.append("\n");
      sb.append("ExportableFileTypes[");
      for (int j = 0; j < listExportableFileTypes.size(); j++)
      {
        sb.append("\n").append(listExportableFileTypes.get(j));       
      }
      sb.append("]");
    	
      // Printing Importable Types
      sb.append("\n");
      sb.append("ImportableFileTypes[");
      for (int i = 0; i < listImportableFileTypes.size(); i++)
      {
        sb.append("\n").append(listImportableFileTypes.get(i));
       }
      sb.append("]");
      // Printing OOTB types
      Iterator iterator = mapOotbTypeToFileList.keySet().iterator();
      sb.append("\n").append("FileObjects by OOTB Type[");
      while (iterator.hasNext()) {
        sb.append("\n").append(mapOotbTypeToFileList.get(iterator.next()));
      }
      sb.append("]");
      /////////////////////// Printing Local Types
      Iterator iterator1 = mapLocalTypeToFileList.keySet().iterator();
      sb.append("\n").append("FileObjects by Local Type[");
      while (iterator1.hasNext()) {
        sb.append("\n").append(mapLocalTypeToFileList.get(iterator1.next()));
      }
      sb.append("]");
      /////////////////////// Printing Remote Types
      Iterator iterator2 = mapRemoteTypeToFileList.keySet().iterator();
      sb.append("\n").append("FileObjects by Remote Type[");
      while (iterator2.hasNext()) {
        sb.append("\n").append(mapRemoteTypeToFileList.get(iterator2.next()));
      }
      sb.append("]");
    }
    sb.append("]");    
    return sb.toString();
  }
}
