/*
 * Names the XML elements, attributes and fixed values that customization configuration files use,
 * as string constants for any class that implements or refers to this interface. Many roles have
 * two spellings, a plain one and an _XPG one, such as "ObjectConfig" and "ObjectsConfig". XML
 * names are case-sensitive, so "Attribute" and "attribute" match different elements. Several
 * constants share one value: CFG_ATTR_NAME_ATTR, CFG_ATTR_TRANSITION_NAME_ATTR and NAME_STR are
 * all "Name", so a change to one does not carry over to the others.
 */
package com.torretix.products.gateway.core.config.pdm;

import com.torretix.products.gateway.core.util.rw.XmlElements;

/**
 * Fields in an interface are implicitly public, static and final, so those modifiers below add
 * nothing. A class that implements this interface can use every name here, and those of
 * XmlElements, without qualification. These are compile-time constants, so classes that use them
 * hold their own copy of each value and must be rebuilt when a value changes.
 */
public interface CfgXmlElements extends XmlElements {
  
  //--------------------------------------------------------------------------
  // Constants used by customization configuration XML
  //--------------------------------------------------------------------------

  /**
   * Customization配置文件的根节点名: "CustomizationConfig"
   */
  public static final String CFG_ROOT_ELE = "CustomizationConfig";

  /**
   *  Customization配置文件的Object配置文件信息节点名:
   * "ObjectConfig"
   */
  public static final String CFG_OBJECT_CONFIG_ELE = "ObjectConfig";

  /**
   * Customization配置文件的Object配置文件信息节点名(XPG版本最新命名):
   * "ObjectsConfig"
   */
  public static final String CFG_OBJECT_CONFIG_ELE_XPG = "ObjectsConfig";
  
  /**
   *  Customization配置文件的视图配置文件信息节点名:
   * "ViewConfig"
   */
  public static final String CFG_VIEW_CONFIG_ELE = "ViewConfig";


  /**
   * Customization配置文件的Object信息节点名: "Object"
   */
  public static final String CFG_OBJECT_ELE = "Object";

  /**
   * Customization配置文件的Object OOTB类型属性名: "OOTBType"
   */
  public static final String CFG_OOTBTYPE_ATTR = "OOTBType";

  /**
   * Customization配置文件的Object本地定制化类型属性名: "LocalCustType"
   */
  public static final String CFG_LOCAL_CUSTOM_TYPE_ATTR = "LocalCustType";

  /**
   * Customization配置文件的Object远程定制化类型属性名: "RemoteCustType"
   */
  public static final String CFG_REMOTE_CUSTOM_TYPE_ATTR = "RemoteCustType";

  /**
   * Customization配置文件的Object OOTB类型属性名: "V6Type"
   */
  public static final String CFG_OOTBTYPE_ATTR_XPG = "V6Type";

  /**
   * Customization配置文件的Object本地定制化类型属性名: "V6CustoName"
   */
  public static final String CFG_LOCAL_CUSTOM_TYPE_ATTR_XPG = "V6CustoName";

  /**
   * Customization配置文件的Object远程定制化类型属性名: "XPGXMLType"
   */
  public static final String CFG_REMOTE_CUSTOM_TYPE_ATTR_XPG = "XPGXMLType";

  /**
   * Customization配置文件的Object远程定制化“MappingType”属性名: "MappingType"
   */  
  public static final String CFG_MAPPING_TYPE_ATTR_XPG = "MappingType";

  /**
   * Customization配置文件的“映射规则”节点名"
   * MappingRule"
   */  
  public static final String CFG_MAPPING_RULE_ELE = "MappingRule";
  
  /**
   * Customization配置文件的Object正向关系节点名: "ForwardRelations"
   */
  public static final String CFG_FORWARD_RELATIONS_ELE = "ForwardRelations";

  /**
   * Customization配置文件的Object反向关系节点名: "BackwardRelations"
   */
  public static final String CFG_BACKWARD_RELATIONS_ELE = "BackwardRelations";

  /**
   *  Customization配置文件的Object属性节点名:
   * "Attribute"
   */
  public static final String CFG_ATTRIBUTE_ELE = "Attribute";
  
  /**
   *  Customization配置文件的Object属性节点名 (XPG version):
   * "attribute"
   */
  public static final String CFG_ATTRIBUTE_ELE_XPG = "attribute";

  /**
   * Customization配置文件的Attribute属性的名称: "Name"
   */
  public static final String CFG_ATTR_NAME_ATTR = "Name";  

  /**
   * Customization配置文件的Attribute属性的本地名称:
   * "LocalName"
   */
  public static final String CFG_ATTR_LOCAL_NAME_ATTR = "LocalName";

  /**
   * Customization配置文件的Attribute属性的远程名称:
   * "RemoteName"
   */
  public static final String CFG_ATTR_REMOTE_NAME_ATTR = "RemoteName";

