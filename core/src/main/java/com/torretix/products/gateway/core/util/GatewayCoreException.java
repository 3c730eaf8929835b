package com.torretix.products.gateway.core.util;

/*
 * This class is being used by XPDM && GatewayCore to Throw and Report Exceptions generated.
 * There might be a need for corner Unchecked exceptions, for which this class has to be inherited
 * as unchecked(that is RuntimeException) instead, that is in that case we need to create both
 * "GatewayCoreCheckedException.java" & "GatewayCoreUncheckedException.java"
 */
public class GatewayCoreException extends Exception {
    public GatewayCoreException()
    {
        super();
    }
    
    public GatewayCoreException(String msg)
    {
        super(msg);
    }
    
    public GatewayCoreException(Throwable e)
    {
        // Only the cause's message text is kept, not the cause itself, so its stack trace does not
        // travel with this exception.
        super(e.getLocalizedMessage());
    }
    
    public GatewayCoreException(String msg, Throwable e)
    {
        // The message joins both texts. For example, "Copy failed" becomes "Copy failed Detailed
        // Message: " followed by the cause's text.
        super(msg + " Detailed Message: " + e.getLocalizedMessage());
    }
}
