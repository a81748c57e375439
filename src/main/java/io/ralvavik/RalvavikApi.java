package io.ralvavik;

import io.reactivex.Completable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Contract for any Ralvavik client implementations.
 * Reflects the API signature but hides the details of the http client.
 */
interface RalvavikApi {

  /**
   * Sends the session with its events to the server.
   *
   * @param session session with the collected events.
   * @return completable.
   */
  @POST("/")
  Completable sendAnalitics(@Body Session session);
}
