package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.util.Value;

import java.util.ArrayList;

/**
 * This Option class defines variant option or optional value. More precisely, it defines discrete option value, conditional, and default value.
 */
public class Option extends BaseObject
{
	/* Optional Value Types */
	/** List of Discrete Values */
	private ArrayList listValues;
	
	/** List of Default Values */
	private ArrayList listDefaultValues;
	
	/** List of Derived/Conditional Values */
	private ArrayList listDerivedValues;
	
	/**
	 * The three lists are independent: a discrete value is not also a default, and each list keeps
	 * its own insertion order.
	 */
	protected Option( String objectType )
	{
		setObjectType( objectType );

		listValues = new ArrayList();
		listDefaultValues = new ArrayList();
		listDerivedValues = new ArrayList();
	}

	/**
	 * Adds a Discrete Optional Value to the list
	 * @param value DiscreteValue
	 */	
	public void addValue( Value value )
	{
		// Nothing is checked here: null and duplicate values are appended as given.
		listValues.add( value );
	}
	/**
	 * Returns the Discrete Optional at specified index from the list of values
	 * @param index Integer
	 * @return Discrete Optional Value
	 */	
	public Value getValueAt( int index )
	{
		return ( (Value) listValues.get( index ) );
	}
	
	/**
	 * Returns the number of Discrete Optional Values 
	 * @return int
	 */
	public int numValues()
	{
		return listValues.size();
	}

	/**
	 * Adds a Default Value for the Option
	 * @param value DefaultValue
	 */
	public void addDefaultValue( Value value )
	{
		// Several defaults can be stored; getDefaultValueAt returns them in the order they were
		// added.
		listDefaultValues.add( value );
	}
	
	/**
	 * Returns the Default Value at specified index from the list
	 * @param index Integer
	 * @return Default Value
	 */	
	public Value getDefaultValueAt( int index )
	{
		return ( (Value) listDefaultValues.get( index ) );
	}

	/**
	 * Returns the number of Default Optional Values
	 * @return int
	 */
	public int numDefaultValues()
	{
		return listDefaultValues.size();
	}
	
	/**
	 * Adds a Derived/Conditional Value to the list
	 * @param derivedValue ConditionalValue	 
	 */	
	public void addDerivedValue( ConditionalValue derivedValue )
	{
		// Derived values are held as ConditionalValue, apart from the plain Value lists, and keep
		// their order.
		listDerivedValues.add( derivedValue );
	}
	
	/**
	 * Returns the Derived/Conditional Optional Value at specified index
	 * @param index Integer
	 * @return Conditional Value
	 */	
	public ConditionalValue getDerivedValueAt( int index )
	{
		return ( (ConditionalValue) listDerivedValues.get( index ) );
	}
	
	/**
	 * Returns the number of Derived/Conditional Optional Values
	 * @return int
	 */
	public int numDerivedValues()
	{
		return listDerivedValues.size();
	}
	
	/**
	 * Overrides Object's toString()
	 * @return String
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("Option[");
			// Each list gets its own brackets, so an empty list still prints as an empty pair.
			buf.append("\n").append(super.toString());
			buf.append("\n").append("List of Values[");
			for (int i=0; i<listValues.size(); i++)
				buf.append("\n").append(listValues.get(i));
			buf.append("]");

			buf.append("\n").append("List of DefaultValues[");
			for (int i=0; i<listDefaultValues.size(); i++)
				buf.append("\n").append(listDefaultValues.get(i));
			buf.append("]");
			
			buf.append("\n").append("List of DerivedValues[");
			for (int i=0; i<listDerivedValues.size(); i++)
				buf.append("\n").append(listDerivedValues.get(i));
			buf.append("]");
		buf.append("]");

		return buf.toString();
	}
}
