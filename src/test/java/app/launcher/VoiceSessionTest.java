package app.launcher;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.res.Resources;

import com.pririra.launcher.LauncherLinker;
import com.pririra.util.PririraLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class VoiceSessionTest {
	private final ConnectionTask2 task = new ConnectionTask2(null, null, RuntimeEnvironment.getApplication(), "127.0.0.1",
			"31100", "vv", null, null, null, null);

	private Object call(String name, Class<?> type, Object arg) throws Exception {
		Method method = ConnectionTask2.class.getDeclaredMethod(name, type);
		method.setAccessible(true);
		return method.invoke(task, arg);
	}

	private static byte[] build(MessageType type, boolean request, String id) {
		MessageBuilder builder = new MessageBuilder(new DeviceInfoStore(RuntimeEnvironment.getApplication()), "vv");
		builder.setMessageId(id);
		builder.setAltId("alt");
		builder.setToken("tok");
		return builder.buildWithFlag(type, request).getBytes(StandardCharsets.UTF_8);
	}

	/** The launch for the VV service (4000) builds the session and runs it until its hidden message names. */
	@Test
	public void vvLaunchRunsSessionUntilHiddenResourceName() {
		PririraLog.setForcedEnable(true);
		new LauncherLinker(RuntimeEnvironment.getApplication())
				.runService(new Intent().putExtra(AppLauncher.KEY_SERVICE_CODE, "4000"));
		Throwable thrown = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.throwable != null)
				thrown = item.throwable;
		// initialize() looks the session's messages up by "" names: resource id 0
		assertTrue(thrown instanceof Resources.NotFoundException);
		assertTrue(thrown.getMessage().endsWith("#0x0"));
		assertEquals("initialize", thrown.getStackTrace()[findFrame(thrown)].getMethodName());
		// the launch ended, so the next one is not held back
		assertTrue(CallLockManager.tryLock());
		CallLockManager.unlock();
		PririraLog.setForcedEnable(false);
	}

	private static int findFrame(Throwable thrown) {
		StackTraceElement[] frames = thrown.getStackTrace();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].getClassName().equals(ConnectionTask2.class.getName()))
				return i;
		return 0;
	}

	private boolean connect() {
		return ReflectionHelpers.callInstanceMethod(task, "connect", ClassParameter.from(boolean.class, false));
	}

	/** A first connect while the server is away fails; a retry that reaches it leaves the session connecting. */
	@Test
	public void retryAfterAFailedConnectGoesOnConnecting() throws Exception {
		File store = new File(System.getProperty("java.io.tmpdir"), "session.p12");
		store.delete();
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-alias", "s", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "secret").inheritIO().start().waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(keyManagers.getKeyManagers(), null, null);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext clientContext = SSLContext.getInstance("TLS");
		clientContext.init(null, trust.getTrustManagers(), null);
		ReflectionHelpers.setField(task, "sslContext", clientContext);
		ReflectionHelpers.setField(task, "connectRetryLimit", 3);

		ServerSocket away = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ReflectionHelpers.setField(task, "port", away.getLocalPort());
		away.close();
		assertFalse(connect());
		assertEquals(ConnectionState.FAILED, ReflectionHelpers.getField(task, "state"));

		final ServerSocket server = serverContext.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				((SSLSocket) server.accept()).startHandshake();
			} catch (Exception e) {
			}
		}).start();
		ReflectionHelpers.setField(task, "port", server.getLocalPort());
		assertTrue(connect());
		assertEquals(ConnectionState.CONNECTING, ReflectionHelpers.getField(task, "state"));
		((Socket) ReflectionHelpers.getField(task, "socket")).close();
		server.close();
	}

	/** Received bytes are cut into header + payload packets however the reads split them. */
	@Test
	public void framingJoinsSplitReads() throws Exception {
		Field field = ConnectionTask2.class.getDeclaredField("packets");
		field.setAccessible(true);
		Vector<PayloadBuffer> packets = new Vector<PayloadBuffer>();
		field.set(task, packets);
		byte[] first = build(MessageType.K, false, "1");
		byte[] second = build(MessageType.h, false, "2");
		byte[] all = new byte[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);

		call("appendPackets", byte[].class, Arrays.copyOfRange(all, 0, 4));
		assertEquals(4, packets.get(0).getLength());
		assertTrue(packets.get(0).getDelta() > 0);
		call("appendPackets", byte[].class, Arrays.copyOfRange(all, 4, 20));
		assertEquals(first.length - 20, packets.get(0).getDelta());
		call("appendPackets", byte[].class, Arrays.copyOfRange(all, 20, first.length - 5));
		assertEquals(5, packets.get(0).getDelta());
		call("appendPackets", byte[].class, Arrays.copyOfRange(all, first.length - 5, all.length - 3));
		assertEquals(2, packets.size());
		assertEquals(0, packets.get(0).getDelta());
		assertEquals(3, packets.get(1).getDelta());
		call("appendPackets", byte[].class, Arrays.copyOfRange(all, all.length - 3, all.length));
		assertEquals(0, packets.get(1).getDelta());
		assertArrayEquals(Arrays.copyOfRange(first, 9, first.length), packets.get(0).getPayload());
		assertArrayEquals(Arrays.copyOfRange(second, 9, second.length), packets.get(1).getPayload());
	}

	/** A built message reads back through its header and ServerResponse as the session checks it. */
	@Test
	public void builtMessageParsesBack() {
		byte[] bytes = build(MessageType.e, true, "20240101");
		PayloadBuffer packet = new PayloadBuffer();
		packet.setData(Arrays.copyOf(bytes, 9));
		assertEquals(bytes.length - 9, packet.parseDeclaredLength());
		ServerResponse request = new ServerResponse(new String(bytes, 9, bytes.length - 9, StandardCharsets.UTF_8));
		assertEquals("e", request.getType());
		assertEquals("20240101", request.getMessageId());
		assertEquals("alt", request.getAltId());
		assertFalse(request.getProtocol().isEmpty());
		assertFalse(request.getCommand().isEmpty());
		assertTrue(Integer.valueOf(request.getVersion()) <= 2);

		ServerResponse answer = new ServerResponse(new String(build(MessageType.K, false, "7"), StandardCharsets.UTF_8).substring(9));
		assertEquals(LaunchMode.OK.getValue(), answer.getResultCode());
		assertEquals("7", answer.getMessageId());
		assertEquals("", new ServerResponse("not json").getType());
	}

	/** Every type a message carries reads back as that type; an unknown one as A. */
	@Test
	public void messageTypesReadBack() throws Exception {
		for (MessageType type : MessageType.values()) {
			if (type == MessageType.A)
				continue;
			String name = new ServerResponse(new String(build(type, true, "1"), StandardCharsets.UTF_8).substring(9)).getType();
			assertEquals(type, call("parseMessageType", String.class, name));
		}
		assertEquals(MessageType.A, call("parseMessageType", String.class, "x"));
	}
}
