package com.torretix.products.gateway.event.persistance;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.queue.EventQueue;
import com.torretix.products.gateway.event.queue.QueueManager;
import com.torretix.products.gateway.event.queue.QueueState;
import com.torretix.products.gateway.event.queue.QueueType;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.uuid.Uuid;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The PersistanceListener of the gateway: events and queues in the tables of schema.sql (beside
 * this class), on the database of Persistance.DbUrl in perfo-config.properties, an embedded H2 file
 * database under GATEWAY_HOME/db. The tables are created at start when missing. An event row holds
 * the event's queue name and type, its state, writeEventParametersToString() and
 * writeRemoteResponsesToString(); it is read back with the matching readers. Queues are read back
 * with their name, type and state but without events.
 */
public class JdbcPersistanceListener implements PersistanceListener {
	private static Logger startupLogger = LoggerUtil.getStartupLogger(JdbcPersistanceListener.class);

	private static final String SCHEMA_RESOURCE = "/com/torretix/products/gateway/event/persistance/schema.sql";

	private static final String SELECT_EVENTS = "SELECT EVENT_ID, EVENT_PARAMETERS, REMOTE_RESPONSES FROM GATEWAY_EVENT";

	private static final String SELECT_QUEUES = "SELECT QUEUE_NAME, QUEUE_TYPE, QUEUE_STATE FROM EVENT_QUEUE";

	private Connection connection;

	/**
	 * Connects to the database of GatewayConfig and creates the tables that are missing.
	 */
	public JdbcPersistanceListener() throws SQLException {
		GatewayConfig config = GatewayConfig.getInstance();
		connection = DriverManager.getConnection(config.getPersistanceDbUrl(), config.getPersistanceDbUser(),
				config.getPersistanceDbPassword());
		Statement statement = connection.createStatement();
		try {
			statement.execute("RUNSCRIPT FROM 'classpath:" + SCHEMA_RESOURCE + "'");
		} finally {
			statement.close();
		}
	}

	/**
	 * Reads all queues and events back into the QueueManager; called at start, after this listener
	 * is set on the EventManager and before the EventManager reports the application initialized.
	 * A queue saved BUSY was running an event when the gateway stopped: it comes back READY, so that
	 * event is pending again.
	 */
	public void reloadQueuesAndEvents() throws SQLException {
		QueueManager queueManager = QueueManager.getInstance();
		List queues = findAllQueues();
		for (int i = 0; i < queues.size(); i++) {
			EventQueue queue = (EventQueue) queues.get(i);
			if (queue.getState().isBusyState()) {
				queue.setState(QueueState.READY);
				updateQueue(queue);
			}
			queueManager.createQueueInternal(queue);
		}
		List events = findAllEvents();
		for (int i = 0; i < events.size(); i++) {
			queueManager.queueEventInternal((GatewayEvent) events.get(i), QueueState.READY);
		}
		startupLogger.info("Reloaded " + queues.size() + " queues and " + events.size() + " events from the database");
	}

	public boolean insertEvent(GatewayEvent event) throws SQLException {
		return update("INSERT INTO GATEWAY_EVENT (QUEUE_NAME, QUEUE_TYPE, EVENT_STATE, EVENT_PARAMETERS, REMOTE_RESPONSES, EVENT_ID)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", eventValues(event));
	}

	public boolean updateEvent(GatewayEvent gatewayEvent) throws SQLException {
		return update("UPDATE GATEWAY_EVENT SET QUEUE_NAME = ?, QUEUE_TYPE = ?, EVENT_STATE = ?, EVENT_PARAMETERS = ?,"
				+ " REMOTE_RESPONSES = ? WHERE EVENT_ID = ?", eventValues(gatewayEvent));
	}

	/**
	 * The state and its transitions are kept in the parameters text too, so that is written as well.
	 */
	public boolean updateEventState(GatewayEvent event) throws SQLException {
		return update("UPDATE GATEWAY_EVENT SET EVENT_STATE = ?, EVENT_PARAMETERS = ? WHERE EVENT_ID = ?", new String[] {
				event.getState().getName(), event.writeEventParametersToString(), event.getId().toString() });
	}

	public boolean deleteEvent(Uuid eventId) throws SQLException {
		return update("DELETE FROM GATEWAY_EVENT WHERE EVENT_ID = ?", new String[] { eventId.toString() });
	}

	public boolean isEventExists(Uuid eventId) throws SQLException {
		return exists("SELECT EVENT_ID FROM GATEWAY_EVENT WHERE EVENT_ID = ?", new String[] { eventId.toString() });
	}

