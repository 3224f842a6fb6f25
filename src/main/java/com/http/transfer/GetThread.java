package com.http.transfer;

import com.nq.familyguardian.common.Logger;

class GetThread extends Thread
{
  final HttpTransfer owner;

  GetThread(HttpTransfer owner)
  {
    this.owner = owner;
  }

  /**
   * Any failure, even one thrown while creating the client, ends with result 1.
   */
  public void run() {
    try {
      HttpClient httpClient = new HttpClient(this.owner.context, this.owner);
      this.owner.applyParams(httpClient);
      this.owner.result = httpClient.get(this.owner.url);
    } catch (Exception ex) {
      Logger.logVerbose(this.owner.logTag, ex.toString());
      this.owner.result = 1;
    }
    try {
      // A stale or cancelled worker posts no completion and just drops its queued progress
      // updates. Only the current worker finishes the transfer.
      if ((Thread.currentThread() != this.owner.worker) || (!this.owner.running))
      {
        this.owner.handler.removeCallbacks(this.owner.progressRunnable);
        this.owner.handler.removeCallbacks(this.owner.sentRunnable);
      } else {
        this.owner.handler.post(this.owner.finishRunnable);
      }
    }
    catch (Exception e) {
    }
  }
}
