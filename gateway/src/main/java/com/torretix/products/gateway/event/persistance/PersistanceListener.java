/*
 * Declares the persistence operations the gateway uses to save, change, remove and look up events,
 * keyed by a Uuid, and event queues, keyed by the pair of queue name and QueueType. Every
 * operation can fail with a java.sql SQLException, which callers must handle. The find-all and
 * find-by-queue-name methods return raw Lists, so callers cast each element themselves.
 */
package com.torretix.products.gateway.event.persistance;

import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.queue.EventQueue;
import com.torretix.products.gateway.event.queue.QueueType;
import com.torretix.products.util.uuid.Uuid;

import java.sql.SQLException;
import java.util.List;

public interface PersistanceListener {
    public boolean insertEvent(GatewayEvent event) throws SQLException;

    public boolean updateEvent(GatewayEvent gatewayEvent) throws SQLException;

    public boolean updateEventState(GatewayEvent event) throws SQLException;

    public boolean deleteEvent(Uuid eventId) throws SQLException;

    public boolean isEventExists(Uuid eventId) throws SQLException;

    public GatewayEvent findEventById(Uuid eventId) throws SQLException;

    public List findEventsByQueueName(String eventQueueName) throws SQLException;

    public List findAllEvents() throws SQLException;

    public boolean insertQueue(EventQueue eventQueue) throws SQLException;

    public boolean updateQueue(EventQueue eventQueue) throws SQLException;

    public boolean deleteQueue(String queueName, QueueType queueType) throws SQLException;

    public boolean isQueueExists(String queueName, QueueType queueType) throws SQLException;

    public EventQueue findQueueByName(String queueName, QueueType queueType) throws SQLException;

    public List findAllQueues() throws SQLException;
}
