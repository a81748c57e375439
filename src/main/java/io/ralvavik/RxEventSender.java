/*
 * Batches models and uploads them as sessions. send pushes each model into a subject, which
 * buffers up to 50 models or 30 seconds on the timer scheduler. Empty batches are dropped, and
 * each remaining batch is wrapped in a Session and posted on the observe scheduler. A failed post
 * hands the batch's events to the unsent handler and then completes, so later batches still
 * upload.
 */
package io.ralvavik;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.util.ArrayListSupplier;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

final class RxEventSender implements EventSender {
  private final RalvavikApi api;
  private final UnsentEventHandler errorHandler;
  private final UserSession session;
  private final String projectKey;
  private final AppInfo appInfo;
  private final Schedulers schedulers;
  /**
   * This class never completes or errors the subject, so the pipeline stays subscribed for the
   * sender's lifetime.
   */
  private PublishSubject<IceliticsModel> subject;

  /**
   * Creates new event sender.
   *
   * @param api          http api.
   * @param errorHandler error handler for events that couldn't be sent for some reason.
   * @param session      session object for device info.
   * @param projectKey   Ralvavik projectKey.
   * @param appInfo      App info.
   * @param schedulers   schedulers for buffering and sending.
   */
  RxEventSender(
    RalvavikApi api,
    UnsentEventHandler errorHandler,
    UserSession session,
    String projectKey,
    AppInfo appInfo,
    Schedulers schedulers) {
    this.api = api;
    this.errorHandler = errorHandler;
    this.session = session;
    this.projectKey = projectKey;
    this.appInfo = appInfo;
    this.schedulers = schedulers;
    this.subject = PublishSubject.create();
    setupPipeline();
  }

  private void setupPipeline() {
    // Because restartTimerOnMaxSize is true, a full batch restarts the window. If 50 models arrive
    // within 5 s, they are emitted at once and the next 30 s window starts then.
    subject.buffer(
      30,
      TimeUnit.SECONDS,
      schedulers.getTimerScheduler(),
      50,
      ArrayListSupplier.<IceliticsModel>asCallable(),
      true)
      .filter(new Predicate<List<IceliticsModel>>() {
        @Override
        public boolean test(List<IceliticsModel> icelitycsModels) throws Exception {
          // The timer emits even when nothing arrived, so idle periods would otherwise post
          // sessions with no events.
          return !icelitycsModels.isEmpty();
        }
      })
      .map(new Function<List<IceliticsModel>, Session>() {
        @Override
        public Session apply(List<IceliticsModel> events) throws Exception {
          // App info, the user session and device values are read at this point for each batch.
          return new Session(projectKey, appInfo, session, events);
        }
      })
      .observeOn(schedulers.getObserveScheduler())
      .flatMapCompletable(createUploader())
      .subscribe();
  }

  @Override
  public void send(IceliticsModel event) {
    subject.onNext(event);
  }

  private Function<Session, CompletableSource> createUploader() {
    return new Function<Session, CompletableSource>() {
      @Override
      public Completable apply(final Session session) throws Exception {
        return api
          .sendAnalitics(session)
          .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              // Passes the exact list of the failed batch.
              errorHandler.storeUnsent(session.events);
            }
          })
          .onErrorComplete();
      }
    };
  }
}
