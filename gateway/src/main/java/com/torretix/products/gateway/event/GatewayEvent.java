/*
 * Models a gateway event whose data lives in one string-keyed parameter map, with the id held as a
 * Uuid, plus a timestamped list of state changes and a map of per-site remote responses.
 * Constructors fill in defaults derived from the id and the gateway configuration. setState and
 * setStateForce record a transition and write the event through the persistence listener when it
 * already has a stored entry. Parameters and transitions serialize to one
 * "key=value*...StateTransitions[...]" string, and remote responses to a separate "site=state*..."
 * string. Registered site responses feed the completeness and validity checks, and events are
 * ordered by received time, then id.
 */
package com.torretix.products.gateway.event;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.config.SiteMapConfig;
import com.torretix.products.gateway.event.persistance.PersistanceListener;
import com.torretix.products.gateway.event.queue.QueueType;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.uuid.Uuid;
import com.torretix.products.util.uuid.UuidGenerator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * 
 * This class represents an event object in the gateway
 */
public class GatewayEvent implements Comparable
{
	private static Logger debugLogger = LoggerUtil.getDebugLogger(GatewayEvent.class);

	public static final String KEY_EVENT_ID = "EventId";
	public static final String KEY_EVENT_STATE = "EventState";
	public static final String KEY_EVENT_NAME = "EventName";
	public static final String KEY_EVENT_TRIGGERED_BY_USER = "EventTriggeredByUser";
	public static final String KEY_EVENT_SHADOW_DIR = "EventShadowDir";				//Event specific shadow directory
	public static final String KEY_DATA_FILE_NAME = "DataFileName";
	public static final String KEY_ATTACHMENTS_FILE_NAME = "AttachmentsFileName";
	public static final String KEY_SENDERS_ROOT_SHADOW_DIR = "SendersRootShadowDir";
	public static final String KEY_TARGET_SITE_IDS = "TargetSiteIds";				//Comma separated, e.g: "1,2,3,66"
	public static final String KEY_SOURCE_SITE_ID = "SourceSiteId";
	public static final String KEY_RESPONSE_SENDER_SITE_ID = "ResponseSenderSiteId";
	public static final String KEY_IS_SUB_EVENT = "IsSubEvent";
	public static final String KEY_ROOT_SHADOW_DIR = "RootShadowDir";
	public static final String DATA_FILE_NAME = "data.xml";
	public static final String ATTACHMENTS_FILE_NAME = "attachments.xml";

	/**
	 * Separators of the persisted parameter string: "=" splits key from value and "*" ends each
	 * entry, so keys may contain neither and values may not contain "*".
	 */
	private static final String KEY_VALUE_SEPERATOR = "=";
	private static final String SEPERATOR_BETWEEN_PARAMETERS = "*";
	private static final String SEPERATOR_BETWEEN_TARGET_SITE_IDS = ",";

	/**
	 * Marks where the transition section starts; parsing finds its first occurrence, so no
	 * parameter key or value may contain this text.
	 */
	private static final String KEY_STATE_TRANSITIONS = "StateTransitions";

	public static final String KEY_REMOTE_PROCESSING_SUCCESS = "RemoteProcessingSuccess";
	public static final String KEY_ERROR_CODE = "ErrorCode";
	public static final String KEY_ERROR_MESSAGE = "ErrorMessage";
	public static final String KEY_ADDITIONAL_RESPONSE_INFO = "additionalResponseInfo";
	public static final String KEY_QUEUE_TYPE = "QueueType";
	public static final String KEY_COMMU_FAIL_RETRY_COUNT = "CommuFailureRetryCount";
	public static final String KEY_BUSS_FAIL_RETRY_COUNT = "BussFailureRetryCount";
	public static final String KEY_FAILURE_TYPE = "FailureType";

	/**
	 * Every value here is a String except the one under KEY_EVENT_ID, which is a Uuid; getId and
	 * both serializers rely on that split.
	 */
	private HashMap eventParameters = new HashMap();
	private StateTransitionList stateTransitions = new StateTransitionList();
	/**
	 * Maps a site id string to the EventState reported for it; a new report for the same site
	 * replaces the old one.
	 */
	private HashMap remoteResponses = new HashMap();

