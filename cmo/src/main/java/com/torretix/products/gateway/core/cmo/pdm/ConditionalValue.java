/*
 * A Value paired with an optional Condition that stays null until setCondition is called; toString
 * shows the condition, or "null", before the value's own text.
 */
package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.util.DataType;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.condition.Condition;

public class ConditionalValue extends Value {
  private Condition condition;

  public ConditionalValue (String strValue, DataType dataType) {
    super (strValue, dataType);
  }

  public Condition getCondition () {
    return condition;
  }
  public void setCondition (Condition condition) {
    this.condition = condition;
  }
  
  public String toString () {
    StringBuffer buffer = new StringBuffer ();
    buffer.append("ConditionalValue[").append (condition).append (" Value:").append (super.toString ()).append("]");
    return buffer.toString ();
  }
}
