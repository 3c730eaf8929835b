package com.torretix.products.gateway.event.queue;

/**
 * Class to provide option to unblock a blocked user queue in the Gateway.
 *
 */
public class UnblockOption
{
	/**
	 *  Integer representation of UnblockOption. This option is used for retrying the failed event.
	 *
	 */
	private static final int RETRY_FAILED_EVENT_INT 	= 0x00000000;

	/**
	 *  Integer representation of UnblockOption. This option is used for removing the
	 * failed event.
	 *
	 */
	private static final int REMOVE_FAILED_EVENT_INT 	= 0x00000001;

	/**
	 * UnblockOption for Retrying a failed Event.
	 *
	 */
	public static final UnblockOption RETRY_FAILED_EVENT = new UnblockOption (RETRY_FAILED_EVENT_INT);

	/**
	 * UnblockOption for Removing a failed Event.
	 *
	 */
	public static final UnblockOption REMOVE_FAILED_EVENT = new UnblockOption (REMOVE_FAILED_EVENT_INT);

	/**
	 *  The action corresponding to the option.
	 */
	private int option;

	/**
	 * Names associated with each constant represening the option of unblocking a Queue.
	 */
	private static final String[] names =
		{
			"RetryFailedEvent",
			"RemoveFailedEvent"
		};

	/**
	 * Constructs the UnblockOption object for the specified integer.
	 *
	 * @param option	the UnblockOption for queue unblocking
	 */
	private UnblockOption (int option)
	{
		// Only the two constants exist, as the constructor is private and nothing else calls it.
		// So option is always 0 or 1, and names[option] always has an entry.
		this.option = option;
	}
        public boolean equals (Object o)
        {
            // Compares the option int, so equality does not depend on object identity.
            return o != null && o instanceof UnblockOption && ((UnblockOption) o).option == option;
        }
	/**
	 * Method to get the name of this UnblockOption.
	 *
	 * @return	 the name of this UnblockOption.
	 */
	public String toString ()
	{
		return (names[option]);
	}
}