	/**
	 * This is the default constructor to create a new GatewayEvent object.
	 * It assigns an uuid from default generator
	 */
	public GatewayEvent()
	{
		this(UuidGenerator.getInstance().generateUuid(), EventState.CREATED, null);
	}

	/**
	 * This is constructor to create a new GatewayEvent object given an uuid
	 *
	 * @param eventId
	 */
	public GatewayEvent(Uuid eventId)
	{
		this(eventId, EventState.CREATED, null);
	}

	/**
	 * This is the constructor to create a new GatewayEvent object given other event
	 * parameters, an uuid is automatically generated.
	 *
	 * @param eventParameters
	 */
	public GatewayEvent(Map eventParameters)
	{
		this(UuidGenerator.getInstance().generateUuid(), EventState.CREATED, eventParameters);
	}


	/**
	 * protected constructor invoked by any sub class constructor
	 *
	 * @param eventId
	 * @param eventState
	 * @param eventParameters
	 */
	protected GatewayEvent(Uuid eventId, EventState eventState, Map eventParameters)
	{
		// Defaults go in first, so entries from the supplied map, copied next, replace any default
		// with the same key.
		this.eventParameters.put(KEY_EVENT_ID, eventId);
		this.eventParameters.put(KEY_COMMU_FAIL_RETRY_COUNT, "0");
		this.eventParameters.put(KEY_BUSS_FAIL_RETRY_COUNT, "0");

		// Records the initial transition without touching persistence.
		setStateNoDBUpdate(eventState);

		// Load the event parameters
		if (eventParameters != null && eventParameters.size() > 0)
		{
			Iterator iter = eventParameters.keySet().iterator();

			String key;
			Object tmp;
			String value = "";

			while (iter.hasNext())
			{
				key = (String) iter.next();
				tmp = eventParameters.get(key);

				// A String[] value contributes only its first element, e.g. {"a","b"} stores "a";
				// any other non-String value fails the cast with ClassCastException.
				if (tmp instanceof String[])
				{
					value = ((String[]) tmp)[0];
				}
				else
				{
					value = (String) tmp;
				}

				this.eventParameters.put(key, value);
			}
		}
		// The shadow dir defaults to the id's string form when absent or empty; this must run
		// before the file names below, which are built from it.
		String value = getParameter(KEY_EVENT_SHADOW_DIR);
		if ((value == null || value.length() <= 0))
			this.eventParameters.put(KEY_EVENT_SHADOW_DIR, String.valueOf(eventId));


		String shadowDir = getParameter(KEY_EVENT_SHADOW_DIR);

		// if the data file name is not set then create a string which has
		// shadow dir + _ + data.xml
		value = getParameter(KEY_DATA_FILE_NAME);

		if (value == null || value.length() <= 0)
		{
			// E.g. shadow dir "abc" gives "abc_data.xml"; a non-empty caller-supplied name is
			// kept.
			this.eventParameters.put(KEY_DATA_FILE_NAME, new StringBuffer().append(shadowDir).append("_").append(DATA_FILE_NAME).toString());
		}

		// if the attachment file name is not set then create a string which has
		// shadow dir + _ + attachments.xml
		value = getParameter(KEY_ATTACHMENTS_FILE_NAME);

		if (value == null || value.length() <= 0)
		{
			this.eventParameters.put(KEY_ATTACHMENTS_FILE_NAME, new StringBuffer().append(shadowDir).append("_").append(ATTACHMENTS_FILE_NAME).toString());
		}

		GatewayConfig config = GatewayConfig.getInstance();
		// Put last and unconditionally, so any value for this key in the supplied map is replaced
		// by the configured path.
		this.eventParameters.put(KEY_SENDERS_ROOT_SHADOW_DIR, config.getRootShadowDirPath());
	}

	/**
	 * This method returns Uuid of the GatewayEvent object
	 *
	 * @return Uuid Uuid
	 */
	public Uuid getId()
	{
		return (Uuid) this.eventParameters.get(KEY_EVENT_ID);
	}

