/*
 * Sends a byte body with post or fetches a response with get, reporting progress and data to a
 * TransferListener whose cancel flag is polled between steps. Each call opens a connection,
 * through the context's proxy when one is found, and sets headers and timeouts from instance
 * fields. It writes the body for POST, then reads the response in 2048-byte chunks. Setters change
 * those fields for later calls; post turns failures into numeric codes, while get reports only
 * success or failure.
 */
package com.http.transfer;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.common.NetworkUtils;
import com.nq.familyguardian.common.PcLogger;

/**
 * Blocking HTTP client driven by a TransferListener. Range and referer are consumed by the next
 * request that uses them.
 */
public class HttpClient
{
  /**
   * Used for the proxy lookup and, in post, for the member uid.
   */
  private Context context;
  /**
   * Receives the length, data chunks and sent counts, and is polled for cancellation at each step.
   */
  private TransferListener listener;
  /**
   * Sent as Content-Type on POST only; setContentType skips empty values, so it never becomes null
   * or empty.
   */
  private String contentType = "application/octet-stream";
  private String rangeHeader = null;
  private String refererHeader = null;
  /**
   * Milliseconds, read into every new connection by the configure methods; setTimeouts changes
   * them for later calls.
   */
  private int connectTimeout = 60000;
  private int readTimeout = 45000;

  public HttpClient(Context context, TransferListener listener)
  {
    this.context = context;
    this.listener = listener;
  }


  /**
   * Checks the status, reports the content length, then streams the whole body to onData;
   * cancellation, a bad status or an onData failure ends it with an exception that post and get
   * catch.
   */
  private void recvResponse(HttpURLConnection conn)
    throws Exception
  {
    Logger.logVerbose("ACMEHTTP", "recvResponse()");
    // getResponseCode sends the request and waits for the headers, so cancellation is seen only
    // after it returns.
    int responseCode = conn.getResponseCode();
    Logger.logVerbose("ACMEHTTP", "responseCode is " + responseCode);
    if (listener.isCancelled())
    {
      throw new Exception("AcmeHttpCanceled");
    }

    // Any status from 200 to 206 counts as success, including 206 for ranged requests. Other
    // statuses raise HttpStatusException with the code.
    if ((responseCode < HttpURLConnection.HTTP_OK) || (responseCode > HttpURLConnection.HTTP_PARTIAL))
    {
      // The code is set after construction and post returns it unchanged, so a 404 reply makes
      // post return 404.
      HttpStatusException ex = new HttpStatusException(this);
      ex.setStatusCode(responseCode);
      throw ex;
    }

    InputStream in = new BufferedInputStream(conn.getInputStream());

    if (listener.isCancelled())
    {
      throw new Exception("AcmeHttpCanceled");
    }

    // The length is -1 when the server sends no Content-Length.
    listener.onTotalLength(conn.getContentLength());

    // A 5000-byte body is typically read as 2048, 2048 and 904 bytes, though read may return fewer
    // per call.
    int count = 0;
    byte[] buffer = new byte[2048];

    Logger.logVerbose("ACMEHTTP", "recvResponse() ongoing...");
    // Each chunk is at most 2048 bytes, and the same buffer is reused, so onData must copy what it
    // keeps before returning.
    while ((count = in.read(buffer, 0, buffer.length)) != -1)
    {
      if (listener.isCancelled())
      {
        in.close();
        throw new Exception("AcmeHttpCanceled");
      }

      try {
        listener.onData(buffer, count);
      }
      catch (Exception e) {
        in.close();
        throw e;
      }
    }
    Logger.logVerbose("ACMEHTTP", "recvResponse() ending...");

    in.close();
  }

