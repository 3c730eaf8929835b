package com.torretix.products.gateway.core.config.pdm;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Wraps a CfgLifecycleGraph, which finds states by local name or key, plus a separate map from
 * remote names to the same state objects. The protected constructor limits creation to this
 * package and subclasses.
 */
public class CfgLifecycle {
  /**
   * 生命周期状态转换关系图
   */
  private CfgLifecycleGraph cfgLifecycleGraph = new CfgLifecycleGraph();
  
  /**
   * Remote name to CfgLcmState. The values are the instances held by the graph, so a change
   * through either lookup shows in both.
   */
  private HashMap mapRemoteNameBasedLcmState = new HashMap();
  
  /**
   * 构造函数
   */
  protected CfgLifecycle() {
  }
  
  //--------------------------------------------------------------------------
  // Methods for accessing lcm states
  //--------------------------------------------------------------------------

  /**
   * get LCM state index
   */
  public int getLcmStateIndex(String strLcmStateName) {
    // Throws NullPointerException when the name is not a known local name, because the graph
    // unboxes a missing Integer.
    return cfgLifecycleGraph.getLcmStateIndex(strLcmStateName);
  }  
  
  /**
   * Get LCM state based on remote name
   */
  public CfgLcmState getLcmStateByRemoteName(String strName) {
    // Returns null for an unknown remote name, and also for one mapped before its local state was
    // added.
    return (CfgLcmState)mapRemoteNameBasedLcmState.get(strName);
  }

  /**
   * Get LCM state based on local name
   */
  public CfgLcmState getLcmStateByLocalName(String strLocalName) {
    return cfgLifecycleGraph.getLcmStateByLocalName(strLocalName);
  }

  /**
   * Get LCM state based on key
   */
  public CfgLcmState getLcmStateByKey(String strKey) {
    return cfgLifecycleGraph.getLcmStateByKey(strKey);
  }
  
  /**
   * Map a remote name to the lcm state with the given local name
   */
  void addLcmStateByRemoteName(String strLocalName, String strRemoteName) {
    // Must run after addLcmState for this local name. Otherwise the lookup yields null and null is
    // stored under the remote name. A repeated remote name replaces the earlier mapping.
    CfgLcmState state = 
      cfgLifecycleGraph.getLcmStateByLocalName(strLocalName);  
    mapRemoteNameBasedLcmState.put(strRemoteName, state);
  }
  
  /**
   * Add a new lcm state into the lifecycle
   */
  void addLcmState(CfgLcmState state) {
    cfgLifecycleGraph.addLcmState(state);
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
    String strTransitionType) {
    return cfgLifecycleGraph.getTransitionPaths(
      strSourceStateLocalName,
      strTargetStateLocalName, 
      strTransitionType);
  }  
  
  //--------------------------------------------------------------------------
  // Methods for base code
  //--------------------------------------------------------------------------  
  
  /**
   * toString
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("CfgLifecycle[");

    // print graph
    buffer.append("\n").append(cfgLifecycleGraph);
    
    // print mapRemoteNameBasedLcmState
    Iterator iterator = mapRemoteNameBasedLcmState.keySet().iterator();
    buffer.append("\n").append("LcmState Mapping[");
    while (iterator.hasNext()) {
      Object key = iterator.next();
      buffer.append("\n").append(mapRemoteNameBasedLcmState.get(key));
    }  
    buffer.append("]]");
    
    return buffer.toString();
  }
}
