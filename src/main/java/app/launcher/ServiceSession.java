package app.launcher;

/**
 * The service the ARS server opened for the visual voice session.
 */
public class ServiceSession {
	private String serviceInfo;
	private String serviceName;
	private String serviceUrl;
	private String serviceData;
	private String serviceTitle;

	public void setServiceInfo(String serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public void setServiceData(String serviceData) {
		this.serviceData = serviceData;
	}

	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}
}