	/**
	 * This method returns the <code>EventState</code> of the event
	 *
	 * @return EventState EventState
	 */
	public EventState getState()
	{
		// State is kept as its name in the parameter map, so it travels with the serialized
		// parameters; each call turns it back into an EventState.
		return EventState.fromName((String) this.eventParameters.get(KEY_EVENT_STATE));
	}

	/**
	 * This method is to set event state. But it does NOT update persistence
	 * storage. It also records the state transition
	 */
	private void setStateNoDBUpdate(EventState newState)
	{
		String state = newState.getName();
		eventParameters.put(KEY_EVENT_STATE, state);
		// Each call appends a transition stamped with the current millis; the list drops an exact
		// repeat of name (ignoring case) and millisecond.
		stateTransitions.add(new StateTransition(state, System.currentTimeMillis()));
	}

	private void setStateInternal(EventState newState)
	{
		// getState is read here before the change, so the log shows both old and new states.
		debugLogger.debug("Changing event state " + toDisplayString() + " from " + getState() + " to " + newState);
		setStateNoDBUpdate(newState);

		// ... and reflect the new state in the database if there is a entry in database
		try
		{
			EventManager mgr = EventManager.getInstance();
			PersistanceListener listener = mgr.getPersistanceListener();
			// Only events that already have a stored entry are written; an SQLException is logged
			// and swallowed, and the in-memory state stays changed.
			if (listener.isEventExists(getId()))
			{
				listener.updateEvent(this);
			}
		}
		catch (SQLException e)
		{
			debugLogger.error("Error in updating event state " + toDisplayString() + " in database", e);
		}
	}

	/**
	 * This method sets the new EventState after doing necessary state
	 * transition validations. It also updates the persistance storage
	 *
	 * @param eventState
	 * @throws IllegalStateTransitionException Thrown when state transition is
	 *             illegal
	 */
	public void setState(EventState eventState) throws IllegalStateTransitionException
	{
		EventState currentState = getState();

		// On an invalid transition nothing is changed or written.
		if (!EventState.isValidTransition(currentState, eventState))
		{
			throw new IllegalStateTransitionException(this, currentState.getName(), eventState.getName());
		}

		setStateInternal(eventState);
	}

	/**
	 * This method sets the new EventState without any state transition
	 * validations. It also updates the persistance storage
	 *
	 * @param eventState
	 */
	public void setStateForce(EventState eventState)
	{
		setStateInternal(eventState);
	}


	public QueueType getQueueType()
	{
		return QueueType.fromName((String) this.eventParameters.get(KEY_QUEUE_TYPE));
	}

	public void setQueueType(QueueType queue)
	{
		this.eventParameters.put(KEY_QUEUE_TYPE, queue.getName());
	}


	/**
	 * Returns the String value of parameter.
	 *
	 * @param name name
	 * @return String value
	 */
	public String getParameter(String name)
	{
		return (String) this.eventParameters.get(name);
	}

	/**
	 * @param name name
	 * @param value value
	 */
	public void setParameter(String name, String value)
	{
		// The id can't be replaced this way; the attempt is logged and ignored. A null name throws
		// NullPointerException.
		if (name.equals(KEY_EVENT_ID))
		{
			debugLogger.error("Trying to set event id.");
		}
		else
		{
			this.eventParameters.put(name, value);
		}
	}

	/**
	 * This method returns details of event parameters
	 *
	 * @return Map map
	 */
	public Map getParameters()
	{
		// Returns the live map, not a copy, so changes made through it alter the event directly.
		return this.eventParameters;
	}

	/**
	 * This method returns name of the gateway event
	 *
	 * @return name of the gateway event
	 */
	public String getName()
	{
		return (String) eventParameters.get(KEY_EVENT_NAME);
	}

	public String getEventTriggeredByUser()
	{
		return (String) eventParameters.get(KEY_EVENT_TRIGGERED_BY_USER);
	}

	public String getShadowDir()
	{
		return getParameter(KEY_EVENT_SHADOW_DIR);
	}

	public String getDataFile()
	{
		return getParameter(KEY_DATA_FILE_NAME);
	}

	public String getAttachmentsFile()
	{
		return getParameter(KEY_ATTACHMENTS_FILE_NAME);
	}

