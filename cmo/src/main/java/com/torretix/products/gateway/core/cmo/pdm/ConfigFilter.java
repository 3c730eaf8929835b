/*
 * Describes a named filter: a view and view network, a revision rule, lifecycle states, and at
 * most one date effectivity and one unit effectivity. Each add...Effectivity call creates a fresh
 * object, stores it in place of any earlier one and returns it for the caller to fill in.
 */
package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigFilter extends BaseObject {
  /**
   * Lifecycle states stay in insertion order, and duplicates are kept.
   */
  private List listLifecycleStates = new ArrayList ();
  private DateEffectivity dateEffectivity;
  private UnitEffectivity unitEffectivity;
  private String strName;
  private String strView;
  private String strViewNetwork;
  private String strRevisionRule;
  

  public ConfigFilter (String name) {
      strName = name;
  }
  
  /**
   * Replaces any date effectivity added before, so settings made on the old object no longer reach
   * this filter.
   */
  public DateEffectivity addDateEffectivity () {
    dateEffectivity = new DateEffectivity ();
    return dateEffectivity;
  }
  
  public UnitEffectivity addUnitEffectivity () {
    unitEffectivity = new UnitEffectivity ();
    return unitEffectivity;
  }

  public String getName () {
    return strName;
  }

  /**
   * View and view network are always set together; passing null for either one clears it.
   */
  public void setView (String inView, String inViewNetwork) {
    strView = inView;
    strViewNetwork = inViewNetwork;
  }

  public String getView () {
   return strView;
  } 

  public String getViewNetwork () {
    return strViewNetwork;
  } 
  
  public DateEffectivity getDateEffectivity () {
    return dateEffectivity;
  }
  
  public UnitEffectivity getUnitEffectivity () {
    return unitEffectivity;
  }
  
  public void addLifecycleState (String lifecycleState) {
    listLifecycleStates.add (lifecycleState);
  }

  /**
   * Returns the filter's own list, not a copy, so changes made by the caller show up in this
   * filter.
   */
  public List getLifecycleStates () {
    return listLifecycleStates;
  }

  public String getLifecycleStateAt (int index) {
    return (String)listLifecycleStates.get (index);
  }

  public int numLifecycleStates () {
    return listLifecycleStates.size ();
  }
  
  public void setRevisionRule (String inRevRule) {
     strRevisionRule = inRevRule;
  }
  
  public String getRevisionRule () {
    return strRevisionRule;
  }
  
  public String toString () {
    StringBuffer buffer = new StringBuffer ();
    buffer.append("ConfigFilter[\n").append (super.toString ());
    buffer.append (" \nName :").append (strName);
    buffer.append (", View :").append (strView);
    buffer.append (", ViewNetwork :").append (strViewNetwork);
    buffer.append (", RevisionRule :").append (strRevisionRule);
    buffer.append (", ").append (dateEffectivity);
    buffer.append (", ").append (unitEffectivity); 
    Iterator itr = listLifecycleStates.iterator ();
    buffer.append ("\n").append (" LifecycleStates [");
    while (itr.hasNext ()) {
      buffer.append ("\n").append (itr.next ());
    }
    buffer.append ("]]");
    return buffer.toString ();
  }
}
