/*
 * Models a gateway event's lifecycle as 28 fixed states with codes 0 to 27. The states cover local
 * receipt with pre-, main and post-processing, sending to a remote side, the same three phases
 * there, and the response trip back. Each instance holds its integer code plus forward and
 * backward lists of the states it may move to, which the constructor fills in. isValidTransition
 * answers whether a move is allowed. Instances compare by code alone, so the public constants and
 * instances built by fromInt or fromName are interchangeable under equals.
 */
package com.torretix.products.gateway.event;

import com.torretix.products.gateway.util.LoggerUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class EventState {
    private static Logger debugLogger = LoggerUtil.getDebugLogger(EventState.class);
    /**
     * The codes are contiguous from 0 to 27. fromInt checks against the first and last constant,
     * and getName indexes stateNames by code. A new state must therefore be appended at the end
     * and also added to the names array, the constructor switch and the two classification
     * methods.
     */
    public static final int CREATED_INT = 0;
    public static final int LOCAL_RECEIVED_INT = 1;
    
    public static final int LOCAL_PRE_PROCESSING_INT = 2;
    public static final int LOCAL_PRE_PROCESSING_ERROR_INT = 3;
    public static final int LOCAL_PRE_PROCESSING_FINISHED_INT = 4;

    public static final int LOCAL_PROCESSING_INT = 5;
    public static final int LOCAL_PROCESSING_ERROR_INT = 6;
    public static final int LOCAL_PROCESSING_FINISHED_INT = 7;

    public static final int LOCAL_POST_PROCESSING_INT = 8;
    public static final int LOCAL_POST_PROCESSING_ERROR_INT = 9;
    public static final int LOCAL_POST_PROCESSING_FINISHED_INT = 10;

    public static final int SENDING_TO_REMOTE_INT = 11;
    public static final int LOCAL_TO_REMOTE_COMMUNICATION_ERROR_INT = 12;

    public static final int REMOTE_RECEIVED_INT = 13;

    public static final int REMOTE_PRE_PROCESSING_INT = 14;
    public static final int REMOTE_PRE_PROCESSING_ERROR_INT = 15;
    public static final int REMOTE_PRE_PROCESSING_FINISHED_INT = 16;

    public static final int REMOTE_PROCESSING_INT = 17;
    public static final int REMOTE_PROCESSING_ERROR_INT = 18;
    public static final int REMOTE_PROCESSING_FINISHED_INT = 19;

    public static final int REMOTE_POST_PROCESSING_INT = 20;
    public static final int REMOTE_POST_PROCESSING_ERROR_INT = 21;
    public static final int REMOTE_POST_PROCESSING_FINISHED_INT = 22;

    public static final int SENDING_REMOTE_PROCESSING_RESPONSE_INT = 23;
    public static final int SENDING_REMOTE_PROCESSING_ERROR_RESPONSE_INT = 24;
    public static final int REMOTE_TO_LOCAL_COMMUNICATION_ERROR_INT = 25;

    public static final int REMOTE_PROCESSING_RESPONSE_RECEIVED_INT = 26;
    public static final int REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED_INT = 27;

    /**
     * Static fields are assigned in declaration order, and every forward target has a higher code
     * than its source, so while these constructors run each forward target is still null. For
     * example, CREATED's forward list holds null rather than LOCAL_RECEIVED. Backward targets
     * always have lower codes, so the constants' backward lists are complete.
     */
    public static final EventState CREATED = new EventState(CREATED_INT);
    public static final EventState LOCAL_RECEIVED = new EventState(LOCAL_RECEIVED_INT);
    
    public static final EventState LOCAL_PRE_PROCESSING = new EventState(LOCAL_PRE_PROCESSING_INT);
    public static final EventState LOCAL_PRE_PROCESSING_ERROR = new EventState(LOCAL_PRE_PROCESSING_ERROR_INT);
    public static final EventState LOCAL_PRE_PROCESSING_FINISHED = new EventState(LOCAL_PRE_PROCESSING_FINISHED_INT);
    
    public static final EventState LOCAL_PROCESSING = new EventState(LOCAL_PROCESSING_INT);
    public static final EventState LOCAL_PROCESSING_ERROR = new EventState(LOCAL_PROCESSING_ERROR_INT);
    public static final EventState LOCAL_PROCESSING_FINISHED = new EventState(LOCAL_PROCESSING_FINISHED_INT);

    public static final EventState LOCAL_POST_PROCESSING = new EventState(LOCAL_POST_PROCESSING_INT);
    public static final EventState LOCAL_POST_PROCESSING_ERROR = new EventState(LOCAL_POST_PROCESSING_ERROR_INT);
    public static final EventState LOCAL_POST_PROCESSING_FINISHED = new EventState(LOCAL_POST_PROCESSING_FINISHED_INT);

    public static final EventState SENDING_TO_REMOTE = new EventState(SENDING_TO_REMOTE_INT);
    public static final EventState LOCAL_TO_REMOTE_COMMUNICATION_ERROR = new EventState(LOCAL_TO_REMOTE_COMMUNICATION_ERROR_INT);
    

    public static final EventState REMOTE_RECEIVED = new EventState(REMOTE_RECEIVED_INT);

    public static final EventState REMOTE_PRE_PROCESSING = new EventState(REMOTE_PRE_PROCESSING_INT);
    public static final EventState REMOTE_PRE_PROCESSING_ERROR = new EventState(REMOTE_PRE_PROCESSING_ERROR_INT);
    public static final EventState REMOTE_PRE_PROCESSING_FINISHED = new EventState(REMOTE_PRE_PROCESSING_FINISHED_INT);

    
    public static final EventState REMOTE_PROCESSING = new EventState(REMOTE_PROCESSING_INT);
    public static final EventState REMOTE_PROCESSING_ERROR = new EventState(REMOTE_PROCESSING_ERROR_INT);
    public static final EventState REMOTE_PROCESSING_FINISHED = new EventState(REMOTE_PROCESSING_FINISHED_INT);

    public static final EventState REMOTE_POST_PROCESSING = new EventState(REMOTE_POST_PROCESSING_INT);
    public static final EventState REMOTE_POST_PROCESSING_ERROR = new EventState(REMOTE_POST_PROCESSING_ERROR_INT);
    public static final EventState REMOTE_POST_PROCESSING_FINISHED = new EventState(REMOTE_POST_PROCESSING_FINISHED_INT);

    public static final EventState SENDING_REMOTE_PROCESSING_RESPONSE = new EventState(SENDING_REMOTE_PROCESSING_RESPONSE_INT);
    public static final EventState SENDING_REMOTE_PROCESSING_ERROR_RESPONSE = new EventState(SENDING_REMOTE_PROCESSING_ERROR_RESPONSE_INT);
    public static final EventState REMOTE_TO_LOCAL_COMMUNICATION_ERROR = new EventState(REMOTE_TO_LOCAL_COMMUNICATION_ERROR_INT);

    public static final EventState REMOTE_PROCESSING_RESPONSE_RECEIVED = new EventState(REMOTE_PROCESSING_RESPONSE_RECEIVED_INT);
    public static final EventState REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED = new EventState(REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED_INT);


    /**
     * A name's position in this array is its state's code; for example, index 5 is
     * "LOCAL_PROCESSING". fromName searches the array and getName reads it, so its order must
     * match the _INT values exactly.
     */
    private static String[] stateNames = {  "CREATED",
            "LOCAL_RECEIVED",

            "LOCAL_PRE_PROCESSING",
            "LOCAL_PRE_PROCESSING_ERROR",
            "LOCAL_PRE_PROCESSING_FINISHED",

            "LOCAL_PROCESSING",
            "LOCAL_PROCESSING_ERROR",
            "LOCAL_PROCESSING_FINISHED",

            "LOCAL_POST_PROCESSING",
            "LOCAL_POST_PROCESSING_ERROR",
            "LOCAL_POST_PROCESSING_FINISHED",

            "SENDING_TO_REMOTE",
            "LOCAL_TO_REMOTE_COMMUNICATION_ERROR",

            "REMOTE_RECEIVED",

            "REMOTE_PRE_PROCESSING",
            "REMOTE_PRE_PROCESSING_ERROR",
            "REMOTE_PRE_PROCESSING_FINISHED",

            "REMOTE_PROCESSING",
            "REMOTE_PROCESSING_ERROR",
            "REMOTE_PROCESSING_FINISHED",

            "REMOTE_POST_PROCESSING",
            "REMOTE_POST_PROCESSING_ERROR",
            "REMOTE_POST_PROCESSING_FINISHED",

            "SENDING_REMOTE_PROCESSING_RESPONSE",
            "SENDING_REMOTE_PROCESSING_ERROR_RESPONSE",
            "REMOTE_TO_LOCAL_COMMUNICATION_ERROR",
            
            "REMOTE_PROCESSING_RESPONSE_RECEIVED",
            "REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED"};

    /**
     * The only value used by equals, hashCode and getName.
     */
    private int state;
    /**
     * Filled only for error states. Each entry names the step that led into the error or an
     * earlier one. isValidTransition accepts entries from either list alike, so the split is only
     * a label.
     */
    private ArrayList validBackwordTransitions = new ArrayList();
    private ArrayList validForwardTransitions = new ArrayList();

    /**
     * Builds a new instance on every call, so results must be compared with equals, never with ==.
     * A code outside 0..27 returns null; for example, fromInt(28) is null. Calls made after class
     * initialization get transition lists with no nulls.
     */
    public static EventState fromInt(int state) {
        EventState eventState = null;

        if (state >= CREATED_INT && state <= REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED_INT) {
            eventState = new EventState(state);
        }

        return eventState;
    }

    /**
     * Does a case-insensitive linear search over stateNames. The loop breaks on the first match,
     * so i holds that match's code; for example, "local_processing" stops at i = 5. An unknown
     * name finds nothing, as does null because equalsIgnoreCase returns false for null, and the
     * method returns null.
     */
    public static EventState fromName(String name) {
        EventState eventState = null;

        boolean found = false;
        int i = 0;
        for (; i < stateNames.length; i++) {
            if (stateNames[i].equalsIgnoreCase(name)) {
                found = true;
                break;
            }
        }

        if (found) {
            eventState = new EventState(i);
        }

        return eventState;
    }

    /**
     * The constructor is private, so instances come only from the constants, fromInt and fromName,
     * and every code is in range. Codes 26 and 27 fall through the last cases and keep both lists
     * empty.
     */
    private EventState(int state) {
        this.state = state;

        switch (state) {
            // Created state transitions
            case CREATED_INT: {
                validForwardTransitions.add(LOCAL_RECEIVED);
                break;
            }
            // LocalReceived state transitions
            case LOCAL_RECEIVED_INT: {
                // If the Event is ready for PreProcessing we should have on the Event a PreProcessor
                // else the Event doesn't have PreProcessor and it is ready for processing
                validForwardTransitions.add(LOCAL_PRE_PROCESSING);
                
                validForwardTransitions.add(LOCAL_PROCESSING);
                
                break;
            }
            // LocalPreProcessing state transitions
            case LOCAL_PRE_PROCESSING_INT: {
                validForwardTransitions.add(LOCAL_PRE_PROCESSING_ERROR);
                validForwardTransitions.add(LOCAL_PRE_PROCESSING_FINISHED);

                break;
            }
            // A local error state can return to the step that failed or move on to its finished
            // state. Unlike the remote error states, it has no forward exit to an error response.
            case LOCAL_PRE_PROCESSING_ERROR_INT: {
                validBackwordTransitions.add(LOCAL_PRE_PROCESSING);
                validForwardTransitions.add(LOCAL_PRE_PROCESSING_FINISHED);
                break;
            }
            case LOCAL_PRE_PROCESSING_FINISHED_INT: {
                validForwardTransitions.add(LOCAL_PROCESSING);
                break;
            }
            // LocalProcessing state transitions
            case LOCAL_PROCESSING_INT: {
                validForwardTransitions.add(LOCAL_PROCESSING_ERROR);
                validForwardTransitions.add(LOCAL_PROCESSING_FINISHED);
                break;
            }
            case LOCAL_PROCESSING_ERROR_INT: {
                validBackwordTransitions.add(LOCAL_PROCESSING);
                validForwardTransitions.add(LOCAL_PROCESSING_FINISHED);
                break;
            }
            case LOCAL_PROCESSING_FINISHED_INT: {
                validForwardTransitions.add(LOCAL_POST_PROCESSING);
                // With both entries, post-processing is optional: an event can go from finished
                // processing straight to sending.
                validForwardTransitions.add(SENDING_TO_REMOTE);
                break;
            }
            // ----------------------
            // LocalPostProcessing state transitions
            case LOCAL_POST_PROCESSING_INT: {
                validForwardTransitions.add(LOCAL_POST_PROCESSING_ERROR);
                validForwardTransitions.add(LOCAL_POST_PROCESSING_FINISHED);
                break;
            }
            case LOCAL_POST_PROCESSING_ERROR_INT: {
                validBackwordTransitions.add(LOCAL_POST_PROCESSING);
                validForwardTransitions.add(LOCAL_POST_PROCESSING_FINISHED);
                break;
            }
            case LOCAL_POST_PROCESSING_FINISHED_INT: {
                // Changing from local to remote
                validForwardTransitions.add(SENDING_TO_REMOTE);
                break;
            }
            //--------------------
            // SendingToRemote state transitions
            case SENDING_TO_REMOTE_INT: {
                validForwardTransitions.add(LOCAL_TO_REMOTE_COMMUNICATION_ERROR);
                validForwardTransitions.add(REMOTE_RECEIVED);
                break;
            }
            // LocalToRemoteCommunicationError state transitions
            case LOCAL_TO_REMOTE_COMMUNICATION_ERROR_INT: {
                // This state has only backward moves, to SENDING_TO_REMOTE or all the way back to
                // LOCAL_PROCESSING; no forward move leaves it.
                validBackwordTransitions.add(SENDING_TO_REMOTE);
                validBackwordTransitions.add(LOCAL_PROCESSING);
                break;
            }
            // RemoteReceived state transitions
            case REMOTE_RECEIVED_INT: {
                // If the Event is ready for PreProcessing we should have on the Event a PreProcessor
                // else the Event doesn't have PreProcessor and it is ready for processing
                validForwardTransitions.add(REMOTE_PRE_PROCESSING);
                validForwardTransitions.add(REMOTE_PROCESSING);
                break;
            }
            // RemotePreProcessing state transitions
            case REMOTE_PRE_PROCESSING_INT: {
                validForwardTransitions.add(REMOTE_PRE_PROCESSING_ERROR);
                validForwardTransitions.add(REMOTE_PRE_PROCESSING_FINISHED);
                break;
            }
            case REMOTE_PRE_PROCESSING_ERROR_INT: {
                validBackwordTransitions.add(REMOTE_PRE_PROCESSING);
                validForwardTransitions.add(REMOTE_PRE_PROCESSING_FINISHED);
                // Each remote error state can also move forward to
                // SENDING_REMOTE_PROCESSING_ERROR_RESPONSE. That path ends at
                // REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED.
                validForwardTransitions.add(SENDING_REMOTE_PROCESSING_ERROR_RESPONSE);
                break;
            }
            case REMOTE_PRE_PROCESSING_FINISHED_INT: {
                validForwardTransitions.add(REMOTE_PROCESSING);
                break;
            }
            // RemoteProcessing state transitions
            case REMOTE_PROCESSING_INT: {
                validForwardTransitions.add(REMOTE_PROCESSING_ERROR);
                validForwardTransitions.add(REMOTE_PROCESSING_FINISHED);
                break;
            }
            case REMOTE_PROCESSING_ERROR_INT: {
                validBackwordTransitions.add(REMOTE_PROCESSING);
                validForwardTransitions.add(REMOTE_PROCESSING_FINISHED);
                validForwardTransitions.add(SENDING_REMOTE_PROCESSING_ERROR_RESPONSE);
                break;
            }
            case REMOTE_PROCESSING_FINISHED_INT: {
                validForwardTransitions.add(REMOTE_POST_PROCESSING);
                // As on the local side, post-processing is optional: an event can go straight from
                // finished processing to sending the response.
                validForwardTransitions.add(SENDING_REMOTE_PROCESSING_RESPONSE);
                break;
            }
            // RemotePostProcessing state transitions
            case REMOTE_POST_PROCESSING_INT: {
                validForwardTransitions.add(REMOTE_POST_PROCESSING_ERROR);
                validForwardTransitions.add(REMOTE_POST_PROCESSING_FINISHED);
                break;
            }
            case REMOTE_POST_PROCESSING_ERROR_INT: {
                validBackwordTransitions.add(REMOTE_POST_PROCESSING);
                validForwardTransitions.add(REMOTE_POST_PROCESSING_FINISHED);
                validForwardTransitions.add(SENDING_REMOTE_PROCESSING_ERROR_RESPONSE);
                break;
            }
            case REMOTE_POST_PROCESSING_FINISHED_INT: {
                validForwardTransitions.add(SENDING_REMOTE_PROCESSING_RESPONSE);
                break;
            }
            // SendingRemoteProcessingResponse state transitions
            case SENDING_REMOTE_PROCESSING_RESPONSE_INT: {
                validForwardTransitions.add(REMOTE_TO_LOCAL_COMMUNICATION_ERROR);
                validForwardTransitions.add(REMOTE_PROCESSING_RESPONSE_RECEIVED);
                break;
            }
            // SendingRemoteProcessingErrorResponse state transitions
            case SENDING_REMOTE_PROCESSING_ERROR_RESPONSE_INT: {
                validForwardTransitions.add(REMOTE_TO_LOCAL_COMMUNICATION_ERROR);
                validForwardTransitions.add(REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED);
                break;
            }
            // RemoteToLocalCommunicationError state transitions
            case REMOTE_TO_LOCAL_COMMUNICATION_ERROR_INT: {
                // Like the local communication error, it offers only backward moves: back to
                // sending the response or back to REMOTE_PROCESSING.
                validBackwordTransitions.add(SENDING_REMOTE_PROCESSING_RESPONSE);
                validBackwordTransitions.add(REMOTE_PROCESSING);
                break;
            }
            // These two codes add no transitions, so from them isValidTransition accepts only a
            // move to the same state.
            case REMOTE_PROCESSING_RESPONSE_RECEIVED_INT:
            case REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED_INT:
                // End state.
        }

    }

    public int getInt() {
        return state;
    }

    /**
     * Indexes stateNames by code. This cannot go out of range, because every instance is built
     * with a code from 0 to 27.
     */
    public String getName() {
        return stateNames[state];
    }

    /**
     * Equality is by code alone, so a freshly built instance equals the matching constant. That is
     * what lets the list lookups in isValidTransition work.
     */
    public boolean equals(Object obj) {
        return obj != null && obj instanceof EventState && ((EventState) obj).getInt() == state;
    }

    /**
     * Returns the code so that equal states hash alike, keeping hash-based collections consistent
     * with equals.
     */
    public int hashCode() {
        return state;
    }

    /**
     * A move to the same state is always valid; otherwise both lists of the rebuilt source are
     * searched with equals. For example, LOCAL_PROCESSING_FINISHED to SENDING_TO_REMOTE is found
     * in code 7's forward list and returns true. SENDING_TO_REMOTE back to
     * LOCAL_PROCESSING_FINISHED finds nothing in code 11's lists and returns false. A null
     * oldState throws NullPointerException, and a null newState returns false.
     */
    public static boolean isValidTransition(EventState oldState, EventState newState) {
        // The static constants are built while later constants are still null, so use a freshly built copy
        EventState source = fromInt(oldState.getInt());
        return oldState.equals(newState) ||
                source.validBackwordTransitions.contains(newState) ||
                source.validForwardTransitions.contains(newState);
    }

    /**
     * The local group covers codes 1 to 12 plus the two response-received end states, 26 and 27.
     * CREATED, code 0, is in neither this group nor the remote one.
     */
    public boolean isLocalProcessingState() {
        switch (state) {
            case LOCAL_RECEIVED_INT:
            case LOCAL_PRE_PROCESSING_INT:
            case LOCAL_PRE_PROCESSING_ERROR_INT:
            case LOCAL_PRE_PROCESSING_FINISHED_INT:

            case LOCAL_PROCESSING_INT:
            case LOCAL_PROCESSING_ERROR_INT:
            case LOCAL_PROCESSING_FINISHED_INT:

            case LOCAL_POST_PROCESSING_INT:
            case LOCAL_POST_PROCESSING_ERROR_INT:
            case LOCAL_POST_PROCESSING_FINISHED_INT:

            case SENDING_TO_REMOTE_INT:
            case LOCAL_TO_REMOTE_COMMUNICATION_ERROR_INT:
            
            case REMOTE_PROCESSING_RESPONSE_RECEIVED_INT:
            case REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED_INT: {
                return true;
            }
        }

        return false;
    }

    /**
     * Covers codes 13 to 25, including REMOTE_TO_LOCAL_COMMUNICATION_ERROR. Together with
     * isLocalProcessingState, exactly one of the two is true for every code except CREATED.
     */
    public boolean isRemoteProcessingState() {
        switch (state) {
            case REMOTE_RECEIVED_INT:

            case REMOTE_PRE_PROCESSING_INT:
            case REMOTE_PRE_PROCESSING_ERROR_INT:
            case REMOTE_PRE_PROCESSING_FINISHED_INT:

            case REMOTE_PROCESSING_INT:
            case REMOTE_PROCESSING_ERROR_INT:
            case REMOTE_PROCESSING_FINISHED_INT:

            case REMOTE_POST_PROCESSING_INT:
            case REMOTE_POST_PROCESSING_ERROR_INT:
            case REMOTE_POST_PROCESSING_FINISHED_INT:

            case SENDING_REMOTE_PROCESSING_RESPONSE_INT:
            case SENDING_REMOTE_PROCESSING_ERROR_RESPONSE_INT:
            case REMOTE_TO_LOCAL_COMMUNICATION_ERROR_INT: {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the state's name, for example "LOCAL_PROCESSING" for code 5, which fromName can turn
     * back into an equal state.
     */
    public String toString() {
        return getName();
    }
}
