/*
 * Gson-mapped upload reply holding a JSON headers object, a location URL and a URL; the headers
 * are turned into a plain string map on request.
 */
package com.dralalin.internal.responses;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class UploadResponse {
  @SerializedName("headers")
  private JsonObject s3Headers;

  @SerializedName("location_url")
  private String locationUrl;

  private String url;

  public UploadResponse() { }

  /**
   * Get S3 headers.
   *
   * @return map of headers
   */
  public Map<String, String> getS3Headers() {
    // Builds a new map on each call and needs the headers field to have been present in the JSON;
    // getAsString throws for a nested JSON object value.
    Map<String, String> headerMap = new HashMap<>();
    for (String key : s3Headers.keySet()) {
      headerMap.put(key, s3Headers.get(key).getAsString());
    }
    return headerMap;
  }

  public String getUrl() {
    return url;
  }
}