	/**
	 * @return Returns the isSubEvent.
	 */
	public boolean isSubEvent()
	{
		// Boolean.valueOf gives true only for "true" ignoring case; a missing or other value gives
		// false.
		return Boolean.valueOf((String) eventParameters.get(KEY_IS_SUB_EVENT)).booleanValue();
	}

	public String getAdditionalResponseInfo()
	{
		return (String) eventParameters.get(KEY_ADDITIONAL_RESPONSE_INFO);

	}

	/**
	 * @return Returns the eventParameters as String in format:
	 *         key1=value1*key2=value2*...*keyn=valuen
	 */
	public String writeEventParametersToString()
	{
		// Example: parameters A=1 and B=2 with transitions s1 at 10 and s2 at 20 give
		// "A=1*B=2*StateTransitions[s1=10*s2=20]"; the parameter order follows HashMap iteration
		// and is not fixed.
		StringBuffer parms = new StringBuffer();

		Iterator iter = eventParameters.keySet().iterator();

		String key, value;

		while (iter.hasNext())
		{
			key = (String) iter.next();

			// The id is the only non-String value, so it is turned into text before appending.
			if (key.equals(KEY_EVENT_ID))
				value = ((Uuid) eventParameters.get(key)).toString();
			else
				value = (String) eventParameters.get(key);

			parms.append(key).append(KEY_VALUE_SEPERATOR).append(value).append(SEPERATOR_BETWEEN_PARAMETERS);
		}

		parms.append(KEY_STATE_TRANSITIONS).append("[");
		StateTransition[] transitions = stateTransitions.getAllTransitions();
		int i = 0;
		StateTransition transition = null;
		for (i = 0; i < transitions.length; i++)
		{
			transition = transitions[i];
			parms.append(transition.stateName).append(KEY_VALUE_SEPERATOR).append(transition.time).append(SEPERATOR_BETWEEN_PARAMETERS);
		}
		// Drops the "*" after the last transition; with no transitions i stays 0 and the result
		// ends in "StateTransitions[]".
		if (parms.length() > 1 && i > 0)
			parms.delete(parms.length() - SEPERATOR_BETWEEN_PARAMETERS.length(), parms.length());
		parms.append("]");

		return parms.toString();
	}

	public void readEventParametersFromString(String parmsString)
	{
		// Expects the layout of writeEventParametersToString; without the marker, indexOf gives -1
		// and substring throws StringIndexOutOfBoundsException.
		int index = parmsString.indexOf(KEY_STATE_TRANSITIONS);

		String beforeTransitions = parmsString.substring(0, index);

		String transitions = parmsString.substring(index);


		// The "*" after the last parameter yields no empty token, since StringTokenizer skips
		// empty segments. Parsed entries are merged into the current map, overwriting matching
		// keys, and keys absent from the string are kept.
		StringTokenizer tokenizer = new StringTokenizer(beforeTransitions, SEPERATOR_BETWEEN_PARAMETERS, false);

		int sepKeyValLength = KEY_VALUE_SEPERATOR.length();

		while (tokenizer.hasMoreTokens())
		{
			String nameValueStr = tokenizer.nextToken();

			// Splits on the first "=", so "k=a=b" gives key "k" and value "a=b"; a token without
			// "=" throws StringIndexOutOfBoundsException.
			int index2 = nameValueStr.indexOf(KEY_VALUE_SEPERATOR);
			String key = nameValueStr.substring(0, index2);

			String value = nameValueStr.substring(index2 + sepKeyValLength, nameValueStr.length());

			if (key.equals(KEY_EVENT_ID))
			{
				// The id is rebuilt as a Uuid so getId's cast keeps working.
				Uuid uuid = Uuid.fromString(value);
				eventParameters.put(key, uuid);
			}
			else
				eventParameters.put(key, value);
		}


		// Parse State Transitions; the stored ones replace those already held, including the one
		// recorded by the constructor.
		stateTransitions = new StateTransitionList();
		// Strips the marker and then the surrounding brackets: "StateTransitions[s1=10*s2=20]"
		// becomes "s1=10*s2=20", and "[]" becomes empty and adds nothing.
		transitions = transitions.substring(KEY_STATE_TRANSITIONS.length());
		transitions = transitions.substring(1, transitions.length() - 1);
		StringTokenizer tokenTransitions = new StringTokenizer(transitions, SEPERATOR_BETWEEN_PARAMETERS, false);
		while (tokenTransitions.hasMoreTokens())
		{
			String transition = tokenTransitions.nextToken();

			int index2 = transition.indexOf(KEY_VALUE_SEPERATOR);
			String stateName = transition.substring(0, index2);

			String time = transition.substring(index2 + sepKeyValLength, transition.length());
			// A non-numeric time throws NumberFormatException.
			stateTransitions.add(new StateTransition(stateName, Long.parseLong(time)));
		}
	}

