package com.torretix.products.gateway.core.config.pdm;

import java.util.ArrayList;
import java.util.List;

/**
 * Views in insertion order, with duplicates kept. There is no lookup by name, so callers scan by
 * index.
 */
public class CfgViewList {
  /**
   * 列表，用来保存多个View
   */
  private List listViews = new ArrayList();
  
  /**
   * 构造函数
   */
  public CfgViewList() {
  }
  
  /**
   * 根据下标获取列表中的View
   *
   * @param iIndex int
   * @return CfgView
   */
  public CfgView get(int iIndex) {
    // Throws IndexOutOfBoundsException when iIndex is outside 0..size()-1.
    return (CfgView)listViews.get(iIndex); 
  }
  
  /**
   * 添加一个View
   *
   * @param view CfgView
   */
  public void add(CfgView view) {
    listViews.add(view);
  }

  /**
   * 返回View列表的长度
   *
   * @return: int
   */
  public int size() {
    return listViews.size();
  }
  
  /**
   * 输出View列表中各个View信息
   *
   * @return String
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("CfgViewList[");
    for (int i = 0; i < listViews.size(); i++){
      buffer.append("\n").append(listViews.get(i));
    }
    buffer.append("]");
    return buffer.toString();
  }
}
