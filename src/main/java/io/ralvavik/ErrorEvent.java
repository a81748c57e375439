/*
 * Failure event whose throwable may be null, converted into a model marked as a failed connection.
 */
package io.ralvavik;

public final class ErrorEvent extends BaseEvent<ErrorEvent> {
  final Throwable throwable;

  public ErrorEvent() {
    this.throwable = null;
  }

  public ErrorEvent(Throwable throwable) {
    this.throwable = throwable;
  }
}
