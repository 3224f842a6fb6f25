package com.http.transfer;

import java.net.HttpURLConnection;

/**
 * Carries the HTTP status of a response outside the accepted 200 to 206 range.
 */
class HttpStatusException extends Exception
{
  final HttpClient owner;
  private int statusCode = HttpURLConnection.HTTP_OK;

  HttpStatusException(HttpClient owner)
  {
    this.owner = owner;
  }

  public int getStatusCode()
  {
    return this.statusCode;
  }

  public void setStatusCode(int statusCode)
  {
    this.statusCode = statusCode;
  }
}
