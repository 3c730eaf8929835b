/*
 * Collects the attribute mappings of one object type and indexes each added attribute several
 * ways: by local name, by remote name, by key name or in a non-key list, and in a default list
 * when it has a default value. addAttribute is the only method that fills these collections, and
 * removeAttribute undoes part of that. Alongside the attributes it carries type names and a
 * mapping rule, which CfgObjectConfig uses to file the object and to copy it during merge.
 */
package com.torretix.products.gateway.core.config;

import com.torretix.products.gateway.core.util.condition.Condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implement mapping configuration for a PDM object type.
 */
public class CfgObject
{
    /**
     * One attribute can sit in several of these at once. One with a non-empty key name goes to
     * mapAttributeByKey, otherwise to listAttributes, never both.
     */
    private HashMap mapAttributeByKey;
    private HashMap mapAttributeByLocalName;
    private HashMap mapAttributeByRemoteName;
    private List listAttributes;
    /**
     * Holds the attributes whose default value is non-empty, in add order, whether or not they are
     * keys.
     */
    private List listDefaultAttributes;
    private String strOotbType;
    private String strLocalCustType;
    private String strRemoteCustType;
    private String strMappingType;
    private Condition mappingRule;

    public CfgObject()
    {
        // attributes that have a key name
      mapAttributeByKey = new HashMap();
        // attributes by local name
        mapAttributeByLocalName = new HashMap();
        // attributes by remote name
        mapAttributeByRemoteName = new HashMap();
        // attributes without a key name
        listAttributes = new ArrayList();
        // attributes that specify a default value
        listDefaultAttributes = new ArrayList();
    }

    public String getOotbType()
    {
        return strOotbType;
    }

    public void setOotbType(String type)
    {
        strOotbType = type;
    }

    public String getLocalCustomType()
    {
        return strLocalCustType;
    }

    public void setLocalCustomType(String type)
    {
        strLocalCustType = type;
    }

    public String getRemoteCustomType()
    {
        return strRemoteCustType;
    }

    public void setRemoteCustomType(String type)
    {
        strRemoteCustType = type;
    }

    public String getMappingType()
    {
        return strMappingType;
    }

    public void setMappingType(String type)
    {
        strMappingType = type;
    }

    public CfgAttribute getAttributeByKey(String strKey)
    {
        return (CfgAttribute)mapAttributeByKey.get(strKey);
    }

    public CfgAttribute getAttributeByLocalName(String localName)
    {
        return (CfgAttribute)mapAttributeByLocalName.get(localName);
    }

    public CfgAttribute getAttributeByRemoteName(String remoteName)
    {
        return (CfgAttribute)mapAttributeByRemoteName.get(remoteName);
    }
    public void removeAttribute(CfgAttribute attr)
    {
        // attr must be in the non-key list, because otherwise indexOf returns -1 and remove(-1)
        // throws IndexOutOfBoundsException. Only the local-name map, the remote-name map and the
        // non-key list are touched, so the attribute stays in the key map and the default list if
        // it was there.
        String localName = attr.getLocalName();
        String remoteName = attr.getRemoteName();
        mapAttributeByLocalName.remove(localName);
        mapAttributeByRemoteName.remove(remoteName);
        int index = listAttributes.indexOf(attr);
        listAttributes.remove(index);
    }
    public void addAttribute(CfgAttribute attr)
    {
        // A null attribute is ignored without any message.
        if (attr != null)
        {
            String localName = attr.getLocalName();
            String remoteName = attr.getRemoteName();
            String keyname = attr.getKeyName();

            // Only the all-null case is rejected. An empty key name passes this check, so an
            // attribute with key "" and no names is still added, to the non-key list only.
            if (remoteName == null && localName == null && keyname == null)
            {
                System.err.println("The attribute doesn't have any " +
                    "RemoteName or LocalName or Key!");
                return;
            }

            // A later attribute with the same local name replaces the earlier one in this map,
            // while both stay in the lists.
            if (localName != null)
                mapAttributeByLocalName.put(localName, attr);
            // If several attributes share a remote name, mapAttributeByRemoteName
            // keeps the one added last.
            if (remoteName != null)
                mapAttributeByRemoteName.put(remoteName, attr);

            // A non-empty key name files the attribute as a key, and it is then never reachable
            // by getNonKeyAttribute.
            if (attr.isKeyAttribute())
                mapAttributeByKey.put(keyname, attr);
            else
                listAttributes.add(attr);
            // This is checked independently of the key test, so a key attribute with a default
            // value sits in both mapAttributeByKey and listDefaultAttributes.
            if (attr.isDefaultValueSpecified())
                listDefaultAttributes.add(attr);
        }
    }

    public CfgAttribute getKeyAttribute(int nIndex)
    {
        // Copies the key map's values into a new list on every call, so the order is the HashMap's
        // iteration order, not add order. An index names the same attribute only while no key
        // attribute is added. To visit every key attribute, loop from 0 to numKeyAttributes() - 1,
        // with each call paying for a full copy.
        return (CfgAttribute)(new ArrayList(mapAttributeByKey.values())).get(nIndex);
    }

    public int numKeyAttributes()
    {
        return mapAttributeByKey.size();
    }

    public CfgAttribute getNonKeyAttribute(int nIndex)
    {
        // Indexes follow add order, and removeAttribute shifts later attributes down by one.
        return (CfgAttribute)listAttributes.get(nIndex);
    }

    public int numNonKeyAttributes()
    {
        return listAttributes.size();
    }

    public CfgAttribute getDefaultAttribute(int nIndex)
    {
        return (CfgAttribute)listDefaultAttributes.get(nIndex);
    }

    public int numDefaultAttributes()
    {
        return listDefaultAttributes.size();
    }

    public Condition getMappingRule()
    {
        return mappingRule;
    }

    public void setMappingRule(Condition rule)
    {
        mappingRule = rule;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("CfgObject[");
        buf.append("OotbType:").append(strOotbType)
            .append(" LocalCustType:").append(strLocalCustType)
            .append(" RemoteCustType:").append(strRemoteCustType)
            .append("\nMappingRule:").append(mappingRule);

        // The key and name maps print in HashMap order and the two lists print in add order, so an
        // attribute indexed several ways prints once per index.
        Iterator itr = mapAttributeByKey.keySet().iterator();
        buf.append("\n").append("CfgAttributes By Key[");
        while (itr.hasNext())
            buf.append("\n").append(mapAttributeByKey.get(itr.next()));
        buf.append("]");

        itr = mapAttributeByLocalName.keySet().iterator();
        buf.append("\n").append("CfgAttributes By LocalName[");
        while (itr.hasNext())
            buf.append("\n").append(mapAttributeByLocalName.get(itr.next()));
        buf.append("]");
         

        itr = mapAttributeByRemoteName.keySet().iterator();
        buf.append("\n").append("Mapped CfgAttributes By RemoteName[");
        while (itr.hasNext())
            buf.append("\n").append(mapAttributeByRemoteName.get(itr.next()));
        buf.append("]");

        buf.append("\n").append("Non-Key Attributes[");
        for (int i=0; i<listAttributes.size(); i++)
            buf.append("\n").append(listAttributes.get(i));
        buf.append("]");

        buf.append("\n").append("Default Attributes[");
        for (int i=0; i<listDefaultAttributes.size(); i++)
            buf.append("\n").append(listDefaultAttributes.get(i));
        buf.append("]]");


        return buf.toString();
    }
}
