package com.http.transfer;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.nq.familyguardian.common.Logger;

/**
 * Runs one HTTP transfer at a time on a worker thread and reports back through a Handler on the
 * constructing thread.
 */
public class HttpTransfer
  implements TransferListener
{
  volatile Thread worker;
  Context context;
  Handler handler;
  TransferCallback callback;
  int result;
  String url = null;
  byte[] postData = null;
  private String pendingName = null;
  private int pendingCount = 0;
  private int pendingBytes = 0;
  int bytesWritten = 0;
  int bytesSent = 0;
  private int totalSize = 0;
  private ByteArrayOutputStream memoryBuffer = null;
  private FileOutputStream fileStream = null;
  private RandomAccessFile randomAccessFile = null;
  private String contentType = null;
  private String rangeHeader = null;
  private String referer = null;
  private int connectTimeout = 0;
  private int readTimeout = 0;
  String logTag = "QNHTTP";
  Runnable progressRunnable = new ProgressRunner(this);

  Runnable sentRunnable = new SentRunner(this);
  Runnable finishRunnable = new FinishRunner(this);

  volatile boolean running = false;

  public HttpTransfer(Context context, TransferCallback callback)
  {
    this.context = context;
    this.callback = callback;
    // The Handler binds to the calling thread's Looper, so construct this on a thread that has
    // one.
    this.handler = new Handler();
    this.running = false;
    this.worker = null;
  }

  /**
   * Range and referer are handed over once and then cleared, so they affect only the next
   * transfer.
   */
  void applyParams(HttpClient httpClient)
  {
    if (httpClient != null) {
      httpClient.setContentType(this.contentType);
      httpClient.setRange(this.rangeHeader);
      this.rangeHeader = null;
      httpClient.setReferer(this.referer);
      this.referer = null;
      httpClient.setTimeouts(this.connectTimeout, this.readTimeout);
    }
  }

  public void setTimeouts(int connect, int read) {
    this.connectTimeout = connect;
    this.readTimeout = read;
  }

  public void setListener(TransferCallback listener)
  {
    this.callback = listener;
  }

  public void setRange(String range)
  {
    this.rangeHeader = range;
  }

  private void reset()
  {
    if (this.memoryBuffer != null) {
      try {
        this.memoryBuffer.close();
      } catch (Exception e) {
      }
      this.memoryBuffer = null;
    }

    if (this.fileStream != null) {
      try {
        this.fileStream.close();
      } catch (Exception e) {
      }
      this.fileStream = null;
    }

    if (this.randomAccessFile != null) {
      try {
        this.randomAccessFile.close();
      } catch (Exception e) {
      }
      this.randomAccessFile = null;
    }

    this.url = null;
    this.postData = null;
    this.pendingName = null;
    this.pendingCount = 0;
    this.pendingBytes = 0;
    this.bytesWritten = 0;
    this.bytesSent = 0;
    this.totalSize = 0;
    this.result = 0;
  }

  public void downloadToFile(String url, String path)
  {
    // Only one transfer may run at a time; a second start throws AcmeHttpAlreadyRunning unchecked.
    if ((this.running) || (this.worker != null))
      throw HttpTransfer.<RuntimeException>sneakyThrow(new Exception("AcmeHttpAlreadyRunning"));
    reset();
    try
    {
      this.fileStream = new FileOutputStream(path);
      this.url = url;
      this.bytesWritten = 0;
      this.bytesSent = 0;
      startGet();
    } catch (Exception e) {
      throw HttpTransfer.<RuntimeException>sneakyThrow(e);
    }
  }

  public void getToMemory(String url)
  {
    if ((this.running) || (this.worker != null))
      throw HttpTransfer.<RuntimeException>sneakyThrow(new Exception("AcmeHttpAlreadyRunning"));
    reset();
    this.memoryBuffer = new ByteArrayOutputStream();
    this.url = url;
    this.bytesWritten = 0;
    this.bytesSent = 0;
    startGet();
  }

  public void resumeToFile(String url, String path, long offset) {
    if ((this.running) || (this.worker != null)) {
      throw HttpTransfer.<RuntimeException>sneakyThrow(new Exception("AcmeHttpAlreadyRunning"));
    }
    reset();
    try
    {
      this.randomAccessFile = new RandomAccessFile(path, "rw");
      // Writing starts at offset, so bytes before it are kept. bytesWritten counts only this
      // session.
      this.randomAccessFile.seek(offset);

      this.url = url;
      this.bytesWritten = 0;
      this.bytesSent = 0;
      startGet();
    } catch (Exception e) {
      throw HttpTransfer.<RuntimeException>sneakyThrow(e);
    }
  }

  public void postBytes(String url, byte[] data)
  {
    if ((this.running) || (this.worker != null))
      throw HttpTransfer.<RuntimeException>sneakyThrow(new Exception("AcmeHttpAlreadyRunning"));
    reset();
    this.memoryBuffer = new ByteArrayOutputStream();
    this.url = url;
    // The copy keeps later changes by the caller out of the body being sent. Null stays null.
    if (data != null)
      this.postData = data.clone();
    else
      this.postData = data;
    this.bytesWritten = 0;
    this.bytesSent = 0;
    startPost();
  }

  private void startPost()
  {
    // worker is set before start so the thread's identity checks match from its first callback.
    this.worker = new PostThread(this);
    try {
      this.running = true;
      this.worker.start();
    } catch (Exception e) {
      this.worker = null;
      this.running = false;
      throw e;
    }
  }

  private void startGet() {
    this.worker = new GetThread(this);
    try {
      this.running = true;
      this.worker.start();
    } catch (Exception e) {
      this.worker = null;
      this.running = false;
      throw e;
    }
  }

  public void onData(byte[] data, int count)
    throws IOException
  {
    // Data from a thread that is no longer the current worker, after a cancel or a new start, is
    // dropped.
    if (Thread.currentThread() != this.worker) {
      return;
    }
    if (this.memoryBuffer != null) {
      this.memoryBuffer.write(data, 0, count);
      this.memoryBuffer.flush();
    } else if (this.fileStream != null) {
      this.fileStream.write(data, 0, count);
      this.fileStream.flush();
    } else if (this.randomAccessFile != null) {
      try {
        this.randomAccessFile.write(data, 0, count);
      } catch (Exception e) {
        throw e;
      }
    }

    // All posts share one Runnable, so the callback sees the latest total, not each chunk.
    this.bytesWritten += count;

    this.handler.post(this.progressRunnable);
  }

  public void onBytesSent(int count)
  {
    if (Thread.currentThread() != this.worker) {
      return;
    }
    this.bytesSent += count;

    this.handler.post(this.sentRunnable);
  }

  public boolean isCancelled()
  {
    // Any thread other than the current running worker is told to stop, which ends stale
    // transfers.
    if ((Thread.currentThread() != this.worker) || (!this.running))
    {
      return true;
    }
    return false;
  }

  final void finishTransaction()
  {
    Logger.logVerbose(this.logTag, "finishTransaction()...");
    byte[] data = null;

    // Only in-memory transfers pass data to onFinished; file downloads pass null.
    if (this.memoryBuffer != null) {
      data = this.memoryBuffer.toByteArray();
    }

    // result is read before reset clears it.
    int transferResult = this.result;

    this.running = false;
    this.worker = null;

    reset();

    this.callback.onFinished(transferResult, data);
  }

  public void cancel()
  {
    Logger.logVerbose(this.logTag, "cancel()..");
    if ((!this.running) || (this.worker == null)) {
      this.running = false;
      this.worker = null;
      return;
    }

    // Clearing worker turns the old thread's callbacks into no-ops. Removing the queued Runnables
    // ensures no onFinished follows the cancel.
    this.running = false;
    this.worker = null;

    if (this.handler != null) {
      this.handler.removeCallbacks(this.progressRunnable);
      this.handler.removeCallbacks(this.sentRunnable);
      this.handler.removeCallbacks(this.finishRunnable);
    }

    reset();
  }

  public void onTotalLength(int length)
  {
    this.totalSize = length;
    // This runs on the worker thread, not through the Handler.
    this.callback.onTotalSize(this.totalSize);
  }

  // Rethrows any exception, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
