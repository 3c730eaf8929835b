package com.torretix.products.gateway.core.util.condition;

/**
 * This class checks for the OR boolean condition between values of 
 * type boolean of the <i>Operands</i>.
 * <p>
 * <i>LogicalCondition</i>, <i>Condition</i>, <i>Operand</i>, <i>Value</i>, <i>ValueType</i> and
 * <i>Context</i> are the supporting classes for this class.
 */
public class OrCondition extends LogicalCondition {
	
	/**
     * Constructs a new <code>OrCondition</code> object.
     */
	public OrCondition() {
		super();
		conditionType = ConditionType.OR_CONDITION;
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
		int numConditions = listConditions.size();
		
		// Stops at the first true result, so later conditions are not evaluated; an empty list
		// yields false.
		for (int i=0; i<numConditions && !result; i++) {
			// Conditions are evaluated in the order they were added.
			result = getCondition(i).evaluate(context);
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
		buffer.append("OrCondition [");
		
		for(int i=0;i<listConditions.size();i++){
			buffer.append("\n").append(listConditions.get(i));
		}
		buffer.append("]");
		return buffer.toString();
	}
}
