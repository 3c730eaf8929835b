package com.torretix.products.gateway.core.util.condition;

/**
 * This class checks for the NOT boolean condition between the values of type
 * boolean of the <i>Operands</i>.
 * <p>
 * <i>LogicalCondition</i>, <i>Condition</i>, <i>Operand</i>, <i>Value</i>, <i>ValueType</i> and <i>Context</i>
 * classes are the supporting classes for this class.
 */
public class  NotCondition extends LogicalCondition {

	/**
	 * Constructs a new <code>NotCondition</code> object.
	 */
	public NotCondition() {
		super();
		conditionType = ConditionType.NOT_CONDITION;
	}
	
	/**
     * Gets the condition for this object.
     * 
     * @return the condition for this condition
	 */
	public Condition getCondition() {
		// Throws IndexOutOfBoundsException if no condition was set; evaluate and toString then
		// fail the same way.
		return (Condition)listConditions.get(0);
	}

	/**
     * Gets the condition for this object; the index is ignored.
     * 
     * @param index the index of the condition to retrieve
     * 
     * @return the requested condition
	 */
	public Condition getCondition(int index) {
		// The index is ignored, so code walking any LogicalCondition by index always gets the
		// first stored condition.
		return (Condition)listConditions.get(0);
	}

	/**
     * Adds a condition to this object.
     * 
     * @param condition the condition to add
	 */
	public void addCondition(Condition condition) {
		setCondition(condition);
	}

	/**
     * Initializes the condition for this object.
     * 
     * @param condition the condition for this object
	 */
	public void setCondition(Condition condition) {
		// Inserts at the front instead of replacing, so the most recent condition is the one
		// negated; earlier ones shift back and still count in numConditions().
		listConditions.add(0, condition);
	}
	
	/**
	 * Evaluates this condition.
	 * 
     * @param context the evaluation context for the condition
     * 
     * @return <code>true</code> if the condition is true; <code>false</code> otherwise
	 */
	public boolean evaluate(Context context) {
		return !getCondition().evaluate(context);
	}
	
	/**
     * Creates a <code>String</code>, suitable for printing, representation
     * of this object.
     * 
     * @return the string representation of this object
     */
	public String toString() {
		return "NotCondition[\n" + getCondition() + "]";
	}
}
