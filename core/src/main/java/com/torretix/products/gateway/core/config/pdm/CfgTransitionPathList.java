/*
 * Collects the transition paths that a lifecycle search returns, in the order they were found; an
 * empty list means no path was produced.
 */
package com.torretix.products.gateway.core.config.pdm;

import java.util.ArrayList;
import java.util.List;

public class CfgTransitionPathList {
  /**
   * 列表，用来保存多条生命周期状态转换路径
   */
  private List listTransitionPaths = new ArrayList();
  
  /**
   * 构造函数
   */
   public CfgTransitionPathList() {
   }
   
  /**
   * get transition path by index
   */
  public CfgTransitionPath get(int iIndex) {
    // Only CfgTransitionPath values can be added, so this cast holds; an index outside 0..size()-1
    // throws IndexOutOfBoundsException.
    return (CfgTransitionPath)listTransitionPaths.get(iIndex); 
  }

  /**
   * Add a transition path
   */
  public void add(CfgTransitionPath path) {
    listTransitionPaths.add(path);
  }
  
  /**
   * Get the size of list
   */ 
  public int size() {
    return listTransitionPaths.size();
  }
    
  /**
   * toString
   */  
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("CfgTransitionPathList[");
    for (int i = 0; i < listTransitionPaths.size(); i++){
      buffer.append("\n").append(listTransitionPaths.get(i));
    }
    buffer.append("]");
    return buffer.toString();
  }
}
