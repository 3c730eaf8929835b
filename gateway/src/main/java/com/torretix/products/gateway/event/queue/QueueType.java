package com.torretix.products.gateway.event.queue;

/**
 * Class to denote the type of a Queue - local or remote.
 *
 */
public class QueueType implements java.lang.Comparable
{
	/**
	 * Integer representation of a local queue type.
	 *
	 */
	public static final int LOCAL_INT = 0;

	/**
	 * Integer representation of a remote queue type.
	 *
	 */
	public static final int REMOTE_INT = 1;

	/**
	 * Local type of a queue.
	 *
	 */
	public static final QueueType LOCAL = new QueueType (LOCAL_INT);

	/**
	 * Remote type of a queue.
	 *
	 */
	public static final QueueType REMOTE = new QueueType (REMOTE_INT);

	private int type;
	/**
	 * Indexed by the type int, so LOCAL_INT 0 and REMOTE_INT 1 must stay in step with this array.
	 */
	private static final String[] typeNames = {"LOCAL", "REMOTE"};

	private QueueType (int type)
	{
		this.type = type;
	}

        public boolean equals (Object o)
        {
            // Equality is by the int, so fromName("remote") equals REMOTE although it is a
            // different object.
            return o != null && o instanceof QueueType && ((QueueType) o).type == type;
        }

 	/**
	 * Returns the type of the queue as an integer. The types are defined in this
	 * class as constants.
	 *
	 * @return
         */
	public int getInt ()
	{
		return (type);
	}

	/**
	 * Returns the name of the type of the queue.
	 *
	 * @return
         */
	public String getName ()
	{
		return (typeNames[type]);
	}

	/**
	 * Creates a new QueueType object for the specified integer.
	 *
	 * @param value		the value indicating the type
	 *
	 * @return		the new QueueType object
	 */
	public static QueueType fromInt (int value)
	{
		// Any int is accepted here, but getName then needs 0 or 1.
		return new QueueType(value);
	}

	/**
	 * Creates a new QueueType object for the specified name.
	 *
	 * @param name		the name indicating the QueueType
	 *
	 * @return		the new QueueType object
	 *
	 * @throws RuntimeException	if the specified name is an illegal name
	 */
	public static QueueType fromName (String name)
	{
		int index = -1;
		for(int i = 0; i < typeNames.length; i++)
		{
			if(typeNames[i].equalsIgnoreCase(name))
			{
				index = i;
				break;
			}
		}
		if(index == -1)
			throw new RuntimeException ("Illegal QueueTypeName " + name);

		return new QueueType (index);
	}

    public String toString ()
    {
        return "QueueType: " + getName ();
    }

	/**
	 * Compares this object with the specified object for order.  Returns a
	 * negative integer, zero, or a positive integer as this object is less
	 * than, equal to, or greater than the specified object.<p>
	 *
	 * @param   o the Object to be compared.
	 *
	 * @return  a negative integer, zero, or a positive integer as this object
	 *                  is less than, equal to, or greater than the specified
	 *                  object.
	 *
	 * @throws ClassCastException - if the specified object's type prevents it
	 *                                              from being compared to this Object.
	 */
	public int compareTo (Object o)
	{
		// A non-QueueType argument throws ClassCastException from the cast; null throws
		// NullPointerException in the typed overload.
		return compareTo ((QueueType) o);
	}

	/**
	 * Compares this <code>QueueType</code> object to the specified object for order.
	 * Returns a negative integer, zero, or a positive integer as this object is less than, equal
	 * to, or greater than the specified object.
	 *
	 * @param type - The reference QueueType object with which to compare.
	 *
	 * @return  a negative integer, zero, or a positive integer as this object is less
	 *          than, equal to, or greater than the specified object.
	 */
	public int compareTo (QueueType type)
	{
		Integer i1 = new Integer (this.type);
		Integer i2 = new Integer (type.getInt ());
		// Orders by the int, so LOCAL (0) sorts before REMOTE (1).
		return (i1.compareTo (i2));
	}
}
