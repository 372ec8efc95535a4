package app.launcher;

/**
 * A server message of the session, handed to the session's handlers.
 */
public class ServiceEvent {
	private ServiceSession session;
	private ServerResponse response;

	public void setSession(ServiceSession session) {
		this.session = session;
	}

	public void setResponse(ServerResponse response) {
		this.response = response;
	}
}
