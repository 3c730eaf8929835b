/*
 * Keeps a set of object mappings indexed four ways, by out-of-box type, local custom type, remote
 * custom type and mapping type, each key leading to a CfgObjectList. addObject files an object in
 * all four lists, and removeObject takes it out of all four. merge folds a second configuration
 * into this one by remote type. It adds the incoming objects whose remote type is new, rebuilds
 * existing objects under a shared remote type with the incoming attributes, and appends the
 * incoming objects when no local custom type matched. Last, it drops non-key attributes whose
 * Export and Import options are both false.
 */
package com.torretix.products.gateway.core.config;

import com.torretix.products.gateway.core.util.LoggerUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Implement mapping configuration for multiple PDM object types.
 */
public class CfgObjectConfig
{
    // objects by out-of-box type
    private HashMap mapObjectsByOOTBType;
    // objects by remote custom type
    private HashMap mapObjectsByRemoteType;
    // objects by local custom type
    private HashMap mapObjectsByLocalType;
    /**
     * Holds the objects by mapping type, kept in step with the other three maps by addObject and
     * removeObject.
     */
    private HashMap mapObjectsByMappingType;

    private Logger logger;


    public CfgObjectConfig()
    {
        logger = LoggerUtil.getLogger();
        mapObjectsByOOTBType = new HashMap();
        mapObjectsByRemoteType = new HashMap();
        mapObjectsByLocalType = new HashMap();
        mapObjectsByMappingType = new HashMap();
    }

