package com.torretix.products.gateway.core.config.pdm;

import com.torretix.products.gateway.core.config.CfgObject;
import com.torretix.products.gateway.core.config.CfgObjectConfig;
import com.torretix.products.gateway.core.config.CfgObjectList;

import java.util.List;

/**
 * Process-wide holder for two parallel configuration sets: the working one (objects, files,
 * lifecycles, views) and the OOTB defaults, plus a separate XPG lifecycle table. Loaders in this
 * package fill them through the package-private add methods. Apart from mergeCfgObjects, the
 * public methods only look things up.
 */
public final class CfgConfigManager {

    private static CfgConfigManager cfgConfigManager;

    private CfgObjectConfig objectConfig = new CfgObjectConfig();
    private LifecycleConfig lifecycleConfig;
    private ViewConfig viewConfig;
    private FileConfig fileConfig = new FileConfig();

    //defaults
    private CfgObjectConfig OOTBobjectConfig;
    private FileConfig OOTBfileConfig;
    private ViewConfig OOTBviewConfig;
    /**
     * This field has the same name as its type. Inside this class a plain name in an expression
     * resolves to the field, while "new xpgLifecycleConfig()" in the constructor refers to the
     * type.
     */
    private xpgLifecycleConfig xpgLifecycleConfig;

    /**
     * @return the CfgConfigManager object
     */
    public static synchronized CfgConfigManager getInstance() {
        if (null == cfgConfigManager) {
            cfgConfigManager = new CfgConfigManager();
        }
        return cfgConfigManager;
    }

    /**
     * Returns the same instance as getInstance.
     */
    public static synchronized CfgConfigManager getCfgConfigManager() {
        return getInstance();
    }

    /**
     * Lifecycle, view and default configs are created here, and the working object and file
     * configs at their declarations. Every manager gets fresh instances of all of them.
     */
    private CfgConfigManager() {
        lifecycleConfig = new LifecycleConfig();
        viewConfig = new ViewConfig();
        //defaults
        OOTBobjectConfig = new CfgObjectConfig();
        OOTBfileConfig = new FileConfig();
        OOTBviewConfig = new ViewConfig();
        xpgLifecycleConfig = new xpgLifecycleConfig();
    }


    //////////////////////// Object Config CM methods ////////////////////////

    /**
     * Return CfgObjectList object given a OOTB Object Type
     *
     * @param strOOTBType - OOTBType for which the objects needs to be returned
     * @return CfgObjectList
     */
    public CfgObjectList getObjectsByOOTBType(String strOOTBType) {
        return objectConfig.getObjectsByOOTBType(strOOTBType);
    }

    /**
     * Return CfgObjectList object given a Local Object Type
     *
     * @param strLocalType - Local Type for which the objects needs to be returned
     * @return CfgObjectList
     */
    public CfgObjectList getObjectsByLocalType(String strLocalType) {
        return objectConfig.getObjectsByLocalType(strLocalType);
    }


    /**
     * Return CfgObjectList object given a Remote Object Type
     *
     * @param strRemoteType - Remote Type for which the objects needs to be returned
     * @return CfgObjectList
     */
    public CfgObjectList getObjectsByRemoteType(String strRemoteType) {
        return objectConfig.getObjectsByRemoteType(strRemoteType);
    }

    /**
     * Return CfgObjectList object given a Mapping Object Type
     *
     * @param strMappingType - Mapping Type for which the objects needs to be returned
     * @return CfgObjectList
     */
    public CfgObjectList getObjectsByMappingType(String strMappingType) {
        return objectConfig.getObjectsByMappingType(strMappingType);
    }

    /**
     * Return CfgObject given an OOTB Type and Local Type
     *
     * @param strOOTBType  - Type for which the objects needs to be returned
     * @param strLocalType - Type for which the objects needs to be returned
     * @return CfgObject
     */
    public CfgObject getObject(String strOOTBType, String strLocalType) {
        return objectConfig.getObject(strOOTBType, strLocalType);
    }

