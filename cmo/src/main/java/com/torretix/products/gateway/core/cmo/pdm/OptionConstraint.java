package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.util.condition.Condition;

/**
 * An option constraint of an ItemRevision: one variant Condition, null until set.
 */
public class OptionConstraint extends BaseObject {
  private Condition condition;

  protected OptionConstraint () {
  }

  public Condition getCondition () {
    return condition;
  }
  public void setCondition (Condition condition) {
    this.condition = condition;
  }
}
