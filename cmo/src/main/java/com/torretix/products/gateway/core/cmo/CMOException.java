/*
 * Exception type for this model package that adds no behaviour of its own; each constructor passes
 * its message and/or cause straight to GatewayCoreException.
 */
package com.torretix.products.gateway.core.cmo;

import com.torretix.products.gateway.core.util.GatewayCoreException;

public class CMOException extends GatewayCoreException {
  public CMOException () {
    super ();
  }
  public CMOException (String message) {
    super (message);
  }
  public CMOException (Throwable throwable) {
    super (throwable);
  }
  public CMOException (String message, Throwable throwable) {
    super (message, throwable);
  }
}