    /**
     * Only the object and file configs are merged with their defaults. Lifecycles and views keep
     * separate working and OOTB sets.
     */
    public void mergeCfgObjects() {
        objectConfig.merge(OOTBobjectConfig);
        fileConfig.merge(OOTBfileConfig);
    }

    /**
     * Add a CfgObject object to the System Configurations and update
     * internal data structures
     *
     * @param cfgObj - CfgObject object to be added
     */
    void addObject(CfgObject cfgObj) {
        objectConfig.addObject(cfgObj);
    }

    /**
     * The OOTB lookups read only the default configs.
     */
    public CfgObjectList getOOTBObjectsByOOTBType(String strOOTBType) {
        return OOTBobjectConfig.getObjectsByOOTBType(strOOTBType);
    }

    /**
     * Return CfgObjectList object given a Local Object Type
     *
     * @param strLocalType - Local Type for which the objects needs to be returned
     * @return CfgObjectList
     */
    public CfgObjectList getOOTBObjectsByLocalType(String strLocalType) {
        return OOTBobjectConfig.getObjectsByLocalType(strLocalType);
    }


    /**
     * Return CfgObjectList object given a Remote Object Type
     *
     * @param strRemoteType - Remote Type for which the objects needs to be returned
     * @return CfgObjectList
     */
    public CfgObjectList getOOTBObjectsByRemoteType(String strRemoteType) {
        return OOTBobjectConfig.getObjectsByRemoteType(strRemoteType);
    }


    /**
     * Return CfgObject given an OOTB Type and Local Type
     *
     * @param strOOTBType  - Type for which the objects needs to be returned
     * @param strLocalType - Type for which the objects needs to be returned
     * @return CfgObject
     */
    public CfgObject getOOTBObject(String strOOTBType, String strLocalType) {
        return OOTBobjectConfig.getObject(strOOTBType, strLocalType);
    }

    /**
     * Add a CfgObject object to the System Configurations and update
     * internal data structures
     *
     * @param cfgObj - CfgObject object to be added
     */
    void addOOTBObject(CfgObject cfgObj) {
        OOTBobjectConfig.addObject(cfgObj);
    }

    //////////////////////// File Config CM methods ////////////////////////

    /**
     * Return CfgFileList object given a OOTB Object Type
     *
     * @param strOOTBType - OOTBType for which the objects needs to be returned
     * @return CfgFileList
     */
    public CfgFileList getFilesByOOTBType(String strOOTBType) {
        return fileConfig.getFilesByOOTBType(strOOTBType);
    }

    /**
     * Return CfgFileList object given a Local Object Type
     *
     * @param strLocalType - Local Type for which the objects needs to be returned
     * @return CfgFileList
     */
    public CfgFileList getFilesByLocalType(String strLocalType) {
        return fileConfig.getFilesByLocalType(strLocalType);
    }


    /**
     * Return CfgFileList object given a Remote Object Type
     *
     * @param strRemoteType - Remote Type for which the objects needs to be returned
     * @return CfgFileList
     */
    public CfgFileList getFilesByRemoteType(String strRemoteType) {
        return fileConfig.getFilesByRemoteType(strRemoteType);
    }

    /**
     * Returns list of Exportable File Types
     */
    public List getExportableFileTypes() {
        return fileConfig.getExportableFileTypes();
    }

    /**
     * Returns list of Importable File Types
     */
    public List getImportableFileTypes() {
        return fileConfig.getImportableFileTypes();
    }

    /**
     * Return true if the file can be exported
     *
     * @param strFileType - String representing the File Type
     * @return boolean
     */
    public boolean isFileAllowedForExport(String strFileType) {
        return fileConfig.isFileAllowedForExport(strFileType);
    }

    /**
     * Return true if the file can be imported
     *
     * @param strFileType - String representing the File Type
     * @return boolean
     */
    public boolean isFileAllowedForImport(String strFileType) {
        return fileConfig.isFileAllowedForImport(strFileType);
    }


