package com.torretix.products.gateway.core.config.pdm;

/**
 * One directed transition between two states, identified by their local names. During path search
 * getType() and getToStateName() must be non-null. Both are compared ignoring case.
 */
public class CfgTransition {
  /**
   * 该转换关系的名称
   */
  private String strName;
  
  /**
   * 该转换关系的类型
   */
  private String strType;
  
  /**
   * 该转换关系的起始状态名称
   */
  private String strFromStateName;
  
  /**
   * 该转换关系的目标状态名称
   */
  private String strToStateName;
  
  /**
   * 构造函数
   */
  public CfgTransition() {
  }
  
  /**
   * 获取转换关系的名称
   *
   * @return String
   */
  public String getName() {
    return strName;
  }  

  /**
   * 设置转换关系的名称
   *
   * @param strName String
   */
  void setName(String strName) {
    this.strName = strName;
  }
  
  /**
   * 获取转换关系的类型
   *
   * @return String
   */
  public String getType() {
    return strType;
  }

  /**
   * 设置转换关系的类型
   *
   * @param strType String
   */
  void setType(String strType) {
    this.strType = strType;
  }
  
  /**
   * 获取转换关系的的起始状态名称
   *
   * @return String
   */
  public String getFromStateName() {
    return strFromStateName;
  }

  /**
   * 设置转换关系的的起始状态名称
   *
   * @param strFromStateName String
   */
  void setFromStateName(String strFromStateName) {
    this.strFromStateName = strFromStateName;
  } 
  
  /**
   * 获取转换关系的目标状态名称
   *
   * @return String
   */
  public String getToStateName() {
    // Path search compares this name with the target ignoring case, but looks the state up again
    // by exact local name.
    return strToStateName;
  }

  /**
   * 设置转换关系的目标状态名称
   *
   * @param strToStateName String
   */
  void setToStateName(String strToStateName) {
    this.strToStateName = strToStateName;
  } 
    
  /**
   * 返回转换关系信息：包括名称、类型、以及起始状态名称和目标状态名称
   *
   * @return String
   */
  public String toString() {
    // Fields that were never set print as "null".
    StringBuffer buffer = new StringBuffer();
    buffer.append("CfgTransition[");
    buffer.append("Name:").append(strName).append(
      " Type:").append(strType).append(
      " FromStateName:").append(strFromStateName).append(
      " ToStateName:").append(strToStateName);
    buffer.append("]");
    return buffer.toString();
  }
}
