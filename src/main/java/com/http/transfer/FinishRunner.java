package com.http.transfer;

/**
 * Finishes the transfer on the Handler thread so onFinished runs there.
 */
class FinishRunner
  implements Runnable
{
  final HttpTransfer owner;

  FinishRunner(HttpTransfer owner)
  {
    this.owner = owner;
  }

  public void run() {
    this.owner.finishTransaction();
  }
}
