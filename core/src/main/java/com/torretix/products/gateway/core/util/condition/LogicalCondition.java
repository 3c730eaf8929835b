package com.torretix.products.gateway.core.util.condition;

import java.util.ArrayList;
import java.util.List;

/**
 * This abstract class represents a logical condition.
 * <p>
 * <code>Condition</code> and <code>Context</code> are the supporting classes 
 * for this class.
 */
public abstract class LogicalCondition extends Condition {

	/** The list of conditions for this condition. */
	protected List listConditions;

	/**
     * Constructs a new <code>LogicalCondition</code> object.
     */
	public LogicalCondition() {
	    // Conditions keep insertion order, which subclasses use as evaluation order.
	    listConditions = new ArrayList();
	}
	
	/**
     * Gets the condition at the specified index of this object.
     * 
     * @param index the index of the condition to retrieve
     * 
     * @return the requested condition
     */
	public Condition getCondition(int index) {
	    // Throws IndexOutOfBoundsException unless 0 <= index < numConditions().
	    return (Condition)listConditions.get(index);
	}

	/**
     * Gets the number of conditions contained in this object.
     * 
     * @return the number of conditions in this object
     */
	public int numConditions() {
	    return listConditions.size();
	}

	/**
     * Adds a condition to this object.
     * 
     * @param condition the condition to add
     */
	public void addCondition(Condition condition) {
	    // Null and duplicate conditions are accepted as given.
	    listConditions.add(condition);
	}

}
