package com.torretix.products.gateway.core.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To have common logger 'XPG_EBOM_TRACES' for all the classes related to XPG Listener - EBOM transcation, and
 * created using the SLF4J API.   
 */
public class LoggerUtil {
    
    private final static String XPG_EBOM_INFRA_LOGGER_KEY = "XPG_EBOM_TRACES.";
    
    public static Logger getLogger(){
        // Every caller gets the same named logger, trailing dot included. Logging configuration
        // must use that exact name.
        return LoggerFactory.getLogger( XPG_EBOM_INFRA_LOGGER_KEY );        
    }
}
