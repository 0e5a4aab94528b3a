/*
 * Response data holder with five private fields and a no-argument constructor; only the handle is
 * exposed.
 */
package com.dralalin.internal.responses;

public class CompleteResponse {
  private String filename;
  private long size;
  private String mimetype;
  private String url;
  private String handle;

  public CompleteResponse() { }

  public String getHandle() {
    return handle;
  }
}
