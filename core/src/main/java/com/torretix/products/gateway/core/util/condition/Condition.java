package com.torretix.products.gateway.core.util.condition;

/**
 * This is our general abstraction of a Condition.
 */
public abstract class Condition {

    /**
     * Set by each subclass constructor, for example AndCondition sets AND_CONDITION.
     */
    protected ConditionType conditionType;

    public ConditionType getConditionType() {
        return conditionType;
    }


    /**
     * Implementations decide the result from the given context.
     */
    public abstract boolean evaluate(Context context);
}