	public void readRemoteResponsesFromString(String responses)
	{

		debugLogger.debug(new StringBuffer().append("Remote Responses String for the event ").append(toDisplayString()).append("is [").append(responses).append("]").toString());
		// Null or empty input leaves the map unchanged; otherwise entries are added to those
		// already held, and a repeated site replaces the earlier state.
		if (responses != null && responses.length() > 0)
		{
			StringTokenizer tokenizer = new StringTokenizer(responses, "*");

			while (tokenizer.hasMoreTokens())
			{
				String nameValueStr = tokenizer.nextToken();

				// Tokens without "=", or whose state name gives null from fromName, are logged and
				// skipped rather than failing the whole string, e.g. in "1=X*bad" the token "bad"
				// is skipped.
				int index = nameValueStr.indexOf(KEY_VALUE_SEPERATOR);
				if (index > -1)
				{
					String key = nameValueStr.substring(0, index);

					String value = nameValueStr.substring(index + 1, nameValueStr.length());

					EventState state = EventState.fromName(value);
					if (state != null)
						remoteResponses.put(key, state);
					else
					{
						debugLogger.error(new StringBuffer().append("Invalid event state [").append(value).append("]. Skipping this response.").toString());

					}
				}
				else
				{
					debugLogger.error(new StringBuffer().append("Invalid token in remote response string [").append(nameValueStr).append("]. Skipping this response.").toString());
				}
			}
		}
	}

	/**
	 * Joins entries as "site=state" with "*" between them and no trailing separator, e.g.
	 * "1=A*2=B"; an empty map gives "". The state text comes from EventState.toString.
	 */
	public String writeRemoteResponsesToString()
	{

		StringBuffer strRemoteResponses = new StringBuffer();
		int i = 0;
		String key = "";
		String value = "";
		for (Iterator iter = remoteResponses.keySet().iterator(); iter.hasNext(); )
		{
			key = iter.next().toString();
			value = ((EventState) remoteResponses.get(key)).toString();
			// The first entry is written without a leading separator.
			if (i == 0)
			{
				strRemoteResponses.append(key).append(KEY_VALUE_SEPERATOR).append(value);
			}
			else
			{
				strRemoteResponses.append(SEPERATOR_BETWEEN_PARAMETERS).append(key).append(KEY_VALUE_SEPERATOR).append(value);

			}
			i++;
		}
		debugLogger.debug(new StringBuffer().append("Remote responses string for event ").append(toDisplayString()).append("is [").append(strRemoteResponses).append("]").toString());

		return strRemoteResponses.toString();
	}


	/**
	 * This method compares two event
	 *
	 * @param o
	 * @return boolean true if event equals else false
	 */
	public boolean equals(Object o)
	{
		// Equality rests on the id alone, consistent with hashCode and with the id tie-break in
		// compareTo.
		return (o != null && o instanceof GatewayEvent && (((GatewayEvent) o).getId().equals(getId())));
	}

	/**
	 * Events with the same id, equal by equals, have the same hash code.
	 */
	public int hashCode()
	{
		return getId().hashCode();
	}

	public String toDisplayString()
	{
		StringBuffer displayStrBuffer = new StringBuffer();
		displayStrBuffer.append("[EventId: ").append(getId());
		displayStrBuffer.append(", EventName:").append(getName());
		displayStrBuffer.append(", TriggeredBy:").append(getEventTriggeredByUser()).append("]");
		return displayStrBuffer.toString();
	}

