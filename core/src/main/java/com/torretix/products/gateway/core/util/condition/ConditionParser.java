/*
 * Builds a Condition tree from a JDOM element. parseCondition takes the first child element as the
 * root. createCondition dispatches on the element name: AND, OR and NOT elements recurse into
 * their children, and the six comparison elements read a DataType attribute and LHSOperand and
 * RHSOperand children into Operand objects. AttributeParserException from XmlUtils is rethrown as
 * ParserException naming the element.
 */
package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.config.pdm.CfgXmlElements;
import com.torretix.products.gateway.core.util.DataType;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.ValueType;
import com.torretix.products.gateway.core.util.rw.AttributeParserException;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.util.List;

import org.jdom2.Element;
import org.slf4j.Logger;

public class ConditionParser implements CfgXmlElements {
    private Logger logger = LoggerUtil.getLogger();

    private XmlUtils utils = new XmlUtils();

    /**
     * Only the first child element becomes the root; later siblings are ignored, and an element
     * with no child elements makes get(0) throw IndexOutOfBoundsException.
     */
    public Condition parseCondition(Element conditionElement) throws ParserException {
        logger.debug("Parsing of Condition element started");
        Element rootConditionElement = conditionElement
                .getChildren().get(0);

        logger.debug("Parsing of Condition element finished");
        return createCondition(rootConditionElement);
    }

    /**
     * Any element name outside the nine listed returns null, and a logical parent adds that null
     * as a child unchanged.
     */
    private Condition createCondition(Element element) throws ParserException {
        // depending on element create condition object
        Condition condition = null;
        String elementName = element.getName();
        if (elementName.equals("AndCondition")
                || elementName.equals("OrCondition")
                || elementName.equals("NotCondition")) {
            condition = parseLogicalConditionElement(element);
        } else if (elementName.equals("EqualsCondition")
                || elementName.equals("NotEqualsCondition")
                || elementName.equals("LessThanCondition")
                || elementName.equals("LessThanEqualsCondition")
                || elementName.equals("GreaterThanCondition")
                || elementName.equals("GreaterThanEqualsCondition")) {
            condition = parseComparisionConditionElement(element);
        }
        return condition;
    }

    /**
     * Reached only from createCondition with one of the three logical names, so myCondition is
     * always set before the loop uses it.
     */
    private LogicalCondition parseLogicalConditionElement(Element element) throws ParserException {
        // this method should parse the condition and call
        // createCondition(Element) to create child conditions to this
        // condition object and then add them as childs to this condition
        // element
        LogicalCondition myCondition = null;
        String conditionElementName = element.getName();

        if (conditionElementName.equals("AndCondition")) {
            myCondition = new AndCondition();
        } else if (conditionElementName.equals("OrCondition")) {
            myCondition = new OrCondition();
        } else if (conditionElementName.equals("NotCondition")) {
            myCondition = new NotCondition();
        }
        // Children are parsed and added in document order, which is the order AndCondition
        // evaluates them in.
        List conditionChilds = element.getChildren();
        for (int i = 0; i < conditionChilds.size(); i++) {
            Condition childCondition = createCondition((Element) conditionChilds
                    .get(i));
            String elementName = element.getName();
            myCondition.addCondition(childCondition);
            // Every child is still passed to addCondition; the warning is logged once per extra
            // child, so three children under NotCondition log two warnings.
            if (elementName.equals("NotCondition") && i > 0) {
                logger
                        .warn("WARN: More than one child condition elements found below NotCondition element. Only the last will child condition will be added and the rest will be ignored.");
            }
        }
        return myCondition;
    }

