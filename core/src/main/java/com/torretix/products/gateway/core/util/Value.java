/*
 * Wraps one integer, float, string, date or boolean together with a DataType tag, and converts
 * between these forms on demand. Each typed setter replaces both the stored object and the tag.
 * Each getter reads the object directly when the tag matches. Otherwise it parses the text that
 * getValue produces. The constructors that take text and a DataType go through setValue, which
 * parses the text into that type. The comparison methods switch on the receiver's own tag and
 * convert the other Value to it, so order matters: with a = int 10 and b = string "5",
 * a.lessThan(b) is 10 < 5, false, but b.greaterThan(a) compares "5" with "10" as text, true.
 */
package com.torretix.products.gateway.core.util;

import org.slf4j.Logger;

/**
 * This is our class to encapsulate primitive data types
 */
public class Value {
    /**
     * Default precision used by every constructor that is not given one.
     */
    public static final int FLOAT_PRECISION_INT = 3;
    /**
     * Default text for the DataType-only constructor, and the marker setValue treats as "no input"
     * for numbers.
     */
    private String EMPTY_STRING = "";
    private Logger logger = LoggerUtil.getLogger();

    /**
     * Holds a Boolean, Integer, Float, String or DateTime that matches dataType; getters cast by
     * the tag, so the two must change together, as every typed setter does.
     */
    private Object value;
    private DataType dataType;

    /**
     * Starts from empty text, so INTEGER and FLOAT hold 0, BOOLEAN holds false
     * (Boolean.valueOf("") is false), and STRING holds ""; the tag set here is replaced by the one
     * the chosen setter assigns.
     */
    public Value(DataType dataType) {
        this.dataType = dataType;
        setValue(EMPTY_STRING, dataType, FLOAT_PRECISION_INT);
    }

    /**
     * Text that does not parse as the requested number type throws NumberFormatException out of
     * setValue.
     */
    public Value(String str, DataType dataType) {
        setValue(str, dataType, FLOAT_PRECISION_INT);
    }

    public Value(String str, DataType dataType, int precision) {
        setValue(str, dataType, precision);
    }

    public Value(boolean boolValue) {
        setBoolValue(boolValue);
    }

    public Value(int intValue) {
        setIntValue(intValue);
    }

    public Value(float floatValue) {
        setFloatValue(floatValue, FLOAT_PRECISION_INT); // setting default
                                                        // float precision as 3
    }

    /**
     * setStrValue builds a new String from the argument, so a null argument throws
     * NullPointerException.
     */
    public Value(String strValue) {
        setStrValue(strValue);
    }

    public Value(DateTime dateTime) {
        setDateValue(dateTime);
    }

    /**
     * For non-boolean tags the text form is parsed; Boolean.valueOf is true only for "true" in any
     * case, so an integer 1 reads as false.
     */
    public boolean getBoolValue() {
        boolean retVal;
        if (dataType.equals(DataType.BOOLEAN_DATA_TYPE)) {
            retVal = ((Boolean) (value)).booleanValue();
        } else {
            retVal = Boolean.valueOf(getValue()).booleanValue();
        }
        return retVal;
    }

    public void setBoolValue(boolean boolValue) {
        dataType = DataType.BOOLEAN_DATA_TYPE;
        value = new Boolean(boolValue);
    }

    /**
     * A float is truncated toward zero (3.9 gives 3, -3.9 gives -3); a string, boolean or date is
     * parsed from its text, and text such as "true" throws NumberFormatException.
     */
    public int getIntValue() {
        int retVal = -1;
        if (dataType.equals(DataType.INTEGER_DATA_TYPE)) {
            retVal = ((Integer) (value)).intValue();
        } else if (dataType.equals(DataType.FLOAT_DATA_TYPE)) {
            retVal = (int)getFloatValue();
        } else {
            retVal = Integer.parseInt(getValue());
        }
        return retVal;
    }

    public void setIntValue(int intValue) {
        dataType = DataType.INTEGER_DATA_TYPE;
        value = new Integer(intValue);
    }

    /**
     * An integer is widened exactly; any other non-float tag is parsed with Float.parseFloat,
     * which accepts surrounding whitespace but throws on non-numeric text.
     */
    public float getFloatValue() {
        float retVal = -1;
        if (dataType.equals(DataType.FLOAT_DATA_TYPE)) {
            retVal = ((Float) (value)).floatValue();
        } else if (dataType.equals(DataType.INTEGER_DATA_TYPE)) {
            retVal = ((Integer) (value)).intValue();
        } else {
            retVal = Float.parseFloat(getValue());
        }
        return retVal;
    }

    public void setFloatValue(float floatValue, int precision) {
        dataType = DataType.FLOAT_DATA_TYPE;
        value = new Float(floatValue);
    }

    /**
     * Same text as getValue: 7 gives "7", 2.5f gives "2.5", and a date is formatted with the fixed
     * pattern.
     */
    public String getStrValue() {
        return getValue();
    }

