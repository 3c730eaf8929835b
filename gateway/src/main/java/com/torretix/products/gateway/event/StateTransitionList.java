package com.torretix.products.gateway.event;

import java.util.ArrayList;

/**
 * This class represents the list of state transitions for an event, it
 * stores State objects and provide apis to access them
 * 
 */
class StateTransitionList 
{
	/**
	 * Transitions are held in insertion order.
	 */
	private ArrayList list = new ArrayList();

	/**
	 * This is the constructor for StateTransitionList
	 */
	public StateTransitionList()
	{
	}

	/**
	 * This method adds the transition to the list unless a transition already
	 * in the list has the same state name and time as the input one
	 * 
	 * @param transition state
	 */
	public void add(StateTransition transition)
	{
		StateTransition lastTransition = null;
		for(int i=0; i<list.size();i++)
		{
			lastTransition = get(i);
			if(lastTransition.stateName.equalsIgnoreCase(transition.stateName) && (lastTransition.time == transition.time))
				return;
		}
		list.add(transition);
	}

	/**
	 * This method returns state trasition object given the state name 
	 * 
	 * @param stateName state name
	 * @return State state
	 */
	public StateTransition get(String stateName)
	{
		StateTransition transition = null;

		for (int i = 0; i < list.size(); i++)
		{
			transition = (StateTransition) list.get(i);

			// The first match wins, case-insensitively. When nothing matches, the last entry is
			// returned rather than null; null comes only from an empty list.
			if (transition.stateName.equalsIgnoreCase(stateName))
				break;
		}

		return transition;
	}

	/**
	 * This method returns the State from the trasition list present at index
	 * 
	 * @param index index
	 * @return State State
	 */
	public StateTransition get(int index)
	{
		// An index out of range throws IndexOutOfBoundsException.
		return ((StateTransition) list.get(index));
	}

	/**
	 * This method returns array of all transitions present in list of all transitions
	 * 
	 * @return StateTransition [] array of all transitions
	 */
	public StateTransition[] getAllTransitions()
	{
		return ((StateTransition[]) list.toArray(new StateTransition[list.size()]));
	}
}
