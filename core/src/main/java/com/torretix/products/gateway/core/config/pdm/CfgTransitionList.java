/*
 * Keeps lifecycle transitions in an ordered ArrayList; in a CfgTransitionPath built by
 * CfgLifecycleGraph, index 0 is the step that leaves the source.
 */
package com.torretix.products.gateway.core.config.pdm;

import java.util.ArrayList;
import java.util.List;

public class CfgTransitionList {
  /**
   * 列表，用来保存生命周期状态转换
   */
  private List listTransitions = new ArrayList();
  
  /**
   * 构造函数
   */
  public CfgTransitionList() {
  }
  
  /**
   * get transition by index
   */
  public CfgTransition get(int iIndex) {
    // An index outside 0..size()-1 throws IndexOutOfBoundsException.
    return (CfgTransition)listTransitions.get(iIndex); 
  }
  
  /**
   * Add a transition
   */
  public void add(CfgTransition transition) {
    listTransitions.add(transition);
  }
  
  /**
   * Add a transition 
   */
  public void add(int iIndex, CfgTransition transition) {
    // This method and insert both shift the element at iIndex, and those after it, one place
    // right; iIndex must lie in 0..size(), otherwise IndexOutOfBoundsException is thrown.
    listTransitions.add(iIndex, transition);
  }  
  
  /**
   * Insert a transition
   */
  public void insert(int iIndex, CfgTransition transition) {
    listTransitions.add(iIndex, transition);
  }
  
  /**
   * Get the size of list
   */ 
  public int size() {
    return listTransitions.size();
  }
  
  /**
   * toString
   */  
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("CfgTransitionList[");
    for (int i = 0; i < listTransitions.size(); i++) {
      buffer.append("\n").append(listTransitions.get(i));
    }
    buffer.append("]");
    return buffer.toString();
  } 
}
