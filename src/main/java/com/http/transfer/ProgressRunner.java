package com.http.transfer;

/**
 * Reports the byte count current when it runs, not when it was posted.
 */
class ProgressRunner
  implements Runnable
{
  final HttpTransfer owner;

  ProgressRunner(HttpTransfer owner)
  {
    this.owner = owner;
  }

  public void run() {
    this.owner.callback.onProgress(this.owner.bytesWritten);
  }
}
