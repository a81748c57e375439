package io.ralvavik;

import java.util.List;

/**
 * Handler for events that couldn't be sent.
 */
public class UnsentEventHandler {

  /**
   * Default implementation does nothing.
   *
   * @param models events that couldn't be sent.
   */
  public void storeUnsent(List<IceliticsModel> models) {
    // No op by default
  }
}
