package com.torretix.products.gateway.core.config.pdm;

/**
 * Names one view under its local, remote and network naming, plus an index. The setters are
 * package-private, so only this package fills it in.
 */
public class CfgView {
  /**
   * View的本地名称
   */
  private String strLocalName;
  
  /**
   * View的远程名称
   */
  private String strRemoteName;

  /**
   * View的网络名称
   */
  private String strNetworkName;
  
  /**
   * View的序号
   */
  private int iIndex;
  
  /**
   * 构造函数
   */
  public CfgView() {
  }
  
  /**
   * 获取View的本地名称
   *
   * @return String
   */
  public String getLocalName() {
    return strLocalName;
  }

  /**
   * 设置View的本地名称
   *
   * @param strLocalName String
   */
  void setLocalName(String strLocalName) {
    this.strLocalName = strLocalName;
  } 
  
  /**
   * 获取View的远程名称
   *
   * @return String
   */
  public String getRemoteName() {
    return strRemoteName;
  }
  
  /**
   * 设置View的远程名称
   *
   * @param strRemoteName String
   */
  void setRemoteName(String strRemoteName) {
    this.strRemoteName = strRemoteName;
  }  
  
  /**
   * 获取View的网络名称
   *
   * @return String
   */
  public String getNetworkName() {
    return strNetworkName;
  }
  
  /**
   * 设置View的网络名称
   *
   * @param strNetworkName String
   */
  void setNetworkName(String strNetworkName) {
    this.strNetworkName = strNetworkName;
  }    
  
  /**
   * 获取View的序号
   *
   * @return int
   */
  public int getIndex() {
    return iIndex;
  }

  /**
   * 设置View的序号
   *
   * @param iIndex int
   */
  void setIndex(int iIndex) {
    this.iIndex = iIndex;
  }  
  
  /**
   * 输出View的信息
   *
   * @return String
   */
  public String toString() {
    // Fields that were never set print as "null", and an unset index prints as 0.
    StringBuffer buffer = new StringBuffer();
    buffer.append("CfgView[");
    buffer.append("LocalName:").append(strLocalName).append(
      " RemoteName:").append(strRemoteName).append(
      " NetworkName:").append(strNetworkName).append(
      " Index:").append(iIndex);
    buffer.append("]");
    return buffer.toString();
  }
}
