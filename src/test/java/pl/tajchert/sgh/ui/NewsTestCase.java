/*
 * Each test gets its own MockWebServer, and toLocalFeed is registered on Common.prefs. Any feed
 * the app stores under "news_url" is therefore recorded in degreeUrls and replaced by the local
 * URL, so every fetch reaches the server. The server answers with its queued responses in order.
 * The helpers build RSS bodies, start ActivityMain, list the card view types, wait for a fetch to
 * end and press buttons on the laid-out cards.
 */
package pl.tajchert.sgh.ui;

import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;

/**
 * The news screen on its feed: a local feed server behind the "news_url" preference, and the cards
 * the screen shows.
 */
public abstract class NewsTestCase extends AppTestCase {
    /**
     * The feeds the degree dialog stores for each degree; tests compare degreeUrls with them.
     */
    static final String DSM = "http://administracja.sgh.waw.pl/pl/DSM/_layouts/listfeed.aspx?List=579811a8-5a54-4825-9a23-66ab07ea177c";
    static final String DSL = "http://administracja.sgh.waw.pl/pl/DSL/_layouts/listfeed.aspx?List=5038cd92-c04c-4ab5-b4a2-4dc4177ec995";

    final MockWebServer server = new MockWebServer();
    String feedUrl;
    final List<String> degreeUrls = new ArrayList<>();
    // The degree dialog stores the university's feed; this puts the local feed behind "news_url" instead.
    final SharedPreferences.OnSharedPreferenceChangeListener toLocalFeed = (prefs, key) -> {
        // Writing feedUrl fires the listener again, and this check ends that second call. It also
        // keeps a test's own setNewsUrl(feedUrl) out of degreeUrls.
        if ("news_url".equals(key) && !feedUrl.equals(prefs.getString(key, ""))) {
            degreeUrls.add(prefs.getString(key, ""));
            // commit writes at once, so the fetch that follows reads the local URL.
            prefs.edit().putString(key, feedUrl).commit();
        }
    };

    @Before
    public void startFeed() throws Exception {
        server.start();
        feedUrl = server.url("/feed").toString();
        // feedUrl is set first because the listener reads it. The listener is held in a field
        // since shared preferences keep listeners only weakly.
        Common.prefs.registerOnSharedPreferenceChangeListener(toLocalFeed);
    }

    @After
    public void stopFeed() throws Exception {
        server.shutdown();
    }

    static MockResponse feed(String... items) {
        // With no items this is an empty channel, which the screen shows as the info card.
        return new MockResponse().setBody("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel><title>SGH</title>"
                + String.join("", items) + "</channel></rss>");
    }

    static String item(String title) {
        // The title is repeated in the link, lead and body. The description also carries fixed
        // publication, expiry and category fields.
        return "<item><title>" + title + "</title><link>https://sgh.example/" + title + "</link><description><![CDATA["
                + "<div><b>Lead/Skrót:</b> Lead " + title + "</div>"
                + "<div><b>Treść aktualności:</b> <div class=\"ExternalClass\">Body " + title + "</div></div>"
                + "<div><b>Data początkowa publikacji:</b> 2030-01-05 10:00</div>"
                + "<div><b>Wygasa:</b> 2030-02-01 10:00</div>"
                + "<div><b>Aktualności - kategoria:</b> Studia,Kariera</div>]]></description></item>";
    }

    static ActivityMain start() {
        // setup runs create, start and resume; the idle then runs what they posted.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return activity;
    }

    static FragmentNews news(ActivityMain activity) {
        return (FragmentNews) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_second_place);
    }

    static RecyclerView recycler(ActivityMain activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerMain);
    }

    /** The view types of the shown cards: 1 news, 2 info, 3 ad, 4 rate. */
    static List<Integer> cards(ActivityMain activity) {
        // View types come from the adapter, so this works before any layout.
        RecyclerView.Adapter adapter = recycler(activity).getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    /** Waits until a fetch has ended, with the spinner off and cards shown, and lays the cards out. */
    void awaitFetch(ActivityMain activity, int requests) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh);
        // Needs exactly this many requests, the spinner off and at least one card; an earlier
        // fetch's cards count too.
        await(() -> server.getRequestCount() == requests && !swipe.isRefreshing() && recycler(activity).getAdapter().getItemCount() > 0);
        // A fixed 1000 by 4000 layout creates the card views, which click and
        // findViewHolderForAdapterPosition need.
        recycler(activity).measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler(activity).layout(0, 0, 1000, 4000);
    }

    /** What the swipe gesture ends in (its animation needs drawing): the spinner on, the listener told. */
    static void pullToRefresh(ActivityMain activity) {
        ((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh)).setRefreshing(true);
        // onRefresh is called directly, as the gesture's listener would be.
        news(activity).onRefresh();
    }

    static void click(ActivityMain activity, int position, int button) {
        // The position must be laid out, so call this only after awaitFetch.
        recycler(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
        idle();
    }
}
