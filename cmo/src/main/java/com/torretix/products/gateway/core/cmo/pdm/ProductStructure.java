package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;

/**
 * The <code>ProductStructure</code> class represents an CMO object for the
 * ProductStructure Trop class
 * 
 * @see BaseObject
 * @see ItemRevision
 * @see AssemblyRelation
 */
public class ProductStructure extends BaseObject
{
    /**
     * String representing the name of the ViewName property
     * 
     */
    private String strViewName;

    /**
     * The ItemRevision on which the ProductStructure is defined - i.e the Top
     * object
     * 
     */
    private ItemRevision parentItemRevision;

    /**
     * The list of associated AssemblyRelations ...
     * 
     */
    private ArrayList assemblyRelationList;

    /**
     * Constructor for the <code>ProductStructure</code>
     * object<br>
     * <i><b>Note:</b>: Protected Constructor as only the Container class
     * (<code>ProductConfigurations</code>) should construct a
     * <code>ProductStructure</code> object</i>
     * 
     * @param parentItemRevision
     *            The value of the parentItemRevision property.
     * @param strViewName
     *            The value of the strViewName property.
     */
    protected ProductStructure( ItemRevision parentItemRevision,
            String strViewName ) {
        // set the parentItemRevision ..
        this.parentItemRevision = parentItemRevision;

        // set the view name ..
        this.strViewName = strViewName;

        // create the assembly relation list object ..
        assemblyRelationList = new ArrayList();
    }

    /**
     * Get the name of the view of this structure ...
     * 
     * @return strViewName - the name of this views ...
     */
    public String getViewName() {
        return strViewName;
    }

    // end getViewName

    /**
     * Adds a AssemblyRelation object with the given object type and child
     * itemRevision ...
     * 
     * @param objectType
     *            The object type of the new assembly relation
     * @param childItemRevision
     *            The child ItemRevision to the ParentItemRevision ...
     * 
     * @return - The added assembly relation ...
     */
    public AssemblyRelation addAssemblyRelation( String objectType,
            ItemRevision childItemRevision ) {
        // get the assemblyRelation
        AssemblyRelation assemblyRelation = new AssemblyRelation(this, objectType,
                parentItemRevision, childItemRevision);

        // add the newly built AssemblyRelation to the assemblyRelationList ....
        assemblyRelationList.add(assemblyRelation);

        // add the ProductStructure as the parent for this child ItemRevision
        // for the relation in the associated IRs
        childItemRevision.addWhereUsedAssemblyRelation(assemblyRelation);
        // At this point the relation is both in this structure's list and registered on the child
        // as a where-used relation. A null childItemRevision throws NullPointerException only
        // after the relation has been added to the list.
        return assemblyRelation;
    }

    // end addAssemblyRelation

    /**
     * Adds a AssemblyRelation object with the given object type and child item. In
     * this scenario the representative itemRevision is used ...
     * 
     * @param objectType
     *            The object type of the new assembly relation
     * @param child -
     *            The child Item to the ProductStructure ...
     * 
     * @return - The added assembly relation ...
     */
    public AssemblyRelation addAssemblyRelation( String objectType, Item child ) {
        // get the assemblyRelation
        AssemblyRelation assemblyRelation = new AssemblyRelation(this, objectType,
                parentItemRevision, child);

        // add the newly built AssemblyRelation to the assemblyRelationList ....
        assemblyRelationList.add(assemblyRelation);

        // add this ProductStructure as the parent for this child Item
        // (using the representative IR) ...
        child.addWhereUsedAssemblyRelation(assemblyRelation);
        // This variant hands the child Item itself to the relation rather than a revision. The
        // same list-then-child order applies, so a null child also leaves the relation in the
        // list.
        return assemblyRelation;
    }

    // end addAssemblyRelation

    /**
     * Get the Assembly Relation at specified index
     * 
     * @param index -
     *            The index to get the assembly relation
     * 
     * @return AssemblyRelation The assembly relation at specified index
     */
    public AssemblyRelation getAssemblyRelation( int index ) {
        // Relations keep insertion order because they are appended to an ArrayList. An index
        // outside 0..numAssemblyRelations()-1 throws IndexOutOfBoundsException.
        return ( (AssemblyRelation) assemblyRelationList.get( index ) );
    } // end getAssemblyRelation

    /**
     * Get the number of AssemblyRelation object associated with the
     * ProductStructure object
     * 
     * @return The number of AssemblyRelation object associated with the
     *         ProductStructure object
     */
    public int numAssemblyRelations() {
        return assemblyRelationList.size();
    }

    /**
     * A (textual) representation of this <code>ProductStructure</code>
     * <BR>
     * <BR>
     * Format of return string is: <I>&quot;<B>ProductStructure</B>[<B>ViewName</B>:&lt;strViewName&gt;
     * <B>ParentItemRevision</B>:&lt;parentItemRevision.XMLReferenceId&gt;&lt;{@link BaseObject BaseObject}&gt;
     * <B>List of AssemblyRelations[</B>&lt;n&gt;:&lt;{@link AssemblyRelation AssemblyRelation}&gt;..]]&quot;</I>
     * <BR>
     * 
     * @return A String representation of this <code>ProductStructure</code>
     */
    public String toString() {
        // getXmlReferenceId is called directly on parentItemRevision, so a structure built with a
        // null parent cannot be printed.
        StringBuffer buf = new StringBuffer();
        buf.append( "ProductStructure[" ).append( " ViewName:" ).append(
                strViewName ).append( " ParentItemRevision:" ).append(
                parentItemRevision.getXmlReferenceId() );
        buf.append( "\n" ).append( super.toString() );
        buf.append( "\n" ).append( "List of AssemblyRelations[" );
        for ( int i = 0; i < assemblyRelationList.size(); i++ )
            buf.append( "\n" ).append( assemblyRelationList.get( i ) );

        buf.append( "]]" );
        return buf.toString();
    }
}
