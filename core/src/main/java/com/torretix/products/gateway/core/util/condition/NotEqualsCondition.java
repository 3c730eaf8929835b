package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.util.Value;

/**
 * This class checks for NOT Equals condition between the <i>Operands</i>
 * <p>
 * <i>ComparisionCondition</i>, <i>Condition</i>, <i>Operand</i>, <i>Value</i>
 * <i>ValueType</i> and <i>Context</i> are the supporting classes for this class.
 */
public class NotEqualsCondition extends ComparisionCondition {
	
	/**
     * Constructs a new <code>NotEqualsCondition</code> object.
     * 
     * @param lhsOperand the left-hand operand for comparison
     * @param rhsOperand the right-hand operand for comparison
     */
	public NotEqualsCondition(Operand lhsOperand, Operand rhsOperand) {
	    super(lhsOperand,rhsOperand);
		conditionType = ConditionType.NOT_EQUALS_CONDITION;
	}
	
	/**
	 * Evaluates this condition.
	 * 
     * @param context the evaluation context for the condition
     * 
     * @return <code>true</code> if the condition is true; <code>false</code> otherwise
	 */
	public boolean evaluate(Context context) {
		
		boolean result = false;
		Value lhsOperandValue = getLHSOperandValue(context);
		Value rhsOperandValue = getRHSOperandValue(context);
		
		// Missing values make this false, not true, so it is not the exact negation of
		// EqualsCondition: a NotCondition around an EqualsCondition with a missing value gives
		// true.
		if (lhsOperandValue != null && rhsOperandValue != null){
			result = lhsOperandValue.notEquals(rhsOperandValue);
		}
		
		return result;
	}
	
	/**
     * Creates a <code>String</code>, suitable for printing, representation
     * of this object.
     * 
     * @return the string representation of this object
     */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("NotEqualsCondition[")
			  .append(" LHSOperand:").append(lhsOperand)
			  .append(" RHSOperand:").append(rhsOperand);
		buffer.append("]");
		return buffer.toString();
	}
}
