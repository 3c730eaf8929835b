/*
 * Runs gateway events through a handler class named in the gateway configuration, loading that
 * class and calling it entirely by reflection. The constructor collects the shared singletons.
 * initialize() loads the class, builds it through a Map-taking constructor and calls its
 * no-argument initialize(). run() then loops on this thread: it waits while idle, and when the
 * inherited processor state becomes EVENT_RECEIVED_STATE it picks a phase method from the event's
 * EventState. Each phase calls processRequest(String, Map) through EventDelegator, which reads the
 * keyword at the start of the returned string and then does one of three things: it moves the
 * event to a finished or error state and chains to the next phase, or it passes the event to the
 * dispatcher thread and returns this processor to its pool, or it only logs or stores the text.
 * The current event, the processor state and the cancelled flag are inherited fields that every
 * part reads and changes; stop() ends the loop by setting cancelled.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.core.config.event.CfgEvent;
import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.FailureType;
import com.torretix.products.gateway.event.IllegalStateTransitionException;
import com.torretix.products.gateway.event.SyncEventResponse;
import com.torretix.products.gateway.event.SyncEventResponseStorage;
import com.torretix.products.gateway.event.queue.EventPool;
import com.torretix.products.gateway.event.retry.EventRetriesManager;
import com.torretix.products.gateway.core.util.Environment;
import com.torretix.products.gateway.util.LoggerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 通过反射将事件委派给配置的事件处理器类
 */
public class JavaEventProcessor extends EventProcessor
{
    /**
     * The debug logger takes trace lines and every caught failure. The audit logger takes
     * per-event entries keyed by the event id. The third logger only receives handler responses
     * that processResponseMessage does not recognise.
     */
    private static Logger debugLogger = LoggerUtil.getDebugLogger(JavaEventProcessor.class);

    private static Logger auditLogger = LoggerUtil.getAuditLogger(JavaEventProcessor.class);

    private static Logger unhandledMessagesLogger = LoggerUtil.getUnhandledMessagesLogger(JavaEventProcessor.class);

    /**
     * An inner-class instance, so delegation reads and changes this processor's current event,
     * handler instance and state directly rather than receiving them as arguments.
     */
    private EventDelegator eventDelegator;                      // 指派器

    /**
     * Stays null until initialize() succeeds. Before that, validate() ends up in its catch-all and
     * returns false, and delegateEvent fails inside its catch-all with an EventProcessorException.
     */
    private Class eventProcessorClass;

    /**
     * The object built by createEventProcessorInstance. It is the target of every reflective
     * invoke in this class: initialize, isPdmConnectionValid and processRequest.
     */
    private Object eventProcessor;

    /**
     * The timeout in milliseconds for the idle wait in run(). It is read once in the constructor,
     * so later configuration changes do not reach an existing processor.
     */
    private long nativeCommunicatorWaitInterval;

    /**
     * The id is the creation time in milliseconds. It is later sent to the handler as the
     * "EventProcessorId" constructor argument and appears in log text through toDisplayString().
     */
    public JavaEventProcessor()
    {
        id = System.currentTimeMillis();

        debugLogger.info(  "JavaEventProcessor[" + id + "] creation Started");

        eventDelegator = new EventDelegator();                  // 指派器
        // The state is set before config and the other collaborators are assigned. setState only
        // logs and assigns, so it needs nothing from them.
        setState(INITIALIZING_STATE);
        config = GatewayConfig.getInstance();                   // 处理器需要访问  conf
        eventMgr = EventManager.getInstance();                  // 事件管理器
        syncEventResponseStorage = SyncEventResponseStorage.getInstance();
        // The interval is copied here rather than read on each loop pass, which keeps the idle
        // wait independent of GatewayConfig during run().
        nativeCommunicatorWaitInterval = config.getNativeCommunicatorWaitInterval();
        eventRetriesManager = EventRetriesManager.getInstance();    // 管理重新调度事件

        debugLogger.info(  "JavaEventProcessor[" + id + "] creation Finished");
    }

    /**
     * This must succeed before run() can delegate any event. The steps are: resolve the class,
     * construct an instance, then call the instance's public no-argument initialize(). Each
     * reflective failure is rethrown as a plain Exception whose text names the failing step.
     * Except for ClassNotFoundException, the original exception is kept as the cause, and for
     * InvocationTargetException the unwrapped handler exception is used as the cause.
     */
    public void initialize() throws Exception
    {
        String methodName = "initialize";

        debugLogger.info(  toDisplayString() + "initialize Started");

        GatewayConfig gatewayConfig = GatewayConfig.getInstance();
        String eventProcessorPath = gatewayConfig.getEventProcessorPath();
        String msg = "Failed to initialize EventProcessor[" + eventProcessorPath + "]";

        try
        {
            // The configured path is taken as a fully qualified class name and resolved through
            // the default class loader.
            eventProcessorClass = Class.forName(eventProcessorPath);
            eventProcessor = createEventProcessorInstance();
            // A null parameter-type array is treated by getMethod as an empty one, so this finds
            // only a public initialize() that takes no arguments. invoke with null arguments then
            // calls it with none.
            Method m = eventProcessorClass.getMethod(methodName, null);
            m.invoke(eventProcessor, null);

        }
        catch (ClassNotFoundException e)
        {
            // Only the name and message of the ClassNotFoundException go into the text; it is not
            // attached as the cause, unlike in the other branches.
            String message = msg + "EventProcessor class not found in classpath.[" + e.getClass().getName() + ":"
                             + e.getMessage() + "]";
            throw new Exception(message);
        }
        catch (NoSuchMethodException e)
        {
            String message = msg + " Event Processor method[" + methodName + "] may not be defined correctly.["
                             + e.getClass().getName() + ":" + e.getMessage() + "]";
            throw new Exception(message, e);
        }
        catch (SecurityException e)
        {
            String message = msg + " Security Manager has thrown an exception. [" + e.getClass().getName() + ":"
                             + e.getMessage() + "]";
            throw new Exception(message, e);
        }
        catch (IllegalAccessException e)
        {
            String message = msg + " Event Processor method[" + methodName + "] may not" + " have access to the "
                             + "definition of the specified class, field, method or constructor.["
                             + e.getClass().getName() + ":" + e.getMessage() + "]";
            throw new Exception(message, e);
        }
        catch (IllegalArgumentException e)
        {
            String message = msg + " Event Processor method[" + methodName + "] has been passed an illegal "
                             + "or inappropriate argument.[" + e.getClass().getName() + ":" + e.getMessage() + "]";
            throw new Exception(message, e);
        }
        catch (InvocationTargetException e)
        {
            // The wrapped exception is unwrapped so the caller sees the handler's own exception as
            // the cause, not the reflection wrapper.
            Throwable targetException = e.getTargetException();

            String message = msg + " Underlying Event Processor method[" + methodName
                             + "] implementation has thrown an exception or error.["
                             + targetException.getClass().getName() + ":" + targetException.getMessage() + "]";
            throw new Exception(message, targetException);
        }

        debugLogger.info(  toDisplayString() + "initialize Finished");
    }

