package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.util.Attribute;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.ValueType;

/**
 * This is our representation of a Comparison Condition, where two values are
 * compared using the compare method.
 */
public abstract class ComparisionCondition extends Condition {

	protected Operand lhsOperand;
	protected Operand rhsOperand;

	public ComparisionCondition(Operand lhs, Operand rhs) {
		this.lhsOperand = lhs;
		this.rhsOperand = rhs;
	}

	public Operand getLHSOperand() {
		return lhsOperand;
	}

	public Operand getRHSOperand() {
		return rhsOperand;
	}

	public Value getLHSOperandValue(Context context) {
		return getOperandValue(this.lhsOperand, context);
	}

	public Value getRHSOperandValue(Context context) {
		return getOperandValue(this.rhsOperand, context);
	}

	/**
	 * Fixed operands yield their own value; variable operands are looked up
	 * by name in the context.
	 */
	private Value getOperandValue(Operand operand, Context context) {
		Value operandValue = null;
		switch (operand.getValueType().getIntValue()) {
		case ValueType.FIXED_VALUE_TYPE_INT:
			operandValue = operand.getValue();
			break;

		case ValueType.VARIABLE_VALUE_TYPE_INT:
			Attribute attr = context.getAttribute(operand.getValue().getStrValue());
			if (attr != null) {
				operandValue = attr.getValue();
			}
			break;
		}
		return operandValue;
	}
}
