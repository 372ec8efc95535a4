/*
 * Runs one call-bound client session against a TLS server on an AsyncTask worker thread.
 * onPreExecute loads limits from ConnectionConfig, resets queues and registers a call-state
 * listener; doInBackground then connects, sends the opening request and reads until the
 * ConnectionState reaches CLOSED or FAILED. Received bytes flow through appendPackets into framed
 * packets, processData turns complete packets into ServerResponse objects, and handleResponse
 * changes state, fills the ServiceSession, replies and publishes progress. onProgressUpdate runs
 * on the UI thread and turns that progress into Handler messages or a toast. Read timeouts drive
 * keep-alives, and stream errors go through reconnect, which redials with connect(true).
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.util.PririraLog;
import com.pririra.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionTask2 extends AsyncTask<Void, ServiceEvent, Boolean> {
  /**
   * Used only by the String-port constructor when its port text does not parse.
   */
  private static final int DEFAULT_PORT = 31100;
  /**
   * Size of each socket read, and also the cap appendPackets puts on the bytes it takes from one
   * chunk when completing an earlier packet.
   */
  private static final int BUFFER_SIZE = 1024;
  private static final String SERVER_LABEL = CallQuestServiceInfo.xorDecode("");
  private static final String CLIENT_LABEL = ConfigHolder.decode("");
  private static final String SERVER_CODE = CallQuestServiceInfo.xorDecode("");
  private static final String CLIENT_CODE = ConfigHolder.decode("");
  /**
   * Set by setCallInfo; initialize sends callNumber and callInfo as JSON to the main handler when
   * a call is already in progress.
   */
  private String callInfo;
  private int retryInterval;
  /**
   * Set by handleCallEnded so that the worker sends MessageType.b once from the top of its loop
   * while CLOSING, then clears it.
   */
  private boolean pendingResume;
  /**
   * Held until onProgressUpdate shows it on the UI thread; a pending toast takes priority over the
   * handler messages for progressType.
   */
  private String toastMessage;
  private TelephonyManager telephonyManager;
  private boolean callActive;
  /**
   * True while processData runs; the read loop sets read to 0 instead of reading while it is set.
   */
  private boolean processing;
  private InputStream inputStream;
  /**
   * Number of keep-alives that may go unanswered before sendKeepAlive reconnects; keepAliveCount
   * is reset by an OK MessageType.a reply or by connect(true).
   */
  private int keepAliveLimit;
  /**
   * Applied as SO_TIMEOUT in connect, so a quiet socket raises SocketTimeoutException in
   * doInBackground, which sends keep-alives or counts failed attempts.
   */
  private int readTimeout;
  private String callNumber;
  /**
   * Read after the first connect loop to decide whether to show the failure notice; initialize
   * sets it to false and only setCallConnected changes it.
   */
  private boolean callConnected;
  /**
   * Written by the worker loop, by handleResponse and by handleCallEnded; the loops in
   * doInBackground stop at CLOSED or FAILED.
   */
  private ConnectionState state;
  private OutputStream outputStream;
  /**
   * Maximum number of dial attempts in the first connect loop and in each reconnect; connect
   * refuses to dial once retryCount reaches it.
   */
  private int connectRetryLimit;
  /**
   * Number of read timeouts tolerated while still CONNECTING or RECONNECTING before the session
   * gives up.
   */
  private int timeoutRetryLimit;
  private String noticeMessage = null;
  private String failMessage = null;
  private Handler mainHandler = null;
  private Handler subHandler = null;
  private Context context = null;
  private int retryCount = 0;
  private int keepAliveCount = 0;
  /**
   * Queue of frames in arrival order; only the last element can be incomplete, and appendPackets
   * continues it with the next chunk.
   */
  private Vector<PayloadBuffer> packets = null;
  /**
   * Message ids (timestamps) of requests that were sent; consumeMessageId removes an id when its
   * reply arrives.
   */
  private Vector<String> sentIds = null;
  private Socket socket = null;
  /**
   * Built once by getSocketFactory and reused for later sockets, including reconnects.
   */
  private SSLContext sslContext = null;
  private MessageBuilder messageBuilder = null;
  private ServiceSession session = null;
  private String altId = null;
  private String token = null;
  private Intent intent = null;
  /**
   * Progress code that onProgressUpdate reads when publishProgress carries no event; -1 publishes
   * nothing.
   */
  private int progressType = -1;
  /**
   * Registered for call-state changes in initialize and unregistered with LISTEN_NONE on every
   * closing path.
   */
  public PhoneStateListener phoneStateListener = new CallStateListener(this);
  private String host;
  private int port;
  private String serviceName;
  private VoidCallback callback;

  /**
   * These static accessors take the task as an argument, so code that holds a task reference can
   * read and set its private call flags, retry count, context and intent.
   */
  public static boolean setCallActive(ConnectionTask2 task, boolean callActive) {
    task.callActive = callActive;
    return callActive;
  }

  public static int getConnectRetryLimit(ConnectionTask2 task) {
    return task.connectRetryLimit;
  }

  /**
   * Overwrites the counter that the connect loops and the timeout handling compare against their
   * limits.
   */
  public static int setRetryCount(ConnectionTask2 task, int retryCount) {
    task.retryCount = retryCount;
    return retryCount;
  }

  public static Context getContext(ConnectionTask2 task) {
    return task.context;
  }

  public static Intent getIntent(ConnectionTask2 task) {
    return task.intent;
  }

  public static String setToastMessage(ConnectionTask2 task, String message) {
    task.toastMessage = message;
    return message;
  }

  /**
   * Delegates to handleCallEnded, which only acts on an open, CONNECTED socket.
   */
  public static void onCallEnded(ConnectionTask2 task) {
    task.handleCallEnded();
  }

  public static boolean isCallActive(ConnectionTask2 task) {
    return task.callActive;
  }

  public static boolean setCallConnected(ConnectionTask2 task, boolean callConnected) {
    task.callConnected = callConnected;
    return callConnected;
  }

  public ConnectionTask2(Handler handler, Handler subHandler, Context context, String host, int port, String serviceName,
      String altId, String token, Intent intent, VoidCallback callback) {
    mainHandler = handler;
    this.subHandler = subHandler;
    this.context = context;
    this.host = host;
    this.port = port;
    this.serviceName = serviceName;
    // Blank altId or token values leave the fields null, so sendMessage only adds them to the
    // opening request when they are present.
    if (!StringUtil.isBlank(altId)) {
      this.altId = altId;
    }
    if (!StringUtil.isBlank(token)) {
      this.token = token;
    }
    this.intent = intent;
    this.callback = callback;
  }

  public ConnectionTask2(Handler handler, Handler subHandler, Context context, String host, String port, String serviceName,
      String altId, String token, Intent intent, VoidCallback callback) {
    // A null or non-numeric port throws NumberFormatException and falls back to DEFAULT_PORT; for
    // example "abc" gives 31100.
    try {
      this.port = Integer.parseInt(port);
    } catch (NumberFormatException e) {
      this.port = DEFAULT_PORT;
    }
    PririraLog.d(ConfigHolder.decode(""),
      CallQuestServiceInfo.xorDecode("") + port);
    mainHandler = handler;
    this.subHandler = subHandler;
    this.context = context;
    this.host = host;
    this.serviceName = serviceName;
    if (!StringUtil.isBlank(altId)) {
      this.altId = altId;
    }
    if (!StringUtil.isBlank(token)) {
      this.token = token;
    }
    this.intent = intent;
    this.callback = callback;
  }

  @Override
  public Boolean doInBackground(Void... params) {
    PririraLog.i(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode(""));
    PririraLog.d(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode("") + state.name());
    // If the call has already gone idle before anything was opened, there is nothing to serve:
    // stop listening and return without opening a socket.
    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE && state == ConnectionState.CONNECTING) {
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      return false;
    }
    if (state == ConnectionState.CONNECTING) {
      // Each failed connect(false) is followed by a sleep of retryInterval. A failed attempt
      // leaves the state FAILED, so the main loop below is skipped and only the cleanup runs.
      this.retryCount = 0;
      while (this.retryCount < connectRetryLimit && !connect(false)) {
        try {
          Thread.sleep(retryInterval);
        } catch (InterruptedException e) {
          PririraLog.d(CallQuestServiceInfo.xorDecode(""),
            ConfigHolder.decode(""));
          PririraLog.printStackTrace(e);
        }
        this.retryCount++;
      }
      PririraLog.d(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode("") + callConnected + CallQuestServiceInfo.xorDecode("") + this.retryCount);
      // Once the attempts are used up without callConnected, the failure notice screen is launched
      // and failMessage is queued as a toast.
      if (!callConnected && this.retryCount == connectRetryLimit) {
        launchFailureNotice();
        showToast(failMessage);
      }
    }
    while (state != ConnectionState.CLOSED && state != ConnectionState.FAILED) {
      try {
        // Which request opens a pass depends on the state: CONNECTING sends MessageType.e,
        // RECONNECTING (set by reconnect) sends MessageType.D, and CLOSING after a call end sends
        // MessageType.b once.
        if (socket.isConnected()) {
          if (state == ConnectionState.CONNECTING) {
            sendMessage(MessageType.e);
          }
          if (state == ConnectionState.RECONNECTING) {
            sendMessage(MessageType.D);
          }
          if (state == ConnectionState.CLOSING && pendingResume) {
            sendMessage(MessageType.b);
            pendingResume = false;
          }
          byte[] buffer = new byte[BUFFER_SIZE];
          // Blocks for up to readTimeout; a timeout is thrown and handled by the
          // SocketTimeoutException branch below.
          int read = inputStream.read(buffer, 0, buffer.length);
          while (read != -1) {
            if (read > 0) {
              PririraLog.i(ConfigHolder.decode(""),
                CallQuestServiceInfo.xorDecode("") + read);
              // Copies only the bytes actually read, so appendPackets sees the exact chunk and not
              // the stale tail of the buffer.
              byte[] received = new byte[read];
              System.arraycopy(buffer, 0, received, 0, read);
              processData(received);
            }
            // Inner loop control: CLOSED ends reading, an active processData pass skips a read,
            // and end of stream before CLOSED redials. reconnect replaces inputStream, so the next
            // read uses the new socket.
            if (!socket.isInputShutdown() && !socket.isClosed()) {
              if (state == ConnectionState.CLOSED) {
                read = -1;
              } else if (!processing) {
                read = inputStream.read(buffer, 0, buffer.length);
                if (read == -1 && state != ConnectionState.CLOSED) {
                  reconnect();
                }
              } else {
                read = 0;
              }
            } else if (state == ConnectionState.CLOSED) {
              read = -1;
            } else {
              reconnect();
              read = 0;
            }
            PririraLog.d(ConfigHolder.decode(""),
              CallQuestServiceInfo.xorDecode("") + read + ConfigHolder.decode("") + state.name());
          }
          // The stream ended while closing, so the session is finished. continue re-tests the
          // outer condition, and after a reconnect it sends the opening request again.
          if (state == ConnectionState.CLOSING) {
            state = ConnectionState.CLOSED;
          }
          continue;
        }
      } catch (SocketTimeoutException e) {
        PririraLog.i(CallQuestServiceInfo.xorDecode(""),
          ConfigHolder.decode("") + state.name());
        PririraLog.printStackTrace(e);
        // A timeout with the phone no longer off-hook begins closing: stop listening and send
        // MessageType.b once. Later timeouts while CLOSING just keep the loop reading for the
        // reply.
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
          PririraLog.d(CallQuestServiceInfo.xorDecode(""),
            ConfigHolder.decode(""));
          if (state != ConnectionState.CLOSING) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            state = ConnectionState.CLOSING;
            sendMessage(MessageType.b);
          }
          continue;
        }
        // While off-hook, a timeout in an established state means the link is idle, so a
        // keep-alive is sent; in CLOSING or CLOSED it ends the session.
        if (state != ConnectionState.CONNECTING && state != ConnectionState.RECONNECTING) {
          if (state != ConnectionState.CLOSING && state != ConnectionState.CLOSED) {
            sendKeepAlive();
            continue;
          }
          state = ConnectionState.CLOSED;
          continue;
        }
        // During CONNECTING or RECONNECTING, timeouts are counted from the retryCount left by the
        // last connect. For example, with a limit of 3 and a count of 0, the fourth timeout in a
        // row launches the failure notice and closes.
        if (this.retryCount < timeoutRetryLimit) {
          this.retryCount++;
          continue;
        }
        launchFailureNotice();
        state = ConnectionState.CLOSED;
        continue;
      } catch (IOException e) {
        PririraLog.i(CallQuestServiceInfo.xorDecode(""),
          ConfigHolder.decode(""));
        PririraLog.printStackTrace(e);
        // Any other I/O failure redials unless the session is already closing, in which case it
        // ends.
        if (state != ConnectionState.CLOSING && state != ConnectionState.CLOSED) {
          reconnect();
          continue;
        }
        state = ConnectionState.CLOSED;
        continue;
      } catch (Exception e) {
        PririraLog.i(CallQuestServiceInfo.xorDecode(""),
          ConfigHolder.decode(""));
        PririraLog.printStackTrace(e);
        // Unexpected exceptions, including those thrown while handling responses, keep the loop
        // going; only a closing session is moved to CLOSED.
        if (state == ConnectionState.CLOSING) {
          state = ConnectionState.CLOSED;
        }
        continue;
      }
      // Reached only when the socket reports not connected, which ends the session loop.
      break;
    }
    PririraLog.d(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode(""));
    // Cleanup on every exit from the loop: stop listening, close the streams and socket, mark
    // CLOSED and publish progress code 2. onProgressUpdate then sends sub 5 and main 2, unless a
    // toast is still pending.
    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    try {
      if (inputStream != null) {
        inputStream.close();
      }
      if (outputStream != null) {
        outputStream.close();
      }
      if (socket != null) {
        socket.close();
      }
      inputStream = null;
      outputStream = null;
      socket = null;
      state = ConnectionState.CLOSED;
      progressType = 2;
      publishProgress(null);
    } catch (IOException e) {
      PririraLog.printStackTrace(e);
    } catch (Exception e) {
      PririraLog.printStackTrace(e);
    }
    // doInBackground returns false on every path; the value is only logged in onPostExecute.
    return false;
  }

  /**
   * reset is true only from reconnect. It clears keepAliveCount and the packet queue, closes the
   * old streams and socket, and waits retryInterval before dialing. Returns true only when both
   * streams were obtained.
   */
  private boolean connect(boolean reset) {
    PririraLog.d(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode("") + reset + CallQuestServiceInfo.xorDecode("") + retryCount);
    // Refuses to dial once the attempts are used up and marks the session FAILED.
    if (retryCount >= connectRetryLimit) {
      state = ConnectionState.FAILED;
      return false;
    }
    PririraLog.d(ConfigHolder.decode(""),
      CallQuestServiceInfo.xorDecode("") + host + ConfigHolder.decode("") + port);
    try {
      if (reset) {
        keepAliveCount = 0;
        if (packets != null) {
          packets.clear();
        }
        if (inputStream != null) {
          inputStream.close();
          inputStream = null;
        }
        if (outputStream != null) {
          outputStream.close();
          outputStream = null;
        }
        if (socket != null) {
          socket.close();
          socket = null;
        }
        try {
          Thread.sleep(retryInterval);
        } catch (InterruptedException e) {
          PririraLog.printStackTrace(e);
          return false;
        }
      }
      socket = createSocket(true, host, port);
      // null means TLS setup, DNS lookup, connecting or the handshake failed inside createSocket.
      if (socket == null) {
        state = ConnectionState.FAILED;
        return false;
      }
      PririraLog.d(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode("") + socket.isConnected());
      if (!socket.isConnected()) {
        inputStream = null;
        outputStream = null;
        retryCount++;
        state = ConnectionState.FAILED;
        return false;
      }
      // Replaces the 5000 ms timeout set during the handshake with the configured readTimeout;
      // TCP_NODELAY sends small protocol messages without delay.
      socket.setSoTimeout(readTimeout);
      socket.setTcpNoDelay(true);
      inputStream = socket.getInputStream();
      outputStream = socket.getOutputStream();
      if (inputStream != null && outputStream != null) {
        // Undoes the FAILED left by an earlier failed attempt in the same connect loop, so
        // doInBackground still sends the opening MessageType.e. reconnect sets RECONNECTING itself
        // after this returns.
        if (state == ConnectionState.FAILED) {
          state = ConnectionState.CONNECTING;
        }
        return true;
      }
      // Streams were unavailable: the socket is dropped and false returned without changing state.
      if (socket != null) {
        socket.close();
        socket = null;
      }
      return false;
    } catch (IOException e) {
      PririraLog.d(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      PririraLog.printStackTrace(e);
      retryCount++;
      state = ConnectionState.FAILED;
      return false;
    }
  }

  /**
   * connect always asks for a secure socket. The SSL socket is created unconnected so that
   * connecting can use a 5000 ms timeout, and the handshake is started explicitly so certificate
   * or key errors surface here. Any I/O failure returns null.
   */
  private Socket createSocket(boolean secure, String host, int port) {
    try {
      if (!secure) {
        return new Socket(host, port);
      }
      PririraLog.d(ConfigHolder.decode(""),
        CallQuestServiceInfo.xorDecode(""));
      SSLSocketFactory factory = getSocketFactory();
      if (factory == null) {
        PririraLog.d(ConfigHolder.decode(""),
          CallQuestServiceInfo.xorDecode(""));
        return null;
      }
      SSLSocket sslSocket = (SSLSocket) factory.createSocket();
      sslSocket.connect(new InetSocketAddress(host, port), 5000);
      sslSocket.setSoTimeout(5000);
      sslSocket.startHandshake();
      return sslSocket;
    } catch (UnknownHostException e) {
      PririraLog.d(ConfigHolder.decode(""),
        CallQuestServiceInfo.xorDecode(""));
      PririraLog.printStackTrace(e);
      return null;
    } catch (IOException e) {
      PririraLog.d(ConfigHolder.decode(""),
        CallQuestServiceInfo.xorDecode(""));
      PririraLog.printStackTrace(e);
      return null;
    }
  }

  @Override
  public void onProgressUpdate(ServiceEvent... events) {
    PririraLog.i(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode(""));
    // publishProgress(null) arrives as a null array, so progressType chooses the action; an event
    // instead supplies its own type and is passed on as the message obj.
    int type = events != null && events[0] != null ? events[0].getType() : progressType;
    if (type < 0) {
      return;
    }
    if (events != null && events[0] != null) {
      // Event type 4 goes to both handlers; every other event type goes only to the main handler.
      if (type == 4) {
        sendMainMessage(type, events[0]);
        sendSubMessage(type, events[0]);
        return;
      }
      sendMainMessage(type, events[0]);
      return;
    }
    // A pending toast is shown and cleared in place of the handler messages for this update.
    if (toastMessage != null) {
      Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
      toastMessage = null;
      return;
    }
    // Code 2 sends what 5 to the sub handler and then what 2 to the main handler; code 5 sends
    // only the sub-handler message. Other codes without an event do nothing.
    if (progressType == 2) {
      sendSubMessage(5);
      sendMainMessage(2);
      return;
    }
    if (progressType == 5) {
      sendSubMessage(5);
    }
  }

  private SSLSocketFactory getSocketFactory() {
    try {
      // The context is built once and reused for later sockets, such as those made by reconnect.
      if (sslContext != null) {
        return sslContext.getSocketFactory();
      }
      // Server certificates are checked by SessionTrustManager, which receives this task.
      TrustManager[] managers = {new SessionTrustManager(this)};
      String password;
      try {
        // Keystore password is stored encrypted in a raw resource
        int passwordId = ResourceUtil.getIdentifier(context, ConfigHolder.decode(""), CallQuestServiceInfo.xorDecode(""));
        // Reads at most 32 bytes of the Base64 text; an empty resource returns null and no socket
        // can be made.
        InputStream passwordStream = context.getResources().openRawResource(passwordId);
        byte[] encoded = new byte[32];
        if (passwordStream.read(encoded) <= 0) {
          return null;
        }
        Cipher cipher = Cipher.getInstance(ConfigHolder.decode(""));
        byte[] encrypted = Base64.decode(encoded, Base64.DEFAULT);
        // The key is the byte form of a decoded string, truncated or zero-padded to 16 bytes, and
        // the same 16 bytes are used as the IV.
        byte[] keyBytes = new byte[16];
        byte[] bytes = CallQuestServiceInfo.xorDecode("").getBytes(ConfigHolder.decode(""));
        System.arraycopy(bytes, 0, keyBytes, 0, Math.min(bytes.length, keyBytes.length));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, CallQuestServiceInfo.xorDecode("")), new IvParameterSpec(keyBytes));
        password = new String(cipher.doFinal(encrypted), ConfigHolder.decode(""));
      } catch (Exception e) {
        PririraLog.printStackTrace(e);
        return null;
      }
      if (StringUtil.isBlank(password)) {
        return null;
      }
      // The same decrypted password opens the key store resource and unlocks its private keys for
      // the KeyManagerFactory; the context then combines those client keys with the trust manager
      // above, using the default random source.
      KeyStore keyStore = KeyStore.getInstance(CallQuestServiceInfo.xorDecode(""));
      KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      int keyStoreId = ResourceUtil.getIdentifier(context, ConfigHolder.decode(""),
        CallQuestServiceInfo.xorDecode(""));
      InputStream keyStoreStream = context.getResources().openRawResource(keyStoreId);
      PririraLog.d(ConfigHolder.decode(""),
        CallQuestServiceInfo.xorDecode("") + System.currentTimeMillis());
      keyStore.load(keyStoreStream, password.toCharArray());
      PririraLog.d(ConfigHolder.decode(""),
        CallQuestServiceInfo.xorDecode("") + System.currentTimeMillis());
      keyManagerFactory.init(keyStore, password.toCharArray());
      sslContext = SSLContext.getInstance(ConfigHolder.decode(""));
      sslContext.init(keyManagerFactory.getKeyManagers(), managers, null);
      return sslContext.getSocketFactory();
    } catch (KeyStoreException e) {
      PririraLog.i(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      PririraLog.printStackTrace(e);
      return null;
    } catch (NoSuchAlgorithmException e) {
      PririraLog.i(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      PririraLog.printStackTrace(e);
      return null;
    } catch (CertificateException e) {
      PririraLog.i(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      PririraLog.printStackTrace(e);
      return null;
    } catch (IOException e) {
      PririraLog.i(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      PririraLog.printStackTrace(e);
      return null;
    } catch (KeyManagementException e) {
      PririraLog.i(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      PririraLog.printStackTrace(e);
      return null;
    } catch (UnrecoverableKeyException e) {
      PririraLog.i(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      PririraLog.printStackTrace(e);
      return null;
    }
  }

  // Splits received bytes into packets of a 9-byte header followed by the payload
  private void appendPackets(byte[] data) {
    if (data == null) {
      PririraLog.d(CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      return;
    }
    int length = data.length;
    // lastIndex is -1 for an empty queue but is used only when the queue is not empty.
    int lastIndex = packets.size() - 1;
    PririraLog.d(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode("") + new String(data));
    int offset;
    // First completes the last queued packet, if it still needs bytes; offset marks how much of
    // data that used.
    if (!packets.isEmpty()) {
      PayloadBuffer last = packets.get(lastIndex);
      int lastLength = last.getLength();
      // BUFFER_SIZE serves as the cap on continuation bytes below, unless one of the branches sets
      // offset lower.
      offset = BUFFER_SIZE;
      if (lastLength < PayloadBuffer.HEADER_LENGTH) {
        byte[] header = last.getData();
        int missing = PayloadBuffer.HEADER_LENGTH - header.length;
        // The chunk completes the short header. The body takes the smallest of the declared
        // length, BUFFER_SIZE minus the header bytes consumed, and what the chunk holds. For
        // example, 5 header bytes held, a 20-byte chunk and a declared 30 give missing 4, a body
        // of 16 and offset 20, leaving the packet 14 bytes short.
        if (length >= missing) {
          byte[] fullHeader = new byte[PayloadBuffer.HEADER_LENGTH];
          System.arraycopy(header, 0, fullHeader, 0, header.length);
          System.arraycopy(data, 0, fullHeader, header.length, missing);
          PayloadBuffer packet = new PayloadBuffer();
          packet.setData(fullHeader);
          int declaredLength = packet.parseDeclaredLength();
          int bodyLength = BUFFER_SIZE - missing;
          if (declaredLength <= bodyLength) {
            bodyLength = declaredLength;
          }
          if (bodyLength > length - missing) {
            bodyLength = length - missing;
          }
          byte[] body = new byte[bodyLength];
          System.arraycopy(data, missing, body, 0, bodyLength);
          packet.setPayload(body);
          offset = missing + bodyLength;
          packets.remove(lastIndex);
          packets.addElement(packet);
        } else {
          // The chunk is too short to finish the header either, so the whole chunk is appended to
          // the partial header and nothing is left to parse.
          byte[] partialHeader = new byte[header.length + length];
          System.arraycopy(header, 0, partialHeader, 0, header.length);
          System.arraycopy(data, 0, partialHeader, header.length, length);
          PayloadBuffer packet = new PayloadBuffer();
          packet.setData(partialHeader);
          packets.remove(lastIndex);
          packets.addElement(packet);
          offset = length;
        }
      } else if (last.getDelta() > 0) {
        byte[] payload = last.getPayload();
        int delta = last.getDelta();
        if (delta <= BUFFER_SIZE) {
          offset = delta;
        }
        if (offset > length) {
          offset = length;
        }
        byte[] body = new byte[payload.length + offset];
        System.arraycopy(payload, 0, body, 0, payload.length);
        System.arraycopy(data, 0, body, payload.length, offset);
        PayloadBuffer packet = new PayloadBuffer();
        packet.setData(last.getData());
        packet.setPayload(body);
        packets.remove(lastIndex);
        packets.addElement(packet);
      } else {
        offset = 0;
      }
    } else {
      offset = 0;
    }
    int next;
    // Parses new frames from offset. A tail shorter than a header is stored as a partial packet; a
    // body longer than the rest of the chunk is truncated and later continued. For example, a
    // 25-byte chunk with a declared length of 10 yields one full packet (9 + 10 bytes) and a
    // 6-byte partial header.
    for (; offset < length; offset = next) {
      int remaining = length - offset;
      PayloadBuffer packet = new PayloadBuffer();
      if (remaining < PayloadBuffer.HEADER_LENGTH) {
        byte[] header = new byte[remaining];
        System.arraycopy(data, offset, header, 0, remaining);
        packet.setData(header);
        packets.addElement(packet);
        return;
      }
      byte[] header = new byte[PayloadBuffer.HEADER_LENGTH];
      System.arraycopy(data, offset, header, 0, PayloadBuffer.HEADER_LENGTH);
      offset += PayloadBuffer.HEADER_LENGTH;
      packet.setData(header);
      int bodyLength = packet.parseDeclaredLength();
      next = offset + bodyLength;
      // When next passes length, the truncated body takes the rest of the chunk and the loop ends
      // because offset now exceeds length.
      if (next > length) {
        bodyLength = length - offset;
      }
      byte[] body = new byte[bodyLength];
      System.arraycopy(data, offset, body, 0, bodyLength);
      packet.setPayload(body);
      packets.addElement(packet);
    }
  }

  /**
   * Runs on the UI thread from onPreExecute, before any networking. It resets the queues and
   * counters, sets CONNECTING and starts listening for call states.
   */
  private void initialize() {
    ConnectionConfig config = new ConnectionConfig(context);
    keepAliveLimit = config.getKeepAliveLimit();
    readTimeout = config.getReadTimeout();
    timeoutRetryLimit = config.getTimeoutRetryLimit();
    connectRetryLimit = config.getConnectRetryLimit();
    retryInterval = config.getRetryInterval();
    // The fail string is later shown as a toast when connecting or reconnecting gives up.
    if (context != null) {
      int noticeId = ResourceUtil.getIdentifier(context,
        CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      int failId = ResourceUtil.getIdentifier(context,
        CallQuestServiceInfo.xorDecode(""),
        ConfigHolder.decode(""));
      noticeMessage = context.getResources().getString(noticeId);
      failMessage = context.getResources().getString(failId);
    }
    if (packets == null) {
      packets = new Vector<>();
    } else {
      packets.clear();
    }
    if (sentIds == null) {
      sentIds = new Vector<>();
    } else {
      sentIds.clear();
    }
    processing = false;
    retryCount = 0;
    state = ConnectionState.CONNECTING;
    keepAliveCount = 0;
    telephonyManager = (TelephonyManager) context.getSystemService(CallQuestServiceInfo.xorDecode(""));
    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    DeviceInfoStore deviceInfo = new DeviceInfoStore(context);
    // Without valid device data there is no MessageBuilder; FAILED makes doInBackground skip
    // connecting and go straight to cleanup.
    if (!deviceInfo.isValid()) {
      state = ConnectionState.FAILED;
      return;
    }
    toastMessage = null;
    callConnected = false;
    messageBuilder = new MessageBuilder(deviceInfo, serviceName);
    pendingResume = false;
    // A call already in progress is reported at once as what 3, with the number and info set by
    // setCallInfo.
    if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
      sendMainMessage(3, buildCallInfoJson(callNumber, callInfo));
    }
  }

  @Override
  public void onPreExecute() {
    // The session must exist before any response handler stores service fields into it or sends it
    // in an event.
    session = new ServiceSession();
    initialize();
  }

  /**
   * Must be called before execute, because initialize reads these values when the task starts.
   */
  public void setCallInfo(String callNumber, String callInfo) {
    this.callNumber = callNumber;
    this.callInfo = callInfo;
  }

  @Override
  public void onPostExecute(Boolean result) {
    PririraLog.i(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode("") + result);
    // AsyncTask calls this only when the task was not cancelled; onCancelled only logs.
    callback.onTaskFinished();
  }

  @Override
  public void onCancelled() {
    PririraLog.i(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode(""));
  }

  /**
   * Drops responses with a blank protocol or command, an unrecognised protocol, or a version above
   * 2, then dispatches on the message type. Types that parseMessageType does not know arrive as
   * MessageType.A and are ignored.
   */
  private void handleResponse(ServerResponse response) {
    MessageType type = parseMessageType(response.getType());
    String protocol = response.getProtocol();
    int version = Integer.parseInt(response.getVersion());
    String command = response.getCommand();
    if (StringUtil.isBlank(protocol)) {
      return;
    }
    if (StringUtil.isBlank(command)) {
      return;
    }
    if (!protocol.equalsIgnoreCase(CallQuestServiceInfo.xorDecode("")) && !protocol.equalsIgnoreCase(ConfigHolder.decode(""))) {
      return;
    }
    if (version > 2) {
      return;
    }
    String resultCode = response.getResultCode();
    switch (type) {
    case e:
    case D:
      {
        // A non-OK reply to the opening request ends the session; an OK one counts only if its
        // command matches and its message id was one this task sent.
        if (!resultCode.equalsIgnoreCase(LaunchMode.OK.getValue())) {
          PririraLog.i(CallQuestServiceInfo.xorDecode(""),
            ConfigHolder.decode(""));
          state = ConnectionState.CLOSED;
          return;
        }
        if (!command.equalsIgnoreCase(CallQuestServiceInfo.xorDecode(""))) {
          return;
        }
        if (!consumeMessageId(response.getMessageId())) {
          return;
        }
        // The session is established and the retry count is cleared. A reconnect reply
        // (MessageType.D) stops here, while the first open also notifies the service listener,
        // starts a LaunchRunner and copies the service fields into the session.
        state = ConnectionState.CONNECTED;
        retryCount = 0;
        if (type == MessageType.D) {
          return;
        }
        LauncherServiceListener listener = LauncherManager.getServiceListener();
        if (listener != null) {
          CallQuestServiceInfo info = new CallQuestServiceInfo();
          info.setServiceCode(CallQuestServiceInfo.CQSERVICE_CODE_VV);
          listener.onService(info);
        }
        LaunchRequest request = new LaunchRequest(context);
        request.setCategory(ConfigHolder.decode(""));
        request.setMessage(CallQuestServiceInfo.xorDecode(""));
        new LaunchRunner(context, request, intent).start();
        PririraLog.d(ConfigHolder.decode(""),
          CallQuestServiceInfo.xorDecode("") + response.toString());
        session.setServiceInfo(response.getServiceId());
        session.setServiceName(response.getServiceName());
        session.setServiceUrl(response.getServiceUrl());
        session.setServiceData(response.getServiceData());
        session.setServiceTitle(response.getServiceTitle());
        session.setServiceInfo(response.getServiceCode());
        return;
      }
    case b:
      if (!command.equalsIgnoreCase(ConfigHolder.decode(""))) {
        return;
      }
      if (!consumeMessageId(response.getMessageId())) {
        return;
      }
      // An OK reply to the closing request ends the session; other results are ignored.
      if (resultCode.equalsIgnoreCase(LaunchMode.OK.getValue())) {
        state = ConnectionState.CLOSED;
        return;
      }
      break;
    case a:
      if (!command.equalsIgnoreCase(CallQuestServiceInfo.xorDecode(""))) {
        return;
      }
      if (!consumeMessageId(response.getMessageId())) {
        return;
      }
      // An OK keep-alive reply resets the unanswered keep-alive count that sendKeepAlive compares
      // with keepAliveLimit.
      if (resultCode.equalsIgnoreCase(LaunchMode.OK.getValue())) {
        keepAliveCount = 0;
        return;
      }
      break;
    case K:
      {
        if (state != ConnectionState.CONNECTED) {
          return;
        }
        if (!command.equalsIgnoreCase(ConfigHolder.decode(""))) {
          return;
        }
        // Forwards the response and session to the main handler as event type 1. It then replies
        // with the server's message and alt ids; request false keeps that id out of sentIds.
        progressType = 1;
        ServiceEvent event = new ServiceEvent();
        event.setType(progressType);
        event.setSession(session);
        event.setResponse(response);
        publishProgress(event);
        messageBuilder.setMessageId(response.getMessageId());
        messageBuilder.setAltId(response.getAltId());
        sendMessage(type, false);
        return;
      }
    case h:
      if (!command.equalsIgnoreCase(CallQuestServiceInfo.xorDecode(""))) {
        return;
      }
      // Server-initiated end: publishes code 2, answers, moves to CLOSING and stops listening for
      // call changes.
      progressType = 2;
      publishProgress(null);
      messageBuilder.setMessageId(response.getMessageId());
      messageBuilder.setAltId(response.getAltId());
      sendMessage(type, false);
      state = ConnectionState.CLOSING;
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      return;
    case i:
      {
        if (state != ConnectionState.CONNECTED) {
          return;
        }
        if (!command.equalsIgnoreCase(ConfigHolder.decode(""))) {
          return;
        }
        // Below KitKat a LaunchRunner is started instead of publishing the event or replying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
          LaunchRequest request = new LaunchRequest(context, CallQuestServiceInfo.xorDecode(""), ConfigHolder.decode(""));
          new LaunchRunner(context, request, intent).start();
          return;
        }
        // Event type 4 reaches both handlers through onProgressUpdate; the reply then echoes the
        // server's ids.
        progressType = 4;
        ServiceEvent event = new ServiceEvent();
        event.setType(progressType);
        event.setSession(session);
        event.setResponse(response);
        publishProgress(event);
        messageBuilder.setMessageId(response.getMessageId());
        messageBuilder.setAltId(response.getAltId());
        sendMessage(type, false);
        return;
      }
    case L:
      if (state != ConnectionState.CONNECTED) {
        return;
      }
      // Publishes code 5, which sends what 5 to the sub handler, then answers when the command
      // matches.
      progressType = 5;
      publishProgress(null);
      if (!command.equalsIgnoreCase(CallQuestServiceInfo.xorDecode(""))) {
        return;
      }
      messageBuilder.setMessageId(response.getMessageId());
      messageBuilder.setAltId(response.getAltId());
      sendMessage(type, false);
      return;
    default:
      break;
    }
  }

  private void sendMainMessage(int what) {
    sendMainMessage(what, null);
  }

  /**
   * Matches the type text against the enum names without regard to case; anything unmatched
   * becomes MessageType.A.
   */
  private MessageType parseMessageType(String name) {
    if (name.equalsIgnoreCase(MessageType.e.name())) {
      return MessageType.e;
    }
    if (name.equalsIgnoreCase(MessageType.K.name())) {
      return MessageType.K;
    }
    if (name.equalsIgnoreCase(MessageType.b.name())) {
      return MessageType.b;
    }
    if (name.equalsIgnoreCase(MessageType.a.name())) {
      return MessageType.a;
    }
    if (name.equalsIgnoreCase(MessageType.D.name())) {
      return MessageType.D;
    }
    if (name.equalsIgnoreCase(MessageType.h.name())) {
      return MessageType.h;
    }
    if (name.equalsIgnoreCase(MessageType.i.name())) {
      return MessageType.i;
    }
    if (name.equalsIgnoreCase(MessageType.L.name())) {
      return MessageType.L;
    }
    return MessageType.A;
  }

  /**
   * The formatted current time is used as the message id of each request and recorded in sentIds.
   */
  private String getTimestamp() {
    return new SimpleDateFormat(ConfigHolder.decode("")).format(new Date());
  }

  private void sendMessage(MessageType type, boolean request) {
    if (!socket.isClosed() && !socket.isOutputShutdown()) {
      String timestamp = getTimestamp();
      // Requests get a fresh id, and an opening MessageType.e also carries altId and token when
      // present. Replies keep the id and alt id that handleResponse copied from the server
      // message.
      if (request) {
        messageBuilder.setMessageId(timestamp);
        if (type == MessageType.e) {
          if (!StringUtil.isBlank(altId)) {
            messageBuilder.setAltId(altId);
          }
          if (!StringUtil.isBlank(token)) {
            messageBuilder.setToken(token);
          }
        }
      }
      String message = messageBuilder.buildWithFlag(type, request);
      if (message != null && message.length() != 0) {
        try {
          // The id is recorded before writing, so a reply that arrives quickly can already be
          // matched by consumeMessageId.
          if (request) {
            sentIds.addElement(timestamp);
          }
          byte[] bytes = message.getBytes(CallQuestServiceInfo.xorDecode(""));
          outputStream.write(bytes);
          outputStream.flush();
          return;
        } catch (UnsupportedEncodingException e) {
          PririraLog.d(ConfigHolder.decode(""),
            CallQuestServiceInfo.xorDecode(""));
          PririraLog.printStackTrace(e);
          return;
        } catch (IOException e) {
          PririraLog.d(ConfigHolder.decode(""),
            CallQuestServiceInfo.xorDecode(""));
          PririraLog.printStackTrace(e);
          // A failed write redials; a closed socket or shut-down output also goes to reconnect
          // below.
          reconnect();
          return;
        }
      }
      return;
    }
    reconnect();
  }

  /**
   * processing stays true for the whole pass so the read loop does not read while packets are
   * being parsed and handled.
   */
  private void processData(byte[] data) {
    processing = true;
    appendPackets(data);
    if (packets.isEmpty()) {
      processing = false;
      return;
    }
    int size = packets.size();
    Vector<ServerResponse> responses = new Vector<>();
    int syncIndex = -1;
    // Removes only complete packets from the head, stopping at the first one still missing header
    // or payload bytes.
    for (int i = 0; i < size; i++) {
      PayloadBuffer packet = packets.get(0);
      if (packet.getLength() < PayloadBuffer.HEADER_LENGTH || packet.getDelta() > 0) {
        break;
      }
      packets.remove(0);
      try {
        ServerResponse response = new ServerResponse(new String(packet.getPayload(), ConfigHolder.decode("")));
        // Only the latest sync message of a batch is handled
        if (parseMessageType(response.getType()) == MessageType.K) {
          // The newest MessageType.K replaces the first one in place. For example, a batch K1, a,
          // K2 is handled as K2, then a.
          if (syncIndex < 0) {
            responses.add(response);
            syncIndex = i;
          } else {
            responses.set(syncIndex, response);
          }
        } else {
          responses.add(response);
        }
      } catch (UnsupportedEncodingException e) {}
    }
    for (ServerResponse response : responses) {
      handleResponse(response);
    }
    responses.clear();
    processing = false;
  }

  /**
   * Publishes code 2 first. While CLOSING it does not redial. Otherwise it makes up to
   * connectRetryLimit attempts with connect(true), which also waits retryInterval before each
   * dial.
   */
  private void reconnect() {
    PririraLog.i(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode("") + state.name());
    progressType = 2;
    publishProgress(null);
    if (state == ConnectionState.CLOSING) {
      return;
    }
    retryCount = 0;
    while (retryCount < connectRetryLimit) {
      if (connect(true)) {
        // RECONNECTING makes the worker loop send MessageType.D as the next request.
        state = ConnectionState.RECONNECTING;
        return;
      }
      try {
        Thread.sleep(retryInterval);
      } catch (InterruptedException e) {
        PririraLog.printStackTrace(e);
      }
      retryCount++;
    }
    // All attempts failed: the session ends and failMessage is queued as a toast.
    state = ConnectionState.CLOSED;
    showToast(failMessage);
  }

  /**
   * Returns true only for a non-empty id that matches a sent request, and removes that id, so a
   * repeated reply with the same id is rejected.
   */
  private boolean consumeMessageId(String messageId) {
    if (messageId != null && messageId.length() != 0) {
      int size = sentIds.size();
      if (size == 0) {
        return false;
      }
      for (int i = 0; i < size; i++) {
        if (messageId.equals(sentIds.get(i))) {
          sentIds.remove(i);
          return true;
        }
      }
      return false;
    }
    return false;
  }

  private void handleCallEnded() {
    PririraLog.i(ConfigHolder.decode(""),
      CallQuestServiceInfo.xorDecode(""));
    if (socket == null) {
      return;
    }
    // Acts only on an open, CONNECTED socket: it publishes code 2 and sets CLOSING with
    // pendingResume. The worker sends MessageType.b when it next returns to the top of its loop,
    // for example after a read timeout.
    if (!socket.isInputShutdown() && !socket.isClosed()) {
      if (state != ConnectionState.CONNECTED) {
        return;
      }
      progressType = 2;
      publishProgress(null);
      state = ConnectionState.CLOSING;
      pendingResume = true;
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      return;
    }
  }

  private void sendKeepAlive() {
    PririraLog.i(ConfigHolder.decode(""),
      CallQuestServiceInfo.xorDecode("") + keepAliveCount);
    // With a limit of 3, three unanswered keep-alives are sent, and the next timeout reconnects
    // instead; connect(true) resets the count.
    if (keepAliveCount >= keepAliveLimit) {
      reconnect();
      return;
    }
    sendMessage(MessageType.a);
    keepAliveCount++;
  }

  private void sendMainMessage(int what, Object obj) {
    PririraLog.i(CallQuestServiceInfo.xorDecode(""),
      ConfigHolder.decode("") + mainHandler);
    // With no main handler the message is dropped.
    if (mainHandler == null) {
      return;
    }
    mainHandler.sendMessage(Message.obtain(mainHandler, what, obj));
  }

  private void sendSubMessage(int what, Object obj) {
    if (subHandler == null) {
      return;
    }
    subHandler.sendMessage(Message.obtain(subHandler, what, obj));
  }

  private void sendMessage(MessageType type) {
    sendMessage(type, true);
  }

  private void sendSubMessage(int what) {
    sendSubMessage(what, null);
  }

  private void showToast(String message) {
    // Blank messages are ignored. Otherwise the text waits in toastMessage, which onProgressUpdate
    // shows before handling code 2.
    if (StringUtil.isBlank(message)) {
      return;
    }
    progressType = 2;
    toastMessage = message;
    publishProgress(null);
  }

  private String buildCallInfoJson(String callNumber, String callInfo) {
    try {
      JSONObject object = new JSONObject();
      // A null value makes org.json leave that key out; a JSONException gives null, which is sent
      // as the message obj.
      object.put(ConfigHolder.decode(""), callNumber);
      object.put(CallQuestServiceInfo.xorDecode(""), callInfo);
      return object.toString();
    } catch (JSONException e) {
      return null;
    }
  }

  private void launchFailureNotice() {
    // Used when the connect attempts or the timeout retries run out; it starts a LaunchRunner with
    // the task's stored intent.
    LaunchRequest request = new LaunchRequest(context, CallQuestServiceInfo.xorDecode(""), ConfigHolder.decode(""));
    new LaunchRunner(context, request, intent).start();
  }
}
