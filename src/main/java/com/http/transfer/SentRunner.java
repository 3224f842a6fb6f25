package com.http.transfer;

/**
 * Reports the running total of body bytes sent, read when it runs.
 */
class SentRunner
  implements Runnable
{
  final HttpTransfer owner;

  SentRunner(HttpTransfer owner)
  {
    this.owner = owner;
  }

  public void run() {
    this.owner.callback.onSent(this.owner.bytesSent);
  }
}
