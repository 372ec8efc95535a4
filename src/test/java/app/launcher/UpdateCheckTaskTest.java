package app.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.pririra.launcher.LauncherListener;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {
	Context ctx = RuntimeEnvironment.getApplication();
	List<Integer> codes = new ArrayList<>();
	LauncherListener listener = (error, result) -> codes.add(error);
	String config = "debug=true";

	Boolean run(String url, String token) throws Exception {
		LauncherManager.setPendingAction(token);
		UpdateCheckTask task = new UpdateCheckTask(ctx, "L1", url, true, listener, "L1", token);
		task.setCheckOnly(true);
		Boolean ok = task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle(); // onPostExecute: throws here if it fails
		return ok;
	}

	@Test
	public void downloadsAndSavesConfigThenReportsZero() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/config", ex -> {
			byte[] b = config.getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
		try {
			assertTrue(run(url, "tok1"));
			ConfigStore store = new ConfigStore(ctx);
			assertEquals("debug=true", store.getRawConfig());
			assertTrue(store.isEnabled());
			SharedPreferences p = ctx.getSharedPreferences("launcher_config", 0);
			assertEquals("L1", p.getString("code", null));
			assertEquals("tok1", p.getString("auto", null));
			assertTrue(new DeviceInfoStore(ctx).isValid());

			config = "debug=false";
			assertTrue(run(url, "tok2"));
			assertEquals("debug=false", store.getRawConfig());
			assertFalse(store.isEnabled());
			assertEquals("tok2", p.getString("auto", null));
			// the device info is stored once: the first token stays
			assertEquals("tok1", ctx.getSharedPreferences("launcher_device", 0).getString("token", null));
			assertEquals(List.of(0, 0), codes);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableUrlReportsMinus201AndPostExecuteRuns() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		int port = server.getAddress().getPort();
		server.stop(0);
		assertFalse(run("http://127.0.0.1:" + port + "/config", "tok"));
		assertEquals(List.of(-201), codes);
		assertNull(new ConfigStore(ctx).getRawConfig());
		assertFalse(new DeviceInfoStore(ctx).hasStoredInfo());
	}
}
