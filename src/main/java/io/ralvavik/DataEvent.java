/*
 * Event carrying a payload whose JSON size becomes the reported bytes used.
 */
package io.ralvavik;

public final class DataEvent extends BaseEvent<DataEvent> {

  Object data;

  public DataEvent(Object data) {
    this.data = data;
  }
}