  /**
   * Customization配置文件的Attribute属性的本地名称（XPG版本）:
   * "V6Name"
   */
  public static final String CFG_ATTR_LOCAL_NAME_ATTR_XPG = "V6Name";

  /**
   * Customization配置文件的Attribute属性的远程名称（XPG版本）:
   * "XPGName"
   */
  public static final String CFG_ATTR_REMOTE_NAME_ATTR_XPG = "XPGName";
  
  /**
   * Customization配置文件的Attribute属性的键值: "Key"
   */
  public static final String CFG_ATTR_KEY_ATTR = "Key";

  /**
   * Customization配置文件的Attribute属性的缺省值:
   * "DefaultValue"
   */
  public static final String CFG_ATTR_DEFAULT_VALUE_ATTR = "DefaultValue";  

  /**
   * Customization配置文件的Attribute属性的数据类型:
   * "DataType"
   */
  public static final String ATTRIBUTE_DATA_TYPE_ATTR = "DataType"; 

  /**
   * Customization配置文件的Lifecycle交换模式属性名：“Name”
   * 等同于CFG_ATTR_NAME_ATTR
   */  
  public static final String CFG_ATTR_TRANSITION_NAME_ATTR = "Name";
  
  /**
   * Customization配置文件的Lifecycle交换模式属性名：“Type”    
   */
  public static final String CFG_ATTR_TRANSITION_TYPE_ATTR = "Type";  
  
  /**
   * Customization配置文件的Lifecycle交换模式属性默认值：“”
   */  
  public static final String CFG_DEFAULT_TRANSITION_TYPE_ATTR = "";
    
  /**
   * Customization配置文件的Lifecycle交换目标迁移节点名：“ToState”
   */
  public static final String CFG_ATTR_TRANSITION_TOSTATE_ATTR = "ToState";
    
  /**
   * Customization配置文件的Lifecycle的交换模式：“Promote”
   */  
  public static final String CFG_TRANSITION_PROMOTE_TYPE_ATTR = "Promote";
  
  /**
   * Customization配置文件的Lifecycle的交换模式：“Demote”
   */
  public static final String CFG_TRANSITION_DEMOTE_TYPE_ATTR = "Demote";
  
  /**
   * Customization配置文件的FileObject信息节点名: "FileObject"
   */
  public static final String CFG_FILE_OBJECT_ELE = "FileObject";

  /**
   * Customization配置文件的AllowedExtns信息节点名:
   * "AllowedExtns"
   */
  public static final String CFG_FILE_ALLOWED_EXTN_ELE = "AllowedExtns";

  /**
   * Customization配置文件的Extn信息节点名: "Extn"
   */
  public static final String CFG_FILE_EXTN_ELE = "Extn";

  /**
   * Customization配置文件的Extn信息节点名: "FileExtension"
   */
  public static final String CFG_FILE_EXTN_ELE_XPG = "FileExtension";

  /**
   * Customization配置文件的FileExtension支持导入的属性名:
   * "Import"
   */
  public static final String CFG_FILE_EXTN_IMPORT_ATTR = "Import";

  /**
   * Customization配置文件的FileExtension支持导出的属性名:
   * "Export"
   */
  public static final String CFG_FILE_EXTN_EXPORT_ATTR = "Export";

  /**
   * Customization配置文件的FileObject的传输模式属性名:
   * "TransferMode"
   */
  public static final String CFG_FILE_TRANSFER_MODE_ATTR = "TransferMode";

  /**
   * Customization配置文件的FileObject的传输模式: "BINARY"
   */
  public static final String CFG_FILE_TRANSFER_MODE_BINARY = "BINARY";

  /**
   * Customization配置文件的FileObject传输模式: "ASCII"
   */
  public static final String CFG_FILE_TRANSFER_MODE_ASCII = "ASCII";

  /**
   * Customization配置文件的Object/Attr的顺序属性名"Index"
   */
  public static final String CFG_INDEX_ATTR = "Index";

  /**
   * Customization配置文件Attr的数据类型: Integer"
   */
  public static final String DATA_TYPE_INTEGER_STR = "Integer";

  /**
   * Customization配置文件Attr的数据类型: "Float"
   */
  public static final String DATA_TYPE_FLOAT_STR = "Float";

  /**
   * Customization配置文件Attr的数据类型: "String"
   */
  public static final String DATA_TYPE_STRING_STR = "String";

  /**
   * Customization配置文件Attr的数据类型: "Date"
   */
  public static final String DATA_TYPE_DATE_STR = "Date";

  /**
   * Customization配置文件Attr的数据类型: "Boolean"
   */
  public static final String DATA_TYPE_BOOLEAN_STR = "Boolean";


  /**
   * Customization配置文件Attr的数据类型: "Undefined"
   */
  public static final String DATA_TYPE_UNDEFINED_STR = "Undefined";

  
  /**
   * Customization配置文件LCM Config根节点: "LifecycleConfig"
   */
  public static final String CFG_LIFE_CYCLE_CONFIG_ELE = "LifecycleConfig";

