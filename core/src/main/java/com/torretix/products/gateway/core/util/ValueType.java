/*
 * Two-valued type that marks an operand as a fixed literal or a variable name. The private
 * constructor limits instances to the two constants.
 */
package com.torretix.products.gateway.core.util;

/**
 * This class models the different types that Values can be.
 */
public final class ValueType {

    public static final int VARIABLE_VALUE_TYPE_INT = 1;
    public static final int FIXED_VALUE_TYPE_INT = 0;

    public static final ValueType VARIABLE_DATA_TYPE = new ValueType(
            VARIABLE_VALUE_TYPE_INT);
    public static final ValueType FIXED_DATA_TYPE = new ValueType(
            FIXED_VALUE_TYPE_INT);

    private int type;

    /**
     * Indexed by the int code: 0 gives "Fixed", 1 gives "Variable".
     */
    private String names[] = { "Fixed", "Variable" };

    private ValueType(int v) {
        this.type = v;
    }

    public int getIntValue() {
        return this.type;
    }

    public String getValueTypeString() {
        return names[this.type];
    }

    public String toString() {
        return names[this.type];
    }
}