    public void setStrValue(String strValue) {
        dataType = DataType.STRING_DATA_TYPE;
        value = new String(strValue);
    }

    /**
     * Non-date values are read back from their text using the same pattern that getValue writes,
     * so only text in that layout parses as a date.
     */
    public DateTime getDateValue() {
        DateTime retVal = null;
        if (dataType.equals(DataType.DATE_DATA_TYPE)) {
            retVal = (DateTime) value;
        } else {
            retVal = new DateTime();
            retVal.setDate(getValue(), "dd/MM/yyyy::kk-mm-ss"); // setting
            // default
            // date
            // format
            // as
            // dd/MM/yyyy::kk-mm-ss
        }
        return retVal;
    }

    public void setDateValue(DateTime dateValue) {
        dataType = DataType.DATE_DATA_TYPE;
        value = dateValue;
    }

    /**
     * Dates are formatted with the pattern setValue and getDateValue read; other types use
     * String.valueOf, so a null object gives "null".
     */
    public String getValue() {
        String str = EMPTY_STRING;
        if (dataType.equals(DataType.DATE_DATA_TYPE)) {
            str = ((DateTime) (value)).getDate("dd/MM/yyyy::kk-mm-ss");
        } else {
            str = String.valueOf(value);
        }
        return str;
    }