  /**
   * Must run before connect or getOutputStream, since HttpURLConnection rejects these settings
   * once connected.
   */
  private void configureRequest(HttpURLConnection conn, String method, int length) throws ProtocolException
  {
    // Only POST writes a body; GET keeps output off.
    conn.setDoOutput(method.equals("POST"));
    conn.setDoInput(true);
    conn.setRequestMethod(method);
    conn.setUseCaches(false);
    conn.setInstanceFollowRedirects(true);
    conn.setRequestProperty("Accept", "*/*");
    // Asks the server to close the socket after this response instead of keeping it alive.
    conn.setRequestProperty("Connection", "close");

    if ("POST".equals(method))
    {
      conn.setRequestProperty("Content-Type", this.contentType);
      // Fixed-length mode streams the body without buffering and sends Content-Length equal to
      // length.
      conn.setFixedLengthStreamingMode(length);
    }

    conn.setConnectTimeout(this.connectTimeout);
    conn.setReadTimeout(this.readTimeout);

    // TextUtils.isEmpty treats null and "" alike, so either value sends no Range header.
    if (!TextUtils.isEmpty(this.rangeHeader)) {
      conn.setRequestProperty("Range", this.rangeHeader);
      // Range and referer apply to one request only and are cleared once used.
      this.rangeHeader = null;
    }
    if (!TextUtils.isEmpty(this.refererHeader))
    {
      conn.setRequestProperty("Referer", this.refererHeader);
      this.refererHeader = null;
    }
  }

  /**
   * Same configuration as configureRequest, then adds the member uid to User-agent; post uses this
   * one and get the plain one.
   */
  private void configureRequestWithAgent(HttpURLConnection conn, String method, int length, String uid)
    throws ProtocolException
  {
    conn.setDoOutput(method.equals("POST"));
    conn.setDoInput(true);
    conn.setRequestMethod(method);
    conn.setUseCaches(false);
    conn.setInstanceFollowRedirects(true);
    conn.setRequestProperty("Accept", "*/*");
    conn.setRequestProperty("Connection", "close");

    if ("POST".equals(method))
    {
      conn.setRequestProperty("Content-Type", this.contentType);
      conn.setFixedLengthStreamingMode(length);
    }

    conn.setConnectTimeout(this.connectTimeout);
    conn.setReadTimeout(this.readTimeout);

    if (!TextUtils.isEmpty(this.rangeHeader)) {
      conn.setRequestProperty("Range", this.rangeHeader);
      this.rangeHeader = null;
    }
    if (!TextUtils.isEmpty(this.refererHeader))
    {
      conn.setRequestProperty("Referer", this.refererHeader);
      this.refererHeader = null;
    }

    // The uid is appended in parentheses to any existing agent, e.g. "Agent/1 (42)"; with no agent
    // set, the uid alone is used.
    String userAgent = conn.getRequestProperty("User-agent");

    if (!TextUtils.isEmpty(userAgent))
    {
      conn.setRequestProperty("User-agent", userAgent + " (" + uid + ")");
    }
    else
    {
      conn.setRequestProperty("User-agent", uid);
    }
  }
  /**
   * Connects, opens the output stream and writes postData in chunks of up to 2048 bytes, reporting
   * each to onBytesSent; a 5000-byte body goes out as 2048, 2048 and 904.
   */
  private void sendBody(HttpURLConnection conn, byte[] postData)
    throws Exception
  {
    // Cancellation is checked after connect and again after opening the stream, before any body
    // bytes are written.
    conn.connect();

    if (listener.isCancelled())
    {
      throw new Exception("AcmeHttpCanceled");
    }

    // Event values 1 to 4 are logged in call order: after opening, after connecting, after sending
    // and after receiving.
    PcLogger.logEvent("9000", "2");

    OutputStream out = conn.getOutputStream();

    if (listener.isCancelled())
    {
      throw new Exception("AcmeHttpCanceled");
    }

    ByteArrayInputStream in = new ByteArrayInputStream(postData);
    int count = 0;
    byte[] buffer = new byte[2048];

    while ((count = in.read(buffer, 0, buffer.length)) != -1)
    {
      if (listener.isCancelled())
      {
        in.close();
        out.close();
        throw new Exception("AcmeHttpCanceled");
      }

      out.write(buffer, 0, count);
      // Flushing each chunk keeps onBytesSent in step with the bytes handed to the connection.
      out.flush();

      try {
        listener.onBytesSent(count);
      }
      catch (Exception e) {
        in.close();
        out.close();
        throw e;
      }
    }

    in.close();
    out.close();
  }

