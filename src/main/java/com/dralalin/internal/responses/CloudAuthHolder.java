/*
 * Gson-mapped holder that reads the JSON "redirect_url" value into a private field exposed
 * read-only.
 */
package com.dralalin.internal.responses;

import com.google.gson.annotations.SerializedName;

public class CloudAuthHolder {

  @SerializedName("redirect_url")
  private String redirectUrl;

  public CloudAuthHolder() { }

  public String getRedirectUrl() {
    return redirectUrl;
  }
}
