package com.http.transfer;

/**
 * Transfer notifications. All but onTotalSize arrive through the HttpTransfer Handler.
 */
public abstract interface TransferCallback
{
  public abstract void onProgress(int received);

  public abstract void onFinished(int result, byte[] data);

  public abstract void onSent(int sent);

  public abstract void onTotalSize(int size);
}
