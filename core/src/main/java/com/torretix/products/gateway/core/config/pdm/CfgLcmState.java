/*
 * Describes one lifecycle state by index, local name and key, plus the transitions that leave it.
 * The setters are package-private, so only classes in this package fill it in; CfgLifecycleGraph
 * then files the state by name and key and walks its transitions when searching for paths.
 */
package com.torretix.products.gateway.core.config.pdm;

import java.util.ArrayList;
import java.util.List;

public class CfgLcmState {
  /**
   * 生命周期状态的序号
   */
  private int iIndex = -1;

  /**
   * 生命周期状态的本地名称
   */
  private String strLocalName;

  /**
   * 生命周期状态的关键字
   */
  private String strKey;
  
  /**
   * 列表，用来保存与该生命周期状态具有转换关系的生命周期状态
   */
  private List listTransition = new ArrayList();
  
  /**
   * 构造函数
   */
  public CfgLcmState() {
  }
  
  /**
   * 获取状态的本地名称
   *
   * @return String
   */
  public String getLocalName() {
    return strLocalName;
  }
  
  /**
   * 设置状态的本地名称
   *
   * @param strLocalName String
   */
  void setLocalName(String strLocalName) {
    this.strLocalName = strLocalName;
  }
  
  /**
   * 获取状态的关键字
   *
   * @return String
   */
  public String getKey() {
    return strKey;
  }

  /**
   * 设置状态的关键字
   *
   * @param strKey String
   */
  void setKey(String strKey) {
    this.strKey = strKey;
  } 
  
  /**
   * 获取状态的序号
   *
   * @return int
   */
  public int getIndex() {
    return iIndex;
  }
  
  /**
   * 设置状态的序号
   *
   * @param iIndex int
   */
  void setIndex(int iIndex) {
    // The index starts at -1 and stays that way unless this is called; CfgLifecycleGraph copies
    // the value when the state is added, so setting it afterwards does not reach that copy.
    this.iIndex = iIndex;
  }  
  
  /**
   * 为该生命周期状态增加一个新的转换关系
   *
   * @param transition CfgTransition
   */
  void addOutgoingTransition(CfgTransition transition) {
    listTransition.add(transition);
  }
  
  /**
   * 获取该生命周期状态所有的转换关系
   *
   * @return List
   */
  public List getOutgoingTransitions() {
    // Returns the live list, not a copy, so changes made through it alter this state; its order
    // sets the order in which a path search tries transitions.
    return listTransition;
  }  
    
  /**
   * 返回生命周期状态信息：包括序号、本地名称、关键字以及转换关系
   *
   * @return String
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("CfgLcmState[");
    buffer.append("Index:").append(iIndex).append(
      " LocalName:").append(strLocalName).append(
      " Key:").append(strKey);
    buffer.append("\n").append( "OutgoingTransitions[");
    for (int i = 0; i < listTransition.size(); i++) {
      buffer.append("\n").append(listTransition.get(i));
    }
    buffer.append("]]");
    return buffer.toString();
  }
}
