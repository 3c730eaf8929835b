package com.torretix.products.gateway.core.util.condition;

import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.ValueType;
import com.torretix.products.gateway.core.util.rw.ParserException;

import java.util.Stack;

import org.slf4j.Logger;

/**
 * Turns a condition string such as "{ProductType} = 'ice-cream'" into a Condition tree. Text in
 * braces becomes a variable operand and text in single quotes a fixed operand. A comparison is
 * built as soon as its second operand closes. AND, OR, NOT and '(' go through an operator stack
 * ordered by precedence.
 */
public class ConditionStringParser implements ConditionElements {
	
	private Logger logger = LoggerUtil.getLogger();

    /**
     * Returns the bare operand value, without quotes, braces or escaping.
     */
    protected String convertOperandToStringFormat(Operand inputOperand) {
		return inputOperand.getValue().getValue();
	} 
	

    /**
     * parseCondition - parses the condition string into a Condition object
     * @param strCnd condition string
     *
     * @return Condition object
     *
     * @throws ParserException
     */
    public Condition parseCondition(String strCnd) throws ParserException {
    	logger.debug("Parsing Condition started");
    	logger.debug("Condition string ["+strCnd +"]");
    	
    	Condition cnd = null;
    	// Only leading and trailing blanks are dropped. A null string throws NullPointerException
    	// here.
    	strCnd = strCnd.trim();
    	StringBuffer strOperand = null;
    	Operand prevOperand = null;
    	ConditionType prevCndOperator = ConditionType.UNDEFINED_CONDITION;
    	Operand curOperand = null;
    	ConditionType curCndOperator = ConditionType.UNDEFINED_CONDITION;
    	boolean isSglQuotOpen = false;
    	boolean isCurlyBrtOpen = false;
    	boolean isPrevOperandFound = false;
    	boolean isParenOpen = false;
    	char curChar, prevChar=' ';
    	strOperand = new StringBuffer();

	    Stack operatorStack = new Stack();	//operator stack will have '(' or logical operator
	    Stack cndStack = new Stack();		//cndStack will have Condition objects
	    
	    int charIndex;
	    for (charIndex = 0; charIndex < strCnd.length(); charIndex++) {
	    	curChar = strCnd.charAt(charIndex);
	    	// Inside braces a quote is ordinary text and becomes part of the variable name.
	    	if(curChar == '\'' && !isCurlyBrtOpen){
	    		//Operand surrounding with single quote 
	    		if(!isSglQuotOpen){ 
	    			isSglQuotOpen=true;
	    		} else if(prevChar=='\\'){
	    			strOperand.append(curChar);
	    		} else {
	    			isSglQuotOpen=false;
	    			// The closing quote ends a fixed operand. The first operand of a pair waits in
	    			// prevOperand, and the second is combined with the comparison operator read
	    			// between them.
	    			curOperand=getOperand(strOperand.toString(), 
		    			  ValueType.FIXED_DATA_TYPE);
	    			if(isPrevOperandFound){//Compose Condition 
	    				cndStack.add(
	    					createComparisonCondition(prevCndOperator, 
	    												prevOperand, 
	    													  curOperand));
	    				isPrevOperandFound=false;
	    			}else{
	    				isPrevOperandFound=true;
	    				prevOperand=curOperand;
	    			}
	    			// The buffer must be empty after each operand, because the end-of-string check
	    			// treats leftover text as an unterminated operand.
	    			strOperand.delete(0, strOperand.length()); // Deleting all character
	    		}
	    	} else if(!isSglQuotOpen && '{'==curChar) {
	    		//Operand surrounding with Curly brackets 
	    		if(!isCurlyBrtOpen){
	    			// Braces cannot nest, so a second '{' before '}' is a syntax error.
	    			isCurlyBrtOpen = true;
	    		}else{
					throw (
							new ParserException(
									"Variable Operand syntax error,  "
											+ "Check the condition "
											+ "string syntax: \"" 
												+ strCnd + "\""));
	    		}
				
			} else if(!isSglQuotOpen && '}'==curChar) {
				if(isCurlyBrtOpen){
					isCurlyBrtOpen = false;
	    			// Braced text is a variable operand. It pairs exactly like a quoted one, so
	    			// either side of a comparison may be variable or fixed.
	    			curOperand=getOperand(strOperand.toString(),
			    			  ValueType.VARIABLE_DATA_TYPE);
	    			if(isPrevOperandFound){//Compose Condition 
	    				cndStack.add(
		    					createComparisonCondition(prevCndOperator, 
	    								prevOperand, curOperand));
	    				isPrevOperandFound=false;
	    			}else{
	    				isPrevOperandFound=true;
	    				prevOperand=curOperand;
	    			}
	    			strOperand.delete(0, strOperand.length()); // Deleting all character
				}else{
					throw (
							new ParserException(
									"Variable Operand syntax error,  "
											+ "Check the condition "
											+ "string syntax: \"" 
												+ strCnd + "\""));
	    		}
			} else if(!isSglQuotOpen && !isCurlyBrtOpen){
		    	if ('(' == curChar) {
		    		//Push in to operatorStack
		    		operatorStack.addElement("(");
		    	} else if (')' == curChar) {
		    		//processStrOperatorStack, pop till first '('
		    		//if stack is empty it is Malformed condition String
		    		if(operatorStack.empty()){
		    			throw(new ParserException(
		    					"Error in matching parenthesis.  "
	    						+ "Check the input string: \"" 
	    							+ strCnd + "\""));
		    		}
		    		// Reduces every logical operator back to the nearest '('. Passing true makes
		    		// reaching the bottom without one an error.
		    		processStrOperatorStack(
		    				operatorStack, cndStack, true);
		    	} else if (curChar != SPACE_CHAR){
	    			//get the Operator and it's type from condition string
		    		strOperand=findCndOperator(strCnd, charIndex);
		    		// Skips the rest of the token, minus one because the loop adds one. Example:
		    		// ">=" starting at index 10 leaves charIndex at 11, and scanning resumes at
		    		// 12.
		    		charIndex+=strOperand.length()-1;
	    			curCndOperator=this.convertToConditionType(
	    					strOperand.toString());
	     			boolean validOperator=true;
	    			switch (curCndOperator.getIntValue()) {
		    			case ConditionType.EQUALS_CONDITION_INT :
						case ConditionType.NOT_EQUALS_CONDITION_INT:
						case ConditionType.LESS_THAN_CONDITION_INT:
						case ConditionType.LESS_THAN_EQUALS_CONDITION_INT:
						case ConditionType.GREATER_THAN_CONDITION_INT:
						case ConditionType.GREATER_THAN_EQUALS_CONDITION_INT:
							// A comparison operator is only remembered here; it is applied when
							// the next operand closes.
							prevCndOperator= curCndOperator;
			    			break;
						case ConditionType.AND_CONDITION_INT:
						case ConditionType.OR_CONDITION_INT:
						case ConditionType.NOT_CONDITION_INT:
							// A logical operator may first reduce higher-precedence operators
							// already on the stack.
							this.processLogicalCndOperatorString(strOperand,
									operatorStack, cndStack);
							break;
						default :
							validOperator=false;
		    			break;
					}
	    			
	    			if(!validOperator){
	    				throw (new ParserException(
			    			 "Valid condition operator not found, "
			    				+"check condition string syntax"));
	    			}
	    			strOperand.delete(0, strOperand.length());
	    			// Keeps prevChar equal to the last character actually consumed.
	    			curChar=strCnd.charAt(charIndex);//retrieving last character of the operator
		    	}
			} else if(isSglQuotOpen && curChar=='\\') {
    			// Inside quotes a single backslash is dropped and only the second of a pair is
    			// kept, so 'a\\b' yields a\b.
    			if(prevChar=='\\'){
    				strOperand.append(curChar);
    			}
    		}else{ 
    			// Everything else inside quotes or braces is operand text.
    			strOperand.append(curChar);
    		}
		    	prevChar = curChar;
	    	}
	    
        //empty operand buffer means no unterminated operand is left
	    if((charIndex==strCnd.length())&&(0==strOperand.toString().length())){
	    	// Reduces all remaining operators. Passing false makes a leftover '(' an error.
	    	this.processStrOperatorStack(operatorStack, cndStack, false);
	    	//Retrieve Condition from the Stack and return
	    	if(cndStack.size()==1){
	    		cnd=(Condition)cndStack.pop();
	    	}else{
	    		throw (new ParserException(
	    			"Invalid condition string, check the usage of operators"));
	    	}
	    }else {
	    	throw (	new ParserException(
	    			"Invalid condition string, check the syntax of condition string"));
	    }		    
        return cnd;
    }

