package app.launcher;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
	HttpServer server;
	AtomicInteger hits = new AtomicInteger();
	String url;
	HttpRequester http = new HttpRequester();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.incrementAndGet();
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/r";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void nullArgumentsGiveNull() {
		assertNull(http.fetch(null, "a=1", Endpoint.XML, null));
		assertNull(http.fetch(url, null, Endpoint.XML, null));
		assertNull(http.fetchDefault(url, "a=1", null));
		assertNull(http.fetchWithFormat(url, null, "xml", Endpoint.TEXT, "m"));
		assertEquals(0, hits.get());
	}

	// The hidden receive type is "": fetch and fetchSimple cast an http connection to HttpsURLConnection.
	@Test(expected = ClassCastException.class)
	public void hiddenReceiveTypeCastsHttpToHttps() {
		http.fetchSimple(url, "a=1");
	}

	// The hidden request method is "": setRequestMethod throws ProtocolException, so no request is sent.
	@Test
	public void hiddenRequestMethodSendsNothing() {
		assertNull(http.fetchDefault(url, "a=1", "xml"));
		assertNull(http.fetch(url.replace("http:", "https:"), "a=1", Endpoint.XML, null));
		assertEquals(0, hits.get());
		assertNull(http.getResponse());
		assertEquals("", http.getLastMessage());
	}
}
