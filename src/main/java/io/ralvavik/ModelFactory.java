package io.ralvavik;

import com.google.gson.Gson;

import java.util.Date;

class ModelFactory {

  private final Gson gson;

  ModelFactory(Gson gson) {
    this.gson = gson;
  }

  /**
   * Creates {@link IceliticsModel} from the {@link DataEvent}
   *
   * @param event data event.
   * @return {@link IceliticsModel}.
   */
  IceliticsModel fromDataEvent(DataEvent event) {
    // Size is the length of the payload's Gson JSON in the platform default charset. For example,
    // data "ab" serializes to "ab" with its quotes, which is 4 bytes.
    return toBuilder(event)
      .setBytesUsed(gson.toJson(event.data).getBytes().length)
      .build();
  }

  /**
   * Creates {@link IceliticsModel} from the {@link ErrorEvent}
   *
   * @param event error event.
   * @return {@link IceliticsModel}.
   */
  IceliticsModel fromErrorEvent(ErrorEvent event) {
    // Error events have no payload, so bytes are zero and the connection is marked failed.
    return toBuilder(event)
      .setBytesUsed(0)
      .setConnectionFailed()
      .build();
  }

  private IceliticsModel.EventBuilder toBuilder(BaseEvent event) {
    // Date is whole seconds since the epoch, taken when the model is made rather than when the
    // event object was built.
    return new IceliticsModel.EventBuilder()
      .setScreenName(event.screenName)
      .setMethodName(event.methodName)
      .setDate(new Date().getTime() / 1000)
      .setType(event.type)
      .setResourceName(event.resourceName)
      .setDataType(event.dataType)
      .setResponseCode(event.responseCode);
  }
}
