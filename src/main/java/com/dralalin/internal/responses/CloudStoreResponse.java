/*
 * Response data holder with six private fields and a no-argument constructor; only the handle has
 * a getter.
 */
package com.dralalin.internal.responses;

public class CloudStoreResponse {
  private String filename;
  private String client;
  private long size;
  private String mimetype;
  private String url;
  private String handle;

  public CloudStoreResponse() { }

  public String getHandle() {
    return handle;
  }
}
