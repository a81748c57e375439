/*
 * Upload record for one event, sent inside a Session. Its private final fields are filled only
 * through EventBuilder, which ModelFactory drives. Once built, a model cannot change.
 */
package io.ralvavik;

@SuppressWarnings("unused")
final class IceliticsModel {
  /**
   * Seconds since the epoch, because ModelFactory divides the millisecond time by 1000.
   */
  private final long date;
  private final IcelitycsDataType type;
  private final String screenName;
  private final String methodName;
  private final String resourceName;
  /**
   * These boxed fields stay null when their setter is never called, and Gson leaves null fields
   * out of the JSON by default.
   */
  private final Long bytesUsed;
  private final Integer responseCode;
  private final String dataType;
  private final Boolean connectionSuccess;

  /**
   * Builder values are copied into final fields, so later builder changes do not affect a model
   * that is already built.
   */
  private IceliticsModel(EventBuilder builder) {
    date = builder.date;
    type = builder.type;
    screenName = builder.screenName;
    methodName = builder.methodName;
    resourceName = builder.resourceName;
    bytesUsed = builder.bytesUsed;
    responseCode = builder.responseCode;
    dataType = builder.dataType;
    connectionSuccess = builder.connectionSuccess;
  }

  /**
   * Builder for the {@link IceliticsModel}.
   */
  static final class EventBuilder {
    private long date;
    private String screenName;
    private String methodName;
    private String resourceName;
    private Long bytesUsed;
    private Integer responseCode;
    private IcelitycsDataType type;
    private String dataType;
    /**
     * Starts as true, and only setConnectionFailed changes it.
     */
    private Boolean connectionSuccess = true;

    EventBuilder() {
    }

    EventBuilder setDate(long date) {
      this.date = date;
      return this;
    }

    EventBuilder setScreenName(String screenName) {
      this.screenName = screenName;
      return this;
    }

    EventBuilder setMethodName(String methodName) {
      this.methodName = methodName;
      return this;
    }

    EventBuilder setResourceName(String resourceName) {
      this.resourceName = resourceName;
      return this;
    }

    EventBuilder setDataType(String dataType) {
      this.dataType = dataType;
      return this;
    }

    EventBuilder setBytesUsed(Integer bytesUsed) {
      // Widens to long. A null argument throws NullPointerException when it is unboxed.
      this.bytesUsed = bytesUsed.longValue();
      return this;
    }

    EventBuilder setResponseCode(Integer responseCode) {
      this.responseCode = responseCode;
      return this;
    }

    EventBuilder setType(IcelitycsDataType type) {
      this.type = type;
      return this;
    }

    /**
     * This is a one-way switch; no setter sets the flag back to true.
     */
    EventBuilder setConnectionFailed() {
      this.connectionSuccess = false;
      return this;
    }

    public IceliticsModel build() {
      return new IceliticsModel(this);
    }
  }
}