    //set of methods used for logical condition

    /**createComparisionCondition
     * @param comparisionOperator
     * @param lhsOperand
     * @param rhsOperand
     * @return
     * @throws ParserException
     */
    private ComparisionCondition createComparisionCondition(String comparisionOperator, String lhsOperand,
            String rhsOperand) throws ParserException {

        // Here the left operand is always variable and the right always fixed. An unknown operator
        // is logged and null is returned instead of throwing.
        Value operand1 = new Value(lhsOperand);
        Operand Coperand1 = new Operand(operand1, // name of operand
                ValueType.VARIABLE_DATA_TYPE);
        Value operand2 = new Value(rhsOperand);
        Operand Coperand2 = new Operand(operand2, // name of operand
                ValueType.FIXED_DATA_TYPE);
        ComparisionCondition cldCond = null;
        if (comparisionOperator.equals("=")) {
            cldCond = new EqualsCondition(Coperand1, Coperand2);
        } else if (comparisionOperator.equals("!=")) {
            cldCond = new NotEqualsCondition(Coperand1, Coperand2);
        } else if (comparisionOperator.equals("<")) {
            cldCond = new LessThanCondition(Coperand1, Coperand2);
        } else if (comparisionOperator.equals("<=")) {
            cldCond = new LessThanEqualsCondition(Coperand1, Coperand2);
        } else if (comparisionOperator.equals(">")) {
            cldCond = new GreaterThanCondition(Coperand1, Coperand2);
        } else if (comparisionOperator.equals(">=")) {
            cldCond = new GreaterThanEqualsCondition(Coperand1, Coperand2);
        } else {
            String errorStr = ("Invalid Comparision operator [" + comparisionOperator + "]");
            logger.error(errorStr);
        }

        return (cldCond);
    }

