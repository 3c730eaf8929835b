package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.ValueType;
import com.torretix.products.gateway.core.util.rw.WriterException;

import org.slf4j.Logger;

/**
 * The ConditionStringWriter creates a Condition String from the input
 * Condition object. The Condition Writer and Parser can manipulate the
 * conditions. Example: Condition string for 'ice-cream' would be
 * "{ProductType} = 'ice-cream'" where '{ProductType}' is a variable operand
 * and 'ice-cream' is the fixed value for comparision. Supported operators:
 * 1. '=' 2. '!=' 3. '<' 4. '<=' 5. '>' 6. '>=' 7. 'and' 8. 'or' 9. 'not'
 * 10.'('
 */
public class ConditionStringWriter implements ConditionElements {

    /** logger.. */
    private Logger logger;

    {
        logger = LoggerUtil.getLogger();

    }

    /**
     * Constructor
     */
    public ConditionStringWriter() {}

    /**
     * createConditionString
     * <p>
     * Creates Condition string for the input Condition object
     * </p>
     * 
     * @param cnd Input condition Object
     * 
     * @return
     * 
     * @throws WriterException
     */
    public String createConditionString(Condition cnd) throws WriterException {
        // Null, UNDEFINED and unknown types all give an empty string. The warning is logged for
        // null and UNDEFINED alike.
        String strCnd = new String();
        if((null != cnd)
                && (false == cnd.getConditionType().equals(ConditionType.UNDEFINED_CONDITION))) {
            switch(cnd.getConditionType().getIntValue()) {
			case ConditionType.AND_CONDITION_INT:
			case ConditionType.NOT_CONDITION_INT:
			case ConditionType.OR_CONDITION_INT:
				strCnd = createLogicalConditionString(cnd);
				break;
			case ConditionType.EQUALS_CONDITION_INT:
			case ConditionType.GREATER_THAN_CONDITION_INT:
			case ConditionType.GREATER_THAN_EQUALS_CONDITION_INT:
			case ConditionType.LESS_THAN_CONDITION_INT:
			case ConditionType.LESS_THAN_EQUALS_CONDITION_INT:
			case ConditionType.NOT_EQUALS_CONDITION_INT:
				strCnd = createComparisionConditionString(cnd);
				break;
			default:
				break;
			}
        } else {
            logger.warn("Null condition received");
        }
        logger.debug("Creating condition string finished");

        return strCnd;
    }

    /**
     * createLogicalConditionString
     * <p>
     * Creates Condition string for the input Logical Condition object
     * </p>
     * 
     * @param cnd Input Logical condition Object
     * 
     * @return String representation of Logical condition
     * 
     * @throws WriterException
     */
    private String createLogicalConditionString(Condition cnd)
            throws WriterException {
        StringBuffer strCnd = new StringBuffer();

        LogicalCondition logicalCnd = (LogicalCondition) cnd;
        int numOfCnd = logicalCnd.numConditions();

        for(int i = 0; i < numOfCnd; i++) {
            // NOT is written before each child, so a NOT node gives "NOT ( x ) ".
            if(cnd.getConditionType().getIntValue() == ConditionType.NOT_CONDITION_INT) {
                strCnd.append("NOT");
            }
            // Every child is parenthesised so the parser rebuilds the same grouping whatever the
            // precedence. Example: an AND of two comparisons gives " ( a ) AND ( b ) ".
            strCnd.append(" ( ").append(createConditionString(logicalCnd.getCondition(i)))
                                .append(" ) ");
            if(i < numOfCnd - 1) {
                if(cnd.getConditionType().getIntValue() == ConditionType.OR_CONDITION_INT) {
                    strCnd.append("OR");
                } else if(cnd.getConditionType().getIntValue() == ConditionType.AND_CONDITION_INT) {
                    strCnd.append("AND");
                }
            }
        }

        return strCnd.toString();
    }

    /**
     * createComparisionConditionString
     * <p>
     * Creates Condition string for the input Comparision Condition object
     * </p>
     * 
     * @param cnd Input Comparision condition Object
     * 
     * @return String representation of comparision condition
     * 
     * @throws WriterException
     */
    private String createComparisionConditionString(Condition cnd)
            throws WriterException {
        StringBuffer strCnd = new StringBuffer();
        ComparisionCondition tmpCnd = (ComparisionCondition) cnd;

        // Uses this class's own formatter, so fixed values come out quoted and escaped.
        strCnd.append(convertOperandToStringFormat(tmpCnd.getLHSOperand()));

        strCnd.append(' ');

        switch(cnd.getConditionType().getIntValue()) {
            case ConditionType.EQUALS_CONDITION_INT:
                strCnd.append("=");
                break;
            case ConditionType.NOT_EQUALS_CONDITION_INT:
                strCnd.append("!=");
                break;
            case ConditionType.LESS_THAN_CONDITION_INT:
                strCnd.append("<");
                break;
            case ConditionType.LESS_THAN_EQUALS_CONDITION_INT:
                strCnd.append("<=");
                break;
            case ConditionType.GREATER_THAN_CONDITION_INT:
                strCnd.append(">");
                break;
            case ConditionType.GREATER_THAN_EQUALS_CONDITION_INT:
                strCnd.append(">=");
                break;
            default:
            	logger.error(
  				"INVALID CONDITION, " 
  					+"Condition string cannot be created for "
  					+ "the input condition. " );
            break;
        }

        strCnd.append(' ');
        strCnd.append(convertOperandToStringFormat(tmpCnd.getRHSOperand()));

        return strCnd.toString();
    }

    /**
     * replaceSplChars
     * <p>
     * Escapes single quotes and backslashes in input buffer with a preceding '\'
     * </p>
     * <p>
     * e.g. If input is Good's Chocolate It becomes Good\'s Chocolate 
     * </p>
     * 
     * @param inputBuffer to be replace special characters
     */
    private void replaceSplChars(StringBuffer inputBuffer) {
        int i = 0;
        for(i = 0; i < inputBuffer.length(); i++) {
            char currChr = inputBuffer.charAt(i);
            if(currChr == '\'' || currChr == '\\') {
                inputBuffer.insert(i, '\\');
                // Steps over the character just moved right. Without this, the same quote would be
                // found again at i+1 forever. Example: Good's becomes Good\'s.
                i++;
            }
        }
    }
    /**
    * 
    * @param inputOperand
    * @return
    */
    public String convertOperandToStringFormat(Operand inputOperand){
    	StringBuffer strOperand=new StringBuffer();
    	String valueStr = inputOperand.getValue().getValue();
		StringBuffer strBufVal=new StringBuffer(valueStr);
        
        switch (inputOperand.getValueType().getIntValue()){
        // The parser undoes this escaping, since it keeps a quote or backslash that follows a
        // backslash.
        case ValueType.FIXED_VALUE_TYPE_INT : //fixed data, implementation to handle single quote
        	strOperand.append("'");
        	this.replaceSplChars(strBufVal);
        	strOperand.append(strBufVal);
     		strOperand.append("'");
        break;
        
        // Variable names are written unescaped, and the parser ends a variable at the first '}'.
        case ValueType.VARIABLE_VALUE_TYPE_INT : //variable data
            strOperand.append("{");
            strOperand.append(valueStr);
            strOperand.append("}");
         break;
        // Any other value type yields an empty operand string.
        default:
        break;
        }        
        return strOperand.toString();
    }  
    
}
