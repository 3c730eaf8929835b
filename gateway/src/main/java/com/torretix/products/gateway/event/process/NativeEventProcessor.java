/*
 * Launches an external event-handler executable as a child process and drives it through a
 * line-based text protocol over its standard input and output, handing it one event at a time
 * through pre-processing, processing and post-processing stages. Three threads share the work: run
 * blocks until the child exits and then returns any held event to the dispatcher, a
 * NativeCommunicator thread writes commands and reads reply lines, and a separate thread copies
 * the child's stderr to a log. The int state field, changed through setState, which also wakes the
 * communicator, is the hand-off between these threads. initialize must come first, because run,
 * validate and stop all use the process object it creates. Each reply line updates the event's
 * parameters and state, then either chains the event into its next stage or sends it to the
 * dispatcher and returns this processor to its pool.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.core.config.event.CfgEvent;
import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.config.InvalidConfigPropertyValue;
import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.FailureType;
import com.torretix.products.gateway.event.IllegalStateTransitionException;
import com.torretix.products.gateway.event.SyncEventResponse;
import com.torretix.products.gateway.event.SyncEventResponseStorage;
import com.torretix.products.gateway.event.queue.EventPool;
import com.torretix.products.gateway.event.retry.EventRetriesManager;
import com.torretix.products.gateway.core.util.Environment;
import com.torretix.products.gateway.util.GatewayException;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.gateway.util.Util;
import com.torretix.products.util.uuid.Uuid;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Class to start Native Event Processor executable and communicate with
 *  it
 */
public class NativeEventProcessor extends EventProcessor {

	/**
	 * The debug logger takes diagnostics. The audit logger takes per-event records keyed by event
	 * id. The unhandled-messages logger takes stderr lines and any stdout line that matches no
	 * protocol keyword.
	 */
	private static Logger debugLogger =
	    LoggerUtil.getDebugLogger(NativeEventProcessor.class);
	private static Logger auditLogger =
	    LoggerUtil.getAuditLogger(NativeEventProcessor.class);
	private static Logger unhandledMessagesLogger =
	    LoggerUtil.getUnhandledMessagesLogger(NativeEventProcessor.class);
	
	/**
	 *  Already launched process
	 */
	private Process nativeEventProcessor;
	/**
	 *  Result of TEST signal processing
	 */
	private String testSignalResponse;
	/**
	 *  Whether the native processor has been started and not yet exited
	 */
	boolean isNativeProcessorRunning;
	/**
	 *  Native communicator
	 */
	private NativeCommunicator nativeCommunicator;
	/**
	 *  Absolute path of the native event processor executable
	 */
	private static String eventProcessorAbsPath;
	/**
	 *  Time it waits before it checks whether any new event is received to
	 *  the NativeProcessorThread.
	 */
	private long nativeCommunicatorWaitInterval;
	/**
	 *  Wait interval for response on TEST request. This is polled at the
	 *  specified interval to check whether TEST response is received on
	 *  standard out stream.State would be changed immediately on receiving
	 *  a TEST response. Otherwise thread waits for timer to get time out,
	 *  and then it changes state to NOT_AVAILABLE. See
	 *  waitForTestResponseTimeoutDuration for timeout duration
	 */
	private long waitForTestResponseInterval;
	/**
	 *  If response on TEST request is not received within this timeout
	 *  duration, the event processor changes its state to NOT_AVAILABLE and
	 *  tries to kill the native processor.
	 */
	private long waitForTestResponseTimeoutDuration;
	/**
	 *  Number of milli seconds NativeEventProcessorThread sleeps between
	 * two consecutive readings from output stream of native processor
	 */
	private long outputStreamReaderSleepInterval;
	/**
	 *  Number of milli seconds NativeEventProcessor.ErrorStreamReaderThread
	 * sleeps between two consecutive readings from error stream of native
	 * processor
	 */
	private long errorStreamReaderSleepInterval;
	/**
	 *  Constructor, which initializes the id of this Event Processor and
	 * reads its settings from the configuration.
	 */
	public NativeEventProcessor() {
		// The id comes from the clock in milliseconds. It is used in thread names, in log prefixes
		// and as the EventProcessorId launch argument, so it is fixed before anything else is
		// created.
		id = System.currentTimeMillis();
		debugLogger.info("NativeEventProcessor[" + id +
		    "] creation Started");
		// The communicator is created before the first setState, so that call already notifies it.
		// No thread waits on it yet, so that notify has no effect.
		nativeCommunicator = new NativeCommunicator();
		this.setState(INITIALIZING_STATE);
		// Starting at TEST_NOT_OK means validate reports failure until a TEST_OK line is actually
		// read from the child.
		testSignalResponse = "TEST_NOT_OK";
		isNativeProcessorRunning = false;
		// The polling and timeout intervals are copied once from the configuration. A later
		// configuration change has no effect on an existing instance.
		config = GatewayConfig.getInstance();
		eventMgr = EventManager.getInstance();
		syncEventResponseStorage = SyncEventResponseStorage.getInstance();
		nativeCommunicatorWaitInterval = config.
		    getNativeCommunicatorWaitInterval();
		waitForTestResponseInterval = config.
		    getWaitForTestResponseInterval();
		waitForTestResponseTimeoutDuration = config.
		    getWaitForTestResponseTimeoutDuration();
		outputStreamReaderSleepInterval = config.
		    getOutputStreamReaderSleepInterval();
		errorStreamReaderSleepInterval = config.
		    getErrorStreamReaderSleepInterval();
		eventRetriesManager = EventRetriesManager.getInstance();
		
		debugLogger.info("NativeEventProcessor[" + id +
		    "] creation Finished");
	}

	/**
	 *  This method starts the NativeCommunicator thread after starting the
	 *  Native Processor executable. Any exception occurs in initialization
	 *  is thrown to the calling function.
	 *
	 * @throws  Exception  Exception
	 */
	public void initialize()
	    throws Exception {
		// Order matters here. The process must exist before the flag is set and before the
		// communicator thread starts, because that thread opens the child's stdout at once. If the
		// launch throws, the flag stays false, no communicator thread is started, and the
		// exception is logged and rethrown to the caller.
		debugLogger.info(toDisplayString()
		    + "initialize Started");
		try {
			startNativeEventProcessor();
			// This flag gates every write to the child (TEST, STOP and event commands), so it is
			// only set once exec has succeeded.
			isNativeProcessorRunning = true;
			Thread nativeCommunicatorThread =
			    new Thread(nativeCommunicator);
			nativeCommunicatorThread.setName(
			    "NativeCommunicatorThread_" + id);
			nativeCommunicatorThread.start();
		}
		catch (Exception e) {
			
			debugLogger.error(e);            	
			
			throw e;
		}
		debugLogger.info(toDisplayString()
		    + "initialize Finished");
	}

	/**
	 *  Changes the state of this event processor and wakes up the
	 *  communicator.
	 *
	 * @param  state  state of this event processor
	 */
	protected void setState(int state) {
		
		// The log line indexes stateNames with both the old and the new state, so every state
		// value passed in must be a valid index into that array.
		debugLogger.debug(toDisplayString()
		    + "State changed from " + stateNames[this.state] + " to " +
		    stateNames[state]);
		
		// The state is stored before the notify so that the woken communicator reads the new
		// value. Waking it cuts its timed wait short, so it reacts to EVENT_RECEIVED_STATE or
		// starts reading replies without waiting a full interval.
		this.state = state;
		if (nativeCommunicator != null) {
			nativeCommunicator.notifySelf();
		}
	}

	/**
	 *  Sends TEST signal to Native Event Processor to check if it is
	 *  running.
	 *
	 * @return  boolean  if Native Processor is running or not
	 */
	synchronized public boolean validate() {
		// The field is reset before sending, so a TEST_OK left over from an earlier call cannot
		// count. Sending TEST moves the state to WAIT_FOR_TEST_SIGNAL_RESPONSE, and the
		// communicator thread, not this one, reads the reply and changes the state. If the child
		// is not running, nothing is sent and the state is unchanged, so the loop is skipped
		// unless the state was already waiting.
		testSignalResponse = "TEST_NOT_OK";
		nativeCommunicator.sendTestSignalToNativeProcessor();
		// currentTime stays fixed at the start, while responseCheckBeginTime is refreshed after
		// each sleep, so their difference is the elapsed time as of the previous check. With an
		// interval of 100 and a timeout of 1000, the check that sees 1000 runs after the eleventh
		// sleep, so the timeout is declared at about 1100 ms.
		long currentTime = System.currentTimeMillis();
		long responseCheckBeginTime = currentTime;
		boolean isTimeOut = false;
		while (state == WAIT_FOR_TEST_SIGNAL_RESPONSE && !isTimeOut) {
			try {
				Thread.sleep(waitForTestResponseInterval);
				if ((responseCheckBeginTime - currentTime) <
				    waitForTestResponseTimeoutDuration) {
					responseCheckBeginTime = System.currentTimeMillis();
				}
				else {
					isTimeOut = true;
					StringBuffer buff = new StringBuffer();
					buff.append(toDisplayString()).append(
					    "timed out while waiting for response of ");
					buff.append("TEST_SIGNAL( current timeout duration is ").
					    append(
					    waitForTestResponseTimeoutDuration);
					buff.append(
					    " millis). If the native processor requires").
					    append(
					    " more time to respond during initialization ");
					buff.append(
					    "increase the value of config property").append(
					    "NativeEventProcessor.WaitForTestResponseTimeoutDuration");
					buff.append(" in perfo-config.properties file.");
					debugLogger.warn(buff.toString());
					// This state change ends the loop, because it is no longer the waiting state.
					// It also makes stop destroy the process instead of writing STOP to it.
					setState(NATIVE_PROCESSOR_NOT_RESPONDING);
				}
			}
			catch (InterruptedException e) {}
		}
		// The comparison is by reference. It matches because processTestOkResponse assigns the
		// same string literal, and Java interns literals.
		return testSignalResponse == "TEST_OK";
	}

