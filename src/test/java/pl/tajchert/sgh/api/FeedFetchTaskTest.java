/*
 * Checks that the feed fetch task downloads an RSS document from a local mock server and parses it
 * into FeedItem objects, which it posts as a sticky PlaceList on the default EventBus. The helpers
 * build the RSS text. Each item's description holds labelled divs that the parser reads field by
 * field. The first test feeds six items and expects only two to survive: items that ended too long
 * ago, or that lack a lead, link or title, are dropped. The second test shows that a failed
 * download posts a non-sticky StringBox message and no list.
 */
package pl.tajchert.sgh.api;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.PlaceList;
import pl.tajchert.sgh.model.StringBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedFetchTaskTest extends AppTestCase {
    /**
     * One server per test instance, shut down after every test; each test enqueues its responses
     * and then points the news URL at it.
     */
    final MockWebServer server = new MockWebServer();

    /** Receives the non-sticky StringBox the task posts. */
    public static class Messages {
        /**
         * Stays null until the first StringBox arrives, so a test can poll it to know the task has
         * finished.
         */
        public String last;
        public void onEvent(StringBox box) {
            last = box.value;
        }
    }

    /**
     * Items are joined as given with no escaping, so callers must pass already-escaped text such
     * as "&amp;".
     */
    static String rss(String... items) {
        return "<rss version=\"2.0\"><channel><title>News</title>" + String.join("", items) + "</channel></rss>";
    }

    /**
     * A null title or link leaves its element out entirely, which is how the tests build
     * incomplete items; the description is wrapped in CDATA so its HTML divs reach the parser
     * unescaped.
     */
    static String item(String title, String link, String description) {
        return "<item>" + (title == null ? "" : "<title>" + title + "</title>") + (link == null ? "" : "<link>" + link + "</link>")
                + "<description><![CDATA[" + description + "]]></description></item>";
    }

    static String lead(String text) {
        return "<div><b>Lead/Skrót:</b> " + text + "</div>";
    }

    /**
     * Expiry is relative to the current clock in the default time zone: ends(240) lies ten days
     * ahead, and ends(-1) lies one hour in the past. Minutes are truncated.
     */
    static String ends(long hoursFromNow) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
                .format(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(hoursFromNow));
        return "<div><b>Wygasa:</b> " + date + "</div>";
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void feedIsParsedIntoItemsAndEndedOrIncompleteOnesAreDropped() throws Exception {
        // Only the first item (complete, ten days left) and "Wczoraj" (ended an hour ago) are
        // kept; "Stare" ended two days ago, and the last three each miss a lead, a link or a
        // title.
        server.enqueue(new MockResponse().setBody(rss(
                item("Sesja &amp; egzaminy", "http://news.local/1", lead("Zapisy trwają<br>")
                        + "<div><b>Treść aktualności:</b> <div class=\"ExternalClass\">Cała treść<br></div></div>"
                        + "<div><b>Data początkowa publikacji:</b> 2024-01-02 10:00</div>" + ends(240)
                        + "<div><b>Aktualności - kategoria:</b> Dziekanat,Studia</div>"
                        + "<div><b>Ukryj aktualność:</b> Tak</div>"
                        + "<div><b>Słowa kluczowe:</b> Sesja,\nEgzamin</div>"
                        + "<div><b>Zgłoś do aktualności:</b> <a href=\"mailto:dn@news.local\">Dział Nauczania</a></div>"),
                item("Wczoraj", "http://news.local/2", lead("Koniec przed godziną") + ends(-1)),
                item("Stare", "http://news.local/3", lead("Koniec dwa dni temu") + ends(-48)),
                item("Bez leadu", "http://news.local/4", "<div><b>Wygasa:</b> 2030-01-01 10:00</div>"),
                item("Bez linku", null, lead("x")),
                item(null, "http://news.local/6", lead("Bez tytułu")))));
        // The task is executed with Common.getDefaultNewsUrl(), so the URL has to be set before
        // the call.
        Common.setNewsUrl(server.url("/feed").toString());

        new FeedFetchTask(true, RuntimeEnvironment.getApplication(), "News").execute(Common.getDefaultNewsUrl());
        // The task runs asynchronously; the sticky list appearing is the only completion signal.
        await(() -> EventBus.getDefault().getStickyEvent(PlaceList.class) != null);

        java.util.ArrayList<FeedItem> items = EventBus.getDefault().getStickyEvent(PlaceList.class).newsItems;
        assertEquals(2, items.size());
        FeedItem item = items.get(0);
        // The XML entity is decoded, so "&amp;" becomes "&".
        assertEquals("Sesja & egzaminy", item.title);
        assertEquals("http://news.local/1", item.link);
        // The trailing "<br>" is stripped from the lead, just as it is from the content below.
        assertEquals("Zapisy trwają", item.lead);
        assertEquals("Cała treść", item.content);
        // Only the leading dd.MM.yy part of the date text is compared: publication start
        // 2024-01-02 gives "02.01.24".
        assertEquals("02.01.24", item.getDateText().substring(0, 8));
        // The expiry was set 240 hours ahead, so nine days leaves a one-day margin for clock
        // movement during the test.
        assertTrue(item.ends.getTimeInMillis() > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(9));
        assertEquals(Arrays.asList("Dziekanat", "Studia"), item.categories);
        // The newline after the comma is trimmed, so "Sesja,\nEgzamin" splits into two clean
        // words.
        assertEquals(Arrays.asList("Sesja", "Egzamin"), item.keyWords);
        assertTrue(item.hide);
        // The report field takes the link's visible text, not its mailto address.
        assertEquals("Dział Nauczania", item.report);
        // Feed order is preserved, and an item that ended an hour ago is still kept.
        assertEquals("Wczoraj", items.get(1).title);
    }

    @Test
    public void failedDownloadPostsCannotDownload() throws Exception {
        Messages messages = new Messages();
        // Registering before execute ensures a fast failure message is not missed.
        EventBus.getDefault().register(messages);
        server.enqueue(new MockResponse().setResponseCode(404));
        Common.setNewsUrl(server.url("/feed").toString());

        new FeedFetchTask(true, RuntimeEnvironment.getApplication(), "News").execute(Common.getDefaultNewsUrl());
        await(() -> messages.last != null);

        // Unregistering before the assertions keeps this subscriber off the shared default bus
        // even if an assertion fails.
        EventBus.getDefault().unregister(messages);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.info_cannot_download), messages.last);
        assertEquals(null, EventBus.getDefault().getStickyEvent(PlaceList.class));
    }
}