    /**
     * Given a CfgObjectConfig instance <TT>config</TT>, merge it into this
     * CfgObjectConfig instance.
     */
    public void merge(CfgObjectConfig config)
    {
        // Get all the remote types

        Iterator iterRemoteType = config.mapObjectsByRemoteType.keySet().iterator();
        CfgObject configSet = null;
        while(iterRemoteType.hasNext())
        {

            String strRemoteType = (String) iterRemoteType.next();
            // isExist and listObj are read once for each remote type, before this loop changes the
            // maps, and listObj again for each incoming object. listObj is non-null exactly when
            // isExist is true, because addObject never stores null.
            boolean isExist = mapObjectsByRemoteType.containsKey(strRemoteType);
            CfgObjectList listObj = getObjectsByRemoteType(strRemoteType);
            CfgObjectList customListObj = config.getObjectsByRemoteType(strRemoteType);

            // Set once any incoming object for this remote type matches an existing local custom
            // type, or once incoming objects were added because the remote type was new. Either
            // way, the final append below is skipped.
            boolean  dupFound= false ;
            CfgObject preConfigSet = null;

            if(customListObj !=null)
            {

                for(int config_index=0;config_index<customListObj.size();config_index++)
                {
                    configSet = customListObj.get(config_index);
                    // listObj stays null for every incoming object of a new remote type, since it
                    // is refreshed only past this branch, so each object is added directly.
                    // Setting dupFound keeps the block at the end from adding them a second time.
                    if(listObj==null)
                    {
                        addObject(configSet);
                        dupFound = true ;
                        continue;

                    }
                    // the objects rebuilt for the incoming object before this one
                    listObj = getObjectsByRemoteType(strRemoteType);

                    // This walks the list object taken just above. removeObject and addObject
                    // below install a new list in the map rather than change this one, so its size
                    // stays fixed while each old object is rebuilt. Every existing object under
                    // the remote type is rebuilt for each incoming object, not just the one whose
                    // local type matches.
                    for(int oldConfig_index=0;oldConfig_index<listObj.size();oldConfig_index++)
                    {
                       // A fresh object that will replace oldConfigSet, built from the incoming
                       // non-key attributes first, then the surviving old ones, then the old key
                       // attributes.
                       CfgObject cfgObjectItem = new CfgObject();


                        CfgObject oldConfigSet = listObj.get(oldConfig_index);
                        preConfigSet = oldConfigSet;

                        // If an existing object has the incoming one's local custom type, ignoring
                        // case, the step below does not append the incoming objects. Both local
                        // custom types must be non-null here.
                        if(preConfigSet!=null&& configSet!=null && (preConfigSet.getLocalCustomType().equalsIgnoreCase(configSet.getLocalCustomType())))
                        {
                            dupFound = true;

                        }

                        if(true == isExist)
                        {
                            for(int nNumOfAttr = 0; nNumOfAttr < configSet.numNonKeyAttributes(); nNumOfAttr++)
                            {
                                CfgAttribute attribute = configSet.getNonKeyAttribute(nNumOfAttr);

                                // An incoming attribute overrides an existing non-key one with the
                                // same remote name. The existing one is always removed and only the
                                // warning differs. A key attribute is carried over below.
                                CfgAttribute oldAttribute = oldConfigSet.getAttributeByRemoteName(attribute.getRemoteName());
                                // Example: the old object maps remote name "desc" as non-key with
                                // Export=false and Import=false. The warning is logged, the old
                                // attribute is removed, and continue skips adding the incoming
                                // "desc", so the rebuilt object has neither. With any other flags,
                                // the old one is removed and the incoming one is added.
                                if( oldAttribute != null && !oldAttribute.isKeyAttribute())
                                {

                                    if("false".equalsIgnoreCase(oldAttribute.getOptionalAttribute("Export")))
                                    {
                                        if("false".equalsIgnoreCase(oldAttribute.getOptionalAttribute("Import")))
                                        {
                                            logger.warn("Attribute: '" + oldAttribute.getRemoteName() +
                                                   "' mapped in pdm-cust-config is ignored as Export=false & Import=false");
                                            oldConfigSet.removeAttribute(oldAttribute);
                                            continue;
                                        }
                                    }
                                    logger.warn("Attribute: '" + oldAttribute.getRemoteName() + "' mapped in pdm-cust-config is ignored as Export=true is not allowed for ootbAttributes");
                                    oldConfigSet.removeAttribute(oldAttribute);
                                 }
                                 cfgObjectItem.addAttribute(attribute);
                            }

                            // This runs after the removals above, so only the old non-key
                            // attributes that were not overridden are copied. The incoming ones
                            // were added first, so they come first in the rebuilt object's non-key
                            // list.
                            for(int nNumofOldAttr = 0;nNumofOldAttr < oldConfigSet.numNonKeyAttributes(); nNumofOldAttr++)
                            {
                                CfgAttribute attr = oldConfigSet.getNonKeyAttribute(nNumofOldAttr);
                                cfgObjectItem.addAttribute(attr);
                            }

                            // The types are read before removeObject. The non-key attributes were
                            // already copied, because removeObject strips them from oldConfigSet.
                            String strOotbType = oldConfigSet.getOotbType();
                            String strLocalCustType = oldConfigSet.getLocalCustomType();
                            String strMappingType = oldConfigSet.getMappingType();
                            // Remove the entry from the four HashMaps.

                            removeObject(oldConfigSet);

                            cfgObjectItem.setRemoteCustomType(strRemoteType);
                            cfgObjectItem.setOotbType(strOotbType);
                            cfgObjectItem.setLocalCustomType(strLocalCustType);
                            cfgObjectItem.setMappingType(strMappingType);
                            cfgObjectItem.setMappingRule(oldConfigSet.getMappingRule());
                            // Key attributes survive removeObject, which strips only non-key ones,
                            // so they can still be copied from oldConfigSet after its removal.
                            for(int nKey = 0; nKey < oldConfigSet.numKeyAttributes(); nKey++)
                            {
                                cfgObjectItem.addAttribute(oldConfigSet.getKeyAttribute(nKey));
                            }
                            // The rebuilt object is filed under the same remote type, so the next
                            // incoming object's refreshed listObj holds it.
                            addObject(cfgObjectItem);

                        }

                    }

                }


                // Appends the incoming objects only when this remote type already existed and none
                // of them matched an existing local custom type. The rebuilt objects stay
                // alongside them.
                if(dupFound == false && customListObj!=null)
                {

                    for(int newConfig_index_=0;newConfig_index_<customListObj.size();newConfig_index_++)
                    {
                        configSet = customListObj.get(newConfig_index_);
                        addObject(configSet);
                     }
                }

            }

        }


        // Drop attributes that are neither exported nor imported

        Iterator itr = mapObjectsByRemoteType.keySet().iterator();
        // Second pass, over every object present after the merge: each non-key attribute with both
        // Export=false and Import=false is removed.
        CfgObject configSetObject = null;
        // Removal below changes attributes inside the objects, not the map's keys, so iterating
        // the key set stays valid.
        while(itr.hasNext())
        {

            String strRemoteType = (String) itr.next();
            CfgObjectList listObj = getObjectsByRemoteType(strRemoteType);


            if(listObj!=null)
            {

                for(int config_index1=0;config_index1<listObj.size();config_index1++)
                {
                    configSetObject = listObj.get(config_index1);

                    for(int nNumOfCfgAttr = 0;nNumOfCfgAttr < configSetObject.numNonKeyAttributes(); nNumOfCfgAttr++)
                    {
                        CfgAttribute cfg_attr = configSetObject.getNonKeyAttribute(nNumOfCfgAttr);
                        // Example: with non-key attributes [a, b, c], where b has Export=false and
                        // Import=false, b is removed at index 1, c moves to index 1, and the
                        // decrement makes the loop test index 1 again. Key attributes are not in
                        // the non-key list and are never dropped here.
                        if(("false".equalsIgnoreCase(cfg_attr.getOptionalAttribute("Export"))) )
                        {
                            if("false".equalsIgnoreCase(cfg_attr.getOptionalAttribute("Import")))
                            {

                                configSetObject.removeAttribute(cfg_attr);
                                // the next attribute has moved to this index
                                nNumOfCfgAttr--;
                                logger.warn("Attribute: '" + cfg_attr.getRemoteName() +
                                              "' mapped in pdm-cust-config is ignored as Export=false");

                            }
                        }
                    }

                }

            }

        }

    }