	/**
	 *  Waits for the native process to exit and then hands any event still
	 *  held by this processor back to the dispatcher.
	 */
	public void run() {
		
		// This is the lifecycle thread. It marks the processor ready, reports it to the pool, then
		// blocks until the child process exits. Everything after waitFor is cleanup for a child
		// that has stopped, whether through STOP, destroy or its own failure.
		debugLogger.info(toDisplayString()
		    + "Thread Started");
		
		setState(READY_STATE);
		// The pool is told only after the state is READY_STATE, so a processor taken from the pool
		// is already in that state.
		pool.resourceInitialized(this);
		
		// Block until the native event handler process exits.
		int nativeEventProcessorExitStatus = 0;
		try {
			debugLogger.debug(toDisplayString()
			    + "Haulting" + " NativeEventProcessor thread " + id +
			     " for the event handler to finish.");
			
			// waitFor returns the child's exit code. If this thread is interrupted, the status
			// stays 0 and the running flag stays true, and the code below logs it as a normal
			// exit.
			nativeEventProcessorExitStatus = nativeEventProcessor.
			    waitFor();
			isNativeProcessorRunning = false;
		}
		catch (InterruptedException e) {}
		if (nativeEventProcessorExitStatus != 0) {
			
			debugLogger.error(toDisplayString()
			    + "EventHandler" + " Executable " + eventProcessorAbsPath +
			    " finished abnormally with " + "exit code " + nativeEventProcessorExitStatus);
		}
		else {
			
			debugLogger.debug(toDisplayString()
			    + "EventHandler" + " Executable " + eventProcessorAbsPath +
			    " finished with" + " exit code "+ nativeEventProcessorExitStatus);          	
		}
		// If native processor is terminates, then return current
		// event to dispatcher by setting it to the error
		// state corresponding to the current state of the event.
		if (event != null) {
			// Each in-progress stage maps to its matching error state; for example,
			// REMOTE_PROCESSING becomes REMOTE_PROCESSING_ERROR. An event in any other state, such
			// as a finished one, keeps its state but is still handed to the dispatcher below.
			try {
				if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT) {
					event.setState(
					    EventState.LOCAL_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT) {
					event.setState(
					    EventState.
					    LOCAL_PRE_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT) {
					event.setState(
					    EventState.
					    LOCAL_POST_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.REMOTE_PROCESSING_INT) {
					event.setState(
					    EventState.REMOTE_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.REMOTE_PRE_PROCESSING_INT) {
					event.setState(
					    EventState.
					    REMOTE_PRE_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.REMOTE_POST_PROCESSING_INT) {
					event.setState(
					    EventState.
					    REMOTE_POST_PROCESSING_ERROR);
				}
			}
			
			catch (IllegalStateTransitionException e) {
				
				// The forced branch repeats the same mapping with setStateForce, so the event
				// always leaves with the error state that matches the stage it was in when the
				// child died.
				debugLogger.error(toDisplayString()
				    + "IllegalStateTransitionException" +
				    " is not expected here " +
				    "NativeEventProcessor.run()." +
				    " Forcebally changing the event state.",e);
				// Force the transition to the error state
				// corresponding to the current state of the event.
				if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT) {
					event.setStateForce(
					    EventState.LOCAL_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT) {
					event.setStateForce(
					    EventState.
					    LOCAL_PRE_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT) {
					event.setStateForce(
					    EventState.
					    LOCAL_POST_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.REMOTE_PROCESSING_INT) {
					event.setStateForce(
					    EventState.REMOTE_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.REMOTE_PRE_PROCESSING_INT) {
					event.setStateForce(
					    EventState.
					    REMOTE_PRE_PROCESSING_ERROR);
				}
				else if (event.getState().getInt() == EventState.REMOTE_POST_PROCESSING_INT) {
					event.setStateForce(
					    EventState.
					    REMOTE_POST_PROCESSING_ERROR);
				}
			}
			// dispatch finished event to event dispatcher
			EventDispatcherThread edt =
			    eventMgr.getEventDispatcherThread();
			// This runs only while an event is still held. Handlers that have already dispatched
			// an event and then stop the child set event to null first, so the event is not
			// dispatched twice.
			debugLogger.debug(toDisplayString()
				    + " 1 - Sending event to Dispatcher" +
				    " because this processor is stopping."
				    );    
			edt.addEvent(event);
		}
		
		// return NativeEventProcessor back to pool
		returnProcessorToPool(true);
		// Setting cancelled ends the communicator's outer loop at its next check, so that thread
		// closes the stdout reader and finishes.
		cancelled = true;
		
		debugLogger.info(toDisplayString()
		    + "Thread Stopped");        
	}

	/**
	 *  Stops the NativeEventProcessor. Kills the native process if it
	 *  timed out, otherwise sends it the STOP signal.
	 */
	synchronized public void stop() {
		
		// stop and validate both synchronize on this processor, so a stop call waits for a running
		// validate to finish, which can take up to its timeout. A child that timed out is
		// destroyed, since it cannot be expected to read STOP; otherwise STOP is written to its
		// stdin. cancelled is set only if neither step throws.
		debugLogger.info(toDisplayString()
		    + "Stopping NativeEventProcessor");
		
		try {
			if (state == NATIVE_PROCESSOR_NOT_RESPONDING) {
				debugLogger.error(toDisplayString()
				    + "NativeProcessor is not responding, "+"killing the process.");
				// If initialize failed, the process reference can be null here. The resulting
				// exception lands in the catch below and is only logged as a warning.
				nativeEventProcessor.destroy();
			}
			else {
				nativeCommunicator.
				    sendStopSignalToNativeEventProcessor();
			}
			cancelled = true;
		}
		catch (Exception e) {
			
			debugLogger.warn(toDisplayString()
			    + "Following Exception occured while stopping "
			    +
			    "NativeEventProcessor. This may be due to closure of Native " +
			    "Processor before sending the STOP signal"+ " : " + e.getLocalizedMessage());
		}
	}

	/**
	 *  Collects the launch parameters from the configuration and starts the
	 *  Native Event Processor executable.
	 *
	 * @throws  InvalidConfigPropertyValue  InvalidConfigPropertyValue
	 * @throws  EventProcessorException     EventProcessorException
	 */
	private void startNativeEventProcessor()
	    throws InvalidConfigPropertyValue, EventProcessorException {
		// The launch arguments are name=value strings in a fixed order: user id, password, role,
		// processor id, gateway home. The logging step in the overload removes index 1, so
		// reordering this list changes what gets logged. The path is kept in a static field, so
		// every instance logs the path of the most recently started processor.
		eventProcessorAbsPath = config.getEventProcessorPath();
		String userId = config.getLoginUserId();
		String password = config.getLoginPassword();
		String role = config.getLoginRole();
		boolean setEnvFromFile = config.setEnvFromFile();
		ArrayList params = new ArrayList();
		params.add("LoginUserId=" + userId);
		params.add("LoginPassword=" + password);
		params.add("LoginRole=" + role);
		params.add("EventProcessorId=" + id);
		params.add(Environment.GATEWAY_HOME_KEY + "=" + GatewayConfig.getGatewayHome());
		String[] envParams = null;
		
		// Without this setting, envParams stays null and the child inherits this JVM's
		// environment. With it, the child receives only the variables taken from the configured
		// properties.
		if (setEnvFromFile) {
			envParams = Util.convertPropertiesToStringArray(config.getEventHandlerEnvProperties());
		}
		
		startNativeEventProcessor(eventProcessorAbsPath, params, envParams);
	}

	/**
	 *  Starts the native event processor
	 *
	 * @param  eventProcessorPath  OS specific path of the native event
	 * processor
	 * @param  params List of parameter passed to the native event processor
	 * executable
	 * @param  envParams Array containing environment variables
	 * @throws  EventProcessorException     EventProcessorException
	 */
	private void startNativeEventProcessor(String eventProcessorPath, List params, String[] envParams) throws EventProcessorException {
        // The copy is taken before the path is inserted at index 0. After that insert, index 1
        // would hold the user id instead.
        try {
        	// The password (index 1) is left out of the logged parameters.
        	List paramsCopy = new ArrayList(params);
            paramsCopy.remove(1);
            debugLogger.info(toDisplayString()
                    + "Starting native processor " + eventProcessorPath + " with Parameters "
                    + "[" + paramsCopy + "]"
                    + " SetEnvFromFile=" + (envParams != null));
            if(params == null) params = new ArrayList();
            // Runtime.exec treats element 0 as the command to run. This insert also changes the
            // caller's list, which then holds the path as its first element.
            params.add(0, eventProcessorPath);
            String[] parameters =
                (String[])params.toArray(new String[params.size()]);
            Runtime rt = Runtime.getRuntime();
            // An empty environment array is treated like null, so the child inherits this JVM's
            // environment instead of starting with no variables.
            if(envParams != null && envParams.length != 0)
            	nativeEventProcessor = rt.exec(parameters, envParams);
            else
            	nativeEventProcessor = rt.exec(parameters);
            
            debugLogger.info(toDisplayString()
                    + "Started native processor " + eventProcessorPath);
            // stderr is drained on its own thread straight after launch. A child whose stderr pipe
            // fills up can block, as the Process documentation warns, and it would then never
            // answer on stdout.
            readErrorStream(nativeEventProcessor);
        }
        catch (java.lang.SecurityException sexp) {
            // Each kind of launch failure is wrapped in an EventProcessorException that names the
            // executable. initialize logs it and rethrows it.
            throw new EventProcessorException(toDisplayString()+
                    "SecurityException occured while launching EventHandler" +
                    " executable " + eventProcessorPath, sexp);
        }
        catch (java.io.IOException ioexp) {
            throw new EventProcessorException(toDisplayString()
                    + "IOException occured while launching EventHandler" +
                    " executable " + eventProcessorPath, ioexp);
        }
        catch (java.lang.NullPointerException npexp) {
            throw new EventProcessorException(toDisplayString()
                    + "NullPointerException occured while launching" +
                    " EventHandler executable " + eventProcessorPath, npexp);
        }
        catch (java.lang.IllegalArgumentException aexp) {
            throw new EventProcessorException(toDisplayString()
                    + "IllegalArgumentException occured while launching " +
                    "EventHandler executable " + eventProcessorPath, aexp);
        }
    }

	/**
	 *  starts a thread that continually attemps to read the error stream
	 *  from the process passed as argument
	 *
	 * @param  process  an object representing another process (ex. a
	 * process launched
	 * in Runtime.getRuntime().exec(cmdLine) )
	 */
	private void readErrorStream(final Process process) {
		// The reader loops until readLine returns null, which happens when the child closes its
		// stderr, normally on exit. Each line is logged as an error, and the thread then sleeps
		// for errorStreamReaderSleepInterval, so logging is paced by that interval. The thread
		// name carries the processor id.
		Thread errReader = new Thread(new Runnable() {
				public void run() {
					BufferedReader stdErr;
					String line = null;
					
					debugLogger.info(toDisplayString()
					    + "Process Error Reading Thread started");
					
					try {
						stdErr = new BufferedReader(
						    new InputStreamReader(
						    process.getErrorStream()));                                        
						while ((line = stdErr.readLine()) != null) {
							
							unhandledMessagesLogger.error(toDisplayString()
							    + "Process err :" +line);
							
							try {
								// Pause between two reads.
								Thread.sleep(
								    errorStreamReaderSleepInterval);
							}
							catch (Exception exp1) {}
						}
						// This is reached only at end of stream. An IOException skips the close
						// and goes straight to the log below.
						stdErr.close();
					}
					catch (IOException exp) {
						
						debugLogger.error(toDisplayString()
						    + "Exception occured " +
						    "in reading from process error stream.", exp);
					}
					
					debugLogger.info(toDisplayString()
					    + "Process Error Reading Thread finished");
				}
			}
		, "ErrorStreamReaderThread_" + id);
		errReader.start();
	}

	/**
	 *  Gets a writer on the standard input of the Native Event Processor.
	 *
	 * @return  BufferedWriter  writer to the native processor's input
	 */
	private BufferedWriter getInputStreamOfNativeProcessor() {
		// Each call wraps the same process stdin in a new writer. Callers flush before dropping
		// it, so no buffered bytes are lost. The writer is never closed, because closing it would
		// close the child's stdin.
		return(new BufferedWriter(new OutputStreamWriter(nativeEventProcessor.getOutputStream())));
	}

	/**
	 *  Sends Local Pre-Processing request for this Event to the Native
	 *  Event Processor.
	 */
	private void preProcessLocalEvent() {
		// All six stage methods follow one pattern. They set UNDER_PROCESSING_STATE so the
		// communicator's read loop starts once the method returns, add RootShadowDir to the event,
		// and write the command. On any exception they move the event to the stage's error state,
		// hand it to the retries manager and return this processor to the pool.
		String logMessage = "Local" + " pre-processing of event " +
		event.toDisplayString() + " Started";
		
		debugLogger.info(toDisplayString()
		    + logMessage);
		
		LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
		Level.INFO, logMessage);
		try {
			// The state changes before the write, so by the time the child can answer, the
			// communicator is already set to read replies when this method returns.
			setState(UNDER_PROCESSING_STATE);
			event.setParameter("RootShadowDir",  config.getRootShadowDirPath());
			
			Map extraParams = new HashMap();
			// The same PRE_PROCESS_EVENT word is sent for local and remote pre-processing; only
			// the event's parameters differ. When the child is not running, the send only logs and
			// returns normally, so this catch is not reached.
			nativeCommunicator.sendEventToNativeProcessor(
			"PRE_PROCESS_EVENT", extraParams);
		}
		catch (Exception e) {	
			debugLogger.error(toDisplayString()
			    + "Following exception " + "occured during" +
			    " local pre processing of event " +
			    event.toDisplayString() +
			    ". Modifying Event state to "+"LOCAL_PRE_PROCESSING_ERROR.", e);
			// The normal transition is tried first, and setStateForce is used only when it is
			// refused. The finally block runs the retry and the pool return even if the forced
			// change throws.
			try {
				event.setState(
				    EventState.LOCAL_PRE_PROCESSING_ERROR);
			}
			catch (IllegalStateTransitionException e1) {
				debugLogger.error(
				    "preProcessLocalEvent: "+
				    "IllegalStateTransitionException is not expected here. "+
				    "Forcebally setting the event state to" +
				    " LOCAL_PRE_PROCESSING_ERROR",e);          		
				event.setStateForce(
				    EventState.LOCAL_PRE_PROCESSING_ERROR);
			}
			finally {
				// The event is handed to the retries manager already in its error state, and the
				// processor goes back to the pool with true.
				eventRetriesManager.retryEventForBusinessFailure(
				    event);
				returnProcessorToPool(true);
			}
		}
	}

	/**
	 *  Sends Local Processing request for this Event to the Native Event
	 *  Processor.
	 */
	private void processLocalEvent() {
		// This is the local processing stage: the same pattern as pre-processing, with the
		// PROCESS_EVENT command and LOCAL_PROCESSING_ERROR on failure.
		String logMessage = "Local" + " processing of event " +
		event.toDisplayString() + " Started";
		
		debugLogger.info(toDisplayString()
		    + logMessage);
		
		LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
		Level.INFO, logMessage);
		try {
			setState(UNDER_PROCESSING_STATE);
			event.setParameter("RootShadowDir",  config.getRootShadowDirPath());
			Map extraParams = new HashMap();
			nativeCommunicator.sendEventToNativeProcessor(
			"PROCESS_EVENT", extraParams);
		}
		catch (Exception e) {
			
			debugLogger.error(toDisplayString()
			    + "Following exception " + "occured during" +
			    " local processing of event " +
			    event.toDisplayString() +
			    ". Modifying Event state to "+"LOCAL_PROCESSING_ERROR.", e);
			// If the normal transition is refused, the error state is forced. The retry and pool
			// return in finally run either way.
			try {
				event.setState(
				    EventState.LOCAL_PROCESSING_ERROR);
			}
			catch (IllegalStateTransitionException e1) {
				debugLogger.error(
				    "processLocalEvent: "+
				    "IllegalStateTransitionException is not expected here. "+
				    "Forcebally setting the event state to" +
				    " LOCAL_PROCESSING_ERROR",e);	
				event.setStateForce(
				    EventState.LOCAL_PROCESSING_ERROR);
			}
			finally {
				eventRetriesManager.retryEventForBusinessFailure(
				    event);
				returnProcessorToPool(true);
			}
		}
	}

	/**
	 *  Sends Local Post-Processing request for this Event to the Native
	 *  Event Processor.
	 */
	private void postProcessLocalEvent() {
		// This is the local post-processing stage: the POST_PROCESS_EVENT command, with
		// LOCAL_POST_PROCESSING_ERROR on failure.
		String logMessage = "Local" + " post-processing of event " +
		event.toDisplayString() + " Started";
		
		debugLogger.info(toDisplayString()
		    + logMessage);
		
		LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
		Level.INFO, logMessage);
		try {
			setState(UNDER_PROCESSING_STATE);
			event.setParameter("RootShadowDir",  config.getRootShadowDirPath());
			Map extraParams = new HashMap();
			nativeCommunicator.sendEventToNativeProcessor(
			"POST_PROCESS_EVENT", extraParams);
		}
		catch (Exception e) {
			
			debugLogger.error(toDisplayString()
			    + "Following exception " + "occured during" +
			    " local post processing of event " +
			    event.toDisplayString() +
			    ". Modifying Event state to "+"LOCAL_POST_PROCESSING_ERROR.", e);
			try {
				event.setState(
				    EventState.
				    LOCAL_POST_PROCESSING_ERROR);
			}
			catch (IllegalStateTransitionException e1) {
				
				debugLogger.error(
				    "postProcessLocalEvent: "+
				    "IllegalStateTransitionException is not expected here. "+
				    "Forcebally setting the event state to" +
				    " LOCAL_POST_PROCESSING_ERROR",e);
				event.setStateForce(
				    EventState.
				    LOCAL_POST_PROCESSING_ERROR);
			}
			finally {
				eventRetriesManager.retryEventForBusinessFailure(
				    event);
				returnProcessorToPool(true);
			}
		}
	}

	/**
	 *  Sends Remote Pre-Processing request for this Event to the Native
	 *  Event Processor.
	 */
	private void preProcessRemoteEvent() {
		// This is the remote pre-processing stage. It sends the same PRE_PROCESS_EVENT word as the
		// local stage and differs only in the error state it uses.
		String logMessage = "Remote" + " pre-processing of event " +
		event.toDisplayString() + " Started";
		
		debugLogger.info(toDisplayString()
		    + logMessage);
		
		LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
		Level.INFO, logMessage);
		try {
			setState(UNDER_PROCESSING_STATE);
			event.setParameter("RootShadowDir",  config.getRootShadowDirPath());
			Map extraParams = new HashMap();
			nativeCommunicator.sendEventToNativeProcessor(
			"PRE_PROCESS_EVENT", extraParams);
		}
		catch (Exception e) {
			
			debugLogger.error(toDisplayString()
			    + "Following exception " + "occured during" +
			    " remote pre processing of event " +
			    event.toDisplayString() +
			    ". Modifying Event state to "+"REMOTE_PRE_PROCESSING_ERROR.", e);
			try {
				event.setState(
				    EventState.
				    REMOTE_PRE_PROCESSING_ERROR);
			}
			catch (IllegalStateTransitionException e1) {
				
				debugLogger.error(
				    "preProcessRemoteEvent: "+
				    "IllegalStateTransitionException is not expected here. "+
				    "Forcebally setting the event state to" +
				    " REMOTE_PRE_PROCESSING_ERROR",e);
				event.setStateForce(
				    EventState.
				    REMOTE_PRE_PROCESSING_ERROR);
			}
			finally {
				eventRetriesManager.retryEventForBusinessFailure(
				    event);
				returnProcessorToPool(true);
			}
		}
	}

	/**
	 *  Sends Remote Processing request for this Event to the Native Event
	 *  Processor.
	 */
	private void processRemoteEvent() {
		// This is the remote processing stage: the PROCESS_EVENT command, with
		// REMOTE_PROCESSING_ERROR on failure.
		String logMessage = "Remote" + " processing of event " +
		event.toDisplayString() + " Started";
		
		debugLogger.info(toDisplayString()
		    + logMessage);
		
		LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
		Level.INFO, logMessage);
		try {
			setState(UNDER_PROCESSING_STATE);
			event.setParameter("RootShadowDir",  config.getRootShadowDirPath());
			Map extraParams = new HashMap();
			nativeCommunicator.sendEventToNativeProcessor(
			"PROCESS_EVENT", extraParams);
		}
		catch (Exception e) {
			
			debugLogger.error(toDisplayString()
			    + "Following exception " + "occured during" +
			    " remote processing of event " +
			    event.toDisplayString() +
			    ". Modifying Event state to "+"REMOTE_PROCESSING_ERROR.", e);
			try {
				event.setState(
				    EventState.REMOTE_PROCESSING_ERROR);
			}
			catch (IllegalStateTransitionException e1) {
				
				debugLogger.error(
				    "processRemoteEvent: "+
				    "IllegalStateTransitionException is not expected here. "+
				    "Forcebally setting the event state to" +
				    " REMOTE_PROCESSING_ERROR",e);
				event.setStateForce(
				    EventState.REMOTE_PROCESSING_ERROR);
			}
			finally {
				eventRetriesManager.retryEventForBusinessFailure(
				    event);
				returnProcessorToPool(true);
			}
		}
	}

	/**
	 *  Sends Remote Post-Processing request for this Event to the Native
	 *  Event Processor.
	 */
	private void postProcessRemoteEvent() {
		// This is the remote post-processing stage: the POST_PROCESS_EVENT command, with
		// REMOTE_POST_PROCESSING_ERROR on failure.
		String logMessage = "Remote" + " post-processing of event " +
		event.toDisplayString() + " Started";
		
		debugLogger.info(toDisplayString()
		    + logMessage);
		
		LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
		Level.INFO, logMessage);
		try {
			setState(UNDER_PROCESSING_STATE);
			event.setParameter("RootShadowDir",  config.getRootShadowDirPath());
			Map extraParams = new HashMap();
			nativeCommunicator.sendEventToNativeProcessor(
			"POST_PROCESS_EVENT", extraParams);
		}
		catch (Exception e) {
			
			debugLogger.error(toDisplayString()
			    + "Following exception " + "occured during" +
			    " remote post processing of event " +
			    event.toDisplayString() +
			    ". Modifying Event state to "+"REMOTE_POST_PROCESSING_ERROR.", e);
			try {
				event.setState(
				    EventState.
				    REMOTE_POST_PROCESSING_ERROR);
			}
			catch (IllegalStateTransitionException e1) {
				
				debugLogger.error(
				    "postProcessRemoteEvent: "+
				    "IllegalStateTransitionException is not expected here. "+
				    "Forcebally setting the event state to" +
				    " REMOTE_POST_PROCESSING_ERROR",e);
				event.setStateForce(
				    EventState.
				    REMOTE_POST_PROCESSING_ERROR);
			}
			finally {
				eventRetriesManager.retryEventForBusinessFailure(
				    event);
				returnProcessorToPool(true);
			}
		}
	}

	/**
	 *  Inner class encapsulating the logic to communicate with the Native
	 *  Event Processor.
	 */
	class NativeCommunicator implements Runnable {

		/**
		 * Each pass of the loop waits to be woken, sends the held event if the state is
		 * EVENT_RECEIVED_STATE, then reads reply lines for as long as the processor is processing
		 * or awaiting a test reply. Reply handlers run on this thread and end a read pass by
		 * changing the state.
		 */
		public void run() {
			
			debugLogger.info(toDisplayString()
			    + "NativeCommunicator Thread Started");
			
			BufferedReader stdOut;
			String line;
			
			// One reader serves the whole life of the thread. A BufferedReader can read ahead, so
			// replacing it mid-stream could drop lines it has already buffered.
			stdOut = new BufferedReader(new InputStreamReader(
			    nativeEventProcessor.getInputStream()));
			while (!cancelled) {
				// Wait for event
				synchronized (this) {
					try {
						// The wait has a timeout because a notify sent while this thread is not
						// waiting is lost. The timeout bounds how long such a missed state change
						// goes unseen.
						this.wait(
						    nativeCommunicatorWaitInterval);
					}
					catch (InterruptedException e) {}
				}
				// Only EVENT_RECEIVED_STATE triggers a send, and the stage is chosen from the
				// event's own state. Each stage method sets UNDER_PROCESSING_STATE, so the read
				// loop below runs in this same pass.
				if (state == EVENT_RECEIVED_STATE) {
					// Send the event to the native event processor
					// according to its current state.
					EventState eventState = event.getState();
					if (eventState.equals(EventState.LOCAL_PRE_PROCESSING)) {
						preProcessLocalEvent();
					}
					else if (eventState.equals(
					    EventState.LOCAL_PROCESSING)) {
						processLocalEvent();
					}
					else if (eventState.equals(
					    EventState.LOCAL_POST_PROCESSING)) {
						postProcessLocalEvent();
					}
					else if (eventState.equals(
					    EventState.REMOTE_PRE_PROCESSING)) {
						preProcessRemoteEvent();
					}
					else if (eventState.equals(
					    EventState.REMOTE_PROCESSING)) {
						processRemoteEvent();
					}
					else if (eventState.equals(
					    EventState.REMOTE_POST_PROCESSING)) {
						postProcessRemoteEvent();
					}
					// Events that are already finished or are being
					// sent are handed straight back to the dispatcher.
					else if (eventState.equals(EventState.LOCAL_PROCESSING_FINISHED)
								|| eventState.equals(EventState.SENDING_TO_REMOTE)
								|| eventState.equals(EventState.REMOTE_PROCESSING_FINISHED)
								|| eventState.equals(EventState.SENDING_REMOTE_PROCESSING_RESPONSE)) {
						// Both retry counters are reset to "0" before the event goes back to the
						// dispatcher without any native work.
						event.setParameter("CommuFailureRetryCount", "0");
						event.setParameter("BussFailureRetryCount", "0");
						// Send event to dispatcher
						EventDispatcherThread edt =
						    eventMgr.getEventDispatcherThread();
						debugLogger.debug(toDisplayString()
							    + "2 - Sending event to Dispatcher" +
							    " because the" +
							    " event state is " + event.getState());
						edt.addEvent(event);
						// return NativeEventProcessor back to pool
						returnProcessorToPool(false);
					}
					else {
						// Unexpected event state: return the event
						// to the EventPool unprocessed.
						debugLogger.error(
						    toDisplayString()
						    + "The event " + event.toDisplayString() +
						    " is in invalid event state " + eventState +
						    ". Required EventState.LOCAL_PROCESSING or " +
						    "EventState.REMOTE_PROCESSING. Could not send this " +
						    "event neither for local nor for remote " +
						    "processing. Returning event back to the " +
						    "EventPool.");
						// An event in any state not listed above goes back to the EventPool rather
						// than the dispatcher, and this processor is returned with false.
						EventPool.getInstance().returnUnprocessedEvent(event);
						// return NativeEventProcessor back to pool
						returnProcessorToPool(false);
					}
				}
				try {
					// readLine blocks until the child writes a line or closes stdout. At end of
					// stream it returns null, so the loop just sleeps and tries again. Empty lines
					// are skipped. The loop ends when a handler moves the state to anything else,
					// for example READY_STATE on TEST_OK.
					while (state == UNDER_PROCESSING_STATE ||
					    state == WAIT_FOR_TEST_SIGNAL_RESPONSE) {
						if (((line = stdOut.readLine()) != null)
						    && (line.length() > 0)) {
							processResponseMessage(line);
						}
						try {
							Thread.sleep(
							    outputStreamReaderSleepInterval);
						}
						catch (Exception e1) {}
					}
				}
				catch (java.io.IOException exp) {
					
					// An IOException ends only this read pass. The outer loop carries on with the
					// next wait unless cancelled has been set.
					debugLogger.error(toDisplayString()
					    + "Exception occured while reading process output stream.");
				}                                                           
			}
			try {
				// The child's stdout is closed only after cancellation. Errors on close are
				// ignored because the thread is ending.
				stdOut.close();
			}
			catch (IOException e1) {}
			
			debugLogger.info(toDisplayString()
			    + "NativeCommunicator Thread Stopped");
		}

		/**
		 *  Sends test signal to the native processor and sets the state of
		 *  NativeEventProcessor to waiting for the test response.
		 */
		private void sendTestSignalToNativeProcessor() {
			
			// This runs on the thread that called validate, not on the communicator thread. The
			// state moves to WAIT_FOR_TEST_SIGNAL_RESPONSE only after the line has been flushed. A
			// failed write sets TEST_NOT_OK and NOT_READY_STATE, so validate does not wait.
			debugLogger.info(toDisplayString()
			    + "Passing TEST signal to native event processor" + 
			    " Started");
			
			// When the child is not running, nothing is written and the state is left as it was.
			if (isNativeProcessorRunning) {
				BufferedWriter stdIn =
				    getInputStreamOfNativeProcessor();
				try {
					stdIn.write("TEST");
					stdIn.newLine();
					stdIn.flush();
					setState(WAIT_FOR_TEST_SIGNAL_RESPONSE);
				}
				catch (java.io.IOException exp) {
					
					debugLogger.error(toDisplayString()
					    + "Following exception occured while " +
					    "sending test signal to native event processor", exp);
					testSignalResponse = "TEST_NOT_OK";
					setState(NOT_READY_STATE);
				}
			}
			else {
				
				debugLogger.error(toDisplayString()
				    + "NativeProcessor is not "+
				    "running when send TEST_SIGNAL request" +
				    " is received.");              	
			}
			
			debugLogger.info(toDisplayString()
			    + "Passing TEST signal to native event processor" + 
			    " Finished");
		}

		/**
		 *  Sends stop signal to the native processor
		 */
		private void sendStopSignalToNativeEventProcessor() {
			
			// STOP uses the same single-line framing as TEST. A failed write is only logged, and
			// no state is changed.
			debugLogger.info(toDisplayString()
			    + "Passing STOP signal to native event processor" +
			    " Started");
			
			if (isNativeProcessorRunning) {
				BufferedWriter stdIn =
				    getInputStreamOfNativeProcessor();
				try {
					stdIn.write("STOP");
					stdIn.newLine();
					stdIn.flush();
				}
				catch (java.io.IOException exp) {
					
					debugLogger.error(toDisplayString()
					    + "Following exception occured while " +
					    "stopping native event processor", exp);
				}
			}
			else {
				
				debugLogger.error(toDisplayString()
				    + "NativeProcessor is not "+
				    "running when send STOP_SIGNAL request" +
				    " is received.");        	
			}
			
			debugLogger.info(toDisplayString()
			    + "Passing STOP signal to native event processor" +
			    " Finished");
		}

		/**
		 *  Sends the current event with its parameters to the Native Event
		 *  Processor.
		 *
		 * @param  cmd  cmd
		 * @param  extraParams  extraParams
		 * @throws GatewayException  if writing to the native processor fails
		 */
		private void sendEventToNativeProcessor(String cmd, Map extraParams) throws GatewayException {
			
			// The wire format is the command, a space, then each event parameter written as
			// "key=value" in double quotes followed by a space, then each extra parameter the same
			// way, then a newline. For example, PROCESS_EVENT with parameters A=1 and B=2 becomes:
			// PROCESS_EVENT "A=1" "B=2" followed by a newline. Pairs are written in the maps'
			// iteration order.
			debugLogger.info(toDisplayString()
			    + "Sending event " + event.toDisplayString() + " to NativeProcessor" +
			    " Started");
			
			if (isNativeProcessorRunning) {
				try {
					BufferedWriter stdIn = getInputStreamOfNativeProcessor();
					Map parameterMap = event.getParameters();
					Iterator keys = parameterMap.keySet().iterator();
					String key, val, allParameters = "";
					stdIn.write(cmd + " ");
					while (keys.hasNext()) {
						key = (String)keys.next();
						// The EventId value is a Uuid and is converted with String.valueOf. Every
						// other value must be a String; anything else raises ClassCastException,
						// which is not caught here and reaches the stage method's catch.
						if (key.equals("EventId")) {
							val = String.valueOf((Uuid)parameterMap.get(key));
						}
						else {
							val = (String)parameterMap.get(key);
						}
						stdIn.write("\"" + key + "=" + val + "\" ");
						stdIn.flush();
					}
					if(extraParams != null) {
						keys = extraParams.keySet().iterator();
						while(keys.hasNext()) {
							key = (String)keys.next();
							val = (String)extraParams.get(key);
							stdIn.write("\"" + key + "=" + val + "\" ");
							stdIn.flush();
						}
					}
					// The command ends at the newline, the same one-line framing used for TEST and
					// STOP.
					stdIn.newLine();
					stdIn.flush();
					
					debugLogger.info(toDisplayString()
					    + "Sending event to NativeProcessor Finished");
				}
				catch (java.io.IOException exp) {
					
					debugLogger.error(toDisplayString()
					    + "Following exception occured while " +
					    "sending event to native event processor", exp);
					// Wrapping the IOException lets the stage method's catch move the event to its
					// error state.
					throw new GatewayException(exp);
				}
			}
			else {
				
				// When the child is not running, the call only logs and returns normally; no
				// exception is raised.
				debugLogger.error(toDisplayString()
				    + "NativeProcessor is not "+
				    "running when send event request" +
				    " is received.");
			}
		}

		/**
		 *  Processes the response received from native processor and
		 *  dispatches it to the handler for its response type.
		 *
		 * @param  response  String response retrieved by reading
		 * NativeProcessor's process output stream.
		 */
		private void processResponseMessage(String response) {
			// The first word of the line picks the handler. The _START and _END checks must come
			// before the plain MULTILINE_RESPONSE check, because both of those keywords also start
			// with MULTILINE_RESPONSE. The other keywords are not prefixes of one another, so
			// their order does not matter.
			if (response != null && response.length() > 0) {
				// first word of the response may be any one of the
				// following
				if (response.startsWith(
				    "PRE_PROCESSING_FINISHED_SUCCESSFULLY")) {
					processEventPreProcessingFinishedResponse(
					    response);
				}
				else if (response.startsWith(
				    "PRE_PROCESSING_FINISHED_WITH_ERROR")) {
					processEventPreProcessingFinishedWithErrorResponse(
					    response);
				}
				else if (response.startsWith(
				    "PROCESSING_FINISHED_SUCCESSFULLY")) {
					processEventProcessingFinishedResponse(
					    response);
				}
				else if (response.startsWith(
				    "PROCESSING_FINISHED_WITH_ERROR")) {
					processEventProcessingFinishedWithErrorResponse(
					    response);
				}
				else if (response.startsWith(
				    "POST_PROCESSING_FINISHED_SUCCESSFULLY")) {
					processEventPostProcessingFinishedResponse(
					    response);
				}
				else if (response.startsWith(
				    "POST_PROCESSING_FINISHED_WITH_ERROR")) {
					processEventPostProcessingFinishedWithErrorResponse(
					    response);
				}
				else if (response.startsWith(
				    "AUDIT_MESSAGE")) {
					processAuditResponse(response);
				}
				else if (response.startsWith("TEST_OK")) {
					processTestOkResponse(response);
				}
				else if (response.startsWith("TEST_NOT_OK")) {
					processTestNotOkResponse(response);
				}
				else if (response.startsWith("MULTILINE_RESPONSE_START")) {
					processMultilineResponseStart(response);
				}
				else if (response.startsWith("MULTILINE_RESPONSE_END")) {
					processMultilineResponseEnd(response);
				}
				else if (response.startsWith("MULTILINE_RESPONSE")) {
					processMultilineResponse(response);
				}
				else {
					// Unknown response types are only logged.
					unhandledMessagesLogger.debug(response);
				}
			}
		}

		/**
		 *  Handles a successful pre-processing response and sends the event
		 *  on for processing.
		 *
		 * @param  response  Response string from NativeEventProcessor.
		 */
		private void processEventPreProcessingFinishedResponse(
		    String response) {
			// For example, "PRE_PROCESSING_FINISHED_SUCCESSFULLY 0 done" gives ErrorCode 0 and
			// ErrorMessage "done". The event then moves to its pre-processing finished state and
			// is at once forced into the matching processing stage and resubmitted. Any event not
			// in LOCAL_PRE_PROCESSING is treated as remote.
			String logMessage =
			    event.getParameter("QueueType") +
			    " Pre" + " Processing of event " +
			    event.toDisplayString() + " Finished Successfully";
			
			debugLogger.info(toDisplayString()
			    + logMessage);
			LoggerUtil.audit(auditLogger,
			    String.valueOf(event.getId()), Level.INFO, logMessage);
			int errorCode = 0;
			String errorMessage = "";
			String additionalRespInfo = "";
			// The line is trimmed first, so a bare keyword with trailing spaces is not parsed, and
			// the defaults of code 0 and empty texts are stored.
			if (response.trim().indexOf(" ") > 0) {
				ErrorStruct errorStruct = parseSuccessResponse("PRE_PROCESSING_FINISHED_SUCCESSFULLY", response);
				errorCode = errorStruct.errorCode;
				errorMessage = errorStruct.errorMsg;
				additionalRespInfo = errorStruct.additionalResponseInfo;
			}
			event.setParameter("ErrorCode",""+errorCode);
			event.setParameter("ErrorMessage",errorMessage);  
			event.setParameter("additionalResponseInfo", additionalRespInfo);           
			//the state should be changed to finished state
			try {
				if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT) {
					event.setState(
					    EventState.LOCAL_PRE_PROCESSING_FINISHED);
				}
				else {
					event.setState(
					    EventState.REMOTE_PRE_PROCESSING_FINISHED);
				}
			}
			catch (IllegalStateTransitionException e) {
				debugLogger.error(
				    toDisplayString()
				    + "processEventPreProcessingFinishedResponse: " +
				    "IllegalStateTransitionException is not expected here. " +
				    "Forcebally changing the event state.", e);
				// Force the transition to the corresponding
				// finished state.
				if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT) {
					event.setStateForce(
					    EventState.
					    LOCAL_PRE_PROCESSING_FINISHED);
				}
				else {
					event.setStateForce(
					    EventState.
					    REMOTE_PRE_PROCESSING_FINISHED);
				}
			}
			
			event.setParameter("CommuFailureRetryCount", "0");
			// Setting READY_STATE ends the read loop once this handler returns. The event is then
			// resubmitted through the inherited processEvent for its next stage.
			setState(READY_STATE);
			// The next stage is chosen from the finished state set just above, whether that state
			// was reached normally or forced.
			if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_FINISHED_INT) {
				event.setStateForce(EventState.LOCAL_PROCESSING);
			}
			else {
				event.setStateForce(EventState.REMOTE_PROCESSING);
			}
			processEvent(event);
		}

		/**
		 *  Handles a successful processing response; sends the event on for
		 *  post-processing if configured, otherwise to the dispatcher.
		 *
		 * @param  response  Response string from NativeEventProcessor.
		 */
		private void processEventProcessingFinishedResponse(
		    String response) {
			// After the event moves to its finished state, both retry counters are reset. The
			// event's configuration then decides what happens next. If the event has
			// post-processing configured for its side, it is chained to that stage; otherwise it
			// goes to the dispatcher, and the child is stopped if the configuration asks for it.
			String logMessage = event.
			    getParameter("QueueType") + 
			    " Processing" + " of event " + event.toDisplayString() +
			    " Finished Successfully";
			
			debugLogger.info(toDisplayString()
			    + logMessage);
			LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
			Level.INFO, logMessage);
			
			int errorCode = 0;
			String errorMessage = "";
			String additionalRespInfo = "";
			if (response.trim().indexOf(" ") > 0) {
				ErrorStruct errorStruct = parseSuccessResponse("PROCESSING_FINISHED_SUCCESSFULLY", response);
				errorCode = errorStruct.errorCode;
				errorMessage = errorStruct.errorMsg;
				additionalRespInfo = errorStruct.additionalResponseInfo;
			}
			event.setParameter("ErrorCode",""+errorCode);
			event.setParameter("ErrorMessage",errorMessage);
			event.setParameter("additionalResponseInfo", additionalRespInfo);
			//the state should be changed to finished state
			try {
				if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT) {
					event.setState(
					    EventState.LOCAL_PROCESSING_FINISHED);
				}
				else {
					event.setState(
					    EventState.REMOTE_PROCESSING_FINISHED);
				}
			}
			catch (IllegalStateTransitionException e) {
				debugLogger.error(
				    toDisplayString()
				    + "processEventProcessingFinishedResponse: " +
				    "IllegalStateTransitionException is not expected here. " +
				    "Forcebally changing the event state.", e);
				// Force the transition to the corresponding
				// finished state.
				if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT) {
					event.setStateForce(
					    EventState.LOCAL_PROCESSING_FINISHED);
				}
				else {
					event.setStateForce(
					    EventState.REMOTE_PROCESSING_FINISHED);
				}
			}
			event.setParameter("CommuFailureRetryCount", "0");
			event.setParameter("BussFailureRetryCount", "0");
			CfgEvent cfgEvent =
			    config.getEventConfig().getEvent(
			    event.getName());
			boolean doesEventHaveCompletionCommand = false;
			
			// Local versus remote is read from the finished state just set. Anything other than
			// LOCAL_PROCESSING_FINISHED uses the remote configuration.
			if (event.getState().getInt() == EventState.LOCAL_PROCESSING_FINISHED_INT) {
				doesEventHaveCompletionCommand =
				    cfgEvent.getLocalEventProcessing().
				    hasPostProcessing();
			}
			else {
				doesEventHaveCompletionCommand =
				    cfgEvent.getRemoteEventProcessing().
				    hasPostProcessing();
			}
			
			if (doesEventHaveCompletionCommand) {
				setState(READY_STATE);
				if (event.getState().getInt() == EventState.LOCAL_PROCESSING_FINISHED_INT) {
					event.setStateForce(
					    EventState.
					    LOCAL_POST_PROCESSING);
				}
				else {
					event.setStateForce(
					    EventState.
					    REMOTE_POST_PROCESSING);
				}
				processEvent(event);
			}
			else {
				//Send event to dispatcher, as we are done handling
				// this event.
				EventDispatcherThread edt =
				    eventMgr.getEventDispatcherThread();
				debugLogger.debug(toDisplayString()
					    + "3 - Sending event to Dispatcher" +
					    " because event processing is finished normally"
					    );  
				edt.addEvent(event);
				if(cfgEvent.getKillProcessorAfterCompletion()) {
					// Stop the native processor and drain its output.
					event = null;
					sendStopSignalToNativeEventProcessor();
					BufferedReader br = new BufferedReader(
					new InputStreamReader(nativeEventProcessor.getInputStream()));
					String strTemp = null;
					
					try {
						// This drain blocks until the child closes its stdout, usually on exit, so
						// the handler returns only after the child has stopped writing. Each
						// drained line goes to the unhandled-messages log.
						while ((strTemp = br.readLine()) != null) {
							unhandledMessagesLogger.debug(strTemp);
					    }
					}
					catch (IOException exp) {}
					returnProcessorToPool(true);	
				}
				else {
					// return NativeEventProcessor back to pool.
					returnProcessorToPool(false);
				}
			}
		}

		/**
		 *  Handles a successful post-processing response and sends the event
		 *  to the dispatcher.
		 *
		 * @param  response  Response string from NativeEventProcessor.
		 */
		private void processEventPostProcessingFinishedResponse(
		    String response) {
			// This works like the processing handler, except that only CommuFailureRetryCount is
			// reset here, and there is no further stage after post-processing.
			String logMessage =
			    event.getParameter("QueueType") +
			    " Post" + " Processing of event " +
			    event.toDisplayString() +
			    " Finished Successfully";
			
			debugLogger.info(toDisplayString()
			    + logMessage);
			LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
			Level.INFO, logMessage);
			
			int errorCode = 0;
			String errorMessage = "";
			String additionalRespInfo = "";
			if (response.trim().indexOf(" ") > 0) {
				ErrorStruct errorStruct = parseSuccessResponse("POST_PROCESSING_FINISHED_SUCCESSFULLY", response);
				errorCode = errorStruct.errorCode;
				errorMessage = errorStruct.errorMsg;
				additionalRespInfo = errorStruct.additionalResponseInfo;
			}
			event.setParameter("ErrorCode",""+errorCode);
			event.setParameter("ErrorMessage",errorMessage); 
			event.setParameter("additionalResponseInfo", additionalRespInfo);           
			try {
				if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT) {
					event.setState(
					    EventState.
					    LOCAL_POST_PROCESSING_FINISHED);
				}
				else {
					event.setState(
					    EventState.
					    REMOTE_POST_PROCESSING_FINISHED);
				}
			}
			catch (IllegalStateTransitionException e) {
				debugLogger.error(
				    toDisplayString()
				    + "processEventPostProcessingFinishedResponse: " +
				    "IllegalStateTransitionException is not expected here. " +
				    "Forcebally changing the event state.", e);
				// Force the transition to the corresponding
				// finished state.
				if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT) {
					event.setStateForce(
					    EventState.
					    LOCAL_POST_PROCESSING_FINISHED);
				}
				else {
					event.setStateForce(
					    EventState.
					    REMOTE_POST_PROCESSING_FINISHED);
				}
			}
			event.setParameter("CommuFailureRetryCount", "0");
			//Send event to dispatcher, as we are done handlinng this
			// event.
			EventDispatcherThread edt =
			    eventMgr.getEventDispatcherThread();
			
			debugLogger.debug(toDisplayString()
				    + "4 - Sending event to Dispatcher" +
				    " because event post processing is finished normally"
				    );   
			edt.addEvent(event);
			CfgEvent cfgEvent =
			    GatewayConfig.getInstance().getEventConfig().getEvent(
			    event.getName());
			// The configuration is read again by event name to decide whether the child is stopped
			// after this event. The path with event cleared, STOP sent and output drained matches
			// the processing handler.
			if (cfgEvent.getKillProcessorAfterCompletion()) {
				// Stop the native processor and drain its output.
				event = null;
				sendStopSignalToNativeEventProcessor();
				BufferedReader br = new BufferedReader(new InputStreamReader(nativeEventProcessor.getInputStream()));
				String strTemp =null;
				try {
					while ((strTemp = br.readLine()) != null) {
						unhandledMessagesLogger.debug(strTemp);
				    }
				}
				catch (IOException exp) {}
				returnProcessorToPool(true);
			}
			else {
				// return NativeEventProcessor back to pool.
				returnProcessorToPool(false);
			}
		}
		/**
		* Parses a success response of the form
		* <keyword> <errorCode> <errorDescription> into its parts.
		*/
		private ErrorStruct parseSuccessResponse(String keyword, String errorResponse) {
			// The additional information is split off first, so it never ends up in the code or
			// the description. The text after the keyword is then cut at its first space: the
			// first token is the error code and the rest is the description. For example,
			// "PROCESSING_FINISHED_SUCCESSFULLY 0 all good ADDITIONAL_RESPONSE_INFORMATION ref=7"
			// gives code 0, description "all good" and additional info "ref=7".
			debugLogger.debug("errorResponse received is ["+errorResponse+"]");                     
            String additionalresp = pasreAdditionalInfo(errorResponse);
            debugLogger.debug("additionalInfo received is ["+additionalresp+"]");
			errorResponse = removeAdditionalInfo(errorResponse);
           
			// This value is returned whenever no integer code can be parsed, and callers store it
			// in the ErrorCode parameter.
			String errorCode = "-123456789";                            
			int errorCodeValue = -123456789;
			int index = 0;
			// The whole stripped response is the fallback description, used if cutting off the
			// keyword throws.
			String errorDescription = errorResponse;
            try {
                // The keyword is skipped by its length alone; the line is assumed to start with
                // it, because the dispatcher matched the line with startsWith.
                String remainder = errorResponse.substring(keyword.length(), errorResponse.length()).trim();
    			index = remainder.indexOf(" ");
    			if(index > 0) {
    				errorCode = remainder.substring(0, index);
    				errorDescription = remainder.substring(index).trim();
    			}
    			else {
    				errorCode = remainder;
    				errorDescription = "";
    			}
    			try {
    	             errorCodeValue = Integer.parseInt(errorCode);
    	        }
    	        catch (java.lang.NumberFormatException nfExp) {
    	            // If the error code is not in expected format then
    	            // treat remaining part as error description
    	            errorDescription = remainder;
    	            	debugLogger.error(
    			    toDisplayString()
    			    + "Violation of ProcessorCommunicationProtocol" +
    			    " occured in " + event.getState() +
    			    "_FINISHED response [" + errorResponse + "]. Expected error code " +
    			    "immediately after the response code");
    	        }
            }
            catch(Exception exp){
			    debugLogger.error(
				    toDisplayString()
				    + "Violation of ProcessorCommunicationProtocol " +
				    "occured in " + event.getState() +
				    "_FINISHED response [" + errorResponse + "].");
            }
            
           
            // The three-argument constructor sets failureType to -1, since success replies carry
            // no failure type.
            return new ErrorStruct(errorCodeValue, errorDescription, additionalresp);
		}
		/**
		* received errorResponse is of the form
		* <keyword> <failureType> <errorCode> <errorDescription>
		* where failureType is 0 (business failure) or 1 (remote
		* communication failure).
		*/
		private ErrorStruct parseErrorResponse(String keyword, String errorResponse) {
                        
                        // Error replies carry one more token, the failure type, placed before the
                        // code. The default failure type depends on the event:
                        // FILE_TRANSFER_FAILURE when its state reports a remote processing state,
                        // BUSINESS_FAILURE otherwise. A parsed value other than those two
                        // constants also falls back to this default.
                        String additionalresp = pasreAdditionalInfo(errorResponse);
                        errorResponse = removeAdditionalInfo(errorResponse);
                
			String errorCode = "-123456789";
			int errorCodeValue = -123456789;
            String failureType = "";    
			int index = 0, defaultFailureType = FailureType.BUSINESS_FAILURE;
			if((event.getState().isRemoteProcessingState())) {
				defaultFailureType = FailureType.FILE_TRANSFER_FAILURE;
			}
			int errorFailureType = defaultFailureType;
			String errorDescription = errorResponse;
			try {
                String remainder = errorResponse.substring(keyword.length(), errorResponse.length()).trim();
                index = remainder.indexOf(" ");
    			// With only one token, as in "KEYWORD 42", that token is taken as the error code,
    			// not the failure type. The result is the default failure type, code 42 and an
    			// empty description.
    			if(index > 0) {
    				failureType = remainder.substring(0, index);
    				try {
    					errorFailureType = Integer.parseInt(failureType);
    					if(errorFailureType != FailureType.BUSINESS_FAILURE &&
    							errorFailureType != FailureType.FILE_TRANSFER_FAILURE) {
    						errorFailureType = defaultFailureType;
    					}
    				}
    		        catch (java.lang.NumberFormatException nfExp) {
    						debugLogger.error(
    					    toDisplayString()
    					    + "Violation of ProcessorCommunicationProtocol" +
    					    " occured in " + event.getState() +
    					    "_FINISHED_WITH_ERROR" +
    					    " response [" + errorResponse + "]. Expected failure type" +
    					    "[BUSINESS_FAILURE=0 || FILE_TRANSFER_FAILURE=1] immediately "+
    					    "after the response code");
    		        }
                    // The failure-type token is cut off by its length, so what remains is the code
                    // followed by the description.
                    remainder = remainder.substring(failureType.length(), remainder.length()).trim();
    				index = remainder.indexOf(" ");
        			if(index > 0) {
        				errorCode = remainder.substring(0, index);
        				errorDescription = remainder.substring(index).trim();
        			}
        			else {
        				errorCode = remainder;
        				errorDescription = "";
        			}    				
    			}
    			else {  
                    errorFailureType = defaultFailureType;
                    errorCode = remainder;
    				errorDescription = "";
    			}
                    	
                try {
                     errorCodeValue = Integer.parseInt(errorCode);
                }
                catch (java.lang.NumberFormatException nfExp) {
                    // If the error code is not in expected format then
                    // treat remaining part as error description
                    errorDescription = remainder;
                    	debugLogger.error(
    				    toDisplayString()
    				    + "Violation of ProcessorCommunicationProtocol" +
    				    " occured in " + event.getState() +
    				    "_FINISHED_WITH_ERROR" +
    				    " response [" + errorResponse + "]. Expected error code " +
    				    "immediately after the response code");
                }
			}
			catch(Exception exp){
				debugLogger.error(
				    toDisplayString()
				    + "Violation of ProcessorCommunicationProtocol " +
				    "occured in " + event.getState() +
				    "_FINISHED_WITH_ERROR response [" + errorResponse + "].");
			}
			
			return new ErrorStruct(errorFailureType, errorCodeValue, errorDescription, additionalresp);
		}

        /**
         * lastIndexOf is used, so only the final marker splits the line. The text after the marker
         * is returned trimmed, or an empty string when there is no marker. For example, "X 0 ok
         * ADDITIONAL_RESPONSE_INFORMATION id=5" gives "id=5".
         */
        private String pasreAdditionalInfo(String errorResponse) {
            String additionalRespInfo = "";
            int index = errorResponse.lastIndexOf("ADDITIONAL_RESPONSE_INFORMATION");
            if(index > -1) {
                additionalRespInfo = 
                        errorResponse.substring(index, errorResponse.length()).trim();
                additionalRespInfo = 
                    additionalRespInfo.substring(
                        "ADDITIONAL_RESPONSE_INFORMATION".length(), additionalRespInfo.length()).trim();
            }
            return additionalRespInfo;
        }

        /**
         * This uses the same lastIndexOf search as the method above, so the two split the line at
         * the same point. The part before the marker is returned trimmed, and the line is returned
         * unchanged when there is no marker.
         */
        private String removeAdditionalInfo(String errorResponse) {
            int index = errorResponse.lastIndexOf("ADDITIONAL_RESPONSE_INFORMATION");
            if(index > -1) {
                errorResponse = errorResponse.substring(0, index).trim();
            }
            return errorResponse;
        }

		/**
		 *  takes care of handling pre-processing failure			  		
		 *
		 * @param  response  received response
		 */
		private void processEventPreProcessingFinishedWithErrorResponse(
		    String response) {
			// The reply's failure type, code, description and additional info are copied into
			// event parameters, and the event moves to its pre-processing error state. It then
			// goes to the dispatcher, and the processor returns to the pool with false, so the
			// child keeps running for the next event.
			ErrorStruct error = parseErrorResponse("PRE_PROCESSING_FINISHED_WITH_ERROR", 
							response);  
			int failureType = error.failureType;                          
			int errorCode = error.errorCode;
			String errorDescription = error.errorMsg;
            String additionalRespInfo = error.additionalResponseInfo;
			String logMessage =
			    event.getParameter("QueueType") +
			    " Pre" + " Processing of event " +
			    event.toDisplayString() +
			    " Finished with error. " + "FailureTpype: " +failureType + 
				" ErrCode: "+errorCode + " ErrMessage: "+errorDescription;
			
			debugLogger.info(toDisplayString()
			    + logMessage);
			LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
			Level.ERROR, logMessage);
			
			// RemoteProcessingSuccess is set to "false" on every error reply, local stages
			// included.
			event.setParameter("RemoteProcessingSuccess", "false");
			event.setParameter("ErrorCode", ""+errorCode);
			event.setParameter("ErrorMessage", errorDescription);  
			event.setParameter("FailureType", ""+failureType);    
			event.setParameter("additionalResponseInfo", additionalRespInfo); 
			//the state should be changed to fail finished state
			try {
				// An event already in LOCAL_PRE_PROCESSING_ERROR is also treated as local. Every
				// other state is mapped to the remote error state.
				if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT ||
					event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_ERROR_INT) 
				{
					event.setState(
					    EventState.LOCAL_PRE_PROCESSING_ERROR);
				}
				else {
					event.setState(
					    EventState.
					    REMOTE_PRE_PROCESSING_ERROR);
				}
			}
			catch (IllegalStateTransitionException e) {
				debugLogger.error(
				    toDisplayString()
				    + "IllegalStateTransitionException is not expected here. " +
				    "Forcebally changing the event state.", e);
				if (event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_INT ||
					event.getState().getInt() == EventState.LOCAL_PRE_PROCESSING_ERROR_INT) 
				{
					event.setStateForce(
					    EventState.
					    LOCAL_PRE_PROCESSING_ERROR);
				}
				else {
					event.setStateForce(
					    EventState.
					    REMOTE_PRE_PROCESSING_ERROR);
				}
			}
			
			//Send event to dispatcher, as we are done handling this event.
			EventDispatcherThread edt =
			    eventMgr.getEventDispatcherThread();
			debugLogger.debug(toDisplayString()
				    + "5 - Sending event to Dispatcher" +
				    " because event pre processing is finished with error"
				    );     
			edt.addEvent(event);
			// return NativeEventProcessor back to pool
			returnProcessorToPool(false);
		}                                                        

		/**
		 *  takes care of handling processing failure			  		
		 *
		 * @param  response  received response
		 */
		private void processEventProcessingFinishedWithErrorResponse(
		    String response) {
			
			// This handles a processing failure the same way as pre-processing. In addition, it
			// clears event after dispatching, so a later child exit does not make run dispatch it
			// again.
			ErrorStruct error = parseErrorResponse("PROCESSING_FINISHED_WITH_ERROR", response);  
			int failureType = error.failureType;                          
			int errorCode = error.errorCode;
			String errorDescription = error.errorMsg;
            String additionalRespInfo = error.additionalResponseInfo;
			String logMessage =
			    event.getParameter("QueueType") +
			    " Processing of event " +
			    event.toDisplayString() +
			    " Finished with error. " + "FailureTpype: " +failureType + 
				" ErrCode: "+errorCode + " ErrMessage: "+errorDescription;
			
			debugLogger.info(toDisplayString()
			    + logMessage);
			LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
			Level.ERROR, logMessage);
			
			event.setParameter("RemoteProcessingSuccess", "false");
			event.setParameter("ErrorCode", ""+errorCode);
			event.setParameter("ErrorMessage", errorDescription);  
			event.setParameter("FailureType", ""+failureType);    
			event.setParameter("additionalResponseInfo", additionalRespInfo); 
			//the state should be changed to fail finished state
			try {
				// The event is treated as local when it is in LOCAL_PROCESSING or already in
				// LOCAL_PROCESSING_ERROR; otherwise the remote error state is used.
				if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT ||
					event.getState().getInt() == EventState.LOCAL_PROCESSING_ERROR_INT) 
				{
					event.setState(
					    EventState.LOCAL_PROCESSING_ERROR);
				}
				else {
					event.setState(
					    EventState.
					    REMOTE_PROCESSING_ERROR);
				}
			}
			catch (IllegalStateTransitionException e) {
				debugLogger.error(
				    toDisplayString()
				    + "IllegalStateTransitionException is not expected here. " +
				    "Forcebally changing the event state.", e);
				if (event.getState().getInt() == EventState.LOCAL_PROCESSING_INT ||
					event.getState().getInt() == EventState.LOCAL_PROCESSING_ERROR_INT) 
				{
					event.setStateForce(
					    EventState.
					    LOCAL_PROCESSING_ERROR);
				}
				else {
					event.setStateForce(
					    EventState.
					    REMOTE_PROCESSING_ERROR);
				}
			}
			
			//Send event to dispatcher, as we are done handling this event.
			EventDispatcherThread edt =
			    eventMgr.getEventDispatcherThread();
			debugLogger.debug(toDisplayString()
				    + "6 - Sending event to Dispatcher" +
				    " because event processing is finished with error"
				    );     
			edt.addEvent(event);
			//can set the reference to event to null
			event = null;
			// return NativeEventProcessor back to pool
			returnProcessorToPool(false);
		}

		/**
		 *  takes care of handling post-processing failrue	
		 *
		 * @param  response  received response
		 */
		private void processEventPostProcessingFinishedWithErrorResponse(
		    String response) {
			// get failure type, error code and description
			ErrorStruct error = parseErrorResponse("POST_PROCESSING_FINISHED_WITH_ERROR", response);  
			// This handles a post-processing failure the same way. The event is left set, so if
			// the child exits before another event replaces it, run's cleanup dispatches it again.
			int failureType = error.failureType;                          
			int errorCode = error.errorCode;
			String errorDescription = error.errorMsg;
            String additionalRespInfo = error.additionalResponseInfo;
			String logMessage =
			    event.getParameter("QueueType") +
			    " Post Processing of event " +
			    event.toDisplayString() +
			    " Finished with error. " + "FailureTpype: " +failureType + 
				" ErrCode: "+errorCode + " ErrMessage: "+errorDescription;
			
			debugLogger.info(toDisplayString()
			    + logMessage);
			LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
			Level.ERROR, logMessage);
			
			event.setParameter("RemoteProcessingSuccess", "false");
			event.setParameter("ErrorCode", ""+errorCode);
			event.setParameter("ErrorMessage", errorDescription);  
			event.setParameter("FailureType", ""+failureType);   
			event.setParameter("additionalResponseInfo", additionalRespInfo);  
			try {
				if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT  ||
					event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_ERROR_INT) 
				{
					event.setState(
					    EventState.LOCAL_POST_PROCESSING_ERROR);
				}
				else {
					event.setState(
					    EventState.
					    REMOTE_POST_PROCESSING_ERROR);
				}
			}
			catch (IllegalStateTransitionException e) {
				debugLogger.error(
				    toDisplayString()
				    + "IllegalStateTransitionException is not expected here. " +
				    "Forcebally changing the event state.", e);
				if (event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_INT ||
					event.getState().getInt() == EventState.LOCAL_POST_PROCESSING_ERROR_INT) 
				{
					event.setStateForce(
					    EventState.
					    LOCAL_POST_PROCESSING_ERROR);
				}
				else {
					event.setStateForce(
					    EventState.
					    REMOTE_POST_PROCESSING_ERROR);
				}
			}
			
			//Send event to dispatcher, as we are done handling this event.
			EventDispatcherThread edt =
			    eventMgr.getEventDispatcherThread();
			debugLogger.debug(toDisplayString()
				    + "7 - Sending event to Dispatcher" +
				    " because event post processing is finished with error"
				    );   
			edt.addEvent(event);
			// return NativeEventProcessor back to pool
			returnProcessorToPool(false);
		}

		/**
		 * The text after AUDIT_MESSAGE is trimmed and audited under the current event's id. If no
		 * event is held, the exception lands in the catch and the message is dropped with a log
		 * entry.
		 */
		private void processAuditResponse(String response) {
			try {
				String message =
				    response.substring(
				    "AUDIT_MESSAGE".length(), 
				    response.length());
				message = message.trim();
				LoggerUtil.audit(auditLogger, 
				String.valueOf(event.getId()), Level.INFO, message);
			}
			catch (Exception exp) {
				
				debugLogger.error(toDisplayString()
				    + "Wrong AUDIT_MESSAGE response "+"received ["+response+"]. " +
				    "Will not be audited.");
			}
		}

		/**
		 * The field is set before the state changes. Once the state leaves
		 * WAIT_FOR_TEST_SIGNAL_RESPONSE, validate exits its loop and must already see TEST_OK.
		 * READY_STATE also ends the communicator's read pass.
		 */
		private void processTestOkResponse(String response) {
			
			// test succeeded for this Native Event Processor.
			debugLogger.debug(toDisplayString()
			    + "TEST_SIGNAL response received TEST_OK for " +
			    "NativeEventProcessor " + id);
			
			testSignalResponse = "TEST_OK";
			setState(READY_STATE);
		}

		/**
		 * NOT_READY_STATE ends validate's wait, and validate then returns false.
		 */
		private void processTestNotOkResponse(String response) {
			
			// test failed for this Native Event Processor.
			debugLogger.debug(toDisplayString()
			    + "TEST_SIGNAL response received TEST_NOT_OK for " +
			    "NativeEventProcessor " + id);
			
			testSignalResponse = "TEST_NOT_OK";
			setState(NOT_READY_STATE);
		}

		/**
		 * A new buffer replaces any unfinished one, so lines from an earlier response that never
		 * ended are discarded.
		 */
		private void processMultilineResponseStart(String response) {
			
			debugLogger.debug(toDisplayString()
			    + "Response for sync event " +
			    event.getId() + " started");
			
			syncEventResponse = new SyncEventResponse();
		}

		/**
		 * Each line's text after the keyword is trimmed and appended with a newline. For example,
		 * "MULTILINE_RESPONSE  row 1" adds "row 1" and a newline. A line arriving without a
		 * preceding START is logged as a protocol violation and dropped.
		 */
		private void processMultilineResponse(String response) {
			if (syncEventResponse != null) {
				String message =
				    response.substring(
				    "MULTILINE_RESPONSE".length(), response.length());
				message = message.trim();
				syncEventResponse.append(message);
				syncEventResponse.append("\n");
			}
			else {
				
				debugLogger.error(toDisplayString()
				    + "Violation of ProcessorCommunicationProtocol" +
				    " occured. MULTILINE_RESPONSE received without " +
				    "MULTILINE_RESPONSE_START response");                 	
			}
		}

		/**
		 * The collected response is stored under the event id and the buffer is cleared, so the
		 * next START begins a fresh one. An END with no buffer does nothing beyond the debug log.
		 */
		private void processMultilineResponseEnd(String response) {
			
			debugLogger.debug(toDisplayString()
			    + "Response for sync event " +
			    event.getId() + " finished");           
			
			if (syncEventResponse != null) {
				syncEventResponseStorage.addResponse(event.getId(), syncEventResponse);
				syncEventResponse = null;
			}
		}
		
		/**
		 * notify must be called while holding the communicator's monitor, which is the object run
		 * waits on. A notify with no waiting thread is lost, which is why run's wait has a
		 * timeout.
		 */
		public void notifySelf() {
			synchronized(this) {
				this.notify();
			}
		}
	}
	
	/**
	 * This holds the parsed parts of a reply line. failureType is -1 for success replies, and
	 * additionalResponseInfo is an empty string when the reply has no marker.
	 */
	class ErrorStruct {
	
		int failureType;
		int errorCode;
		String errorMsg;
		String additionalResponseInfo = "";

            /**
             * parseSuccessResponse uses this constructor; it passes -1 as the failure type.
             */
            ErrorStruct(int errCode, String errMsg, String addlResponseInfo) {
                this(-1, errCode, errMsg, addlResponseInfo);
            }
		ErrorStruct(int failureType, int errCode, String errMsg, String addlResponseInfo) {
			this.failureType = failureType;
			this.errorCode = errCode;
			this.errorMsg = errMsg;
            additionalResponseInfo = addlResponseInfo;
		}
	}
}