  // Returns 0 on success, 2 on timeout, the HTTP status on a bad response, 1 otherwise
  public int post(String urlstr, byte[] postData)
  {
    // For example, a read timeout returns 2, a 500 reply returns 500, and a cancel or malformed
    // URL returns 1.
    int ret = 0;
    try {
      URL url = new URL(urlstr);
      PcLogger.beginSession(urlstr);
      HttpURLConnection conn = openConnection(url);
      PcLogger.logEvent("9000", "1");
      // postData.length fixes Content-Length; a null postData throws here and post returns 1.
      configureRequestWithAgent(conn, "POST", postData.length, MemberInfo.getUid(this.context));
      sendBody(conn, postData);
      PcLogger.logEvent("9000", "3");
      recvResponse(conn);
      PcLogger.logEvent("9000", "4");
    } catch (Exception e) {
      // Any failure other than a timeout or a bad status, including cancellation, maps to 1.
      if ((e instanceof SocketTimeoutException) || (e instanceof ConnectTimeoutException))
      {
        ret = 2;
      } else if ((e instanceof HttpStatusException))
      {
        ret = ((HttpStatusException)e).getStatusCode();
      }
      else ret = 1;

      // The code is logged as its decimal string, e.g. "2" for a timeout.
      PcLogger.logPairWithTime("9000", "9", ret + "");
    }
    return ret;
  }

  /**
   * Opens but does not yet connect a connection, via the context's proxy when the lookup gives
   * one; for https it installs a fresh TLS socket factory built on AppCertTrustManager.
   */
  private HttpURLConnection openConnection(URL url)
    throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException
  {
    Proxy proxy = null;

    try
    {
      // A failed proxy lookup is ignored and the connection goes direct.
      proxy = NetworkUtils.getProxy(this.context);
    } catch (Exception e) {
    }
    HttpURLConnection conn = null;
    if (proxy != null)
    {
      conn = (HttpURLConnection)url.openConnection(proxy);
    }
    else {
      conn = (HttpURLConnection)url.openConnection();
    }

    if ("https".equalsIgnoreCase(url.getProtocol()))
    {
      HttpsURLConnection httpsConn = (HttpsURLConnection)conn;
      // HTTPS needs both default chain validation and the subject check in AppCertTrustManager.
      TrustManager[] trustManager = { new AppCertTrustManager(null) };
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // Null key managers and randomness leave those parts to the provider defaults.
      sslContext.init(null, trustManager, null);
      httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
    }

    return conn;
  }

  /**
   * Values of zero or below keep the current timeout, so 0 means unchanged rather than infinite.
   */
  public void setTimeouts(int connect, int read)
  {
    // On a new client, setTimeouts(0, 10000) keeps the 60000 ms connect timeout and sets reads to
    // 10000 ms.
    if (connect > 0) {
      this.connectTimeout = connect;
    }
    if (read > 0)
      this.readTimeout = read;
  }

  /**
   * Null or empty leaves the current type in place.
   */
  public void setContentType(String contentType)
  {
    if (!TextUtils.isEmpty(contentType))
      this.contentType = contentType;
  }

  /**
   * Takes a raw header value such as "bytes=100-"; it is sent on the next request and then
   * cleared.
   */
  public void setRange(String range)
  {
    this.rangeHeader = range;
  }

  public void setReferer(String url) {
    this.refererHeader = url;
  }

  /**
   * Returns 0 on success and 1 on any failure. Unlike post, it does not report timeouts or HTTP
   * statuses separately.
   */
  public int get(String urlstr) { int ret = 0;
    HttpURLConnection conn = null;
    try {
      URL url = new URL(urlstr);
      conn = openConnection(url);
      // GET writes no body, so the length argument has no effect here.
      configureRequest(conn, "GET", 0);

      recvResponse(conn);
    } catch (Exception e) {
      // Only the log keeps the cause, e.g. an HttpStatusException or a SocketTimeoutException.
      Logger.logVerbose("ACMEHTTP", e.toString());
      ret = 1;
    }
    return ret;
  }
}
