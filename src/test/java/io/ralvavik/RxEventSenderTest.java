/*
 * Tests the analytics sender against a local MockWebServer, using a TestScheduler as its timer so
 * batch timing is driven by hand. setUp points the ralvavik.url property at the server and builds
 * RxEventSender with a handler that collects unsent events into a list. tearDown restores the
 * property. The tests check three things: fifty events go out as one session POST carrying app and
 * device details, an empty timed batch posts nothing, and a failed upload hands its events to the
 * handler.
 */
package io.ralvavik;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxEventSenderTest {
  /**
   * A new server for every test instance; it is started in setUp and shut down in tearDown.
   */
  private final MockWebServer server = new MockWebServer();
  private final TestScheduler timer = new TestScheduler();
  private final Gson gson = new Gson();
  private final ModelFactory factory = new ModelFactory(gson);
  private final List<IceliticsModel> unsent = new ArrayList<>();
  private RxEventSender sender;
  private String previousUrl;

  @Before
  public void setUp() throws Exception {
    server.start();
    // setProperty returns the previous value, or null, and that value is kept so tearDown can
    // restore it.
    previousUrl = System.setProperty("ralvavik.url", server.url("/").toString());
    Application app = RuntimeEnvironment.getApplication();
    IceliticsConfig config = new IceliticsConfig.ConfigBuilder(app, "project-key").build();
    UnsentEventHandler handler = new UnsentEventHandler() {
      @Override
      public void storeUnsent(List<IceliticsModel> models) {
        unsent.addAll(models);
      }
    };
    // Timer is the TestScheduler, so batches close only when a test advances it. Trampoline runs
    // the rest of the work on the calling thread, so an upload finishes before advanceTimeBy
    // returns.
    sender = new RxEventSender(new ApiClient(gson).api, handler, new UserSession(config.storage, config.deviceInfo),
      config.projectKey, config.appInfo, new Schedulers(timer, io.reactivex.schedulers.Schedulers.trampoline()));
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
    if (previousUrl == null) {
      System.clearProperty("ralvavik.url");
    } else {
      System.setProperty("ralvavik.url", previousUrl);
    }
  }

  @Test
  public void fiftyLoggedEventsArePostedAsOneSession() throws Exception {
    // One empty 200 response for the single POST this test expects.
    server.enqueue(new MockResponse());
    // This test goes through the Ralvavik singleton, not the sender built in setUp.
    Ralvavik.init(RuntimeEnvironment.getApplication(), "project-key");
    // Forty-nine events stay batched, so no request has been made yet.
    for (int i = 0; i < 49; i++) {
      Ralvavik.getInstance().logEvent(new DataEvent("ab").setScreenName("News").setType(IcelitycsDataType.WRITE));
    }
    assertEquals(0, server.getRequestCount());
    // The fiftieth event, an error, fills the batch and starts the upload without any timer being
    // advanced.
    Ralvavik.getInstance().logError(new ErrorEvent().setResponseCode(404));

    // Waits up to five seconds, since the singleton's upload does not run on this test's
    // schedulers. It returns null on timeout.
    RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
    assertEquals("POST", request.getMethod());
    JsonObject session = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    assertEquals("Android", session.get("source").getAsString());
    assertEquals("project-key", session.get("projectKey").getAsString());
    assertEquals("1", session.get("appVerCode").getAsString());
    assertEquals("1.0", session.get("appVer").getAsString());
    assertEquals(android.os.Build.MODEL, session.get("phoneModel").getAsString());
    assertEquals("35", session.get("systemVer").getAsString());
    JsonArray events = session.getAsJsonArray("events");
    assertEquals(50, events.size());
    JsonObject first = events.get(0).getAsJsonObject();
    assertEquals("1", first.get("type").getAsString());
    assertEquals(4, first.get("bytesUsed").getAsInt());
    assertEquals("News", first.get("screenName").getAsString());
    // The error comes last, at index 49, so events keep the order in which they were logged.
    JsonObject error = events.get(49).getAsJsonObject();
    assertEquals("0", error.get("type").getAsString());
    assertEquals(404, error.get("responseCode").getAsInt());
    assertEquals(false, error.get("connectionSuccess").getAsBoolean());
  }

  @Test
  public void emptyTimeClosedBatchPostsNothing() throws Exception {
    // Ninety seconds pass with nothing queued. The batch that closes is empty, so takeRequest
    // finds no request and returns null after 200 ms.
    timer.advanceTimeBy(90, TimeUnit.SECONDS);
    assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
  }

  @Test
  public void failedUploadHandsTheBatchToTheUnsentHandler() throws Exception {
    // A 500 response makes the upload fail.
    server.enqueue(new MockResponse().setResponseCode(500));
    sender.send(factory.fromDataEvent(new DataEvent("a")));
    sender.send(factory.fromDataEvent(new DataEvent("b")));
    // Thirty seconds close the batch of two events. That gives one request, and both events go to
    // storeUnsent.
    timer.advanceTimeBy(30, TimeUnit.SECONDS);

    assertEquals(1, server.getRequestCount());
    assertEquals(2, unsent.size());
  }
}
