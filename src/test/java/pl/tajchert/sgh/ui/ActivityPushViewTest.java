/*
 * Opens ActivityPushView with the extras a push notification carries and checks the title and
 * message every time. With an image URL, the image is fetched from a local server, and the button
 * opens the link as a view intent and then closes the screen. If no app can open the link, the
 * screen stays open. Empty image and link extras hide both rows.
 */
package pl.tajchert.sgh.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityPushViewTest extends AppTestCase {

    /**
     * Shared by every test: builds the intent, runs the looper so asynchronous setup settles, and
     * asserts the title and message before handing the activity back.
     */
    private static ActivityPushView open(String imageUrl, String buttonUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPushView.class)
                .putExtra("title", "Rekrutacja").putExtra("message", "Zapisy do 15 maja")
                .putExtra("imageUrl", imageUrl).putExtra("buttonUrl", buttonUrl);
        ActivityPushView activity = Robolectric.buildActivity(ActivityPushView.class, intent).setup().get();
        idle();
        assertEquals("Rekrutacja", activity.getSupportActionBar().getTitle());
        assertEquals("Zapisy do 15 maja", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        return activity;
    }

    @Test
    public void showsThePushAndTheButtonOpensTheLinkAndCloses() throws Exception {
        MockWebServer server = new MockWebServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8×8 PNG is served so the image loader receives decodable bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));
        final ActivityPushView activity = open(server.url("/push.png").toString(), "https://www.example.org/rekrutacja");
        final ImageView image = (ImageView) activity.findViewById(R.id.imageTop);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image arrives asynchronously; the drawable being set marks the load as finished.
        await(() -> image.getDrawable() != null);
        // Confirms that the image came from the given URL's path; the server is shut down only
        // after its request has been read.
        assertEquals("/push.png", server.takeRequest().getPath());
        server.shutdown();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        activity.findViewById(R.id.button).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.example.org/rekrutacja"), link.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkThatNoAppOpensLeavesTheScreenOpen() {
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent; the scheme-less link below has no handler, so the screen must
        // survive the failed start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityPushView activity = open("", "www.example.org/rekrutacja");
        activity.findViewById(R.id.button).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyImageAndLinkShowNeitherRow() {
        // Empty strings hide the rows, just as a missing image or link does.
        ActivityPushView activity = open("", "");
        assertEquals(View.GONE, activity.findViewById(R.id.imageTop).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
    }
}
