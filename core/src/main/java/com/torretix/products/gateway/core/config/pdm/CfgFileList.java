/*
 * Holds customization description files in insertion order in an ArrayList and returns them by
 * position; duplicates and null entries are accepted as given.
 */
package com.torretix.products.gateway.core.config.pdm;

import java.util.ArrayList;
import java.util.List;

public class CfgFileList {
  /**
   * 列表，用来保存定制化描述文件
   */
  private List listFiles = new ArrayList();
  
  /**
   * 构造函数
   */
  public CfgFileList() { 
  }
  
  /**
   * 根据下标获取定制化描述文件
   *
   * @param iIndex int
   * @return CfgFile
   */
  public CfgFile getFile(int iIndex) {
    // The list is untyped, but addFile accepts only CfgFile, so this cast holds; an index outside
    // 0..size()-1 throws IndexOutOfBoundsException.
    return (CfgFile)listFiles.get(iIndex); 
  }
  
  /**
   * 向定制化描述文件列表中增加一个定制化描述文件
   *
   * @param file CfgFile
   */
  public void addFile(CfgFile file) {
    listFiles.add(file);
  }
  
  /**
   * 取得定制化描述文件列表的长度
   *
   * @return int
   */
  public int size() {
    return listFiles.size();
  }

  /**
   * 清空定制化描述文件列表
   */
  public void deleteAll() {
    // After clearing, size() is 0 and every earlier index is out of range.
    listFiles.clear();
  }
  
  /**
   * 返回所有定制化描述文件
   *
   * @return String
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("CfgFileList[");
    for (int i = 0; i < listFiles.size(); i++) {
      buffer.append("\n").append(listFiles.get(i));
    }
    buffer.append("]");
    return buffer.toString();
  }  
}
