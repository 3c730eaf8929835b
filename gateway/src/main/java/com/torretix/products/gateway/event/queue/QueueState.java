package com.torretix.products.gateway.event.queue;

/**
 * Class to denote the state of a Queue.
 *
 */
public class QueueState
{
	/**
	 * Integer representation of Ready state of a queue. A queue in ready state is
	 * available for processing.
	 *
	 */
	public static final int READY_INT = 0;

	/**
	 * Integer representation of Busy state of a queue. A queue in Busy state is not
	 * available for processing.
	 *
	 */
	public static final int BUSY_INT = 1;

	/**
	 * Integer representation of Blocked state of a queue. A queue in Blocked state is not
	 * available for processing.
	 *
	 */
	public static final int BLOCKED_INT = 2;

	/**
	 * Ready state of a queue. A queue in ready state is available for processing.
	 *
	 */
	public static final QueueState READY = new QueueState (READY_INT);

	/**
	 * Busy state of a queue. A queue in Busy state is not available for
	 * processing.
	 *
	 */
	public static final QueueState BUSY = new QueueState (BUSY_INT);

	/**
	 * Blocked state of a queue. A queue in Blocked state is not available for
	 * processing.
	 *
	 */
	public static final QueueState BLOCKED = new QueueState (BLOCKED_INT);

	/**
	 * Indexed by the state int (READY_INT 0, BUSY_INT 1, BLOCKED_INT 2), so this order must match
	 * the constants.
	 */
	private static String[] stateNames = {"READY", "BUSY", "BLOCKED"};

	private int state;

	/**
	 * Constructs a QueueState for the specified integer state.
	 *
	 */
	private QueueState (int state)
	{
		this.state = state;
	}

	/**
	 * Returns the state of the queue as an integer. The states are defined in this
	 * class as constants.
	 *
	 * @return
         */
	public int getInt ()
	{
		return (state);
	}

	/**
	 * Returns the state of the queue as an String. The states are defined in this
	 * class as constant Strings.
	 *
	 * @return
         */
	public String getName ()
	{
		// A state built by fromInt with a value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException here.
		return (stateNames[state]);
	}

	/**
	 * Creates a new QueueState object for the specified integer.
	 *
	 * @param value		the value indicating the state
	 *
	 * @return		the new QueueState object
	 */
	public static QueueState fromInt (int value)
	{
		// Builds a new object on each call, and the class defines no equals. Compare states
		// through getInt or the is...State methods, not by reference.
		return new QueueState(value);
	}

	/**
	 * Creates a new QueueState object for the specified name.
	 *
	 * @param name		the name indicating the QueueState
	 *
	 * @return		the new QueueState object
	 *
	 * @throws RuntimeException	if the specified name is an illegal name
	 */
	public static QueueState fromName (String name)
	{
		int index = -1;
		for(int i = 0; i < stateNames.length; i++)
		{
			// Case is ignored, so "busy" gives BUSY_INT 1, as a new object rather than the BUSY
			// constant.
			if(stateNames[i].equalsIgnoreCase(name))
			{
				index = i;
				break;
			}
		}
		if(index == -1)
			throw new RuntimeException ("Illegal QueueStateName " + name);

		return new QueueState (index);
	}

        public String toString ()
        {
            return "QueueState: " + getName ();
        }

	public boolean isReadyState ()
	{
            return (state == READY_INT);
        }

	public boolean isBusyState ()
	{
            return (state == BUSY_INT);
        }

	public boolean isBlockedState ()
	{
            return (state == BLOCKED_INT);
        }
}
