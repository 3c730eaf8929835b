/*
 * Indexes lifecycle states by local name and by key and searches them for transition paths.
 * addLcmState fills three maps: one from local name to index, and two from local name or key to
 * the state. The lookups and the search read those maps, so states must be added before a search
 * reaches them. getTransitionPaths walks outgoing transitions depth first and keeps the current
 * path's states in one shared list so that no state is entered twice on a path.
 */
package com.torretix.products.gateway.core.config.pdm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CfgLifecycleGraph {
  private HashMap mapIndexedLcmState = new HashMap();
  
  private HashMap mapLocalNameBasedLcmState = new HashMap();
  
  private HashMap mapKeyBasedLcmState = new HashMap();
  
  /**
   * 构造函数
   */
  public CfgLifecycleGraph() {
  }
  
  //--------------------------------------------------------------------------
  // Methods for access mapIndexedLcmState
  //--------------------------------------------------------------------------

  /**
   * get LCM state index
   */
  public int getLcmStateIndex(String strLcmStateName) {
    // An unregistered name has no entry, so obj is null and intValue throws NullPointerException.
    // Lookup is case-sensitive.
    Object obj = mapIndexedLcmState.get(strLcmStateName);
    return ((Integer)obj).intValue();
  }
  
  /**
   * Get LCM state based on local name
   */
  public CfgLcmState getLcmStateByLocalName(String strLocalName) {
    return (CfgLcmState)mapLocalNameBasedLcmState.get(strLocalName);
  }

  /**
   * Get LCM state based on key
   */
  public CfgLcmState getLcmStateByKey(String strKey) {
    return (CfgLcmState)mapKeyBasedLcmState.get(strKey);
  }
  
  /**
   * Add a new lcm state into the graph
   */
  void addLcmState(CfgLcmState state) {
    String strName = state.getLocalName();
    String strKey = state.getKey();
    // A state without a local name can be reached only by key, and one without a key only by local
    // name; a second state with the same name or key replaces the first in that map.
    if (strName != null) {
      Integer integer = new Integer(state.getIndex());
      mapIndexedLcmState.put(strName, integer);
      mapLocalNameBasedLcmState.put(strName, state);
    }
    if (strKey != null) {
      mapKeyBasedLcmState.put(strKey, state);
    }
  }
  
  //--------------------------------------------------------------------------
  // Methods for other operations on life-cycle
  //--------------------------------------------------------------------------  
  
  /**
   * Get all transition paths
   */
  public CfgTransitionPathList getTransitionPaths(
    String strSourceStateLocalName,
    String strTargetStateLocalName, 
    String strPreviousTransitionType) {
    // Starts with an empty list of path states. A null or empty type lets the first step use any
    // transition.
    return getTransitionPaths(strSourceStateLocalName, strTargetStateLocalName,
      strPreviousTransitionType, new ArrayList());
  }

  /**
   * States already on the current path are not entered again, so a cycle ends the search.
   */
  private CfgTransitionPathList getTransitionPaths(
    String strSourceStateLocalName,
    String strTargetStateLocalName, 
    String strPreviousTransitionType,
    List listPathStates) {

    final CfgTransitionPathList list = new CfgTransitionPathList();
    // Equal source and target, ignoring case, give an empty list, which is the same result as an
    // unreachable target, so size 0 does not tell the two apart.
    if (strTargetStateLocalName.equalsIgnoreCase(strSourceStateLocalName)) {
      return list;
    }
        
    // The source must be a registered local name in its exact case; otherwise lcmState is null and
    // the next line throws NullPointerException.
    CfgLcmState lcmState = getLcmStateByLocalName(strSourceStateLocalName);
    List listTransition = lcmState.getOutgoingTransitions();
    CfgTransitionPath path = null;
    CfgTransitionPath pathLonger = null;
    listPathStates.add(strSourceStateLocalName);
  
    for (int i = 0; i < listTransition.size(); i++) {
      CfgTransition transition = (CfgTransition)listTransition.get(i);
      boolean bContinue = false;
      // When a type is given, only transitions of that type, ignoring case, are followed;
      // otherwise every outgoing transition is tried.
      if (strPreviousTransitionType != null && 
        strPreviousTransitionType.length() > 0) {
        if (transition.getType().equalsIgnoreCase(strPreviousTransitionType)) {
          bContinue = true;
        }
      }
      else {
        bContinue = true;
      }
      if (bContinue) {
        String strToState = transition.getToStateName();
        // A transition straight into the target becomes a one-step path, and the search never
        // recurses into the target.
        if (strToState.equalsIgnoreCase(strTargetStateLocalName)) {
          path = new CfgTransitionPath();
          path.add(transition);
          list.add(path);
        }
        else if (!listPathStates.contains(strToState)) {
          // Passing this transition's type forces every later step to share it. Example: with A->B
          // Promote, B->C Promote, B->C Demote and A->C Promote, a search from A to C with no type
          // finds [A->B, B->C] and then [A->C]; B->C Demote is skipped.
          CfgTransitionPathList pathList = getTransitionPaths(strToState,
            strTargetStateLocalName, transition.getType(), listPathStates);
          int len = pathList.size();
          for (int j = 0; j < len; j++) {
            pathLonger = pathList.get(j);
            if (pathLonger.size() > 0) {
              CfgTransition t = pathLonger.get(0);
              // Keeps only longer paths whose first step has this transition's type, then puts
              // this transition in front so the new path starts at the source.
              if (t != null && 
                t.getType().equalsIgnoreCase(transition.getType())) {
                path = new CfgTransitionPath();
                path.add(transition);
                for (int l = 0; l < pathLonger.size(); l++) {
                  path.add(pathLonger.get(l));
                }
                list.add(path);
              }
            }
          }
        }
      }
    }      
    // Unmarks the state on the way back so that sibling branches may still pass through it;
    // without this step, a state visited on one branch would be blocked for all later branches.
    listPathStates.remove(strSourceStateLocalName);
    
    return list;
  } 
  
  //--------------------------------------------------------------------------
  // Methods for base code
  //--------------------------------------------------------------------------  
  
  /**
   * toString
   */
  public String toString() {
    // HashMap order is unspecified, so entries appear in no fixed order. The index section prints
    // only numbers, and a state with both a name and a key appears in both later sections.
    StringBuffer buffer = new StringBuffer();
    buffer.append("CfgLifecycleGraph[");
    
    // print mapIndexedLcmState
    Iterator iterator = mapIndexedLcmState.keySet().iterator();
    buffer.append("\n").append("LcmStates by index[");
    while (iterator.hasNext()) {
      Object key = iterator.next();
      buffer.append("\n").append(mapIndexedLcmState.get(key));
    }
    buffer.append("]");    
        
    // print mapLocalNameBasedLcmState
    Iterator iterator01 = mapLocalNameBasedLcmState.keySet().iterator();
    buffer.append("\n").append("LcmStates by LocalName[");
    while(iterator01.hasNext()) {
      Object key = iterator01.next();
      buffer.append("\n").append(mapLocalNameBasedLcmState.get(key));
    }
    buffer.append("]");  
    
    // print mapKeyBasedLcmState
    Iterator iterator02 = mapKeyBasedLcmState.keySet().iterator();
    buffer.append("\n").append("LcmStates by key[");
    while (iterator02.hasNext()) {
      Object key = iterator02.next();
      buffer.append("\n").append(mapKeyBasedLcmState.get(key));
    }
    buffer.append("]]");    
    
    return buffer.toString();
  }  
}
