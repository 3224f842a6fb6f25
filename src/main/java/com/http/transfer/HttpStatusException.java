package com.http.transfer;

/**
 * Carries the HTTP status of a response outside the accepted 200 to 206 range.
 */
class HttpStatusException extends Exception
{
  final HttpClient owner;
  private int statusCode = 200;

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
