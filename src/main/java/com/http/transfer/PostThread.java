package com.http.transfer;

class PostThread extends Thread
{
  final HttpTransfer owner;

  PostThread(HttpTransfer owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    try {
      HttpClient httpClient = new HttpClient(this.owner.context, this.owner);
      this.owner.applyParams(httpClient);
      this.owner.result = httpClient.post(this.owner.url, this.owner.postData);
    }
    catch (Exception ex) {
      this.owner.result = 1;
    }
    try {
      // Only the current, running worker posts completion. A replaced or cancelled thread instead
      // withdraws its queued progress updates.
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
