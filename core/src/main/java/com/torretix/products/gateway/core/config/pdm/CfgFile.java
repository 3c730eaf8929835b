package com.torretix.products.gateway.core.config.pdm;

import com.torretix.products.gateway.core.config.CfgObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A class that represents a XPG File. This holds all the information
 * about the File Extensions that are allowed in XPG.
 */
public class CfgFile extends CfgObject {


    /// Data members
    //store allowed file extension names as keys and CfgFileExtension instances as values
    private HashMap mapAllowedFileExtns = new HashMap();


    /**
     * Return int representing the number of Allowed File Extensions
     *
     * @return int
     */
    public int numAllowedFileExtensions() {
        // Each extension name counts once, since names are the map keys.
        return mapAllowedFileExtns.size();
    }

    /**
     * Return string representing the allowed file extension at position
     * iIndex in the list of allowed file extensions defined.
     *
     * @param iIndex - int representing the position in the list
     * @return String - allowed file extension at iIndex
     */
    public String getAllowedFileExtensionAt(int iIndex) {
        //return the indexed String instance from list of all keys(allowed file extension names)
        return (String) mapAllowedFileExtns.keySet().toArray()[iIndex];
    }

    /**
     * Getter for the CfgFileExtension Object containing the set of parameters
     * defined for the allowed file extension
     *
     * @param strFileExtName - String name of the file extension
     * @return CfgFileExtension - object containing all the parameters
     */
    public CfgFileExtension getFileExtension(String strFileExtName) {
        return (CfgFileExtension) mapAllowedFileExtns.get(strFileExtName);
    }

    public CfgFileExtension getFileExtension(int iIndex) {
        // The index follows the HashMap's iteration order, not the order of addition. keySet and
        // values iterate alike, so the same index matches getAllowedFileExtensionAt while the map
        // is unchanged. An add or remove may reorder entries. An index outside 0 to
        // numAllowedFileExtensions()-1 throws.
        return (CfgFileExtension) (new ArrayList(mapAllowedFileExtns.values())).get(iIndex);
    }

    //Added for removing the file extension
    public void removeFileExt(CfgFileExtension theFileExt) {
        // Removal goes by name, so whatever extension is stored under that name is removed.
        mapAllowedFileExtns.remove(theFileExt.getName());
    }

    /**
     * Add a CfgFileExtension object to the list of allowed file extensions
     *
     * @param cfgFileExt
     */
    void addFileExtension(CfgFileExtension cfgFileExt) {
        // A second extension with the same name replaces the first. Lookups by name must match
        // exactly, including case.
        String strKey = cfgFileExt.getName();
        mapAllowedFileExtns.put(strKey, cfgFileExt);
    }

    /**
     * Returns a String representation of this object
     */
    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("CfgFile[");

        //for map which contains File Extensions as keys and CfgFileExtension objects as their values
        Iterator theIterator = mapAllowedFileExtns.keySet().iterator();
        strBuffer.append("\n").append("Allowed File Extns[");
        while (theIterator.hasNext()) {
            strBuffer.append("\n").append(mapAllowedFileExtns.get(theIterator.next()));
        }
        strBuffer.append("]");
        strBuffer.append("]");
        return strBuffer.toString();
    }
}
