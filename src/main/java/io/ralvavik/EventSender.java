/*
 * Sink for finished models; implementations either discard them or batch uploads.
 */
package io.ralvavik;

interface EventSender {
  void send(IceliticsModel event);
}