    public CfgObjectList getObjectsByOOTBType(String strOOTBType)
    {
        // Each getter returns the list currently stored in the map, or null for a type with no
        // objects.
        return (CfgObjectList)mapObjectsByOOTBType.get(strOOTBType);
    }

    public CfgObjectList getObjectsByLocalType(String strLocalType)
    {
        return (CfgObjectList)mapObjectsByLocalType.get(strLocalType);
    }

    public CfgObjectList getObjectsByRemoteType(String strRemoteType)
    {
        return (CfgObjectList)mapObjectsByRemoteType.get(strRemoteType);
    }


    public CfgObjectList getObjectsByMappingType(String strMappingType)
    {
        return (CfgObjectList)mapObjectsByMappingType.get(strMappingType);
    }

    /**
     * Matches the local custom type ignoring case, and returns null when nothing matches. An
     * unknown OOTBType or a null LocalCustType throws NullPointerException.
     */
    public CfgObject getObject(String OOTBType, String LocalCustType)
    {
        CfgObject obj = null;
        CfgObjectList listObjByOOTBType = getObjectsByOOTBType(OOTBType);
        int nSize = listObjByOOTBType.size();
        // The obj == null test stops the loop at the first match in list order.
        for (int i=0; i<nSize && obj == null; i++)
        {
            if (LocalCustType.equalsIgnoreCase(listObjByOOTBType.get(i).getLocalCustomType()))
                obj = listObjByOOTBType.get(i);
        }
        return obj;
    }

