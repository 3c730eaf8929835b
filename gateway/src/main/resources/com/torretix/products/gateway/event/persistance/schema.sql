-- Tables of JdbcPersistanceListener, created at start when missing.

-- A queue by name and type (LOCAL, REMOTE) with its state (READY, BUSY, BLOCKED).
CREATE TABLE IF NOT EXISTS EVENT_QUEUE (
    QUEUE_NAME VARCHAR(255) NOT NULL,
    QUEUE_TYPE VARCHAR(10) NOT NULL,
    QUEUE_STATE VARCHAR(10) NOT NULL,
    PRIMARY KEY (QUEUE_NAME, QUEUE_TYPE)
);

-- An event with its queue name and type, its state, GatewayEvent.writeEventParametersToString()
-- (parameters and state transitions) and GatewayEvent.writeRemoteResponsesToString().
CREATE TABLE IF NOT EXISTS GATEWAY_EVENT (
    EVENT_ID VARCHAR(36) NOT NULL PRIMARY KEY,
    QUEUE_NAME VARCHAR(255) NOT NULL,
    QUEUE_TYPE VARCHAR(10) NOT NULL,
    EVENT_STATE VARCHAR(64) NOT NULL,
    EVENT_PARAMETERS CLOB NOT NULL,
    REMOTE_RESPONSES CLOB
);