    /**
     * The condition's DataType attribute decides how the RHS text is parsed; both operand children
     * are looked up by their fixed names.
     */
    private ComparisionCondition parseComparisionConditionElement(Element element) throws ParserException {
        // this method should parse the condition and create the right
        // ComparisionCondition object comparing datatypes contained in the
        // operands
        ComparisionCondition comparisionCondition = null;
        try {
            String dataTypeString = utils.getAttributeValue(element,
                    "DataType", true, true);
            DataType dataType = utils.getDataTypeFromString(dataTypeString);
            Operand lhsOperand = parseOperand(utils.getChildElement(element,
                    "LHSOperand", true), dataType);
            Operand rhsOperand = parseOperand(utils.getChildElement(element,
                    "RHSOperand", true), dataType);
            String elementName = element.getName();
            // The names tested here are the same six createCondition routes here, so the result is
            // always non-null.
            if (elementName.equals("EqualsCondition")) {
                comparisionCondition = new EqualsCondition(lhsOperand,
                        rhsOperand);
            } else if (elementName.equals("NotEqualsCondition")) {
                comparisionCondition = new NotEqualsCondition(lhsOperand,
                        rhsOperand);
            } else if (elementName.equals("LessThanCondition")) {
                comparisionCondition = new LessThanCondition(lhsOperand,
                        rhsOperand);
            } else if (elementName.equals("LessThanEqualsCondition")) {
                comparisionCondition = new LessThanEqualsCondition(lhsOperand,
                        rhsOperand);
            } else if (elementName.equals("GreaterThanCondition")) {
                comparisionCondition = new GreaterThanCondition(lhsOperand,
                        rhsOperand);
            } else if (elementName.equals("GreaterThanEqualsCondition")) {
                comparisionCondition = new GreaterThanEqualsCondition(
                        lhsOperand, rhsOperand);
            }
        } catch (AttributeParserException ex) {
            throw new ParserException(
                    "Following error occured while parsing element ["
                            + element.getName() + "] \n" + ex);
        }
        return comparisionCondition;
    }

    /**
     *
     * @param operandElement
     * @param datatype -
     *            expected data type
     * @return a constructed Operand object
     */
    private Operand parseOperand(Element operandElement, DataType datatype)  throws ParserException {
        Value value = null;
        try {
            String valueString = null;
            valueString = utils.getAttributeValue(operandElement, "Value",
                    true, true);
            // The operand's own DataType is read but its result is discarded; the type comes from
            // the enclosing condition.
            utils.getAttributeValue(operandElement,
                    "DataType", true, true); //verify whether we need compulsary or not

            if (operandElement.getName().equals("LHSOperand")) {
                // The LHS is always stored as a STRING Value, whatever the condition's data type.
                value = new Value(valueString);
            } else if (operandElement.getName().equals("RHSOperand")) {
                // RHS text is parsed into the condition's type, so "42" with INTEGER becomes
                // Integer 42; malformed numbers throw NumberFormatException, which is not caught
                // here.
                value = new Value(valueString, datatype);
            } else {
                throw new ParserException(
                        "Unsupported element sent as paramenter "
                                + " to method(parseOperand) :"
                                + operandElement.getName());
            }
            String valueTypeString = utils.getAttributeValue(operandElement,
                    "ValueType", true, true); //verify whether we need compulsary or not
            ValueType valueType = null;
            // Matched ignoring case, so "fixed" and "FIXED" are both accepted; any other text is
            // rejected after the Value has already been built.
            if (valueTypeString.equalsIgnoreCase("Fixed")) {
                valueType = ValueType.FIXED_DATA_TYPE;
            } else if (valueTypeString.equalsIgnoreCase("Variable")) {
                valueType = ValueType.VARIABLE_DATA_TYPE;
            } else {
                throw new ParserException("Invalid value [" + valueTypeString + "] for "
                        + "attribute [ValueType] of ["
                        + operandElement.getName() + "] "
                        + ".Expected value one of the following: Variable,Fixed.");
            }
            return new Operand(value, valueType);
        } catch (AttributeParserException ex) {
            throw new ParserException(
                    "Following error occured while parsing element ["
                            + operandElement.getName() + "] \n" + ex);
        }
    }
}
