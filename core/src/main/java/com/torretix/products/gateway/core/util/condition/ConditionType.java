package com.torretix.products.gateway.core.util.condition;

/**
 * The ConditionType represents Condition Type information object for Condition.
 */
public final class ConditionType {

    /** UNDEFINED_CONDITION_INT. */
    public static final int UNDEFINED_CONDITION_INT = 0;

    /** EQUALS_CONDITION_INT. */
    public static final int EQUALS_CONDITION_INT = 1;

    /** NOT_EQUALS_CONDITION_INT. */
    public static final int NOT_EQUALS_CONDITION_INT = 2;

    /** LESS_THAN_CONDITION_INT. */
    public static final int LESS_THAN_CONDITION_INT = 3;

    /** LESS_THAN_EQUALS_CONDITION_INT. */
    public static final int LESS_THAN_EQUALS_CONDITION_INT = 4;

    /** GREATER_THAN_CONDITION_INT. */
    public static final int GREATER_THAN_CONDITION_INT = 5;

    /** GREATER_THAN_EQUALS_CONDITION_INT. */
    public static final int GREATER_THAN_EQUALS_CONDITION_INT = 6;

    /** AND_CONDITION_INT. */
    public static final int AND_CONDITION_INT = 7;

    /** OR_CONDITION_INT. */
    public static final int OR_CONDITION_INT = 8;

    /** NOT_CONDITION_INT. */
    public static final int NOT_CONDITION_INT = 9;

    /** UNDEFINED_CONDITION. */
    public static final ConditionType UNDEFINED_CONDITION = new ConditionType(
            UNDEFINED_CONDITION_INT);

    /** EQUALS_CONDITION. */
    public static final ConditionType EQUALS_CONDITION = new ConditionType(
            EQUALS_CONDITION_INT);

    /** NOT_EQUALS_CONDITION. */
    public static final ConditionType NOT_EQUALS_CONDITION = new ConditionType(
            NOT_EQUALS_CONDITION_INT);

    /** LESS_THAN_CONDITION. */
    public static final ConditionType LESS_THAN_CONDITION = new ConditionType(
            LESS_THAN_CONDITION_INT);

    /** LESS_THAN_EQUALS_CONDITION. */
    public static final ConditionType LESS_THAN_EQUALS_CONDITION = new ConditionType(
            LESS_THAN_EQUALS_CONDITION_INT);

    /** GREATER_THAN_CONDITION. */
    public static final ConditionType GREATER_THAN_CONDITION = new ConditionType(
            GREATER_THAN_CONDITION_INT);

    /** GREATER_THAN_EQUALS_CONDITION. */
    public static final ConditionType GREATER_THAN_EQUALS_CONDITION = new ConditionType(
            GREATER_THAN_EQUALS_CONDITION_INT);

    /** AND_CONDITION. */
    public static final ConditionType AND_CONDITION = new ConditionType(
            AND_CONDITION_INT);

    /** OR_CONDITION. */
    public static final ConditionType OR_CONDITION = new ConditionType(
            OR_CONDITION_INT);

    /** NOT_CONDITION. */
    public static final ConditionType NOT_CONDITION = new ConditionType(
            NOT_CONDITION_INT);

    /** type. */
    private int type;

    /** names. */
    private String names[] = { "Undefined", "Equals", "NotEquals",
            "LessThan", "LessThanEquals", "GreaterThan", "GreaterThanEquals",
            "AND", "OR", "NOT" };

    /**
     * Private Constructor - to prevent directly creating new subtypes
     * 
     * @param type
     */
    private ConditionType(int type) {
        // The constructor is private, so the ten constants are the only instances and == between
        // them agrees with equals. type also indexes names, so both lists must keep the same order
        // from 0 to 9.
        this.type = type;
    }

    /**
     * getIntValue
     * 
     * @return Integer value for subtype
     */
    public int getIntValue() {
        return (type);
    }

    /**
     * getConditionType
     * 
     * @return Condition Type string
     */
    public String getConditionType() {
        // Returns the display name, e.g. "Equals" for EQUALS_CONDITION, not the operator symbol
        // used in condition strings.
        return (names[type]);
    }

    /**
     * Comparision method.
     * 
     * @param type ConditionType
     * 
     * @return true if input has same condition type
     */
    public boolean equals(ConditionType type) {
        // This overloads rather than overrides Object.equals, so code calling equals(Object) gets
        // identity. That agrees here because instances are unique. A null argument throws
        // NullPointerException.
        return (this.type == type.type);
    }

    /**
     * Overridden toString.
     * 
     * @return String
     */
    @Override
    public String toString() {
        // Example: AND_CONDITION prints as "ConditionType:AND".
        return ("ConditionType:" + names[type]);
    }
}
