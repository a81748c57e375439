/*
 * Holds the two RxJava schedulers RxEventSender needs: one drives the buffer timer and the other
 * runs uploads.
 */
package io.ralvavik;

import io.reactivex.Scheduler;

class Schedulers {
  private final Scheduler timerScheduler;
  private final Scheduler observeScheduler;

  Schedulers(Scheduler timerScheduler, Scheduler observeScheduler) {
    this.timerScheduler = timerScheduler;
    this.observeScheduler = observeScheduler;
  }

  Scheduler getObserveScheduler() {
    return observeScheduler;
  }

  Scheduler getTimerScheduler() {
    return timerScheduler;
  }
}