   /**
    * createLogicalCondition
    *   It maps the condition operator string to corresponding Logical condition object.
    *   It  returns the corresponding Logical Condition object for condition operator ID(AND, OR and NOT)
    * @param operatorName
    * @return
    */
    protected LogicalCondition createLogicalCondition(String operatorName){
    	// Matching ignores case. Any other name gives null, which callers turn into
    	// ParserException.
    	LogicalCondition logicalCnd = null;
       	if(operatorName.equalsIgnoreCase("NOT")){
    		logicalCnd = new NotCondition();
    	}else if(operatorName.equalsIgnoreCase("AND")){
    		logicalCnd = new AndCondition();
    	}else if(operatorName.equalsIgnoreCase("OR")){
    		logicalCnd = new OrCondition();
    	}
    	return logicalCnd;
    } 

    /**
     * Sets (associates) comparision condition stack(not the conditionStack) to logical condition
     * @param logicalCnd
     * @param cndStack
     */
    protected void setLogicalCondition( LogicalCondition logicalCnd, Stack cndStack){

    	Condition curCondition;
    	// AND and OR pop two conditions and NOT pops one. When the top is already of the same
    	// logical type, the second condition is added to it instead of nesting a new node. Too few
    	// conditions make Stack.pop throw EmptyStackException.
    	switch(logicalCnd.getConditionType().getIntValue()){
    		case ConditionType.AND_CONDITION_INT:
    			//Get Condition from CndStack 
    			curCondition=(Condition)cndStack.pop();
    			if(curCondition.getConditionType().getIntValue()
    					== ConditionType.AND_CONDITION_INT){ 
    				AndCondition temp=(AndCondition)curCondition;
    				temp.addCondition((Condition)cndStack.pop());
    				cndStack.push(temp);
    			}else{
    				logicalCnd.addCondition(curCondition);
    				logicalCnd.addCondition((Condition)cndStack.pop());
    				cndStack.push(logicalCnd);
    			}
    		break;
    		
    		case ConditionType.OR_CONDITION_INT:
   				curCondition = (Condition)cndStack.pop();
    			if(curCondition.getConditionType().getIntValue() 
    					== ConditionType.OR_CONDITION_INT){ 
    				OrCondition temp=(OrCondition)curCondition;
    				temp.addCondition((Condition)cndStack.pop());
    				cndStack.push(temp);
    			}else{
    				logicalCnd.addCondition(curCondition);
    				logicalCnd.addCondition((Condition)cndStack.pop());
    				cndStack.push(logicalCnd);
    			}
    		break;
    		
    		case ConditionType.NOT_CONDITION_INT:
    			logicalCnd.addCondition((Condition)cndStack.pop());
    			cndStack.push(logicalCnd);
    		break;
    		
    		default :
    		break;
    	}
    }  