	public GatewayEvent findEventById(Uuid eventId) throws SQLException {
		List events = findEvents(SELECT_EVENTS + " WHERE EVENT_ID = ?", new String[] { eventId.toString() });
		return events.isEmpty() ? null : (GatewayEvent) events.get(0);
	}

	public List findEventsByQueueName(String eventQueueName) throws SQLException {
		return findEvents(SELECT_EVENTS + " WHERE QUEUE_NAME = ?", new String[] { eventQueueName });
	}

	public List findAllEvents() throws SQLException {
		return findEvents(SELECT_EVENTS, new String[0]);
	}

	public boolean insertQueue(EventQueue eventQueue) throws SQLException {
		return update("INSERT INTO EVENT_QUEUE (QUEUE_STATE, QUEUE_NAME, QUEUE_TYPE) VALUES (?, ?, ?)",
				new String[] { eventQueue.getState().getName(), eventQueue.getName(), eventQueue.getType().getName() });
	}

	public boolean updateQueue(EventQueue eventQueue) throws SQLException {
		return update("UPDATE EVENT_QUEUE SET QUEUE_STATE = ? WHERE QUEUE_NAME = ? AND QUEUE_TYPE = ?",
				new String[] { eventQueue.getState().getName(), eventQueue.getName(), eventQueue.getType().getName() });
	}

	public boolean deleteQueue(String queueName, QueueType queueType) throws SQLException {
		return update("DELETE FROM EVENT_QUEUE WHERE QUEUE_NAME = ? AND QUEUE_TYPE = ?",
				new String[] { queueName, queueType.getName() });
	}

	public boolean isQueueExists(String queueName, QueueType queueType) throws SQLException {
		return exists("SELECT QUEUE_NAME FROM EVENT_QUEUE WHERE QUEUE_NAME = ? AND QUEUE_TYPE = ?",
				new String[] { queueName, queueType.getName() });
	}

	public EventQueue findQueueByName(String queueName, QueueType queueType) throws SQLException {
		List queues = findQueues(SELECT_QUEUES + " WHERE QUEUE_NAME = ? AND QUEUE_TYPE = ?",
				new String[] { queueName, queueType.getName() });
		return queues.isEmpty() ? null : (EventQueue) queues.get(0);
	}

	public List findAllQueues() throws SQLException {
		return findQueues(SELECT_QUEUES, new String[0]);
	}

	/**
	 * The values of insertEvent and updateEvent, in the order of their columns.
	 */
	private String[] eventValues(GatewayEvent event) {
		return new String[] { event.getEventTriggeredByUser(), event.getQueueType().getName(), event.getState().getName(),
				event.writeEventParametersToString(), event.writeRemoteResponsesToString(), event.getId().toString() };
	}

	private PreparedStatement prepare(String sql, String[] values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setString(i + 1, values[i]);
		}
		return statement;
	}

	/**
	 * @return true when a row was written or deleted
	 */
	private boolean update(String sql, String[] values) throws SQLException {
		PreparedStatement statement = prepare(sql, values);
		try {
			return statement.executeUpdate() > 0;
		} finally {
			statement.close();
		}
	}

	private boolean exists(String sql, String[] values) throws SQLException {
		PreparedStatement statement = prepare(sql, values);
		try {
			return statement.executeQuery().next();
		} finally {
			statement.close();
		}
	}

	private List findEvents(String sql, String[] values) throws SQLException {
		List events = new ArrayList();
		PreparedStatement statement = prepare(sql, values);
		try {
			ResultSet rows = statement.executeQuery();
			while (rows.next()) {
				GatewayEvent event = new GatewayEvent(Uuid.fromString(rows.getString("EVENT_ID")));
				event.readEventParametersFromString(rows.getString("EVENT_PARAMETERS"));
				event.readRemoteResponsesFromString(rows.getString("REMOTE_RESPONSES"));
				events.add(event);
			}
		} finally {
			statement.close();
		}
		return events;
	}

	private List findQueues(String sql, String[] values) throws SQLException {
		List queues = new ArrayList();
		PreparedStatement statement = prepare(sql, values);
		try {
			ResultSet rows = statement.executeQuery();
			while (rows.next()) {
				EventQueue queue = new EventQueue(rows.getString("QUEUE_NAME"), QueueType.fromName(rows.getString("QUEUE_TYPE")));
				queue.setState(QueueState.fromName(rows.getString("QUEUE_STATE")));
				queues.add(queue);
			}
		} finally {
			statement.close();
		}
		return queues;
	}
}
