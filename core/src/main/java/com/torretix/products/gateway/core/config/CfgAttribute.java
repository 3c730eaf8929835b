/*
 * Holds one attribute's mapping settings: a local and a remote name, an optional key name, a
 * default value, a data type and free-form named string options. CfgObject files it by these names
 * and its key, and CfgObjectConfig.merge reads its Export and Import options.
 */
package com.torretix.products.gateway.core.config;

import com.torretix.products.gateway.core.util.DataType;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Implement mapping configuration for a PDM attribute.
 */
public class CfgAttribute
{
    private String strLocalName;
    private String strRemoteName;
    private String strKey;
    private String strDefaultValue;
    private DataType dataType;
    /**
     * Maps an option name to its string value. It is filled only through addOptionalAttribute, so
     * every value is a String, and a later add under the same name replaces the earlier value.
     */
    private HashMap mapOptionalAttributes;

    public CfgAttribute()
    {
        mapOptionalAttributes = new HashMap();
    }

    public String getLocalName()
    {
        return strLocalName;
    }

    public void setLocalName(String name)
    {
        strLocalName = name;
    }

    public String getRemoteName()
    {
        return strRemoteName;
    }

    public void setRemoteName(String name)
    {
        strRemoteName = name;
    }

    /**
     * An empty key name counts as no key, here and in CfgObject.addAttribute.
     */
    public boolean isKeyAttribute()
    {
        return (strKey != null && strKey.length() > 0);
    }

    public String getKeyName()
    {
        return strKey;
    }

    public void setKeyName(String name)
    {
        strKey = name;
    }

    public String getOptionalAttribute(String attrName)
    {
        // Returns null for an option that was never added, and merge's "false".equalsIgnoreCase
        // tests treat that as not false.
        return (String)mapOptionalAttributes.get(attrName);
    }

    public void addOptionalAttribute(String attrName, String attrValue)
    {
        mapOptionalAttributes.put(attrName, attrValue);
    }

    public boolean isDefaultValueSpecified()
    {
        // An empty string counts as no default, so CfgObject.addAttribute does not list such an
        // attribute as a default one.
        return (strDefaultValue != null && strDefaultValue.length() > 0);
    }

    public String getDefaultValue()
    {
        return strDefaultValue;
    }

    public void setDefaultValue(String value)
    {
        strDefaultValue = value;
    }

    public DataType getDataType()
    {
        return dataType;
    }

    public void setDataType(DataType value)
    {
        dataType = value;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("CfgAttribute[");
        buf.append(" LocalName:").append(strLocalName).append(" RemoteName:")
            .append(strRemoteName).append(" Key:").append(strKey)
            .append(" DefaultValue:").append(strDefaultValue);
        // Only the option values are printed, not their names, in the map's unspecified iteration
        // order.
        Iterator itr = mapOptionalAttributes.keySet().iterator();
        buf.append("\n").append("OptionalAttributes[");
        while (itr.hasNext())
            buf.append(" ").append(mapOptionalAttributes.get(itr.next()));
        buf.append("]]");
        return buf.toString();
    }
}
