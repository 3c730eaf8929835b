package com.torretix.products.gateway.core.util;

import java.util.ArrayList;

/**
 * Class which will have list of all the Modeler and Core attributes of EBOM which are to be retained 
 * as it is on remote site too.
 *
 */
/*
 * Note: For giving meaningful names, 2 different sets are maintained for:
 *  -1. Modeler attribute identifiers name and their corresponding
 *  -2. Database record key name mapped against the modelers attribute identifier name. 
 */
public class ModelerCoreEBOMAtttribte {

  //List to store modeler attributes already existing in EBOM.
  private ArrayList<String> arrAttrList;
    
    /**
     * Each instance builds its own list of the modeler attribute ids first, then the core ones.
     */
    public ModelerCoreEBOMAtttribte(){
        arrAttrList = new ArrayList<String>();
        
        //Adding all the modeler Attribute Id into the list 
        arrAttrList.add("DesignPurchase");
        arrAttrList.add("EffectivityDate");
        arrAttrList.add("EstimatedCost");
        arrAttrList.add("Weight");
        arrAttrList.add("TargetCost");
        arrAttrList.add("MaterialCategory");
        arrAttrList.add("PartClassification");
        arrAttrList.add("ProductionMakeBuy");
        arrAttrList.add("UnitOfMeasure");
        arrAttrList.add("SparePartType");
        arrAttrList.add("LeadTime");
        arrAttrList.add("Originator");
        arrAttrList.add("EndItem");
        
        //Adding all the Core Attribute Id into the list
        arrAttrList.add("ID");
        arrAttrList.add("Description");
        arrAttrList.add("TimeCreated");
        arrAttrList.add("TimeModified");
        arrAttrList.add("XID");
        arrAttrList.add("External");
        arrAttrList.add("Maturity");
        arrAttrList.add("RevisionName");
        arrAttrList.add("RevisionFamily");
        arrAttrList.add("Owner");
        arrAttrList.add("Lifecycle");
        arrAttrList.add("Organization");
        arrAttrList.add("Project");        
    }
    
    public boolean isModelerOrCoreAttribute(String strAttr){
        boolean isTrue = false;
        
        // The match is exact and case-sensitive, so "weight" is not found. Null returns false
        // because the list holds no nulls.
        isTrue = arrAttrList.contains(strAttr);
        
        return isTrue;
    }
}
