package com.torretix.products.gateway.core.config.pdm;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps one CfgLifecycle per object type name. Only addLcmState creates a lifecycle; every other
 * method expects the one for the given object type to exist already.
 */
public class LifecycleConfig {
  
  /**
   * holds lifecycles against object type names.
   */
  private HashMap mapLifecycle = new HashMap ();  
  
  /**
   * Default constructor.
   */
  protected LifecycleConfig() {
  }
  
  /**
   * Gets lcm state corresponding to remote name.
   * 
   * @param txRemoteStateName name corresponding to which lifecycle state is obtained.
   * @return <code>CfgLcmState</code> obtained lcm state.
   */
  public CfgLcmState getLcmStateByRemoteName(String txRemoteStateName, String txObjectType) {
    // For an object type with no lifecycle, lifecycle is null and the call below throws
    // NullPointerException. The other lookups and getTransitionPaths behave the same way.
    CfgLifecycle lifecycle = (CfgLifecycle) mapLifecycle.get(txObjectType);
    return lifecycle.getLcmStateByRemoteName(txRemoteStateName);
  }
  
  /**
   * Gets lcm state corresponding to local name.
   * 
   * @param txLocalStateName node name corresponding to which lifecycle
   * state is obtained.
   * @return <code>CfgLcmState</code> obtained lcm state.
   */
  public CfgLcmState getLcmStateByLocalName(String txLocalStateName, String txObjectType) {
    CfgLifecycle lifecycle = (CfgLifecycle) mapLifecycle.get(txObjectType);
    return lifecycle.getLcmStateByLocalName(txLocalStateName);
  }
  
  /**
   * Gets lcm state corresponding to key.
   * 
   * @param key key corresponding to which lifecycle state is obtained.
   * @return <code>CfgLcmState</code> obtained lcm state.
   */
  public CfgLcmState getLcmStateByKey(String key, String txObjectType) {
    CfgLifecycle lifecycle = (CfgLifecycle) mapLifecycle.get(txObjectType);
    return lifecycle.getLcmStateByKey(key);
  }
  
  /**
   * Gets the index of the lifecycle state.
   * 
   * @param txLocalStateName lifecycle state name.
   * @return index of lifecycle state.
   */  
  public int getLcmStateIndex(String txLocalStateName, String txObjectType) {
    CfgLifecycle lifecycle = (CfgLifecycle) mapLifecycle.get(txObjectType);
    return lifecycle.getLcmStateIndex(txLocalStateName);
  }
  
  /**
   * Adds a lcm state to the lifecycle specified by objectType.
   * 
   * @param lcmState lcm state to be added.
   * @param objectType state will be added to the lifecycle of this object type.
   */
  void addLcmState(CfgLcmState lcmState, String objectType) {
    CfgLifecycle lifecycle = (CfgLifecycle)mapLifecycle.get(objectType);
    // The first state added for an object type creates its lifecycle.
    if (lifecycle == null) {
      lifecycle = new CfgLifecycle();
      mapLifecycle.put(objectType, lifecycle);
    }
    lifecycle.addLcmState(lcmState);
  }
  
  /**
   * Adds a mapping between local and remote lifecycle state name.
   * 
   * @param objectType lifecycle of this object type will contain the lifecycle state.
   * @param txLocalName local name of the state to which remote state is mapped.
   * @param txRemoteName remote name of the state which is mapped to local state.
   */
  void addLcmStateByRemoteName(String objectType, String txLocalName, String txRemoteName) {
    // No lifecycle is created here, so addLcmState must already have run for objectType; otherwise
    // this throws NullPointerException.
    CfgLifecycle lifecycle = (CfgLifecycle)mapLifecycle.get(objectType);
    lifecycle.addLcmStateByRemoteName(txLocalName, txRemoteName);
  }
  
  /**
   * Gets all paths between given two lifecycle states in the lifecycle configured for <code>objectType</code>.
   * 
   * @param txFromStateName from lifecycle state.
   * @param txToStateName to lifecycle state.
   * @param objectType lifecycle configured for this object type will be considered.
   * @param txTransitionType transition type passed on to the lifecycle.
   * @return <code>CfgTransitionPathList</code> object that contains all possible paths.
   */
  public CfgTransitionPathList getTransitionPaths(String txFromStateName, String txToStateName,
                              String objectType, String txTransitionType)
  {
    CfgLifecycle lifecycle = (CfgLifecycle) mapLifecycle.get(objectType);
    return lifecycle.getTransitionPaths(txFromStateName, txToStateName, txTransitionType);
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("LifecycleConfig[");
    {
      // Lifecycles print in HashMap iteration order, which is unspecified.
      Iterator iterator = mapLifecycle.keySet().iterator();
      while (iterator.hasNext()) {
        sb.append("\n").append(mapLifecycle.get(iterator.next()));
      }
    }
    sb.append("]");
    return sb.toString();
  }
}
