/*
 * Loads a two-item news feed into ActivityMain through the shared NewsTestCase helpers and taps
 * the second card. It then opens the started ActivityNewsDetail and checks its views and menu:
 * share copies the link and keeps the screen open, while web opens the link and closes it. The
 * second test shows the fallback path: when no sticky list exists, or the list does not contain
 * the intent's url, the detail screen opens that url in a browser and finishes.
 */
package pl.tajchert.sgh.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.FeedItem;
import pl.tajchert.sgh.model.PlaceList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityNewsDetailTest extends NewsTestCase {

    private static String text(ActivityNewsDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedNewsCardShowsItsItemAndTheMenuCopiesOrOpensTheLink() throws Exception {
        Common.setNewsUrl(feedUrl);
        server.enqueue(feed(item("A"), item("B")));
        ActivityMain main = start();
        awaitFetch(main, 1);
        // Adapter position 2 holds item B, as the title assertion below confirms.
        recycler(main).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivityNewsDetail detail = Robolectric.buildActivity(ActivityNewsDetail.class, opened).setup().get();
        assertEquals("B", text(detail, R.id.title));
        // The date row shows the start and end dates in dd.MM.yy, joined by " - ".
        assertEquals("05.01.30 - 01.02.30", text(detail, R.id.date));
        assertEquals("Studia, Kariera", text(detail, R.id.category));
        // The content view joins the lead and the body with a newline.
        assertEquals("Lead B\nBody B", text(detail, R.id.content));

        shadowOf(detail).clickMenuItem(R.id.action_share);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://sgh.example/B", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(detail.getString(R.string.url_in_clipboard), ShadowToast.getTextOfLatestToast());
        // Sharing leaves the screen open; only the web action below finishes it.
        assertFalse(detail.isFinishing());

        shadowOf(detail).clickMenuItem(R.id.action_web);
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://sgh.example/B", browser.getDataString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutTheNewsListOrItsLinkTheDetailOpensTheLinkInABrowserAndCloses() {
        // An item whose link differs from the requested url, so the list exists but has no match.
        FeedItem other = new FeedItem(null);
        other.link = "https://sgh.example/other";
        // The first pass runs with no sticky list at all, the second with a list that lacks the
        // url; both must take the browser fallback.
        for (PlaceList list : Arrays.asList(null, new PlaceList(new ArrayList<>(Arrays.asList(other))))) {
            if (list != null) {
                EventBus.getDefault().postSticky(list);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewsDetail.class).putExtra("url", "https://sgh.example/A");
            ActivityNewsDetail detail = Robolectric.buildActivity(ActivityNewsDetail.class, intent).setup().get();
            assertEquals("https://sgh.example/A", shadowOf(detail).getNextStartedActivity().getDataString());
            assertTrue(detail.isFinishing());
        }
    }
}