    /**
     * Dispatches on the parameter's int code rather than on the current tag, and never assigns
     * dataType itself; the typed setter each branch calls sets it.
     */
    public void setValue(String unknownTypeValue, DataType dataType, int floatPrecision) {
        switch (dataType.getIntValue()) {
        case DataType.INTEGER_DATA_TYPE_INT: { // integer
            int intValue = 0;
            // Null or empty text means 0, so "" gives 0 and "42" gives 42, but " 42" throws
            // because Integer.parseInt does not trim.
            if (unknownTypeValue != null && !EMPTY_STRING.equals(unknownTypeValue))
                intValue = Integer.parseInt(unknownTypeValue);
            setIntValue(intValue);
            break;
        }
        case DataType.FLOAT_DATA_TYPE_INT: { // float
            float floatValue = 0;
            if (unknownTypeValue != null && !EMPTY_STRING.equals(unknownTypeValue))
                floatValue = Float.parseFloat(unknownTypeValue);
            setFloatValue(floatValue, floatPrecision);
            break;
        }
        case DataType.STRING_DATA_TYPE_INT: // string
            // A null text reaches new String(null) in setStrValue and throws NullPointerException.
            setStrValue(unknownTypeValue);
            break;
        case DataType.DATE_DATA_TYPE_INT: { // date
            DateTime dateTime = new DateTime();
            dateTime.setDate(unknownTypeValue, "dd/MM/yyyy::kk-mm-ss");
            setDateValue(dateTime);
            break;
        }
        case DataType.BOOLEAN_DATA_TYPE_INT: // boolean
            // Only "true" in any case gives true; null, "" and "yes" all give false.
            setBoolValue(Boolean.valueOf(unknownTypeValue).booleanValue());
            break;
        default:
            // Any unrecognised code stores the text unchanged as a STRING value.
            setStrValue(unknownTypeValue);
        }
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Replaces only the tag; the stored object is not converted, so later getters cast by a tag
     * that may no longer match it.
     */
    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Any non-Value argument, including null, gives false; a Value is handed to the typed
     * overload.
     */
    public boolean equals(Object obj) {
      if (obj instanceof Value) {
        return equals((Value)obj);
      }
      return false;
    }
    /**
     * The other Value is converted to this one's type; floats use exact ==, so 0.1f + 0.2f only
     * matches exactly 0.3f. An unknown tag logs an error and returns false.
     */
    public boolean equals(Value obj) {
        boolean result = false;

        switch (dataType.getIntValue()) {
        case DataType.INTEGER_DATA_TYPE_INT:
            result = (getIntValue() == obj.getIntValue());
            break;
        case DataType.FLOAT_DATA_TYPE_INT:
            result = (getFloatValue() == obj.getFloatValue());
            break;
        case DataType.STRING_DATA_TYPE_INT:
            result = (getStrValue().equals(obj.getStrValue()));
            break;
        case DataType.DATE_DATA_TYPE_INT:
            result = (getDateValue().equals(obj.getDateValue()));
            break;
        case DataType.BOOLEAN_DATA_TYPE_INT:
            result = (getBoolValue() == obj.getBoolValue());
            break;
        default:
            logger.error("No data type set in Value");
        }

        return result;
    }

    /**
     * Mirrors equals case by case with negated tests; an unknown tag still yields false, so equals
     * and notEquals can both be false.
     */
    public boolean notEquals(Value obj) {
        boolean result = false;

        switch (dataType.getIntValue()) {
        case DataType.INTEGER_DATA_TYPE_INT:
            result = (getIntValue() != obj.getIntValue());
            break;
        case DataType.FLOAT_DATA_TYPE_INT:
            result = (getFloatValue() != obj.getFloatValue());
            break;
        case DataType.STRING_DATA_TYPE_INT:
            result = (!getStrValue().equals(obj.getStrValue()));
            break;
        case DataType.DATE_DATA_TYPE_INT:
            result = (!getDateValue().equals(obj.getDateValue()));
            break;
        case DataType.BOOLEAN_DATA_TYPE_INT:
            result = (getBoolValue() != obj.getBoolValue());
            break;
        default:
            logger.error("No data type set in Value");
        }

        return result;
    }

    /**
     * Strings compare lexicographically, so "10" is less than "9"; booleans have no order and log
     * an error, returning false.
     */
    public boolean lessThan(Value obj) {
        boolean result = false;

        switch (dataType.getIntValue()) {
        case DataType.INTEGER_DATA_TYPE_INT:
            result = (getIntValue() < obj.getIntValue());
            break;
        case DataType.FLOAT_DATA_TYPE_INT:
            result = (getFloatValue() < obj.getFloatValue());
            break;
        case DataType.STRING_DATA_TYPE_INT:
            if (getStrValue().compareTo(obj.getStrValue()) < 0)
                result = true;

            break;
        case DataType.DATE_DATA_TYPE_INT:
            result = getDateValue().lessThan(obj.getDateValue());
            break;
        case DataType.BOOLEAN_DATA_TYPE_INT:
            logger.error("Condition 'Less Than' Can NOT be applied to Boolean values");
            break;
        default:
            logger.error("No data type set in Value");
        }

        return result;
    }

    /**
     * Same rules as lessThan with <=; booleans and unknown tags give false.
     */
    public boolean lessThanEquals(Value obj) {
        boolean result = false;

        switch (dataType.getIntValue()) {
        case DataType.INTEGER_DATA_TYPE_INT:
            result = (getIntValue() <= obj.getIntValue());
            break;
        case DataType.FLOAT_DATA_TYPE_INT:
            result = (getFloatValue() <= obj.getFloatValue());
            break;
        case DataType.STRING_DATA_TYPE_INT:
            if (getStrValue().compareTo(obj.getStrValue()) <= 0)
                result = true;
            break;
        case DataType.DATE_DATA_TYPE_INT:
            result = getDateValue().lessThanEquals(obj.getDateValue());
            break;
        case DataType.BOOLEAN_DATA_TYPE_INT:
            logger.error("Condition 'Less Than Equals' Can NOT be applied to Boolean values");
            break;
        default:
            logger.error("No data type set in Value");
        }

        return result;
    }

    /**
     * Same rules as lessThan with >; booleans and unknown tags give false.
     */
    public boolean greaterThan(Value obj) {
        boolean result = false;

        switch (dataType.getIntValue()) {
        case DataType.INTEGER_DATA_TYPE_INT:
            result = (getIntValue() > obj.getIntValue());
            break;
        case DataType.FLOAT_DATA_TYPE_INT:
            result = (getFloatValue() > obj.getFloatValue());
            break;
        case DataType.STRING_DATA_TYPE_INT:
            if (getStrValue().compareTo(obj.getStrValue()) > 0)
                result = true;

            break;
        case DataType.DATE_DATA_TYPE_INT:
            result = getDateValue().greaterThan(obj.getDateValue());
            break;
        case DataType.BOOLEAN_DATA_TYPE_INT:
            logger.error("Condition 'Greater Than' Can NOT be applied to Boolean values");
            break;
        default:
            logger.error("No data type set in Value");
        }

        return result;
    }

    /**
     * Same rules as lessThan with >=; booleans and unknown tags give false.
     */
    public boolean greaterThanEquals(Value obj) {
        boolean result = false;

        switch (dataType.getIntValue()) {
        case DataType.INTEGER_DATA_TYPE_INT:
            result = (getIntValue() >= obj.getIntValue());
            break;
        case DataType.FLOAT_DATA_TYPE_INT:
            result = (getFloatValue() >= obj.getFloatValue());
            break;
        case DataType.STRING_DATA_TYPE_INT:
            if (getStrValue().compareTo(obj.getStrValue()) >= 0)
                result = true;
            break;
        case DataType.DATE_DATA_TYPE_INT:
            result = getDateValue().greaterThanEquals(obj.getDateValue());
            break;
        case DataType.BOOLEAN_DATA_TYPE_INT:
            logger.error("Condition 'Greater Than Equals' Can NOT be applied to Boolean values");
            break;
        default:
            logger.error("No data type set in Value");
        }

        return result;
    }

    /**
     * Uses the stored object's own toString, so dates do not come out in the getValue pattern.
     */
    @Override
    public String toString() {
        return value.toString();
    }
}
