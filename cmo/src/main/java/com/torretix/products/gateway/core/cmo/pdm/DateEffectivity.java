package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.util.DateTime;

/**
 * The <code>DateEffectivity</code> class represents an CMO object for the
 * DateEffectivity, the date twin of <code>UnitEffectivity</code>
 *
 * @see BaseObject
 */
public class DateEffectivity extends BaseObject
{
  /**
   * The From date of this DateEffectivity
   */
  private DateTime fromDate;

  /**
   * The To date of this DateEffectivity
   */
  private DateTime toDate;

  /**
   * Constructor for the <code>DateEffectivity</code> object
   *
   * @param fromDate
   *          The value of the From date.
   * @param toDate
   *          The value of the To date.
   */
  protected DateEffectivity( DateTime fromDate, DateTime toDate )
  {
    this.fromDate = fromDate;
    this.toDate = toDate;
  }

  /**
   * Constructor for the <code>DateEffectivity</code> object; the caller fills the dates
   */
  protected DateEffectivity()
  {
  }

  public DateTime getFromDate()
  {
    return fromDate;
  }

  public void setFromDate( DateTime fromDate )
  {
    this.fromDate = fromDate;
  }

  public DateTime getToDate()
  {
    return toDate;
  }

  public void setToDate( DateTime toDate )
  {
    this.toDate = toDate;
  }
}
