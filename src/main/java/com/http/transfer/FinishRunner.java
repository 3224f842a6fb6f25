package com.http.transfer;

/**
 * Finishes the transfer on the Handler thread so onFinished runs there.
 */
class FinishRunner
  implements Runnable
{
  final HttpTransfer owner;

  FinishRunner(HttpTransfer outer)
  {
    this.owner = outer;
  }

  public void run() {
    this.owner.finishTransaction();
  }
}
