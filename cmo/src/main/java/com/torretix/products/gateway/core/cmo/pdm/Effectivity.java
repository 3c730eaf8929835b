/*
 * Abstract base that holds any number of date ranges and unit ranges, each kept in insertion
 * order. The add methods build a new DateEffectivity or UnitEffectivity from the given bounds and
 * append it, and entries are read back by index below the matching count.
 */
package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.util.DateTime;

import java.util.ArrayList;

public abstract class Effectivity extends BaseObject {
  private ArrayList dateEffectivities;
  private ArrayList unitEffectivities;

  protected Effectivity () {
    dateEffectivities = new ArrayList ();
    unitEffectivities = new ArrayList ();
  }

  public void addDateEffectivity (DateTime startDate, DateTime endDate) {
    dateEffectivities.add (new DateEffectivity (startDate, endDate));
  }
  public DateEffectivity getDateEffectivity (int index) {
    return (DateEffectivity)dateEffectivities.get (index);
  }
  public int numDateEffectivities () {
    return dateEffectivities.size ();
  }

  public void addUnitEffectivity (int startUnit, int endUnit) {
    unitEffectivities.add (new UnitEffectivity (startUnit, endUnit));
  }
  public UnitEffectivity getUnitEffectivity (int index) {
    return (UnitEffectivity)unitEffectivities.get (index);
  }
  public int numUnitEffectivities () {
    return unitEffectivities.size ();
  }

  /**
   * Prints the date ranges and then the unit ranges, each entry on its own line through its own
   * toString.
   */
  public String toString () {
    StringBuffer buffer = new StringBuffer ();
    buffer.append ("\nDateEffectivities[");
    for (int i =0; i< dateEffectivities.size (); i++) {
      buffer.append ("\n").append (dateEffectivities.get (i));
    }
    buffer.append ("]");
    buffer.append ("\nUnitEffectivities[");
    for (int i =0; i< unitEffectivities.size (); i++) {
      buffer.append ("\n").append (unitEffectivities.get (i));
    }
    buffer.append ("]]");
    return buffer.toString ();
  }
}
