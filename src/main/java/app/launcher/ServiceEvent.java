package app.launcher;

/**
 * A server message of the session, handed to the session's handlers.
 */
public class ServiceEvent {
	private ServiceSession session;
	private ServerResponse response;
	private int type;

	public void setSession(ServiceSession session) {
		this.session = session;
	}

	public void setResponse(ServerResponse response) {
		this.response = response;
	}

	/** The progress type the session published this event with. */
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
