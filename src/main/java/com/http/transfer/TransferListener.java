package com.http.transfer;

import java.io.IOException;

/**
 * Callbacks that HttpClient invokes on its own thread during one transfer.
 */
public abstract interface TransferListener
{
  public abstract boolean isCancelled();

  public abstract void onData(byte[] data, int count)
    throws IOException;

  public abstract void onTotalLength(int length);

  public abstract void onBytesSent(int count);
}
