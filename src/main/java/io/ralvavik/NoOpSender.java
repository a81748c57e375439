/*
 * Sender used for a disabled config; every event is dropped.
 */
package io.ralvavik;

class NoOpSender implements EventSender {
  @Override
  public void send(IceliticsModel event) {}
}
