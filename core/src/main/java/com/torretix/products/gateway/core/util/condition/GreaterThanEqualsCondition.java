package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.util.Value;

/**
 * This class checks for Greater Than Equals condition between the operands of the type <i>Operand</i>.
 * <p>
 * <i>ComparisionCondition</i>, <i>Condition</i>, <i>Operand</i>, <i>Value</i>, <i>ValueType</i> and
 * <i>Context</i> are the supporting classes for this class.
 */
public class  GreaterThanEqualsCondition extends ComparisionCondition {

	/**
	 * Constructs a new <code>GreaterThanEqualsCondition</code> object.
	 * 
	 * @param lhsOperand the left-hand operand for comparison
	 * @param rhsOperand the right-hand operand for comparison
	 */
	public GreaterThanEqualsCondition(Operand lhsOperand, Operand rhsOperand) {
	    super(lhsOperand,rhsOperand);
		conditionType = ConditionType.GREATER_THAN_EQUALS_CONDITION;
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
		
		// A missing value on either side gives false rather than an exception, so wrapping this in
		// a NotCondition then gives true.
		if (lhsOperandValue != null && rhsOperandValue != null){
			// This is lhs >= rhs as decided by Value.greaterThanEquals.
			result = lhsOperandValue.greaterThanEquals(rhsOperandValue);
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
		buffer.append("GreaterThanEqualsCondition[")
			  .append("LHSOperand:").append(lhsOperand)
			  .append("RHSOperand:").append(rhsOperand);
		buffer.append("]");
		return buffer.toString();
	}
	
}