    /**
     * The handler must have a public constructor taking exactly one java.util.Map. It receives
     * five entries: this processor's id as a string (for example id 42 becomes "42"), the gateway
     * home under Environment.GATEWAY_HOME_KEY, and the configured login user id, password and
     * role. Every reflective failure is rethrown as an Exception naming the class, with the
     * handler's own exception as the cause when the constructor itself throws.
     */
    private Object createEventProcessorInstance() throws Exception
    {
        Object eventProcessorInstance = null;
        String msg = "Failed to create instance of the EventProcessor class [" + eventProcessorClass.getName() + "].";

        try
        {
            Map initArgs = new HashMap();
            initArgs.put("EventProcessorId", String.valueOf(this.getId()));
            initArgs.put(Environment.GATEWAY_HOME_KEY, GatewayConfig.getGatewayHome());
            initArgs.put("LoginUserId", config.getLoginUserId());
            initArgs.put("LoginPassword", config.getLoginPassword());
            initArgs.put("LoginRole", config.getLoginRole());

            // getConstructor matches parameter types exactly. A constructor declared with HashMap
            // or another Map subtype is not found here and ends in the NoSuchMethodException
            // branch.
            Class[] argSignature = new Class[] { Map.class };

            eventProcessorInstance = eventProcessorClass.getConstructor(argSignature).newInstance(initArgs);

        }
        catch (NoSuchMethodException e)
        {
            String message = msg + " Event Processor class constructor may not be "
                             + "defined correctly.[" + e.getClass().getName() + ":" + e.getMessage() + "]";
            throw new Exception(message, e);
        }
        catch (SecurityException e)
        {
            String message = msg + " Security Manager has thrown an exception."
                             + "[" + e.getClass().getName() + ":" + e.getMessage() + "]";
            throw new Exception(message, e);
        }
        catch (InstantiationException e)
        {
            String message = msg + " Class may be declared as abstarct or it is an "
                             + "Interface.[" + e.getClass().getName() + ":" + e.getMessage() + "]";
            throw new Exception(message, e);
        }
        catch (IllegalAccessException e)
        {
            String message = msg + " Event Processor class constructor may not have "
                             + "access to the definition of the specified class, field, method "
                             + "or constructor.[" + e.getClass().getName() + ":" + e.getMessage()
                             + "]";
            throw new Exception(message, e);
        }
        catch (IllegalArgumentException e)
        {
            String message = msg + " Event Processor constructor has been passed an "
                             + "illegal or inappropriate argument.[" + e.getClass().getName() + ":"
                             + e.getMessage() + "]";
            throw new Exception(message, e);
        }
        catch (InvocationTargetException e)
        {
            Throwable targetException = e.getTargetException();

            String message = msg + " Underlying Event Processor constructor "
                             + "implementation has thrown an exception or error.["
                             + targetException.getClass().getName() + ":" + targetException.getMessage() + "]";
            throw new Exception(message, targetException);
        }

        return eventProcessorInstance;
    }

    /**
     * Logs the old and new state names before assigning. Both the current and the new int must be
     * valid indexes into stateNames, or the debug call throws before the state changes.
     */
    protected void setState(int newState)
    {
        debugLogger.debug(  toDisplayString() + "State changed from " + stateNames[state] + " to "
                          + stateNames[newState]);

        state = newState;
    }

    /**
     * Calls the handler's public no-argument isPdmConnectionValid() and unboxes the result. Any
     * failure gives false and is logged. This includes a missing method, a call before
     * initialize(), a non-Boolean return (ClassCastException) and a null return
     * (NullPointerException on booleanValue). It synchronizes on this processor, the same monitor
     * that stop() and the idle wait use.
     */
    public synchronized boolean validate()
    {
        String methodName = "isPdmConnectionValid";
        boolean result = false;

        try
        {
            Method m = eventProcessorClass.getMethod(methodName, null);
            Boolean result1 = (Boolean) m.invoke(eventProcessor, null);

            result = result1.booleanValue();
        }
        catch (Exception e)
        {
            debugLogger.error(e.getMessage());
            debugLogger.error(e);
        }

        return result;
    }

