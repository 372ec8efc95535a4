package app.launcher;

/**
 * States of the visual voice session with the ARS server.
 */
public enum ConnectionState {
	CONNECTING, CONNECTED, RECONNECTING, CLOSING, CLOSED, FAILED
}
