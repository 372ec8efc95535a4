package app.launcher;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.pririra.util.PririraLog;

/**
 * Checks the ARS server's certificate chain for the session against the platform's trusted CAs.
 */
public class SessionTrustManager implements X509TrustManager {
	private final ConnectionTask2 task;
	private final X509TrustManager platform;

	public SessionTrustManager(ConnectionTask2 task) {
		this.task = task;
		X509TrustManager found = null;
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					found = (X509TrustManager) manager;
					break;
				}
			}
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
		}
		platform = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (platform == null) {
			throw new CertificateException("no platform trust manager");
		}
		platform.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (platform == null) {
			throw new CertificateException("no platform trust manager");
		}
		platform.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platform == null ? new X509Certificate[0] : platform.getAcceptedIssuers();
	}
}