    /**
     * Registers the processor with its pool as ready, then serves events until cancelled is set.
     * After the loop, any event still held is marked with the error state of its phase and sent to
     * the dispatcher, and the processor is returned to the pool with true.
     */
    public void run()
    {
        debugLogger.info(  toDisplayString() + "Thread Started");

        setState(READY_STATE);
        pool.resourceInitialized(this);

        while (!cancelled)
        {
            // Work starts only when the processor state is EVENT_RECEIVED_STATE. Each phase method
            // switches the state to UNDER_PROCESSING_STATE before delegating, so once the phase
            // returns the loop does not run it again unless the state is set back to
            // EVENT_RECEIVED_STATE.
            if (state == EVENT_RECEIVED_STATE)
            {
                // The event's own state selects the phase. The six in-progress states each map to
                // one phase method, and all of them run synchronously on this thread.
                EventState currentEventState = event.getState();

                if (currentEventState.equals(EventState.LOCAL_PRE_PROCESSING))
                {
                    preProcessLocalEvent();
                }
                else if (currentEventState.equals(EventState.LOCAL_PROCESSING))
                {
                    processLocalEvent();
                }
                else if (currentEventState.equals(EventState.LOCAL_POST_PROCESSING))
                {
                    postProcessLocalEvent();
                }
                else if (currentEventState.equals(EventState.REMOTE_PRE_PROCESSING))
                {
                    preProcessRemoteEvent();
                }
                else if (currentEventState.equals(EventState.REMOTE_PROCESSING))
                {
                    processRemoteEvent();
                }
                else if (currentEventState.equals(EventState.REMOTE_POST_PROCESSING))
                {
                    postProcessRemoteEvent();
                }
                else if (   currentEventState.equals(EventState.LOCAL_PROCESSING_FINISHED)
                         || currentEventState.equals(EventState.SENDING_TO_REMOTE)
                         || currentEventState.equals(EventState.REMOTE_PROCESSING_FINISHED)
                         || currentEventState.equals(EventState.SENDING_REMOTE_PROCESSING_RESPONSE))
                {
                    // Both retry counters are stored as the string "0" so the next stage starts
                    // counting failures afresh.
                    event.setParameter("CommuFailureRetryCount", "0");
                    event.setParameter("BussFailureRetryCount", "0");

                    // The dispatcher thread is looked up from EventManager each time it is used
                    // rather than cached in a field.
                    EventDispatcherThread dispacher = eventMgr.getEventDispatcherThread();
                    debugLogger.debug(  toDisplayString()
                                      + "2 - Sending event to Dispatcher because the event state is "
                                      + event.getState());
                    dispacher.addEvent(event);
                    returnProcessorToPool(false);
                }
                else
                {
                    debugLogger.error(  toDisplayString() + "The event " + event.toDisplayString()
                                      + " is in invalid event state " + currentEventState
                                      + ". Required EventState.LOCAL_PROCESSING or "
                                      + "EventState.REMOTE_PROCESSING. Could not send this "
                                      + "event neither for local nor for remote processing. "
                                      + "Returning event back to the EventPool.");
                    EventPool.getInstance().returnUnprocessedEvent(event);

                    returnProcessorToPool(false);
                }
            }
            else
            {
                // Object.wait requires holding this monitor, which is why the synchronized block
                // is needed. The wait releases the monitor while it waits. Because of the timeout,
                // state and cancelled are rechecked at least once per interval even without a
                // notify. An interrupt is ignored and the loop continues.
                synchronized (this)
                {
                    try
                    {
                        this.wait(nativeCommunicatorWaitInterval);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }

        // Runs once, after cancellation. If an event is still assigned, an in-progress state is
        // moved to its *_ERROR counterpart (for example REMOTE_PROCESSING becomes
        // REMOTE_PROCESSING_ERROR). An event in any other state is dispatched unchanged.
        if (event != null)
        {
            try
            {
                if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT)
                {
                    event.setState(EventState.LOCAL_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT)
                {
                    event.setState(EventState.LOCAL_PRE_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT)
                {
                    event.setState(EventState.LOCAL_POST_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.REMOTE_PROCESSING_INT)
                {
                    event.setState(EventState.REMOTE_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.REMOTE_PRE_PROCESSING_INT)
                {
                    event.setState(EventState.REMOTE_PRE_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.REMOTE_POST_PROCESSING_INT)
                {
                    event.setState(EventState.REMOTE_POST_PROCESSING_ERROR);
                }
            }
            catch (IllegalStateTransitionException e)
            {
                debugLogger.error(  toDisplayString() + "IllegalStateTransitionException "
                                  + "is not expected here " + "JavaEventProcessor.run(). Forcebally "
                                  + "changing the event state.", e);

                if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT)
                {
                    event.setStateForce(EventState.LOCAL_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT)
                {
                    event.setStateForce(EventState.LOCAL_PRE_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT)
                {
                    event.setStateForce(EventState.LOCAL_POST_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.REMOTE_PROCESSING_INT)
                {
                    event.setStateForce(EventState.REMOTE_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.REMOTE_PRE_PROCESSING_INT)
                {
                    event.setStateForce(EventState.REMOTE_PRE_PROCESSING_ERROR);
                }
                else if (event.getState().getInt() == EventState.REMOTE_POST_PROCESSING_INT)
                {
                    event.setStateForce(EventState.REMOTE_POST_PROCESSING_ERROR);
                }
            }

            EventDispatcherThread dispacher = eventMgr.getEventDispatcherThread();
            debugLogger.debug(  toDisplayString()
                              + " 1 - Sending event to Dispatcher because this processor is stopping.");
            dispacher.addEvent(event);
        }

        // Reached whenever the loop exits, with or without an event, so a stopping processor
        // always reports back to the pool with true.
        returnProcessorToPool(true);

        debugLogger.info(  toDisplayString() + "Thread Stopped");
    }

    /**
     * Only raises the flag. The loop notices it the next time it checks its condition: after the
     * current phase returns, or after the idle wait ends.
     */
    public synchronized void stop()
    {
        debugLogger.info(  toDisplayString() + "Stopping JavaEventProcessor");

        cancelled = true;
    }

    /**
     * All six phase methods share this shape. Log and audit the start, mark the processor
     * UNDER_PROCESSING_STATE, put RootShadowDir into the event parameters, then delegate with a
     * request name. On success, the response handlers decide what happens next. On any exception,
     * the phase's *_ERROR state is set (forced if the transition is rejected). The finally block
     * then requests a business-failure retry and returns the processor to the pool with true.
     */
    private void preProcessLocalEvent()
    {
        String msg = "Local pre-processing of event " + event.toDisplayString() + " Started";
        debugLogger.info(toDisplayString() + msg);
        LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, msg);

        try
        {
            setState(UNDER_PROCESSING_STATE);
            // This must be set before delegating, because delegateEvent copies every event
            // parameter into the map passed to the handler.
            event.setParameter("RootShadowDir", config.getRootShadowDirPath());

            Map initArgs = new HashMap();
            // This map is merged after the event parameters and EventId, so any entry placed here
            // would override an event parameter with the same key. Here it is empty.
            eventDelegator.delegateEvent("PRE_PROCESS_EVENT", initArgs);
        }
        catch (Exception e)
        {
            debugLogger.error(  toDisplayString() + "Following exception " + "occured during local pre processing of event "
                              + event.toDisplayString() + ". Modifying Event state to "
                              + "LOCAL_PRE_PROCESSING_ERROR.", e);

            try
            {
                event.setState(EventState.LOCAL_PRE_PROCESSING_ERROR);
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  "preProcessLocalEvent: IllegalStateTransitionException is not "
                                  + "expected here. Forcebally setting the event state to "
                                  + "LOCAL_PRE_PROCESSING_ERROR", e);
                event.setStateForce(EventState.LOCAL_PRE_PROCESSING_ERROR);
            }
            finally
            {
                // finally runs after either setState or setStateForce, and also if the forced set
                // throws. A failure in any phase, local or remote, is sent to
                // retryEventForBusinessFailure.
                eventRetriesManager.retryEventForBusinessFailure(event);
                returnProcessorToPool(true);
            }
        }
    }

    /**
     * Same flow as pre-processing, but the request name is "PROCESS_EVENT" and a failure leaves
     * the event in LOCAL_PROCESSING_ERROR.
     */
    private void processLocalEvent()
    {
        String msg = "Local processing of event " + event.toDisplayString() + " Started";
        debugLogger.info(toDisplayString() + msg);
        LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, msg);

        try
        {
            setState(UNDER_PROCESSING_STATE);

            event.setParameter("RootShadowDir", config.getRootShadowDirPath());

            Map map = new HashMap();
            eventDelegator.delegateEvent("PROCESS_EVENT", map);
        }
        catch (Exception e)
        {
            debugLogger.error(  toDisplayString() + "Following exception " + "occured during local processing of event "
                              + event.toDisplayString() + ". Modifying Event state to " + "LOCAL_PROCESSING_ERROR.", e);

            try
            {
                event.setState(EventState.LOCAL_PROCESSING_ERROR);
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  "processLocalEvent: IllegalStateTransitionException is "
                                  + "not expected here. Forcebally setting the event state "
                                  + "to LOCAL_PROCESSING_ERROR", e);
                event.setStateForce(EventState.LOCAL_PROCESSING_ERROR);
            }
            finally
            {
                eventRetriesManager.retryEventForBusinessFailure(event);
                returnProcessorToPool(true);
            }
        }
    }

    /**
     * Same flow, with request "POST_PROCESS_EVENT" and failure state LOCAL_POST_PROCESSING_ERROR.
     */
    private void postProcessLocalEvent()
    {
        String msg = "Local post-processing of event " + event.toDisplayString() + " Started";
        debugLogger.info(toDisplayString() + msg);
        LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, msg);

        try
        {
            setState(UNDER_PROCESSING_STATE);

            event.setParameter("RootShadowDir", config.getRootShadowDirPath());

            Map map = new HashMap();
            eventDelegator.delegateEvent("POST_PROCESS_EVENT", map);
        }
        catch (Exception e)
        {
            debugLogger.error(  toDisplayString() + "Following exception "
                              + "occured during local post processing of event " + event.toDisplayString()
                              + ". Modifying Event state to " + "LOCAL_POST_PROCESSING_ERROR.", e);

            try
            {
                event.setState(EventState.LOCAL_POST_PROCESSING_ERROR);
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  "postProcessLocalEvent: IllegalStateTransitionException is "
                                  + "not expected here. Forcebally setting the event state to "
                                  + "LOCAL_POST_PROCESSING_ERROR", e);
                event.setStateForce(EventState.LOCAL_POST_PROCESSING_ERROR);
            }
            finally
            {
                eventRetriesManager.retryEventForBusinessFailure(event);
                returnProcessorToPool(true);
            }
        }
    }

    /**
     * The handler receives the same request names for remote phases as for local ones. Local and
     * remote differ here only in the error state chosen on failure and in how the response
     * handlers read the event state.
     */
    private void preProcessRemoteEvent()
    {
        String msg = "Remote pre-processing of event " + event.toDisplayString() + " Started";
        debugLogger.info(toDisplayString() + msg);
        LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, msg);

        try
        {
            setState(UNDER_PROCESSING_STATE);
            event.setParameter("RootShadowDir", config.getRootShadowDirPath());

            Map map = new HashMap();
            eventDelegator.delegateEvent("PRE_PROCESS_EVENT", map);
        }
        catch (Exception e)
        {
            debugLogger.error(  toDisplayString() + "Following exception "
                              + "occured during remote pre processing of event "
                              + event.toDisplayString() + ". Modifying Event state to "
                              + "REMOTE_PRE_PROCESSING_ERROR.", e);

            try
            {
                event.setState(EventState.REMOTE_PRE_PROCESSING_ERROR);
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  "preProcessRemoteEvent: IllegalStateTransitionException "
                                  + "is not expected here. Forcebally setting the event state "
                                  + "to REMOTE_PRE_PROCESSING_ERROR", e);
                event.setStateForce(EventState.REMOTE_PRE_PROCESSING_ERROR);
            }
            finally
            {
                eventRetriesManager.retryEventForBusinessFailure(event);
                returnProcessorToPool(true);
            }
        }
    }

    /**
     * Same flow as local processing; a failure leaves the event in REMOTE_PROCESSING_ERROR.
     */
    private void processRemoteEvent()
    {
        String msg = "Remote processing of event " + event.toDisplayString() + " Started";
        debugLogger.info(toDisplayString() + msg);
        LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, msg);

        try
        {
            setState(UNDER_PROCESSING_STATE);
            event.setParameter("RootShadowDir", config.getRootShadowDirPath());

            Map map = new HashMap();
            eventDelegator.delegateEvent("PROCESS_EVENT", map);
        }
        catch (Exception e)
        {
            debugLogger.error(  toDisplayString() + "Following exception "
                              + "occured during remote processing of event " + event.toDisplayString()
                              + ". Modifying Event state to " + "REMOTE_PROCESSING_ERROR.", e);

            try
            {
                event.setState(EventState.REMOTE_PROCESSING_ERROR);
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  "processRemoteEvent: IllegalStateTransitionException is "
                                  + "not expected here. Forcebally setting the event state to "
                                  + "REMOTE_PROCESSING_ERROR", e);
                event.setStateForce(EventState.REMOTE_PROCESSING_ERROR);
            }
            finally
            {
                eventRetriesManager.retryEventForBusinessFailure(event);
                returnProcessorToPool(true);
            }
        }
    }

