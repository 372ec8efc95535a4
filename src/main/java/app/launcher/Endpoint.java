package app.launcher;

/**
 * The form of an HTTP response: XML elements or text pairs.
 */
public enum Endpoint {
	XML, TEXT
}
