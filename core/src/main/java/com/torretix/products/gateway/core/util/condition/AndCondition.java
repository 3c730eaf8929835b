/*
 * Logical AND over the child conditions held by the parent class, tagged AND_CONDITION when built.
 */
package com.torretix.products.gateway.core.util.condition;

/**
 * This class is our representation of a logical AND condition.
 */
public class AndCondition extends LogicalCondition {

	public AndCondition() {
		this.conditionType = ConditionType.AND_CONDITION;
	}

	/**
	 * {@inheritDoc}
	 */
    public boolean evaluate(Context context) {
        boolean result = true;
        int size = listConditions.size();
        // Stops at the first false child, so later children are not evaluated; an empty list
        // yields true.
        for(int i = 0; i < size && result; i++) {
            result = getCondition(i).evaluate(context);
        }
        return result;
    }

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("AndCondition [");
		for (int i = 0; i < listConditions.size(); i++) {
			buffer.append("\n").append(listConditions.get(i));
		}
		buffer.append("]");
		return buffer.toString();
	}
}
