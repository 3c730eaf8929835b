/*
 * One route through a lifecycle, kept as its transitions in step order.
 */
package com.torretix.products.gateway.core.config.pdm;

public class CfgTransitionPath extends CfgTransitionList {
  /**
   * 构造函数
   */
  public CfgTransitionPath() {
  }
}