    /**
     * Return true if the file extension of the XPG file can be exported
     *
     * @param strFileType - String representing the File Type
     * @return boolean
     */
    public boolean isXpgFileAllowedForExport(String strFileType) {
        return fileConfig.isXpgFileAllowedForExport(strFileType);
    }

    /**
     * Return true if the file extension of the XPG file can be imported
     *
     * @param strFileType - String representing the File Type
     * @return boolean
     */
    public boolean isXpgFileAllowedForImport(String strFileType) {
        return fileConfig.isXpgFileAllowedForImport(strFileType);
    }

    /**
     * Add a CfgFile object to the System Configurations and update
     * internal data structures
     *
     * @param cfgFile - CfgFile object to be added
     */
    void addFile(CfgFile cfgFile) {
        // A file is also an object, so it is registered in the object config too. It is then found
        // by the getObjectsBy lookups as well as the file lookups.
        objectConfig.addObject(cfgFile); // Also add to the Object config List
        fileConfig.addFile(cfgFile);
    }

    //DEFAULTS FILE CONFIG GETTER SETTERS


    public CfgFileList getOOTBFilesByOOTBType(String strOOTBType) {
        return OOTBfileConfig.getFilesByOOTBType(strOOTBType);
    }

    /**
     * Return CfgFileList object given a Local Object Type
     *
     * @param strLocalType - Local Type for which the objects needs to be returned
     * @return CfgFileList
     */
    public CfgFileList getOOTBFilesByLocalType(String strLocalType) {
        return OOTBfileConfig.getFilesByLocalType(strLocalType);
    }


    /**
     * Return CfgFileList object given a Remote Object Type
     *
     * @param strRemoteType - Remote Type for which the objects needs to be returned
     * @return CfgFileList
     */
    public CfgFileList getOOTBFilesByRemoteType(String strRemoteType) {
        return OOTBfileConfig.getFilesByRemoteType(strRemoteType);
    }

    /**
     * Returns list of Exportable File Types
     */
    public List getOOTBExportableFileTypes() {
        return OOTBfileConfig.getExportableFileTypes();
    }

    /**
     * Returns list of Importable File Types
     */
    public List getOOTBImportableFileTypes() {
        return OOTBfileConfig.getImportableFileTypes();
    }

    /**
     * Return true if the file can be exported
     *
     * @param strFileType - String representing the File Type
     * @return boolean
     */
    public boolean isOOTBFileAllowedForExport(String strFileType) {
        return OOTBfileConfig.isFileAllowedForExport(strFileType);
    }

    /**
     * Return true if the file can be imported
     *
     * @param strFileType - String representing the File Type
     * @return boolean
     */
    public boolean isOOTBFileAllowedForImport(String strFileType) {
        return OOTBfileConfig.isFileAllowedForImport(strFileType);
    }


    /**
     * Add a CfgFile object to the System Configurations and update
     * internal data structures
     *
     * @param cfgFile - CfgFile object to be added
     */
    void addOOTBFile(CfgFile cfgFile) {
        // Same double registration as addFile, applied to the defaults.
        OOTBobjectConfig.addObject(cfgFile); // Also add to the Object config List
        OOTBfileConfig.addFile(cfgFile);
    }

    //////////////////////// Lifecycle Config CM methods ////////////////////////

    /**
     * Returns the CfgLcmState object given the remote name
     *
     * @param strLcm        -  String name of the lifecycle
     * @param strRemoteName - String name of the remote State
     *                      CfgLcmState - CfgLcmState containing all states from the lifecycle config
     */
    public CfgLcmState getLcmStateByRemoteName(String strLcm, String strRemoteName) {
        return lifecycleConfig.getLcmStateByRemoteName(strRemoteName, strLcm);
    }

    /**
     * Returns the CfgLcmState object given the local name
     *
     * @param strLcm       -  String name of the lifecycle
     * @param strLocalName - String name of the local State
     *                     CfgLcmState - CfgLcmState containing all states from the lifecycle config
     */
    public CfgLcmState getLcmStateByLocalName(String strLcm, String strLocalName) {
        return lifecycleConfig.getLcmStateByLocalName(strLocalName, strLcm);
    }