    /**
     * Same flow as local post-processing; a failure leaves the event in
     * REMOTE_POST_PROCESSING_ERROR.
     */
    private void postProcessRemoteEvent()
    {
        String msg = "Remote post-processing of event " + event.toDisplayString() + " Started";
        debugLogger.info(toDisplayString() + msg);
        LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, msg);

        try
        {
            setState(UNDER_PROCESSING_STATE);

            event.setParameter("RootShadowDir", config.getRootShadowDirPath());

            Map map = new HashMap();
            eventDelegator.delegateEvent("POST_PROCESS_EVENT", map);
        }
        catch (Exception e)
        {
            debugLogger.error(  toDisplayString() + "Following exception "
                              + "occured during remote post processing of event " + event.toDisplayString()
                              + ". Modifying Event state to " + "REMOTE_POST_PROCESSING_ERROR.", e);

            try
            {
                event.setState(EventState.REMOTE_POST_PROCESSING_ERROR);
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  "postProcessRemoteEvent: IllegalStateTransitionException "
                                  + "is not expected here. Forcebally setting the event state to "
                                  + "REMOTE_POST_PROCESSING_ERROR", e);
                event.setStateForce(EventState.REMOTE_POST_PROCESSING_ERROR);
            }
            finally
            {
                eventRetriesManager.retryEventForBusinessFailure(event);
                returnProcessorToPool(true);
            }
        }
    }

    /**
     * Because it is a non-static inner class, its response handlers change the outer processor's
     * event and state directly. They can also call the inherited processEvent to move straight on
     * to the next phase inside the same delegateEvent call.
     */
    class EventDelegator
    {
        /**
         * Builds the call map in three layers, each overriding the one before: all event
         * parameters, then "EventId" as the event id's string form, then params. For example, an
         * event parameter EventId="x" is replaced by the real id. It then invokes
         * processRequest(String, Map) and parses the returned text. Every failure reaches the
         * caller as an EventProcessorException.
         */
        private void delegateEvent(String requestName, Map params)
            throws EventProcessorException
        {
            String methodName = "processRequest";
            String msg = "Failed to delegate event to EventProcessor. " + event.toDisplayString();
            String responseMessage = null;

            try
            {
                Map initArgs = new HashMap();
                initArgs.putAll(event.getParameters());
                initArgs.put("EventId", event.getId().toString());

                if (params != null)
                {
                    initArgs.putAll(params);
                }

                // The lookup needs exactly (String, Map) as declared parameter types; overloads
                // with other types are not matched.
                Class[] argSignature = new Class[] { String.class, Map.class };

                Method m = eventProcessorClass.getMethod(methodName, argSignature);
                Object[] args = new Object[] { requestName, initArgs };
                // A non-String return value fails this cast with ClassCastException, which falls
                // through to the final catch-all.
                responseMessage = (String) m.invoke(eventProcessor, args);

                // This runs inside the try, so an exception raised while handling the response,
                // including one from a chained next phase, also becomes an
                // EventProcessorException. The phase method then turns it into an error state and
                // a retry.
                processResponseMessage(responseMessage);
            }
            catch (NoSuchMethodException e)
            {
                String message = msg + " Event Processor method[" + methodName + "] "
                                 + "may not be defined correctly.[" + e.getClass().getName() + ":"
                                 + e.getMessage() + "]";
                throw new EventProcessorException(message, e);
            }
            catch (SecurityException e)
            {
                String message = msg + " Security Manager has thrown an exception."
                                 + "[" + e.getClass().getName() + ":"
                                 + e.getMessage() + "]";
                throw new EventProcessorException(message, e);
            }
            catch (IllegalAccessException e)
            {
                String message = msg + " Event Processor method[" + methodName + "] may "
                                 + "not have access to the definition of the specified "
                                 + "class, field, method or constructor.["
                                 + e.getClass().getName() + ":"
                                 + e.getMessage() + "]";
                throw new EventProcessorException(message, e);
            }
            catch (IllegalArgumentException e)
            {
                String message = msg + " Event Processor method[" + methodName + "] "
                                 + "has been passed an illegal or inappropriate argument."
                                 + "[" + e.getClass().getName() + ":" + e.getMessage() + "]";
                throw new EventProcessorException(message, e);
            }
            catch (InvocationTargetException e)
            {
                Throwable targetException = e.getTargetException();

                String message = msg + " Underlying Event Processor method[" + methodName
                                 + "] implementation has thrown an exception or " + "error."
                                 + "[" + targetException.getClass().getName() + ":"
                                 + targetException.getMessage() + "]";
                throw new EventProcessorException(message, targetException);
            }
            catch (Exception e)
            {
                debugLogger.error(  toDisplayString() + "Exception occured during "
                                  + "processing event " + event.toDisplayString() + "["
                                  + e.getClass().getName() + ":" + e.getMessage() + "]", e);
                throw new EventProcessorException(toDisplayString()
                                                  + "Exception occured during processing event "
                                                  + event.toDisplayString(), e);
            }
        }

        /**
         * Chooses a handler by keyword prefix using startsWith, so trailing text after a keyword,
         * for example "TEST_OK extra", still matches. None of the keywords is a prefix of another,
         * so the order of the checks does not change which branch runs. A null or empty response
         * falls through: the event state is untouched, nothing is dispatched and the processor is
         * not returned to the pool.
         */
        private void processResponseMessage(String eventProcessorResponse)
        {
            if (   eventProcessorResponse != null
                && eventProcessorResponse.length() > 0)
            {
                if (eventProcessorResponse.startsWith("PRE_PROCESSING_FINISHED_SUCCESSFULLY"))
                {
                    processEventPreProcessingFinishedResponse(eventProcessorResponse);
                }
                else if (eventProcessorResponse.startsWith("PRE_PROCESSING_FINISHED_WITH_ERROR"))
                {
                    processEventPreProcessingFinishedWithErrorResponse(eventProcessorResponse);
                }
                else if (eventProcessorResponse.startsWith("PROCESSING_FINISHED_SUCCESSFULLY"))
                {
                    processEventProcessingFinishedResponse(eventProcessorResponse);
                }
                else if (eventProcessorResponse.startsWith("PROCESSING_FINISHED_WITH_ERROR"))
                {
                    processEventProcessingFinishedWithErrorResponse(eventProcessorResponse);
                }
                else if (eventProcessorResponse.startsWith("POST_PROCESSING_FINISHED_SUCCESSFULLY"))
                {
                    processEventPostProcessingFinishedResponse(eventProcessorResponse);
                }
                else if (eventProcessorResponse.startsWith("POST_PROCESSING_FINISHED_WITH_ERROR"))
                {
                    processEventPostProcessingFinishedWithErrorResponse(eventProcessorResponse);
                }
                else if (eventProcessorResponse.startsWith("AUDIT_MESSAGE"))
                {
                    processAuditResponse(eventProcessorResponse);
                }
                else if (eventProcessorResponse.startsWith("TEST_OK"))
                {
                    processTestOkResponse(eventProcessorResponse);
                }
                else if (eventProcessorResponse.startsWith("TEST_NOT_OK"))
                {
                    processTestNotOkResponse(eventProcessorResponse);
                }
                else if (eventProcessorResponse.startsWith("MULTILINE_RESPONSE"))    // Starting a multiline response
                {
                    processMultilineResponse(eventProcessorResponse);
                }
                else
                {
                    // Unrecognised text is only logged at debug level; the event and the processor
                    // state are left as they are.
                    unhandledMessagesLogger.debug(eventProcessorResponse);
                }
            }
        }

        /**
         * Parses optional details after the keyword into the ErrorCode, ErrorMessage and
         * additionalResponseInfo parameters. It marks the pre-processing step finished for the
         * local or remote side, resets the communication retry counter and sets the processor back
         * to READY_STATE. It then forces the event into the matching main processing state and
         * passes it to processEvent. For example, "PRE_PROCESSING_FINISHED_SUCCESSFULLY 3 disk
         * low" stores ErrorCode "3" and ErrorMessage "disk low".
         */
        private void processEventPreProcessingFinishedResponse(String eventProcessorResponse)
        {
            String logMsg = event.getParameter("QueueType") + " Pre Processing of event "
                            + event.toDisplayString() + " Finished Successfully";

            debugLogger.info(toDisplayString() + logMsg);
            LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, logMsg);

            int errorCode = 0;
            String errorMsg = "";
            String additionalResponseInfo = "";

            ErrorStruct errorStruct;

            // Details are parsed only if the trimmed response has a space after its first
            // character. A bare keyword keeps code 0 and empty strings, which are still written to
            // the event.
            String extraInfo = eventProcessorResponse.trim();
            if (extraInfo.indexOf(" ") > 0)
            {
                errorStruct = parseSuccessResponse("PRE_PROCESSING_FINISHED_SUCCESSFULLY",
                                                   eventProcessorResponse);
                errorCode = errorStruct.errorCode;
                errorMsg = errorStruct.errorMsg;
                additionalResponseInfo = errorStruct.additionalResponseInfo;
            }

            event.setParameter("ErrorCode", errorCode + "");
            event.setParameter("ErrorMessage", errorMsg);
            event.setParameter("additionalResponseInfo", additionalResponseInfo);

            try
            {
                // Only LOCAL_PRE_PROCESSING selects the local side; every other current state is
                // treated as remote.
                if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT)
                {
                    event.setState(EventState.LOCAL_PRE_PROCESSING_FINISHED);
                }
                else
                {
                    event.setState(EventState.REMOTE_PRE_PROCESSING_FINISHED);
                }
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  toDisplayString() + "processEventPreProcessingFinishedResponse: "
                                  + "IllegalStateTransitionException is not expected here. "
                                  + "Forcebally changing the event state.", ie);

                if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT)
                {
                    event.setStateForce(EventState.LOCAL_PRE_PROCESSING_FINISHED);
                }
                else
                {
                    event.setStateForce(EventState.REMOTE_PRE_PROCESSING_FINISHED);
                }
            }

            event.setParameter("CommuFailureRetryCount", "0");
            setState(READY_STATE);

            // The branch reads the state just set above, so a local pre-processing success always
            // continues with LOCAL_PROCESSING, and every other case continues with
            // REMOTE_PROCESSING.
            if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_FINISHED_INT)
            {
                event.setStateForce(EventState.LOCAL_PROCESSING);
            }
            else
            {
                event.setStateForce(EventState.REMOTE_PROCESSING);
            }

            processEvent(event);
        }

        /**
         * Like the pre-processing handler, it stores the parsed details and marks the step
         * finished, here also resetting the business retry counter. The event's configuration then
         * decides the next step. If post-processing is configured for the local or remote side,
         * the event is forced into that post state and passed on through processEvent. Otherwise
         * it goes to the dispatcher and the processor returns to the pool.
         */
        private void processEventProcessingFinishedResponse(String eventProcessorResponse)
        {
            String logMsg = event.getParameter("QueueType") + " Processing of event " + event.toDisplayString()
                            + " Finished Successfully";

            debugLogger.info(toDisplayString() + logMsg);
            LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, logMsg);

            int errorCode = 0;
            String errorMsg = "";
            String additionalResponseInfo = "";

            ErrorStruct errorStruct;

            String extraInfo = eventProcessorResponse.trim();
            if (extraInfo.indexOf(" ") > 0)
            {
                errorStruct = parseSuccessResponse("PROCESSING_FINISHED_SUCCESSFULLY", eventProcessorResponse);
                errorCode = errorStruct.errorCode;
                errorMsg = errorStruct.errorMsg;
                additionalResponseInfo = errorStruct.additionalResponseInfo;
            }

            event.setParameter("ErrorCode", errorCode + "");
            event.setParameter("ErrorMessage", errorMsg);
            event.setParameter("additionalResponseInfo", additionalResponseInfo);

            try
            {
                if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT)
                {
                    event.setState(EventState.LOCAL_PROCESSING_FINISHED);
                }
                else
                {
                    event.setState(EventState.REMOTE_PROCESSING_FINISHED);
                }
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  toDisplayString() + "processEventProcessingFinishedResponse: "
                                  + "IllegalStateTransitionException is not expected here. "
                                  + "Forcebally changing the event state.", ie);

                if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT)
                {
                    event.setStateForce(EventState.LOCAL_PROCESSING_FINISHED);
                }
                else
                {
                    event.setStateForce(EventState.REMOTE_PROCESSING_FINISHED);
                }
            }

            event.setParameter("CommuFailureRetryCount", "0");
            event.setParameter("BussFailureRetryCount", "0");

            // The configuration is looked up by event name, and the local or remote section is
            // chosen from the finished state set just above.
            CfgEvent cfgEvent = config.getEventConfig().getEvent(event.getName());
            boolean postProcessingRequired;

            if (event.getState().getInt() == EventState.LOCAL_PROCESSING_FINISHED_INT)
            {
                postProcessingRequired = cfgEvent.getLocalEventProcessing().hasPostProcessing();
            }
            else
            {
                postProcessingRequired = cfgEvent.getRemoteEventProcessing().hasPostProcessing();
            }

            if (postProcessingRequired)
            {
                setState(READY_STATE);

                if (event.getState().getInt() == EventState.LOCAL_PROCESSING_FINISHED_INT)
                {
                    event.setStateForce(EventState.LOCAL_POST_PROCESSING);
                }
                else
                {
                    event.setStateForce(EventState.REMOTE_POST_PROCESSING);
                }

                processEvent(event);
            }
            else
            {
                EventDispatcherThread dispacher = eventMgr.getEventDispatcherThread();
                debugLogger.debug(  toDisplayString()
                                  + "3 - Sending event to Dispatcher because event processing is "
                                  + "finished normally");
                dispacher.addEvent(event);

                // When the configuration asks to end the processor after completion, the event
                // reference is cleared first so this processor no longer holds it. The processor
                // then returns to the pool with true; otherwise it returns with false.
                if (cfgEvent.getKillProcessorAfterCompletion())
                {
                    event = null;
                    returnProcessorToPool(true);
                }
                else
                {
                    returnProcessorToPool(false);
                }
            }
        }

        /**
         * The last step of a successful run. It stores the parsed details, marks post-processing
         * finished, resets the communication retry counter and dispatches the event. The event's
         * configuration then decides whether the processor returns to the pool with true (after
         * clearing the event) or with false.
         */
        private void processEventPostProcessingFinishedResponse(String eventProcessorResponse)
        {
            String logMsg = event.getParameter("QueueType") + " Post Processing of event " + event.toDisplayString()
                            + " Finished Successfully";

            debugLogger.info(toDisplayString() + logMsg);
            LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, logMsg);

            int errorCode = 0;
            String errorMsg = "";
            String additionalResponseInfo = "";

            ErrorStruct errorStruct;

            String extraInfo = eventProcessorResponse.trim();
            if (extraInfo.indexOf(" ") > 0)
            {
                errorStruct = parseSuccessResponse("POST_PROCESSING_FINISHED_SUCCESSFULLY",
                                                   eventProcessorResponse);
                errorCode = errorStruct.errorCode;
                errorMsg = errorStruct.errorMsg;
                additionalResponseInfo = errorStruct.additionalResponseInfo;
            }

            event.setParameter("ErrorCode", errorCode + "");
            event.setParameter("ErrorMessage", errorMsg);
            event.setParameter("additionalResponseInfo", additionalResponseInfo);

            try
            {
                if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT)
                {
                    event.setState(EventState.LOCAL_POST_PROCESSING_FINISHED);
                }
                else
                {
                    event.setState(EventState.REMOTE_POST_PROCESSING_FINISHED);
                }
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  toDisplayString() + "processEventPostProcessingFinishedResponse: "
                                  + "IllegalStateTransitionException is not expected here. "
                                  + "Forcebally changing the event state.", ie);

                if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT)
                {
                    event.setStateForce(EventState.LOCAL_POST_PROCESSING_FINISHED);
                }
                else
                {
                    event.setStateForce(EventState.REMOTE_POST_PROCESSING_FINISHED);
                }
            }

            event.setParameter("CommuFailureRetryCount", "0");

            EventDispatcherThread dispacher = eventMgr.getEventDispatcherThread();
            debugLogger.debug(  toDisplayString()
                              + "4 - Sending event to Dispatcher because event post "
                              + "processing is finished normally");
            dispacher.addEvent(event);

            GatewayConfig gatewayConfig = GatewayConfig.getInstance();
            CfgEvent cfgEvent = gatewayConfig.getEventConfig().getEvent(event.getName());

            if (cfgEvent.getKillProcessorAfterCompletion())
            {
                event = null;
                returnProcessorToPool(true);
            }
            else
            {
                returnProcessorToPool(false);
            }

        }

        /**
         * Success response could have the following formats
         * ResponseCode Errorcode ErrorMessage AdditionalErrorInfo
         * e.g."PRE_PROCESSING_FINISHED_SUCCESSFULLY 1 Some thing might has happened,
         *      Pls Check it. ADDITIONAL_RESPONSE_INFORMATION /full/path/Filename"
         */
        private ErrorStruct parseSuccessResponse(String responseCode, String errorResponse)
        {
            // Worked trace: "PROCESSING_FINISHED_SUCCESSFULLY 7 Partial copy
            // ADDITIONAL_RESPONSE_INFORMATION /tmp/a.log" yields the additional info "/tmp/a.log"
            // and leaves "7 Partial copy" after the keyword. The first space splits that into code
            // 7 and message "Partial copy". A response whose only text after the keyword is the
            // additional-info marker leaves an empty remainder, so parsing fails and the code
            // stays -123456789.
            debugLogger.debug("errorResponse received is [" + errorResponse + "]");

            String additionalInfo = pasreAdditionalInfo(errorResponse);

            debugLogger.debug("additionalInfo received is [" + additionalInfo + "]");

            errorResponse = removeAdditionalInfo(errorResponse);
            String strippedResponse = errorResponse;

            // -123456789 is the value returned when no integer code can be parsed. The handlers
            // above store it unchanged as the ErrorCode parameter.
            int clientErrorCode = -123456789;
            String errorMsg = errorResponse;
            String tempString = "-123456789";

            int spaceIndex = -1;

            try
            {
                //errorResponse will be like ErrorCode ErrorMessage
                errorResponse = errorResponse.substring(responseCode.length(), errorResponse.length()).trim();

                spaceIndex = errorResponse.indexOf(" ");
                // With no space, the whole remainder is taken as the code and the message is
                // empty; for example "7" gives code 7 and "".
                if (spaceIndex > 0)
                {
                    tempString = errorResponse.substring(0, spaceIndex);

                    errorMsg = errorResponse.substring(spaceIndex).trim();
                }
                else
                {
                    tempString = errorResponse;
                    errorMsg = "";
                }

                try
                {
                    clientErrorCode = Integer.parseInt(tempString);
                }
                catch (NumberFormatException e)
                {
                    // If the first token is not a number, the whole remainder after the keyword
                    // becomes the message. For example, "abc def" keeps the code at -123456789
                    // with the message "abc def".
                    errorMsg = errorResponse;

                    debugLogger.error(  toDisplayString() + "Violation of ProcessorCommunicationProtocol "
                                      + "occured in " + event.getState() + "_FINISHED response ["
                                      + strippedResponse + "]. Expected error code immediately after the "
                                      + "response code");
                }
            }
            catch (Exception e)
            {
                // Any other failure keeps the starting values: code -123456789 and the response
                // without its additional information as the message.
                debugLogger.error(  toDisplayString() + "Violation of ProcessorCommunicationProtocol "
                                  + "occured in " + event.getState() + "_FINISHED response ["
                                  + strippedResponse + "].");
            }

            return new ErrorStruct(clientErrorCode, errorMsg, additionalInfo);
        }

        /**
         * Error response will have the following format
         * ResponseCode FailureType ErrorCode ErrorMessage AdditionalErrorInfo
         * e.g."PRE_PROCESSING_FINISHED_WITH_ERROR 0 12345 Some error happened,
         * Pls Check it. ADDITIONAL_RESPONSE_INFORMATION /full/path/Filename"
         */
        private ErrorStruct parseErrorResponse(String responseCode, String errorResponse)
        {
        	// Additional information is split off first, so neither the failure type nor the code
        	// can be read from text after the marker.
        	String additionalInfo = pasreAdditionalInfo(errorResponse);
            errorResponse = removeAdditionalInfo(errorResponse);
            String strippedResponse = errorResponse;

            int failureType = 0;
            int clientErrorCode = -123456789;
            String errorMsg = errorResponse;
            String tempString = "";
            String tempString2 = "-123456789";
            int spaceIndex = -1;
            int spaceIndex2 = -1;

            // The default failure type follows the event state: FILE_TRANSFER_FAILURE when the
            // state reports isRemoteProcessingState(), BUSINESS_FAILURE otherwise. This default
            // stays when the token is missing, not numeric, or outside the two accepted values.
            failureType = ((event.getState().isRemoteProcessingState()) ? FailureType.FILE_TRANSFER_FAILURE : FailureType.BUSINESS_FAILURE);

            try
            {
                //errorResponse will be like failureType ErrorCode ErrorMessage
                errorResponse = errorResponse.substring(responseCode.length(), errorResponse.length()).trim();

                spaceIndex = errorResponse.indexOf(" ");

                if (spaceIndex > 0)
                {
                    // The first token is removed even when it is not a valid number. For "E 12
                    // msg", the failure type keeps its default and the code is still read as 12.
                    tempString = errorResponse.substring(0, spaceIndex);

                    try
                    {
                        failureType = Integer.parseInt(tempString);

                        // only BUSINESS_FAILURE (0) and FILE_TRANSFER_FAILURE (1) are accepted
                        if (   (failureType != FailureType.BUSINESS_FAILURE)
                            && (failureType != FailureType.FILE_TRANSFER_FAILURE))
                        {
                            failureType = ((event.getState().isRemoteProcessingState()) ? FailureType.FILE_TRANSFER_FAILURE : FailureType.BUSINESS_FAILURE);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        debugLogger.error(  toDisplayString() + "Violation of ProcessorCommunicationProtocol "
                                          + "occured in " + event.getState() + "_FINISHED_WITH_ERROR response ["
                                          + strippedResponse + "]. Expected failure type[BUSINESS_FAILURE=0 || "
                                          + "FILE_TRANSFER_FAILURE=1] immediately after the"
                                          + " response code");
                    }

                    //errorResponse will be like Error code ErrorMessage
                    errorResponse = errorResponse.substring(tempString.length(), errorResponse.length()).trim();
                    spaceIndex2 = errorResponse.indexOf(" ");
                    if (spaceIndex2 > 0)
                    {
                        tempString2 = errorResponse.substring(0, spaceIndex2);
                        errorMsg = errorResponse.substring(spaceIndex2).trim();
                    }
                    else
                    {
                        tempString2 = errorResponse;
                        errorMsg = "";
                    }
                }
                else
                {
                    failureType = ((event.getState().isRemoteProcessingState()) ? FailureType.FILE_TRANSFER_FAILURE : FailureType.BUSINESS_FAILURE); //File transfer failure for remote states, business failure otherwise
                    tempString2 = errorResponse;
                    errorMsg = "";
                }

                try
                {
                    clientErrorCode = Integer.parseInt(tempString2);
                }
                catch (NumberFormatException e)
                {
                    // If the code token is not numeric, the message becomes the whole remaining
                    // text, starting at the bad code token.
                    errorMsg = errorResponse;

                    debugLogger.error(  toDisplayString() + "Violation of ProcessorCommunicationProtocol "
                                      + "occured in " + event.getState() + "_FINISHED_WITH_ERROR response ["
                                      + strippedResponse + "]. Expected error code immediately after the "
                                      + "response code");
                }
            }
            catch (Exception e)
            {
                debugLogger.error(  toDisplayString() + "Violation of ProcessorCommunicationProtocol "
                                  + "occured in " + event.getState() + "_FINISHED_WITH_ERROR response ["
                                  + strippedResponse + "].");
            }

            return new ErrorStruct(failureType, clientErrorCode, errorMsg, additionalInfo);
        }

        /**
         * response may contain some additional information
         * like "PRE_PROCESSING_FINISHED_WITH_ERROR 0 12345 Error - No such file. ADDITIONAL_RESPONSE_INFORMATION /full/path/Filename" 
         */
        private String pasreAdditionalInfo(String errorResponse)
        {
        	String additionalInfo = "";
        	String tempString = "";

        	int errIndex = errorResponse.lastIndexOf("ADDITIONAL_RESPONSE_INFORMATION");
                
            if (errIndex > -1)
            {
                tempString = errorResponse.substring(errIndex, errorResponse.length()).trim();
                additionalInfo = tempString.substring("ADDITIONAL_RESPONSE_INFORMATION".length(), tempString.length()).trim();
            }
                
        	return additionalInfo;
        }
        
        /**
         * The counterpart of pasreAdditionalInfo. It keeps the trimmed text before the last marker
         * and returns the input unchanged, untrimmed, when there is no marker. Marker text
         * appearing earlier therefore stays in the message.
         */
        private String removeAdditionalInfo(String errorResponse)
        {
            int errIndex = errorResponse.lastIndexOf("ADDITIONAL_RESPONSE_INFORMATION");
                
            if (errIndex > -1)
            {
                errorResponse = errorResponse.substring(0, errIndex).trim();
            }

        	return errorResponse;
        }
        
        /**
         * Parses the failure type, code, message and additional info. It writes them to the event
         * along with RemoteProcessingSuccess="false" and audits the outcome at ERROR level. It
         * then sets the local or remote pre-processing error state, dispatches the event and
         * returns the processor to the pool with false. No retry is requested here, and the retry
         * counters are left as they are.
         */
        private void processEventPreProcessingFinishedWithErrorResponse(String eventProcessorResponse)
        {
            ErrorStruct errorStruct = parseErrorResponse("PRE_PROCESSING_FINISHED_WITH_ERROR", eventProcessorResponse);
            
            int failureType = errorStruct.failureType;
        	int clientErrorCode = errorStruct.errorCode;
        	String errorMsg = errorStruct.errorMsg;
        	String additionalResponseInfo = errorStruct.additionalResponseInfo;
        	
            String logMsg = event.getParameter("QueueType")	+ " Pre Processing of event " + event.toDisplayString() + " Finished "
                            + "with error. FailureTpype: " + failureType + " ErrCode: " + clientErrorCode + " ErrMessage: " + errorMsg;

            debugLogger.info(toDisplayString() + logMsg);
            LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.ERROR, logMsg);

            event.setParameter("RemoteProcessingSuccess", "false");
            event.setParameter("ErrorCode", clientErrorCode + "");
            event.setParameter("ErrorMessage", errorMsg);
            event.setParameter("FailureType", failureType + "");
            event.setParameter("additionalResponseInfo", additionalResponseInfo);

            try
            {
                // The local side is chosen when the event is in LOCAL_PRE_PROCESSING or already in
                // LOCAL_PRE_PROCESSING_ERROR. Any other state is marked as a remote pre-processing
                // error.
                if (   (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT)
                    || (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_ERROR_INT))
                {
                    event.setState(EventState.LOCAL_PRE_PROCESSING_ERROR);
                }
                else
                {
                    event.setState(EventState.REMOTE_PRE_PROCESSING_ERROR);
                }
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  toDisplayString() + "IllegalStateTransitionException "
                                  + "is not expected here. Forcebally changing the "
                                  + "event state.", ie);

                if (   (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT)
                    || (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_ERROR_INT))
                {
                    event.setStateForce(EventState.LOCAL_PRE_PROCESSING_ERROR);
                }
                else
                {
                    event.setStateForce(EventState.REMOTE_PRE_PROCESSING_ERROR);
                }
            }

            EventDispatcherThread dispacher = eventMgr.getEventDispatcherThread();
            debugLogger.debug(  toDisplayString()
                              + "5 - Sending event to Dispatcher because event pre "
                              + "processing is finished with error");
            dispacher.addEvent(event);
            returnProcessorToPool(false);
        }

        /**
         * Same reporting and state handling as the pre-processing error handler, applied to the
         * main processing step. Unlike the other two error handlers, it also clears the event
         * reference after dispatching and before returning the processor to the pool with false.
         */
        private void processEventProcessingFinishedWithErrorResponse(String eventProcessorResponse)
        {
            ErrorStruct errorStruct = parseErrorResponse("PROCESSING_FINISHED_WITH_ERROR", eventProcessorResponse);
            
            int failureType = errorStruct.failureType;
        	int clientErrorCode = errorStruct.errorCode;
        	String errorMsg = errorStruct.errorMsg;
        	String additionalResponseInfo = errorStruct.additionalResponseInfo;
        	
            String logMsg = event.getParameter("QueueType")	+ " Processing of event " + event.toDisplayString() + " Finished "
                            + "with error. FailureTpype: " + failureType + " ErrCode: " + clientErrorCode + " ErrMessage: " + errorMsg;

            debugLogger.info(toDisplayString() + logMsg);
            LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.ERROR, logMsg);

            event.setParameter("RemoteProcessingSuccess", "false");
            event.setParameter("ErrorCode", clientErrorCode + "");
            event.setParameter("ErrorMessage", errorMsg);
            event.setParameter("FailureType", failureType + "");
            event.setParameter("additionalResponseInfo", additionalResponseInfo);

            try
            {
                // LOCAL_PROCESSING or an existing LOCAL_PROCESSING_ERROR selects the local error
                // state; everything else becomes REMOTE_PROCESSING_ERROR.
                if (   (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT)
                    || (event.getState().getInt() == EventState.LOCAL_PROCESSING_ERROR_INT))
                {
                    event.setState(EventState.LOCAL_PROCESSING_ERROR);
                }
                else
                {
                    event.setState(EventState.REMOTE_PROCESSING_ERROR);
                }
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  toDisplayString() + "IllegalStateTransitionException "
                                  + "is not expected here. Forcebally changing the "
                                  + "event state.", ie);

                if (   (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT)
                    || (event.getState().getInt() == EventState.LOCAL_PROCESSING_ERROR_INT))
                {
                    event.setStateForce(EventState.LOCAL_PROCESSING_ERROR);
                }
                else
                {
                    event.setStateForce(EventState.REMOTE_PROCESSING_ERROR);
                }
            }

            EventDispatcherThread dispacher = eventMgr.getEventDispatcherThread();
            debugLogger.debug(  toDisplayString()
                              + "6 - Sending event to Dispatcher because event "
                              + "processing is finished with error");
            dispacher.addEvent(event);

            // The event was handed to the dispatcher first, so clearing the reference here only
            // detaches it from this processor.
            event = null;
            returnProcessorToPool(false);
        }

        /**
         * Same reporting as the other error handlers, for the post-processing step. The local side
         * is chosen from LOCAL_POST_PROCESSING or LOCAL_POST_PROCESSING_ERROR. The event reference
         * is kept when the processor returns to the pool with false.
         */
        private void processEventPostProcessingFinishedWithErrorResponse(String eventProcessorResponse)
        {
            ErrorStruct errorStruct = parseErrorResponse("POST_PROCESSING_FINISHED_WITH_ERROR", eventProcessorResponse);
            
            int failureType = errorStruct.failureType;
        	int clientErrorCode = errorStruct.errorCode;
        	String errorMsg = errorStruct.errorMsg;
        	String additionalResponseInfo = errorStruct.additionalResponseInfo;
        	
            String logMsg = event.getParameter("QueueType") + " Post Processing of event " + event.toDisplayString() + " Finished "
                            + "with error. FailureTpype: " + failureType + " ErrCode: " + clientErrorCode + " ErrMessage: " + errorMsg;
            
            debugLogger.info(toDisplayString() + logMsg);
            LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.ERROR, logMsg);

            event.setParameter("RemoteProcessingSuccess", "false");
            event.setParameter("ErrorCode", clientErrorCode + "");
            event.setParameter("ErrorMessage", errorMsg);
            event.setParameter("FailureType", failureType + "");
            event.setParameter("additionalResponseInfo", additionalResponseInfo);

            try
            {
                if (   (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT)
                    || (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_ERROR_INT))
                {
                    event.setState(EventState.LOCAL_POST_PROCESSING_ERROR);
                }
                else
                {
                    event.setState(EventState.REMOTE_POST_PROCESSING_ERROR);
                }
            }
            catch (IllegalStateTransitionException ie)
            {
                debugLogger.error(  toDisplayString() + "IllegalStateTransitionException "
                                  + "is not expected here. Forcebally changing the "
                                  + "event state.", ie);

                if (   (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT)
                    || (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_ERROR_INT))
                {
                    event.setStateForce(EventState.LOCAL_POST_PROCESSING_ERROR);
                }
                else
                {
                    event.setStateForce(EventState.REMOTE_POST_PROCESSING_ERROR);
                }
            }

            EventDispatcherThread dispacher = eventMgr.getEventDispatcherThread();
            debugLogger.debug(  toDisplayString()
                              + "7 - Sending event to Dispatcher because event post "
                              + "processing is finished with error");
            dispacher.addEvent(event);
            returnProcessorToPool(false);
        }

        /**
         * Audits the trimmed text after the keyword at INFO level under the event id; for example
         * "AUDIT_MESSAGE  copied 3 files " is audited as "copied 3 files". The event and the
         * processor state are not changed, and a failure only produces an error log.
         */
        private void processAuditResponse(String eventProcessorResponse)
        {
            try
            {
                String msg = eventProcessorResponse.substring("AUDIT_MESSAGE".length(), eventProcessorResponse.length())
                    .trim();

                LoggerUtil.audit(auditLogger, String.valueOf(event.getId()), Level.INFO, msg);
            }
            catch (Exception e)
            {
                debugLogger.error(  toDisplayString() + "Wrong AUDIT_MESSAGE response "
                                  + "received [" + eventProcessorResponse + "]. Will not be "
                                  + "audited.");
            }
        }

        /**
         * Accepting the keyword here keeps such responses out of the unhandled-messages log. The
         * event and the processor state are not changed.
         */
        private void processTestOkResponse(String eventProcessorResponse)
        {
        }

        /**
         * Handled like TEST_OK: recognised, not logged as unhandled, and no state change.
         */
        private void processTestNotOkResponse(String eventProcessorResponse)
        {
        }

        /**
         * Each MULTILINE_RESPONSE creates a new SyncEventResponse holding the trimmed text after
         * the keyword and stores it under the event id. The inherited field is then cleared so no
         * response object stays referenced by this processor. The event state is not changed.
         */
        private void processMultilineResponse(String eventProcessorResponse)
        {
            syncEventResponse = new SyncEventResponse();
            String responseMessage = eventProcessorResponse.substring("MULTILINE_RESPONSE".length(),
                                                                      eventProcessorResponse.length()).trim();

            syncEventResponse.append(responseMessage);
            syncEventResponseStorage.addResponse(event.getId(), syncEventResponse);
            syncEventResponse = null;
        }
    }

    /**
     * A result holder returned by the two parse methods. Its fields are read directly by the
     * handlers and written into event parameters as strings.
     */
    class ErrorStruct
    {
        int failureType;
        int errorCode;
        String errorMsg;
        String additionalResponseInfo = "";

        /**
         * Used for success responses, which carry no failure type, so failureType is set to -1.
         */
        ErrorStruct(int errorCode, String errorMsg, String additionalResponseInfo)
        {
        	this(-1, errorCode, errorMsg, additionalResponseInfo);
        }

        ErrorStruct(int _failureType, int _errorCode, String _errorMsg, String _additionalResponseInfo)
        {
            this.failureType = _failureType;
            this.errorCode = _errorCode;
            this.errorMsg = _errorMsg;
            this.additionalResponseInfo = _additionalResponseInfo;
        }
    }
}
