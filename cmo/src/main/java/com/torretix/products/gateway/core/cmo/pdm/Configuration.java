/*
 * Collects saved variants and config filters under string names, each kind in its own map. Adding
 * under a name that already holds a value is ignored, so the first entry wins. Lookups work by
 * name or by index.
 */
package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Configuration extends BaseObject {
  private HashMap mapSavedVariants;
  private HashMap mapConfigFilters;
  
  public Configuration () {
    mapSavedVariants = new HashMap ();
    mapConfigFilters = new HashMap ();
  }
  
  /**
   * For example, adding a variant under "A" and then another under "A" keeps the first one. A null
   * savedVariant is stored but reads as absent, so a later add under that name replaces it.
   */
  public void addSavedVariantRef (String ruleName, SavedVariant savedVariant) {
    if (mapSavedVariants.get (ruleName) == null) {
      mapSavedVariants.put (ruleName, savedVariant);
    }
  }
  
  /**
   * The index follows the map's iteration order, not insertion order, and the values are copied
   * into a fresh list on each call.
   */
  public SavedVariant getSavedVariantAt (int index) {
    return (SavedVariant)new ArrayList (mapSavedVariants.values ()).get (index);
  }
  
  public int numSavedVariants () {
    return mapSavedVariants.size ();
  }
  
  public void addConfigFilterRef (String strConfigFilterName, ConfigFilter configFilter) {
    if (mapConfigFilters.get (strConfigFilterName) == null) {
      mapConfigFilters.put (strConfigFilterName, configFilter);
    }
  }

  /**
   * Same ordering rule as getSavedVariantAt.
   */
  public ConfigFilter getConfigFilterAt (int index) {
    return (ConfigFilter)new ArrayList (mapConfigFilters.values ()).get (index);
  }
  public int numConfigFilters () {
    return mapConfigFilters.size ();
  }
  public SavedVariant getSavedVariant(String ruleName) {
    return (SavedVariant) mapSavedVariants.get(ruleName);
  } 

  public ConfigFilter getConfigFilter(String refConfigFilterName) {
    return (ConfigFilter) mapConfigFilters.get(refConfigFilterName);    
  }

  public String toString () {
    StringBuffer buffer = new StringBuffer ();
    buffer.append ("Configuration[\n").append (super.toString ());
    buffer.append ("\n").append (" SavedVariants[");
    for (Iterator itrSavedVariants = mapSavedVariants.keySet ().iterator (); itrSavedVariants.hasNext ();)  {
      buffer.append ("\n").append (mapSavedVariants.get (itrSavedVariants.next ()));
    }
    buffer.append ("]");
    buffer.append ("\n").append (" ConfigFilters[");
    for (Iterator itrConfigFilters = mapConfigFilters.keySet ().iterator (); itrConfigFilters.hasNext ();)  {
      buffer.append ("\n").append (mapConfigFilters.get (itrConfigFilters.next ()));
    }
    buffer.append ("]]");
    return buffer.toString ();
  }
}
