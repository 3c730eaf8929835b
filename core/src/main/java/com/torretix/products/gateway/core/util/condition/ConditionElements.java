/*
 * Shared characters and strings for condition syntax: quotes, brackets, the escape character,
 * comparison operators and the AND, OR and NOT keywords.
 */
package com.torretix.products.gateway.core.util.condition;

/**
 * This interface defines some common values related to condition elements.
 */
public interface ConditionElements {

    public static final char SINGLEQUOTE_CHAR = '\'';
    public static final char QUOTE_CHAR = '"';
    /**
     * "Brace" here is a round parenthesis and equals OPENING_PARENTHESIS_CHAR; only the CURLY
     * names mean { and }.
     */
    public static final char OPENING_BRACE_CHAR = '(';
    public static final char OPENING_CURLY_BRACE_CHAR = '{';
    public static final char CLOSING_CURLY_BRACE_CHAR = '}';
    public static final char OPENING_PARENTHESIS_CHAR = '(';
    public static final char CLOSING_PARENTHESIS_CHAR = ')';
    /**
     * Same character as CLOSING_PARENTHESIS_CHAR, ')'.
     */
    public static final char CLOSING_BRACE_CHAR = ')';
    /**
     * A single backslash; ESCAPE_SEQUENCE_STRING holds the same one character.
     */
    public static final char ESCAPE_SEQUENCE_CHAR = '\\';

    public static final String SINGLEQUOTE_STRING = "'";
    public static final String QUOTE_STRING = "\"";
    public static final String OPENING_BRACE_STRING = "(";
    public static final String OPENING_CURLY_BRACE_STRING = "{";
    public static final String CLOSING_CURLY_BRACE_STRING = "}";
    public static final String OPENING_PARENTHESIS_STRING = "(";
    public static final String CLOSING_PARENTHESIS_STRING = ")";
    public static final String CLOSING_BRACE_STRING = ")";
    public static final String ESCAPE_SEQUENCE_STRING = "\\";

    public static final String EQUALS_STRING = "=";
    /**
     * The two-character operators != <= >= begin with the same character as = < > or !, so each
     * must be tested before its one-character prefix.
     */
    public static final String NOT_EQUALS_STRING = "!=";
    public static final String LESS_THAN_STRING = "<";
    public static final String LESS_THAN_EQUALS_STRING = "<=";
    public static final String GREATER_THAN_STRING = ">";
    public static final String GREATER_THAN_EQUALS_STRING = ">=";

    public static final char EQUALS_CHAR = '=';
    public static final char LESS_THAN_CHAR = '<';
    public static final char GREATER_THAN_CHAR = '>';
    public static final char EXCLAIMATORY_CHAR = '!';
    /**
     * Same character as EXCLAIMATORY_CHAR.
     */
    public static final char NOT_CHAR = '!';
    
    public static final char SPACE_CHAR = ' ';

    public static final String AND_STRING = "AND";
    public static final String OR_STRING = "OR";
    public static final String NOT_STRING = "NOT";
}
