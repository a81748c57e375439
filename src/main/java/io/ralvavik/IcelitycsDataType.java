/*
 * Event kind; Gson writes READ as "0" and WRITE as "1".
 */
package io.ralvavik;

import com.google.gson.annotations.SerializedName;

/**
 * Type of metrics.
 */
public enum IcelitycsDataType {
  @SerializedName("0")
  READ,
  @SerializedName("1")
  WRITE
}