    /**
     * Returns the CfgLcmState object given the local name or remote name
     *
     * @param strLcm - String name of the lifecycle
     * @param key    - String representing the key
     *               CfgLcmState - CfgLcmState containing all states from the lifecycle config
     */
    public CfgLcmState getLcmStateByKey(String strLcm, String key) {
        return lifecycleConfig.getLcmStateByKey(key, strLcm);
    }

    /**
     * Return lifecycle state
     *
     * @param strLcm       - String name of the lifecycle
     * @param strLocalName - String name of the local State
     *                     int - integer representing the index of the state in the LCM
     */
    public int getLcmStateIndex(String strLcm, String strLocalName) {
        return lifecycleConfig.getLcmStateIndex(strLocalName, strLcm);
    }

    /**
     * Add a lifecycle to the System Configurations and update internal data structures
     *
     * @param cfgLcmState - a CfgLcmState containing all states from the lifecycle config
     * @param strLcm      - String name of the lifecycle
     */
    void addLcmState(CfgLcmState cfgLcmState, String strLcm) {
        lifecycleConfig.addLcmState(cfgLcmState, strLcm);
    }

    /**
     * Add a lifecycle to the System Configurations and update internal data structures
     *
     * @param strLcm        String name of the lifecycle
     * @param strLocalName  String name of the local lifecycle
     * @param strRemoteName String name of the remote lifecycle
     */
    void addLcmStateByRemoteName(String strLcm, String strLocalName, String strRemoteName) {
        lifecycleConfig.addLcmStateByRemoteName(strLcm, strLocalName, strRemoteName);
    }


    /**
     * adds xpgLCM entries to the cache
     */
    void addLcmStateByRemoteName_XPG(String strLcm, String strLocalName, String strRemoteName) {
        // XPG lifecycle entries live in their own table, apart from lifecycleConfig. Only
        // getLcmStateByRemoteName_XPG reads them, and it returns a state name as a String rather
        // than a CfgLcmState.
        xpgLifecycleConfig.addLcmStateByRemoteName(strLcm, strLocalName, strRemoteName);
    }

    /**
     * get a local State for the XPG state for a remote State from the cache by the LCM and
     * state names
     */
    public String getLcmStateByRemoteName_XPG(String strLcm, String strRemoteName) {
        return xpgLifecycleConfig.getLcmStateByRemoteName(strRemoteName, strLcm);
    }


    /**
     * Return the CfgTransitionPathList object given the possible transition
     * paths of the object
     *
     * @param strLcm           -  String name of the lifecycle
     * @param strCurrentLocal  - String for the current local state
     * @param strTargetLocal   - String for the target local state
     * @param strType          - String representing the type of path
     * @return CfgTransitionPathList - list of transition paths depending
     * on the strType passed
     */
    public CfgTransitionPathList getTransitionPaths(String strLcm,
                                                    String strCurrentLocal,
                                                    String strTargetLocal,
                                                    String strType
    ) {
        return lifecycleConfig.getTransitionPaths(strCurrentLocal,
                strTargetLocal, strLcm, strType);
    }

    //////////////////////// View Config CM methods ////////////////////////

    /**
     * Given an index, returns the corresponding view collection
     *
     * @param iIndex
     * @return String type containing the view collection name
     */
    public String getViewCollectionAt(int iIndex) {
        return viewConfig.getViewCollectionAt(iIndex);
    }

    /**
     * Return the number of defined view collections
     *
     * @return int  representing the number of view collections
     */
    public int numViewCollections() {
        return viewConfig.numViewCollections();
    }

    /**
     * Return the list of views defined in a collection
     *
     * @param strCollection
     * @return CfgViewList containing a list of views associated with a collections
     */
    public CfgViewList getViewsInCollection(String strCollection) {
        return viewConfig.getViewsInCollection(strCollection);
    }

    /**
     * Returns the view which is defined with the attribute isDefault to true
     * for the given tree (collection).
     *
     * @param strCollection
     * @return CfgView  representing a default view
     */
    public CfgView getDefaultViewInCollection(String strCollection) {
        return viewConfig.getDefaultViewInCollection(strCollection);
    }