    /**
     * getOperatorPrecedence
     * @param conditionOperator
     * @return
     */
    protected int getOperatorPrecedence(String conditionOperator){
    	int operatorPrecedence;
    	
    	// NOT binds tightest, then AND, then OR. Zero means the string is not a logical operator,
    	// "(" included, and processLogicalCndOperatorString rejects it.
    	if (conditionOperator.equalsIgnoreCase("NOT")){
    		operatorPrecedence = 3;
    	} else if(conditionOperator.equalsIgnoreCase("AND")){
    		operatorPrecedence = 2;
    	}else if(conditionOperator.equalsIgnoreCase("OR")){
    		operatorPrecedence = 1;
    	} else {
    		operatorPrecedence = 0;
    	}
    	return operatorPrecedence;
    }
    
    protected Operand getOperand(String strOperand, 
    		ValueType operandValueType){
    	Operand operand;
	    Value Cval = new Value(strOperand);
	    operand=new Operand(
	    		Cval, // name of operand
	    		operandValueType);
	    return operand;
    } 
    /**
     * 
     * @param curCndOperator
     * @param strLHSOperand
     * @param strRHSOperand
     * @return Condition Object
     * @throws ParserException
     */
    public Condition createComparisonCondition(ConditionType curCndOperator, 
				String strLHSOperand, String strRHSOperand) 
    		throws ParserException{
		Condition cndObj=null;
				
        // Reference comparison is enough because ConditionType instances exist only as its static
        // constants. Empty operand strings are rejected as well.
        if ((ConditionType.UNDEFINED_CONDITION == curCndOperator) ||     
		    (0 == strLHSOperand.length()) ||
		    (0 ==  strRHSOperand.length()) ) {
            throw (new ParserException(
                       "Invalid condition string format, "
                       + "check  condition string syntax"));
        } else {
	        // The left string becomes a variable operand and the right a fixed one, whatever the
	        // text holds.
	        cndObj = createComparisonCondition(curCndOperator,
    				getOperand(strLHSOperand, 
								ValueType.VARIABLE_DATA_TYPE), 
					getOperand(strRHSOperand, 
								ValueType.FIXED_DATA_TYPE));
        }
        return cndObj;
    }
   
 
    
