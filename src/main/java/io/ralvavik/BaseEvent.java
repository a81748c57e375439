/*
 * Shared fluent fields for data and error events. Each setter stores its value and returns this,
 * cast to the subclass type, so calls chain on the concrete event.
 */
package io.ralvavik;

import java.util.concurrent.ConcurrentHashMap;

abstract class BaseEvent<T extends BaseEvent> {
  String screenName;
  String methodName;
  String resourceName;
  final ConcurrentHashMap properties = new ConcurrentHashMap();
  /**
   * These defaults apply when a setter is never called: READ, response code 0 and data type
   * "JSON".
   */
  IcelitycsDataType type = IcelitycsDataType.READ;
  int responseCode = 0;
  String dataType = "JSON";

  public T setScreenName(String screenName) {
    this.screenName = screenName;
    return (T) this;
  }

  public T setMethodName(String methodName) {
    this.methodName = methodName;
    return (T) this;
  }

  public T setType(IcelitycsDataType type) {
    this.type = type;
    return (T) this;
  }

  public T setResourceName(String resourceName) {
    this.resourceName = resourceName;
    return (T) this;
  }

  public T setResponseCode(int responseCode) {
    this.responseCode = responseCode;
    return (T) this;
  }

  public T setDataType(String dataType) {
    this.dataType = dataType;
    return (T) this;
  }
}