	/**
	 * @return Returns the eventParameters as String in format:
	 *         key1=value1 key2=value2 ...keyn=valuen
	 */
	public String toParametersDisplayString()
	{
		return toParametersDisplayString(" ");
	}

	public String toParametersDisplayString(String delimiter)
	{
		StringBuffer parms = new StringBuffer();

		Iterator iter = eventParameters.keySet().iterator();

		String key;
		String value;

		while (iter.hasNext())
		{
			key = (String) iter.next();

			if (key.equalsIgnoreCase("XPDMPasswd"))//Do Not show password
				value = "*****";
			else if (key.equals(KEY_EVENT_ID))
				value = ((Uuid) eventParameters.get(key)).toString();
			else
				value = (String) eventParameters.get(key);


			// Every pair, the last included, is followed by the delimiter, so a non-empty result
			// ends with it.
			parms.append(key).append(KEY_VALUE_SEPERATOR).append(value).append(delimiter);
		}

		return parms.toString();
	}

	public String toStateTransitionsDisplayString()
	{
		return toStateTransitionsDisplayString(" ");
	}

	public String toStateTransitionsDisplayString(String delimiter)
	{
		StringBuffer buff = new StringBuffer();
		StateTransition[] transitions = stateTransitions.getAllTransitions();
		StateTransition transition = null;
		int i = 0;

		for (i = 0; i < transitions.length; i++)
		{
			transition = transitions[i];
			// Times are shown as Date text, unlike the raw millis in the persisted string.
			buff.append(transition.stateName).append(KEY_VALUE_SEPERATOR).append(new Date(transition.time)).append(delimiter);
		}
		return buff.toString();
	}

	public String toDetailedDisplayString()
	{
		StringBuffer detailStrBuffer = new StringBuffer();
		// Same layout as the persisted string, but meant for display: the date text can't be read
		// back by readEventParametersFromString, whose Long.parseLong rejects it.
		detailStrBuffer.append(toParametersDisplayString(SEPERATOR_BETWEEN_PARAMETERS));
		detailStrBuffer.append(KEY_STATE_TRANSITIONS).append("[");
		String stateTrnasitions = toStateTransitionsDisplayString(SEPERATOR_BETWEEN_PARAMETERS);
		detailStrBuffer.append(stateTrnasitions);
		// Removes the trailing "*" only when transitions were written, e.g. one transition gives
		// "...StateTransitions[s1=<date>]".
		if (stateTrnasitions.endsWith(SEPERATOR_BETWEEN_PARAMETERS))
		{
			detailStrBuffer.delete(detailStrBuffer.length() - SEPERATOR_BETWEEN_PARAMETERS.length(), detailStrBuffer.length());
		}
		detailStrBuffer.append("]");
		return detailStrBuffer.toString();
	}


	public List getTargetSiteIds()
	{
		String targetSiteIdsStr = getParameter(KEY_TARGET_SITE_IDS);
		List targetSiteIds = new ArrayList();
		if (targetSiteIdsStr != null && targetSiteIdsStr.length() > 0)
		{
			// StringTokenizer skips empty pieces and each id is trimmed, so "1, 2,,3" gives
			// ["1","2","3"]; null or empty gives an empty list.
			StringTokenizer tokenizer = new StringTokenizer(targetSiteIdsStr, SEPERATOR_BETWEEN_TARGET_SITE_IDS);

			while (tokenizer.hasMoreTokens())
			{
				targetSiteIds.add(tokenizer.nextToken().trim());
			}
		}
		return targetSiteIds;
	}

	public void registerRemoteProcessingResponse(String siteId, EventState eventState)
	{
		// The in-memory map changes first; persistence follows only for stored events, and an
		// SQLException is logged, not thrown.
		remoteResponses.put(siteId, eventState);
		try
		{
			EventManager mgr = EventManager.getInstance();
			PersistanceListener listener = mgr.getPersistanceListener();
			if (listener.isEventExists(getId()))
			{
				listener.updateEvent(this);
			}

		}
		catch (SQLException e)
		{
			debugLogger.error(new StringBuffer().append("Error in updating event remote responses ").append(toDisplayString()).append(" in database").toString(), e);

		}
	}

