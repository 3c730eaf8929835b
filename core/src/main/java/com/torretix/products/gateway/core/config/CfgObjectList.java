/*
 * Wraps an ArrayList of CfgObject in add order, and CfgObjectConfig keeps one per type name in
 * each of its four maps.
 */
package com.torretix.products.gateway.core.config;

import java.util.ArrayList;
import java.util.List;

public class CfgObjectList
{
    private List listCfgObjects;

    public CfgObjectList()
    {
        listCfgObjects = new ArrayList();
    }

    public void add(CfgObject obj)
    {
        // A null object is dropped silently, so every stored element is non-null.
        if (obj != null)
            listCfgObjects.add(obj);
    }

    public CfgObject get(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
        return (CfgObject)listCfgObjects.get(index);
    }

    public int size()
    {
        return listCfgObjects.size();
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("CfgObjectList[");
        for (int i=0; i<listCfgObjects.size(); i++)
            buf.append("\n").append(listCfgObjects.get(i));
        buf.append("]");
        return buf.toString();
    }
}
