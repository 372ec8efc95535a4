package app.launcher;

/**
 * Message types of the visual voice session; a message carries its type's name.
 * Client requests: e (start), D (resume after reconnect), b (bye), a (keep-alive).
 * Server messages answered by the client: K (sync), h (hang-up), i, L. A: any other type.
 */
public enum MessageType {
	e, K, b, a, D, h, i, L, A
}
