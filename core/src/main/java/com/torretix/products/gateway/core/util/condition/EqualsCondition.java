package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.util.Value;

/**
 * A condition testing for equality of two operands.
 * <p>
 * <i>ComparisionCondition</i>, <i>Condition</i>, <i>Operand</i> and <i>Context</i> are supporting classes
 * for this class.
 */
public class EqualsCondition extends ComparisionCondition {
	
	/**
	 * Constructs a new <code>EqualsCondition</code> object.
	 * 
	 * @param lhsOperand the left-hand operand for comparison
	 * @param rhsOperand the right-hand operand for comparison
	 */
	public EqualsCondition(Operand lhsOperand, Operand rhsOperand) {
	    super(lhsOperand,rhsOperand);
		conditionType = ConditionType.EQUALS_CONDITION;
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
		
		// When either operand yields no value the condition is false, so two missing values are
		// never equal.
		if (lhsOperandValue != null && rhsOperandValue != null){
			// Equality follows Value.equals, with the left value as the receiver.
			result = lhsOperandValue.equals(rhsOperandValue);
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
		buffer.append("EqualsCondition[")
			  .append( " LHSOperand:").append(lhsOperand)
			  .append( " RHSOperand:").append(rhsOperand);
		buffer.append("]");
		return buffer.toString();
	}
}
