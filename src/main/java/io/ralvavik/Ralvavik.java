/*
 * Public entry point. init builds one shared instance from the context and project key. logEvent
 * and logError turn events into models and hand them to the chosen sender. One Gson instance
 * serves both the HTTP converter and the byte-size calculation.
 */
package io.ralvavik;

import android.content.Context;

import com.google.gson.Gson;

@SuppressWarnings("unused")
public final class Ralvavik {

  /**
   * Set by init; each call replaces the previous instance together with its sender and session.
   */
  private static Ralvavik instance;
  private final UserSession session;
  private final EventSender sender;
  private final ModelFactory modelFactory;

  private Ralvavik(IceliticsConfig config) {
    this.session = new UserSession(config.storage, config.deviceInfo);
    Gson gson = new Gson();
    this.sender = createSender(config, gson);
    this.modelFactory = new ModelFactory(gson);
  }

  /**
   * Throws IllegalStateException until init has run.
   */
  public static Ralvavik getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Missing call Ralvavik inside application class");
    }

    return instance;
  }

  public static void init(Context context, String projectKey) {
    instance = new Ralvavik(new IceliticsConfig.ConfigBuilder(context, projectKey).build());
  }

  private EventSender createSender(IceliticsConfig config, Gson gson) {
    EventSender sender;
    // A disabled config gets a sender that drops everything, so no HTTP client is created.
    if (config.disabled) {
      sender = new NoOpSender();
    }
    else {
      ApiClient apiClient = new ApiClient(gson);
      // The computation scheduler drives the buffer timer, and the io scheduler runs the uploads.
      sender = new RxEventSender(
        apiClient.api,
        new UnsentEventHandler(),
        session,
        config.projectKey,
        config.appInfo,
        new Schedulers(io.reactivex.schedulers.Schedulers.computation(), io.reactivex.schedulers.Schedulers.io())
      );
    }
    return sender;
  }

  public void logError(ErrorEvent errorEvent) {
    sender.send(modelFactory.fromErrorEvent(errorEvent));
  }

  public void logEvent(DataEvent dataEvent) {
    sender.send(modelFactory.fromDataEvent(dataEvent));
  }
}