    /**
     * Given a View name (tree name) return the corresponding object (CfgView)
     *
     * @param strRemoteName String representing the Remote View Name
     *                      CfgView - object of type CfgView
     */
    public CfgView getViewByRemoteName(String strRemoteName) {
        return viewConfig.getViewByRemoteName(strRemoteName);
    }

    /**
     * Given a View alias (tree alias) return the corresponding object (CfgView)
     *
     * @param strAlias String representing the Local View Name
     * @return CfgView - object of type CfgView
     */
    public CfgView getViewByLocalName(String strAlias) {
        return viewConfig.getViewByLocalName(strAlias);
    }

    /**
     * Add a CfgView object to the System Configurations. Update
     * internal data structures as well.
     *
     * @param cfgView - CfgView object to be added
     */
    void addView(CfgView cfgView) {
        viewConfig.addView(cfgView);
    }

    //////////////////////// View Config CM OOTB methods ////////////////////////

    /**
     * Given an index, returns the corresponding view collection
     *
     * @param iIndex
     * @return String type containing the view collection name
     */
    public String getOOTBViewCollectionAt(int iIndex) {
        return OOTBviewConfig.getViewCollectionAt(iIndex);
    }

    /**
     * Return the number of defined view collections
     *
     * @return int  representing the number of view collections
     */
    public int numOOTBViewCollections() {
        return OOTBviewConfig.numViewCollections();
    }

    /**
     * Return the list of views defined in a collection
     *
     * @param strCollection
     * @return CfgViewList containing a list of views associated with a collections
     */
    public CfgViewList getOOTBViewsInCollection(String strCollection) {
        return OOTBviewConfig.getViewsInCollection(strCollection);
    }

    /**
     * Returns the view which is defined with the attribute isDefault to true
     * for the given tree (collection).
     *
     * @param strCollection
     * @return CfgView  representing a default view
     */
    public CfgView getOOTBDefaultViewInCollection(String strCollection) {
        return OOTBviewConfig.getDefaultViewInCollection(strCollection);
    }

    /**
     * Given a View name (tree name) return the corresponding object (CfgView)
     *
     * @param strRemoteName String representing the Remote View Name
     *                      CfgView - object of type CfgView
     */
    public CfgView getOOTBViewByRemoteName(String strRemoteName) {
        return OOTBviewConfig.getViewByRemoteName(strRemoteName);
    }

    /**
     * Given a View alias (tree alias) return the corresponding object (CfgView)
     *
     * @param strAlias String representing the Local View Name
     * @return CfgView - object of type CfgView
     */
    public CfgView getOOTBViewByLocalName(String strAlias) {
        return OOTBviewConfig.getViewByLocalName(strAlias);
    }

    /**
     * Add a CfgView object to the System Configurations. Update
     * internal data structures as well.
     *
     * @param cfgView - CfgView object to be added
     */
    void addOOTBView(CfgView cfgView) {
        OOTBviewConfig.addView(cfgView);
    }

    //////////////////////// Others CM methods ////////////////////////


    @Override
    public String toString() {
        // xpgLifecycleConfig is not part of this text.
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("CfgConfigManager[");
        strBuffer.append("\nObjectConfig:").append(objectConfig)
                .append("\nLifecycleConfig:").append(lifecycleConfig)
                .append("\nViewConfig:").append(viewConfig)
                .append("\nFileConfig:").append(fileConfig)
                .append("\nOOTBObjectConfig:").append(OOTBobjectConfig)
                .append("\nOOTBViewConfig:").append(OOTBviewConfig)
                .append("\nOOTBFileConfig:").append(OOTBfileConfig)
                .append("]");
        return strBuffer.toString();
    }

    /**
     * Only drops the shared reference. The next getInstance builds a new manager with fresh
     * configs, while callers still holding the old instance keep using it.
     */
    public static void flush() {
        cfgConfigManager = null;
    }
}