    /**
     * Each map gets a new list under the object's type without this object (none when it was the
     * last), so a list already handed out, such as the one merge walks, keeps its objects.
     */
    public void removeObject(CfgObject obj)
    {
        // Strips the object's non-key attributes from the highest index down, so each removal
        // leaves the lower indexes unchanged. merge relies on copying these attributes before
        // calling this.
        for(int i = obj.numNonKeyAttributes() - 1; i >= 0; i--)
        {
            obj.removeAttribute(obj.getNonKeyAttribute(i));
        }
        removeObject(mapObjectsByOOTBType, obj.getOotbType(), obj);
        removeObject(mapObjectsByRemoteType, obj.getRemoteCustomType(), obj);
        removeObject(mapObjectsByLocalType, obj.getLocalCustomType(), obj);
        removeObject(mapObjectsByMappingType, obj.getMappingType(), obj);
    }

    private void removeObject(HashMap map, String strType, CfgObject obj)
    {
        // Objects are compared by identity, so a different object with the same fields stays.
        // Example: removing A from [A, B] stores [B], and removing B from [B] leaves the type with
        // no key at all, so its getter returns null.
        CfgObjectList listObj = (CfgObjectList)map.remove(strType);
        CfgObjectList listLeft = new CfgObjectList();
        for (int i=0; listObj != null && i<listObj.size(); i++)
        {
            if (listObj.get(i) != obj)
                listLeft.add(listObj.get(i));
        }
        if (listLeft.size() > 0)
            map.put(strType, listLeft);
    }

    public void addObject(CfgObject obj)
    {
        // obj must be non-null. A null type is a valid HashMap key, so an object with no mapping
        // type is filed under null. Adding the same object twice lists it twice in each map, since
        // CfgObjectList does not check for duplicates.
        String strOOTBType = obj.getOotbType();
        CfgObjectList listObjByOOTBType = getObjectsByOOTBType(strOOTBType);
        if (listObjByOOTBType == null)
        {
            listObjByOOTBType = new CfgObjectList();
            mapObjectsByOOTBType.put(strOOTBType, listObjByOOTBType);
        }
        listObjByOOTBType.add(obj);

        String strLocalType = obj.getLocalCustomType();
        CfgObjectList listObjByLocalType = getObjectsByLocalType(strLocalType);
        if (listObjByLocalType == null)
        {
            listObjByLocalType = new CfgObjectList();
            mapObjectsByLocalType.put(strLocalType, listObjByLocalType);
        }
        listObjByLocalType.add(obj);

        String strRemoteType = obj.getRemoteCustomType();
        CfgObjectList listObjByRemoteType = getObjectsByRemoteType(strRemoteType);
        if (listObjByRemoteType == null)
        {
            listObjByRemoteType = new CfgObjectList();
            mapObjectsByRemoteType.put(strRemoteType, listObjByRemoteType);
        }
        listObjByRemoteType.add(obj);

        String strMappingType = obj.getMappingType();
        CfgObjectList listObjByMappingType = getObjectsByMappingType(strMappingType);
        if (listObjByMappingType == null)
        {
            listObjByMappingType = new CfgObjectList();
            mapObjectsByMappingType.put(strMappingType, listObjByMappingType);
        }
        listObjByMappingType.add(obj);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("CfgObjectConfig[");

        // The mapping-type map is not printed.
        Iterator itr = mapObjectsByOOTBType.keySet().iterator();
        buf.append("\n").append("CfgObjects By OOTBType[");
        while (itr.hasNext())
            buf.append("\n").append(mapObjectsByOOTBType.get(itr.next()));
        buf.append("]");

        itr = mapObjectsByLocalType.keySet().iterator();
        buf.append("\n").append("CfgObjects By LocalCustType[");
        while (itr.hasNext())
            buf.append("\n").append(mapObjectsByLocalType.get(itr.next()));
        buf.append("]");

        itr = mapObjectsByRemoteType.keySet().iterator();
        buf.append("\n").append("Mapped CfgObjects By RemoteCustType[");
        while (itr.hasNext())
            buf.append("\n").append(mapObjectsByRemoteType.get(itr.next()));

        buf.append("]]");
        return buf.toString();
    }
}
