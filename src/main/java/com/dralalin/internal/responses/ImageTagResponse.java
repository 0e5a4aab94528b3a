/*
 * Holds a single tags field whose inner class declares no members.
 */
package com.dralalin.internal.responses;

public class ImageTagResponse {
  private Tags tags;

  public ImageTagResponse() { }

  class Tags {

  }
}
