package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.ValueType;

/**
 * This class holds the information of an operand for comparison.
 * <p>
 * <i>Value</i> and <i>ValueType</i> are the supporting classes for this class.
 */
public class Operand {

	/** The operand value. */
	private Value value;

	/** The type of the operand. */
	private ValueType valueType;
	
	/**
     * Constructs a new <code>Operand</code> object of type <code>ValueType.FIXED_DATA_TYPE</code>.
     */
	public Operand() {
	    // Only the type gets a default here; the value stays null.
	    valueType = ValueType.FIXED_DATA_TYPE;
	}
	
	/**
     * Constructs a new <code>Operand</code> object with the specified value and type.
     * 
     * @param value the operand value
     * @param valueType the type of the operand
     */
	public Operand(Value value, ValueType valueType) {
	    // Both are stored as given, null included; nothing is checked.
	    this.value = value;
	    this.valueType = valueType;
	}
	
	/**
     * Gets the value for this operand.
     * 
     * @return the value for this operand
     */
	public Value getValue() {
		return value;
	}
	
	/**
     * Gets the type for this operand.
     * 
     * @return the type for this operand
     */
	public ValueType getValueType() {
		return valueType;
	}
	
	/**
     * Creates a <code>String</code>, suitable for printing, representation
     * of this object.
     * 
     * @return the string representation of this object
     */
	public String toString() {
		return (new String("Operand[ Value:" + value + " ValueType:" +valueType+"]"));
	}
	
}