    /**
     * 
     * @param cndOperatorType
     * @param prevOperand
     * @param curOperand
     * @return
     * @throws ParserException
     */
    protected Condition createComparisonCondition(
    							ConditionType cndOperatorType,
    							Operand prevOperand, 
    							Operand curOperand)
    			throws ParserException{
		Condition cndObj=null;
				
        // Operands with empty values are rejected, so an empty quoted value '' can never form a
        // comparison. Logical types fall into the default branch and fail.
        if ((cndOperatorType.equals(ConditionType.UNDEFINED_CONDITION)) || 
            (0 == prevOperand.getValue().getValue().length()) ||
            (0 ==  curOperand.getValue().getValue().length()) ) {
            throw (new ParserException(
                       "Invalid condition string format, "
                       + "check  condition string syntax"));
        } else {
			switch (cndOperatorType.getIntValue()) {
				case ConditionType.EQUALS_CONDITION_INT:
					cndObj = new EqualsCondition(prevOperand, curOperand);
					break;
				case ConditionType.NOT_EQUALS_CONDITION_INT:
					cndObj = new NotEqualsCondition(prevOperand, curOperand);
					break;
				case ConditionType.LESS_THAN_CONDITION_INT:
					cndObj = new LessThanCondition(prevOperand, curOperand);
					break;
				case ConditionType.LESS_THAN_EQUALS_CONDITION_INT:
					cndObj = new LessThanEqualsCondition(prevOperand, 
							curOperand);
					break;
				case ConditionType.GREATER_THAN_CONDITION_INT:
					cndObj = new GreaterThanCondition(prevOperand, curOperand);
					break;
				case ConditionType.GREATER_THAN_EQUALS_CONDITION_INT:
     				cndObj = new GreaterThanEqualsCondition(prevOperand, 
     						curOperand);
     				break;
        		default:
     				throw (
				    	new ParserException(
				    		"Invalid comparision condition operator:  "
				    		+ "Check the condition string"));
			}        		
        }
        return cndObj;				
    }
   
    
    /**
     * processStrOperatorStack - Pops till first '(' and creates 
     * condition object in condition stack
     * Pop the Logical operators and create the condition object and gets the top condition object from cndStack and associate with second top condition object. 
     * @param OperatorStack Operator Stack consists of logical operator
     * and '('
     * @param cndStack Condition Stack consists of condition object and 
     * intermediated cascaded logical condition  
     * @param isCurrentParenOpen
     * @throws ParserException If Parentheses are mismatched
     */
    protected void processStrOperatorStack(Stack OperatorStack, 
    								Stack cndStack, boolean isCurrentParenOpen) 
    			throws ParserException{
    	//Retrieving the Operators till first '(' from operator stack. 
    	
    	while(true){
    		// Running out of operators is fine at end of string. When reducing for a ')', it means
    		// the '(' is missing.
    		if(OperatorStack.empty()){
    			if(isCurrentParenOpen){
    				throw new ParserException(
    						"Error in matching parenthesis. "
    						+ "Check the condition");
    			}
    			return;
    		}
    		String tmpOperator=(String)OperatorStack.pop();
        	// Identity comparison holds because the only "(" ever pushed is the string literal,
        	// literals are interned, and operator tokens never contain '('.
        	if("(" == tmpOperator){ 
        		//parentheses is matched.. 
        		break;
        	}
    		try{
    			cndStack = createNsetLogicalCndIntoCndStack(tmpOperator, cndStack);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	// Reaching a '(' while reducing at end of string means it was never closed.
    	if(!isCurrentParenOpen){
    		throw new ParserException(
    					"Error in matching parenthesis. "
    					+ "Check the condition");
    	}
    }
    
    /**
     * createNsetLogicalCndIntoCndStack - creates the logical condition 
     * object for the operator and sets it into the condition stack.
     *  cndStack contains cumulative objects created so far.
     * @param logicalOperator Logical condition Operator ID (AND, OR, NOT)
     * @param cndStack Condition object stack
     * @return Condition Object Stack
     * @throws ParserException
     */
    protected Stack createNsetLogicalCndIntoCndStack(String logicalOperator, 
    										Stack cndStack) 
    			throws ParserException{
    	Stack tmp_new_stack = new Stack();
    	tmp_new_stack = cndStack;
         
    	//Retrieve Logical Condition Object for specified logicalOperator string
    	LogicalCondition logicalCnd=createLogicalCondition(logicalOperator);
    	// Any name other than AND, OR or NOT, ignoring case, ends here.
    	if(null == logicalCnd){
    		throw new ParserException(	
    				"Logical operator not found, "
    				+ "It should be either 1. or 2.not 3.and ");
    	}
     	//Set condition in Logical condition Object
    	try{
    		tmp_new_stack = setLogicalCndIntoCndStack(logicalCnd, tmp_new_stack);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
     	
        return tmp_new_stack;
    }
    
    /**
     * setLogicalCndIntoCndStack
     * Sets logical condition into cndStack 
     * @param logicalCnd  Logical condition object to be composed
     * @param cndStack  stack which has cumulative Condition objects
     * @return
     * @throws ParserException 
     */
     
    public Stack setLogicalCndIntoCndStack(Condition logicalCnd, 
    									Stack cndStack) 
    			throws ParserException {
    	//Retreive Condition objects from stack 
    	Stack tmp_new_stack = new Stack(); 
    	tmp_new_stack = cndStack; // cndStack contains cumulative objects created so far.
    	// An empty stack or a null operator leaves the stack unchanged.
    	if((tmp_new_stack.empty()) || (null == logicalCnd)){    		return tmp_new_stack;
    	}
    	
    	// The top condition is the right operand and is added first, so children end up in reverse
    	// order of appearance. A right operand that is already an AND (or OR) absorbs the left one
    	// instead of being nested. Example: "{a}='1' AND {b}='2' AND {c}='3'" gives one
    	// AndCondition with children c, b, a.
    	ConditionType logicalConditionType=logicalCnd.getConditionType();
    	Condition curCondition=null;
    	switch(logicalConditionType.getIntValue()){
    		case ConditionType.AND_CONDITION_INT:
    			//Get Condition from CndStack and set into logical Condition 
    			curCondition=(Condition)cndStack.pop();
    			if(curCondition.getConditionType() 
    					== ConditionType.AND_CONDITION){
    				if(!tmp_new_stack.empty()){
        				//Consider the fact that number of conditions in AndCondition is more that two
        				AndCondition temp=(AndCondition)curCondition;
        				temp.addCondition((Condition)tmp_new_stack.pop());
    					tmp_new_stack.addElement(temp);
    				}else{
    					throw new ParserException("Error in parsing condition string, "
    							+" check input string syntax");
    				}
    			}else{
    				AndCondition temp=(AndCondition)logicalCnd;
    				temp.addCondition(curCondition);
    				if(!tmp_new_stack.empty()){
    					temp.addCondition((Condition)tmp_new_stack.pop());
        				tmp_new_stack.addElement(temp);
    				}else{
    					throw new ParserException("Error in parsing condition string, "
    							+" check input string syntax");
    				}
    			}
    		break;
    		
    		case ConditionType.OR_CONDITION_INT:
    			curCondition=(Condition)tmp_new_stack.pop();
    			if(curCondition.getConditionType() 
    				== ConditionType.OR_CONDITION){ 
            		if(!tmp_new_stack.empty()){
        				//Consider the fact that number of conditions in OrCondition is more that two
        				OrCondition temp=(OrCondition)curCondition;
        				temp.addCondition((Condition)tmp_new_stack.pop());
    					tmp_new_stack.addElement(temp);
    				}else { 
    					throw new ParserException("Error in parsing condition string, "
    							+" check input string syntax");
    				}

            	} else{  
    				OrCondition temp=(OrCondition)logicalCnd;
    				temp.addCondition(curCondition);
            		if(!tmp_new_stack.empty()){
    					temp.addCondition((Condition)tmp_new_stack.pop());
     					tmp_new_stack.addElement(temp);
            		}else{ 
    					throw new ParserException("Error in parsing condition string, "
    							+" check input string syntax");
    				}

    			}
    		break;
    		
    		case ConditionType.NOT_CONDITION_INT:
    			//NOT takes only the topmost condition as its operand
    			curCondition=(Condition)tmp_new_stack.pop();
    			NotCondition temp = (NotCondition)logicalCnd;
    			temp.addCondition(curCondition);
    			tmp_new_stack.addElement(temp);
    		break;
    		
    		default :
    		break;
    	}
    	return tmp_new_stack;
    }
    /**
     * convertToConditionType 
     * Retrieves the condition operator by values ConditionType according to it's string format from XML config  
     * @param cndOperator
     * @return ConditionType
     */
    public ConditionType convertToConditionType(String cndOperator){
        ConditionType Cndtype=null;
	    if(cndOperator.equalsIgnoreCase("=")){
	        Cndtype= ConditionType.EQUALS_CONDITION;
	    }else if(cndOperator.equalsIgnoreCase("!=")){
	        Cndtype= ConditionType.NOT_EQUALS_CONDITION;
        }else if(cndOperator.equalsIgnoreCase("<")){
	        Cndtype= ConditionType.LESS_THAN_CONDITION;
        }else if(cndOperator.equalsIgnoreCase("<=")){
	        Cndtype= ConditionType.LESS_THAN_EQUALS_CONDITION;
        }else if(cndOperator.equalsIgnoreCase(">")){
	        Cndtype= ConditionType.GREATER_THAN_CONDITION;
        }else if(cndOperator.equalsIgnoreCase(">=")){
	        Cndtype= ConditionType.GREATER_THAN_EQUALS_CONDITION;
        }else if(cndOperator.equalsIgnoreCase("NOT")){
	        Cndtype= ConditionType.NOT_CONDITION;
        }else if(cndOperator.equalsIgnoreCase("AND")){
	        Cndtype= ConditionType.AND_CONDITION;
        }else if(cndOperator.equalsIgnoreCase("OR")){
	        Cndtype= ConditionType.OR_CONDITION;
	    }else{
	    	Cndtype= ConditionType.UNDEFINED_CONDITION;
	    }
	    return Cndtype;
    }
    /**
     * <p>
     * Finds the operator from inpuStr from start index. It will consider
     *  Logical operators(eg. AND , OR, NOT) and comparison operators(e.g. =, != etc)
     * <p>
     * @param inpuStr
     * @param start
     * @return
     */
    protected StringBuffer findCndOperator(String inpuStr, int start){
    	StringBuffer tmpStr = new StringBuffer();
    	StringBuffer permissibleChrs = new StringBuffer();
    	permissibleChrs.append('=');
    	permissibleChrs.append('<');
    	permissibleChrs.append('>');
    	permissibleChrs.append('!');
    	permissibleChrs.append("AND");
    	permissibleChrs.append("OR");
    	permissibleChrs.append("NOT");
    	
    	// Each character is tested alone against this set, so the token is the longest run of
    	// these symbols and letters in any order. For example, "ANDNOT" or "=!" come back whole
    	// and are later rejected as UNDEFINED. Letters are upper-cased before the test, so
    	// operators are case-insensitive. A blank, quote, brace or parenthesis ends the token.
    	String strPermissibleChrs = permissibleChrs.toString();
    	for(int i = start; i<inpuStr.length(); i++){ 
    			char curChar = inpuStr.charAt(i);
	    		if(-1==strPermissibleChrs.indexOf((""+curChar).toUpperCase())){
	    			break;
	    		}
    			tmpStr.append(curChar);		    		
	    	}		    	
    	
    	return tmpStr;
    }
    /**
     * 
     * @param strOperand
     * @param operatorStack
     * @param cndStack
     * @throws ParserException
     */
    protected void processLogicalCndOperatorString(
    						StringBuffer strOperand,
		  					Stack operatorStack,
  							Stack cndStack)throws ParserException{
    	int operatorPrecedence=this.getOperatorPrecedence(
    										strOperand.toString());
    	// Zero precedence means the token is not AND, OR or NOT.
    	if(0==operatorPrecedence){
    		throw(
    				new ParserException(
    							"Invalid Logical Condition Operator, "
    							+"check condition string syntax"));
    	}
    	
		while(!(operatorStack.empty())){
      		//compare operator with topmost element of operatorStack			
			String tmpTopOperator =(String) operatorStack.peek();
			if(tmpTopOperator.equals("(")){
				// all operator should be greater than '(' 
				break;
			}else{
				//compare operator precedence
				int tmpTopOperatorPrecedence=this.getOperatorPrecedence(tmpTopOperator);
	        	// Only strictly higher precedence is reduced now. Equal operators stay stacked and
	        	// are reduced together at the end, right to left, which lets a chain of ANDs or
	        	// ORs merge into one node.
	        	if(operatorPrecedence < tmpTopOperatorPrecedence){
	        		tmpTopOperator = (String)operatorStack.pop();
	    			try{
	    				cndStack=createNsetLogicalCndIntoCndStack(tmpTopOperator, cndStack);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    		} else{
	       			break;
		    	}
			}
		}
    	// The operator waits here until its right-hand side has been read.
    	operatorStack.addElement(strOperand.toString());
    }
}
