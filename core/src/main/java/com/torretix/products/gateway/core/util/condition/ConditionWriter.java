package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.config.pdm.CfgXmlElements;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.rw.WriterException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.slf4j.Logger;

/**
 * The ConditionWriter creates a Condition XML Structure from the input
 * Condition object. Comparision conditions become elements such as
 * EqualsCondition with a DataType attribute and LHSOperand / RHSOperand
 * children carrying Value, ValueType and DataType attributes; logical conditions
 * become AndCondition, OrCondition or NotCondition elements wrapping their
 * sub conditions.
 */
public class ConditionWriter implements CfgXmlElements {

    /** logger.. */
    private Logger logger;

    {
        logger = LoggerUtil.getLogger();

    }

    /**
     * Constructor
     
     */
    public ConditionWriter() {}

    /**
     * createConditionStructureTree
     * 
     * <p>
     * Creates Condition XML tree for the input Condition object
     * </p>
     * 
     * @param Condition object
     * 
     * @return root element*/
    public Element createConditionStructureTree(Condition cnd)
            throws WriterException {
        // A null condition throws NullPointerException. UNDEFINED or any other type returns null.
        Element root = null;
        switch(cnd.getConditionType().getIntValue()) {
            case ConditionType.EQUALS_CONDITION_INT:
            case ConditionType.NOT_EQUALS_CONDITION_INT:
            case ConditionType.LESS_THAN_CONDITION_INT:
            case ConditionType.LESS_THAN_EQUALS_CONDITION_INT:
            case ConditionType.GREATER_THAN_CONDITION_INT:
            case ConditionType.GREATER_THAN_EQUALS_CONDITION_INT:
                root = createComparisionConditionElement(cnd);
                break;

            case ConditionType.AND_CONDITION_INT:
                root = new Element("AndCondition");
                // The element's content is replaced by one element per child, in child order,
                // built recursively.
                root.setContent(createLogicalConditionElement(cnd));
                break;

            case ConditionType.OR_CONDITION_INT:
                root = new Element("OrCondition");
                root.setContent(createLogicalConditionElement(cnd));
                break;

            case ConditionType.NOT_CONDITION_INT:
                root = new Element("NotCondition");
                root.setContent(createLogicalConditionElement(cnd));
                break;
            default:
                break;
        }
        return root;
    }

    /**
     * createLogicalConditionElement
     * 
     * <p>
     * Creates the child elements for the sub conditions of the input
     * Logical Condition object
     * </p>
     * @param Condition
     * 
     * @return List of childs for this logical condition element
     * 
     * @throws WriterException
     */
    private List createLogicalConditionElement(Condition cnd)
            throws WriterException {
        List childElements = new ArrayList();
        Condition cd;

        LogicalCondition logicalCld = (LogicalCondition) cnd;
        int numOfCnd = ((LogicalCondition) cnd).numConditions();

        for(int i = 0; i < numOfCnd; i++) {
            cd = logicalCld.getCondition(i);
            // Recursion depth follows the nesting depth of the condition tree.
            childElements.add(createConditionStructureTree(cd));
        }

        return childElements;
    }

    /**
     * createComparisionConditionElement
     * 
     * <p>
     * Creates Comparision Condition Element for the LHSOperand and RHSOperand
     * in Comparision Condition
     * </p>
     * 
     * @param Condition object which has to be converted in to XML DOM element
     * 
     * @return Element
     */
    private Element createComparisionConditionElement(Condition cnd)
            throws WriterException {
        Element root = null;

        ComparisionCondition tmpCnd = (ComparisionCondition) cnd;
        ConditionType conditionType = tmpCnd.getConditionType();
        switch(conditionType.getIntValue()) {
            case ConditionType.EQUALS_CONDITION_INT:
                root = new Element("EqualsCondition");
                break;
            case ConditionType.NOT_EQUALS_CONDITION_INT:
                root = new Element("NotEqualsCondition");
                break;
            case ConditionType.LESS_THAN_CONDITION_INT:
                root = new Element("LessThanCondition");
                break;
            case ConditionType.LESS_THAN_EQUALS_CONDITION_INT:
                root = new Element("LessThanEqualsCondition");
                break;
            case ConditionType.GREATER_THAN_CONDITION_INT:
                root = new Element("GreaterThanCondition");
                break;
            case ConditionType.GREATER_THAN_EQUALS_CONDITION_INT:
                root = new Element("GreaterThanEqualsCondition");
                break;
            default:
                throw (new WriterException(
                		"UnExpected ConditionType "
                		+ "for ComparisionCondition :" 
                		+ conditionType));
        }
        // LHSOperand is always added before RHSOperand.
        root.addContent(createOperandElement(tmpCnd.getLHSOperand(), true));
        Operand rhsOperand = tmpCnd.getRHSOperand();
        root.addContent(createOperandElement(rhsOperand, false));
        Value rhsValue = rhsOperand.getValue();
        // the data type of the condition is taken from the RHS operand
        root.setAttribute(new Attribute("DataType", (rhsValue.getDataType().getDataType())));
        return root;
    }
    /**
     * createOperandElement
     * @param operand
     * @param isLHSOperand
     * @return
     * @throws WriterException 
     */
    private Element createOperandElement(Operand operand,
    								boolean isLHSOperand)
    							throws WriterException{
		Element operandNode= null;
		
		if(isLHSOperand){
       		operandNode = new Element("LHSOperand");
		}else{
       		operandNode = new Element("RHSOperand");
		}
		String valueStr = operand.getValue().getValue();
		
		// The raw value is stored without the quotes, braces or escaping used in condition
		// strings. The ValueType attribute carries the fixed or variable distinction instead.
		operandNode.setAttribute(new Attribute("Value", valueStr));
        String valueType = operand.getValueType().getValueTypeString();
		operandNode.setAttribute(new Attribute("ValueType", valueType));
		operandNode.setAttribute(new Attribute("DataType", operand.getValue().getDataType().getDataType()));
       
		return operandNode;
    }
}