	public void unRegisterErrorRemoteResonses()
	{
		debugLogger.debug(new StringBuffer().append("Removing previously error responses from event ").append(toDisplayString()).append(" started.").toString());
		// Removes sites whose response is LOCAL_TO_REMOTE_COMMUNICATION_ERROR, so
		// isAllRemoteResponsesReceived treats them as pending again. Removal goes through
		// iter.remove, since removing from the map while iterating its key set would throw
		// ConcurrentModificationException. Nothing is persisted here.
		for (Iterator iter = remoteResponses.keySet().iterator(); iter.hasNext(); )
		{
			String siteId = iter.next().toString();
			EventState eventState = (EventState) remoteResponses.get(siteId);

			if (EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR.equals(eventState))
			{
				debugLogger.debug(new StringBuffer().append("Removing error response for the site [").append(siteId).append("]. EventState is [").append(eventState.toString()).append("]").toString());
				iter.remove();
			}
		}

		debugLogger.debug(new StringBuffer().append("Removing previously error responses from event ").append(toDisplayString()).append(" finished.").toString());
	}

	public boolean isAllRemoteResponsesReceived()
	{
		List targetSiteIds = getTargetSiteIds();
		boolean isAllRemoteResponsesReceived = false;
		// With no target ids, every configured site not marked self is expected to answer.
		if (targetSiteIds.size() < 1)
		{
			targetSiteIds = getAllRemoteSites();
		}
		// Any recorded response counts, error states included, and the loop stops at the first
		// site without one; e.g. targets [1,2] with a response only from 1 give false. An empty
		// list leaves the result false.
		for (int i = 0; i < targetSiteIds.size(); i++)
		{
			String targetSiteId = targetSiteIds.get(i).toString();
			if (remoteResponses.containsKey(targetSiteId))
			{
				isAllRemoteResponsesReceived = true;
			}
			else
			{
				isAllRemoteResponsesReceived = false;
				break;
			}
		}
		return isAllRemoteResponsesReceived;
	}


	private List getAllRemoteSites()
	{
		List allRemoteSites = new ArrayList();
		SiteMapConfig siteMapConfig = GatewayConfig.getInstance().getSiteMapConfig();
		siteMapConfig.getSites();
		for (Iterator iter = siteMapConfig.iterator(); iter.hasNext(); )
		{
			String siteId = iter.next().toString();
			// Sites for which isSelf is true are excluded, leaving only remote ones.
			if (!siteMapConfig.getSite(siteId).isSelf())
			{
				allRemoteSites.add(siteId);
			}
		}
		return allRemoteSites;
	}

	public boolean validateResponse()
	{
		boolean isValid = true;
		// Stops at the first site whose state is neither of the two received states; an empty map
		// gives true.
		for (Iterator iter = remoteResponses.keySet().iterator(); iter.hasNext() && isValid; )
		{
			String siteId = "";
			String value = "";
			EventState state = null;

			siteId = iter.next().toString();
			value = remoteResponses.get(siteId).toString();

			state = EventState.fromName(value);

			debugLogger.debug(new StringBuffer().append("Remote processing response from Site [").append(siteId).append("] for the event ").append(toDisplayString()).append(" is [").append(value).append("]").toString());

			if (!state.equals(EventState.REMOTE_PROCESSING_RESPONSE_RECEIVED) && !state.equals(EventState.REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED))
			{
				isValid = false;
			}

		}
		return isValid;
	}

	public HashMap getRemoteResponses()
	{
		// A shallow copy: callers can add or remove entries without touching the event, while the
		// EventState values are the same references.
		return new HashMap(remoteResponses);
	}

	public String getEventProcessingStatusOfTargetSites()
	{
		Map responses = getRemoteResponses();
		StringBuffer buff = new StringBuffer();

		for (Iterator iter = responses.keySet().iterator(); iter.hasNext(); )
		{
			String siteId = iter.next().toString();

			EventState state = (EventState) responses.get(siteId);

			// Any state other than the two received states, such as a communication error, is
			// reported as a sending error.
			if (state.equals(EventState.REMOTE_PROCESSING_RESPONSE_RECEIVED))
			{
				buff.append(siteId).append(": Processing successful on this target site\n");
			}
			else if (state.equals(EventState.REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED))
			{
				buff.append(siteId).append(": Processing failed and event removed from this target site\n");
			}
			else
			{
				buff.append(siteId).append(": Error sending event to this target site\n");
			}
		}

		return buff.toString();
	}

