package com.torretix.products.gateway.core.util;

/**
 * In this we need to externalize those contants which are to be used 
 * either by XPG listeners of XPDM.
 * 
 */
public interface Constants {
    
    /*Start : Has to be externalized*/
    //key inside the XC of XPG Listener's event object
    public static final String XC_KEY_EVENT_ID = "EventId";
    /**
     * These keys name entries in the event object's XC. Java copies compile-time constants into
     * the classes that use them, so changing a value means recompiling every user.
     */
    public static final String XC_KEY_EVENT_NAME = "EventName";
    public static final String XC_KEY_EVENT_TRIGGERED_BY_USER = "EventTriggeredByUser";
    public static final String XC_KEY_EVENT_PROCESSOR_ID = "EventProcessorId";
    /**
     * The values this key can hold are the six state strings below.
     */
    public static final String XC_KEY_EVENT_STATE = "EventState";
    
    //Values for State key, inside the XC of XPG Listener's event object
    public static final String XC_EVENT_STATE_LOCAL_PROCESSING = "LOCAL_PROCESSING";
    public static final String XC_EVENT_STATE_LOCAL_PRE_PROCESSING = "LOCAL_PRE_PROCESSING";
    public static final String XC_EVENT_STATE_LOCAL_POST_PROCESSING = "LOCAL_POST_PROCESSING";
    public static final String XC_EVENT_STATE_REMOTE_PROCESSING = "REMOTE_PROCESSING";
    public static final String XC_EVENT_STATE_REMOTE_PRE_PROCESSING = "REMOTE_PRE_PROCESSING";
    public static final String XC_EVENT_STATE_REMOTE_POST_PROCESSING = "REMOTE_POST_PROCESSING";
    
    //Values for XPG Listener's config file "GatewayEventProcessors.xml" for TRANSLATION TO REMOTE gateway's element
    //"ProcessingLocations->Location". There are 3 values supported -
    //1. LocalOnly
    //2. RemoteOnly
    //3. LocalRemote
    public static final String PROCESSING_LOCATIONS_LOCAL_ONLY = "LocalOnly";
    /**
     * These three values are the only ones listed for the ProcessingLocations->Location element.
     */
    public static final String PROCESSING_LOCATIONS_REMOTE_ONLY = "RemoteOnly";
    public static final String PROCESSING_LOCATIONS_LOCAL_REMOTE = "LocalRemote";
        
    //Value for "success" or "failure" - based on which we need to throw
    //either ReversalInvalidExecutionException or InvalidExecutionException
    public static final String XC_KEY_FAILURE_TYPE = "FailureType";    
           
    //key inside the XC of XPG Listener's event object
    public static final String XC_KEY_SOURCE_SITE_ID = "SourceSiteId";
    public static final String XC_KEY_TARGET_SITE_IDS = "TargetSiteIds";

    public static final String XC_KEY_LOGIN_USER_ID = "LoginUserId";
    /**
     * This key carries a password value inside the XC.
     */
    public static final String XC_KEY_LOGIN_PASSWORD = "LoginPassword";
    public static final String XC_KEY_LOGIN_ROLE = "LoginRole";
    /**
     * This has the same text as Environment.GATEWAY_HOME_KEY.
     */
    public static final String XC_GATEWAY_HOME = "GATEWAY_HOME";
    /**
     * This has the same text as XC_KEY_EVENT_PROCESSOR_ID, so both constants address the same
     * entry.
     */
    public static final String XC_EVENT_PROCESSOR_ID_KEY = "EventProcessorId";    
    public static final String XC_PDM_CUST_CONFIG_FILE_PATH = "PdmCustConfigFilePath";
    
    //key inside the XC of XPG Listener's event object
    public static final String XC_KEY_EVENT_SHADOW_DIR = "EventShadowDir";
    public static final String XC_KEY_ROOT_SHADOW_DIR = "RootShadowDir";
    
    public static final String XC_KEY_DATA_FILE_NAME = "DataFileName";
    /**
     * These suffixes include the ".xml" extension, so nothing needs adding after them.
     */
    public static final String XC_DATA_FILE_NAME_SUFFIX = "_data.xml";
    
    //key inside the XC of XPG Listener's event object
    public static final String XC_KEY_ATTACHMENTS_FILE_NAME = "AttachmentsFileName";
    public static final String XC_ATTACHMENTS_FILE_NAME_SUFFIX = "_attachments.xml";
    
    //key inside the XC of XPG Listener's event object    
    public static final String XC_KEY_XPDM_USER_NAME = "XPDMUserName";
    public static final String XC_KEY_XPDM_PASSWD = "XPDMPasswd";
    
    //File which will contain all the required Local side XPDM information in terms of User login name,password and localgatewayurl
    public static final String XC_CLIENT_CONFIG_INI_FILE = "client-config.ini";
    public static final String XC_KEY_LOCAL_SERVER_URL = "Local-Gateway-URL";    
    
    public static final String XC_KEY_PART_NUMBER = "Number";    
    public static final String XC_KEY_LOCAL_PROCESSING_SUCCESS = "LocalProcessingSuccess";
    public static final String XC_KEY_REMOTE_PROCESSING_SUCCESS = "RemoteProcessingSuccess";
    
    public static final String XC_HANDLER_NAME = "HandlerName";
    public static final String XC_ENTRY_POINT = "EntryPoint";
    public static final String XC_DOWNLOAD_COM_DATA = "downloadCMOData";
    
    /*End: Has to be externalized*/
    
}