  /**
   * 属性名"Lifecycle"  
   */
  public static final String CFG_LIFE_CYCLE_ELE = "Lifecycle";

  /**
   * 属性名"LifecycleGraph"  
   */  
  public static final String CFG_LIFE_CYCLE_GRAPH_ELE = "LifecycleGraph";
  
  /**
   * 属性名"LifecycleStateMap"  
   */
  public static final String CFG_LIFE_CYCLE_STATE_MAP_ELE = "LifecycleStateMap";
  
  /**
   * 属性名"LcmState"  
   */
  public static final String CFG_LCM_STATE_ELE = "LcmState";
  
  /**
   * 属性名"OutgoingTransition"  
   */
  public static final String CFG_OUTGOING_TRANSITION_ELE = "OutgoingTransition";
  
  /**
   * 属性名"ObjectType"  
   */  
  public static final String CFG_LIFE_CYCLE_OBJECT_TYPE_ATTR= "ObjectType";
  
  /**
   * 属性名"MapEntry"  
   */  
  public static final String CFG_LCM_MAP_ENTRY_ELE = "MapEntry";
    
  /**
   * View集合属性名"ViewCollection"  
   */
  public static final String CFG_VIEW_COLLECTION_ELE = "ViewCollection";
  
  /**
   * View属性名"View"  
   */  
  public static final String CFG_VIEW_ELE = "View";
  
  /**
   * 属性名"Name"  
   */
  public static final String NAME_STR = "Name";  

  //<AndCondition>
  public static final String AND_CONDITION_ELE = "AndCondition";
  
  //<OrCondition>
  public static final String OR_CONDITION_ELE = "OrCondition";
  
  //<NotCondition>
  public static final String NOT_CONDITION_ELE = "NotCondition";  
  
  //<EqualsCondition>
  public static final String EQUALS_CONDITION_ELE = "EqualsCondition";  
  
  //<NotEqualsCondition>
  public static final String NOT_EQUALS_CONDITION_ELE = "NotEqualsCondition";   

  /**
   * Element name "GreaterThanCondition". Like the other condition names above, it must match the
   * file's element name exactly, including case.
   */
  public static final String GREATER_THAN_CONDITION_ELE = "GreaterThanCondition";     
  
  /**
   * Element name "GreaterThanEqualsCondition". It begins with the full text of
   * GREATER_THAN_CONDITION_ELE, so matching names by prefix instead of by equality would confuse
   * the two.
   */
  public static final String GREATER_THAN_EQUALS_CONDITION_ELE = "GreaterThanEqualsCondition";   

  /**
   * Element name "LessThanCondition", matched exactly and case-sensitively like the other
   * condition names.
   */
  public static final String LESS_THAN_CONDITION_ELE = "LessThanCondition";     
  
  /**
   * Element name "LessThanEqualsCondition". It starts with LESS_THAN_CONDITION_ELE's text, so only
   * an exact comparison tells the two apart.
   */
  public static final String LESS_THAN_EQUALS_CONDITION_ELE = "LessThanEqualsCondition";     

  /**
   * Attribute name "LHSOperand", the same string as LHS_OPERAND_ELE. What separates the attribute
   * form from the element form is whether the name is looked up among attributes or among child
   * elements, not which constant is used.
   */
  public static final String LHS_OPERAND_ATTR = "LHSOperand"; 

  /**
   * Attribute name "RHSOperand", identical to RHS_OPERAND_ELE, so the two constants are
   * interchangeable at run time.
   */
  public static final String RHS_OPERAND_ATTR = "RHSOperand"; 

  /**
   * Element name for the left operand, spelled exactly like LHS_OPERAND_ATTR.
   */
  public static final String LHS_OPERAND_ELE = "LHSOperand"; 

  /**
   * Element name for the right operand, spelled exactly like RHS_OPERAND_ATTR.
   */
  public static final String RHS_OPERAND_ELE = "RHSOperand"; 

  /**
   * Attribute name "ValueType", shared by any element that reads it through this constant.
   */
  public static final String OPERAND_VALUE_TYPE_ATTR = "ValueType";

  /**
   * Attribute name "Value". It differs from CFG_ATTR_DEFAULT_VALUE_ATTR, which is "DefaultValue",
   * so the two match different attributes.
   */
  public static final String OPERAND_VALUE_ATTR = "Value"; 

  /**
   * Value string "Variable". Text read from a file must be compared with equals or
   * equalsIgnoreCase, because == compares object identity rather than characters.
   */
  public static final String VALUE_TYPE_VARIABLE = "Variable"; 

  /**
   * Value string "Fixed". Renaming it changes which file text matches, so the spelling here must
   * follow the configuration files being read.
   */
  public static final String VALUE_TYPE_FIXED = "Fixed";       
}