	public List getSiteIdsWithLocalToRemoteCommError()
	{
		List siteIds = new ArrayList();

		String siteId = "";
		String value = "";
		EventState state = null;

		for (Iterator iter = remoteResponses.keySet().iterator(); iter.hasNext(); )
		{
			siteId = iter.next().toString();
			value = remoteResponses.get(siteId).toString();

			state = EventState.fromName(value);

			if (state.equals(EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR))
			{
				siteIds.add(siteId);
			}

		}
		return siteIds;
	}

	public boolean isRemoteResponseReceivedFromSite(String siteId)
	{
		boolean responseReceived = false;

		// Works on a copy of the responses; only the two received states count, so a communication
		// error or an unknown site gives false.
		HashMap remoteResponses = getRemoteResponses();

		if (remoteResponses.containsKey(siteId))
		{
			EventState state = (EventState) remoteResponses.get(siteId);
			responseReceived = EventState.REMOTE_PROCESSING_RESPONSE_RECEIVED.equals(state) || EventState.REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED.equals(state);
		}

		return responseReceived;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("Event [").append(toDetailedDisplayString()).append("]");

		return buff.toString();
	}

	/**
	 * This method can be used to get details of state transition
	 *
	 * @param index index
	 * @return StateTransition state transition
	 */
	public StateTransition getStateTransition(int index)
	{
		return stateTransitions.get(index);
	}

	public StateTransition[] getAllTransitions()
	{
		return stateTransitions.getAllTransitions();
	}

	/**
	 * Orders events by received time, then by id.
	 */
	public int compareTo(GatewayEvent otherEvent)
	{
		// Starts at 1, so a null argument makes this event compare greater. An exception during
		// comparison is logged at debug level, and comp keeps the value it had when the exception
		// was thrown.
		int comp = 1;
		if (otherEvent == null)
		{
			debugLogger.error("Null event received for comparision.");
		}
		else
		{
			try
			{
				// E.g. received times 100 and 200 give -1; equal times fall through to comparing
				// ids.
				comp = new Long(getReceivedTime()).compareTo(new Long(otherEvent.getReceivedTime()));
				if (comp == 0)
				{
					comp = getId().compareTo(otherEvent.getId());
					if (comp == 0)
						debugLogger.warn("Events with same ids encountered.");
				}
			}
			catch (Exception ex)
			{
				debugLogger.debug(new StringBuffer().append("Following error occured while comparing two events. Event1").append(toDisplayString()).append(" Event2").append(otherEvent.toDisplayString()).toString(), ex);
			}
		}
		return comp;
	}

	/**
	 * @see Comparable#compareTo(Object)
	 */
	public int compareTo(Object o)
	{
		// The cast makes a non-GatewayEvent argument throw ClassCastException.
		return compareTo((GatewayEvent) o);
	}

	public long getReceivedTime()
	{
		long receivedTime = 0;
		EventState state = getState();
		StateTransition st = null;
		// Events in a local processing state take their time from the LOCAL_RECEIVED transition,
		// all others from REMOTE_RECEIVED; the name lookup ignores case.
		if (state.isLocalProcessingState())
		{
			st = stateTransitions.get(EventState.LOCAL_RECEIVED.getName());
		}
		else
		{
			st = stateTransitions.get(EventState.REMOTE_RECEIVED.getName());
		}
		receivedTime = st.time;
		return receivedTime;
	}

	public void removeLocallyUsedEventParameters()
	{
		// Removes the error details and failure type from the parameter map, so later serialized
		// parameters no longer carry them.
		eventParameters.remove(KEY_ERROR_CODE);
		eventParameters.remove(KEY_ERROR_MESSAGE);
		eventParameters.remove(KEY_FAILURE_TYPE);
	}
}
