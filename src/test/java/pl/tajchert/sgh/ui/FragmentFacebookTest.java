/*
 * Drives the Facebook feed screen of the main activity against a local mock Graph server. It also
 * holds the helpers the events tests reuse: a path-based dispatcher that logs each request, drawer
 * navigation to a screen, a login that runs the real login activity and hands its result back, and
 * card binding by position. setUp points the app at the server through a system property and
 * tearDown clears it. The tests check which pages are requested and how their posts are merged and
 * shown.
 */
package pl.tajchert.sgh.ui;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentFacebookTest extends AppTestCase {
    /**
     * Page ids that the tests answer by name; the other subscribed pages get the default empty
     * answer.
     */
    private static final String SGH = "117171761665853", SAMORZAD = "321571687797", FAQ = "177081455790549";
    /**
     * Static and synchronized because the server's threads add to it while the test thread reads
     * it; answer clears it, so it holds only the current test's requests.
     */
    static final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private final MockWebServer graph = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        graph.start();
        System.setProperty("facebook.graph.url", graph.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("facebook.graph.url");
        System.clearProperty("facebook.user");
        graph.shutdown();
    }

    /** Answers the Graph paths from path/body pairs (a null body fails) after the delay; pictures with an image, other paths with no data. */
    static void answer(MockWebServer graph, final long delay, final String... pathsAndBodies) {
        requested.clear();
        graph.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                requested.add(path);
                // Even positions hold paths and odd positions hold bodies, and the first matching
                // path wins.
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (path.equals(pathsAndBodies[i])) {
                        // The delay holds back only the headers of a matched answer; a failing
                        // path answers at once.
                        return pathsAndBodies[i + 1] == null ? new MockResponse().setResponseCode(500)
                                : new MockResponse().setBody(pathsAndBodies[i + 1]).setHeadersDelay(delay, TimeUnit.MILLISECONDS);
                    }
                }
                // Unmatched picture paths get bytes that start with the PNG signature, so an image
                // load has something to decode; every other path gets an empty data list.
                return new MockResponse().setBody(path.contains("pic") ? "\u0089PNG" : "{\"data\":[]}");
            }
        });
    }

    /**
     * Navigates as a user would: opens the drawer, performs the menu item and closes the drawer,
     * then runs queued work and pending fragment transactions so the returned view belongs to the
     * screen now in the content slot.
     */
    static View open(ActivityController<ActivityMain> controller, int item) {
        DrawerLayout drawer = (DrawerLayout) controller.get().findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) controller.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_second_place).getView();
    }

    /** Taps the login button and goes through the login screen it starts, as Android does. */
    static void logIn(ActivityController<ActivityMain> controller, View screen) {
        screen.findViewById(R.id.facebookLogin).performClick();
        ShadowActivity main = shadowOf(controller.get());
        Intent login = main.getNextStartedActivityForResult().intent;
        // The main activity is paused while the login activity runs and resumed after its result
        // arrives, the same lifecycle order as on a device.
        controller.pause();
        ShadowActivity facebook = shadowOf(Robolectric.buildActivity(FacebookActivity.class, login).setup().get());
        main.receiveResult(login, facebook.getResultCode(), facebook.getResultIntent());
        controller.resume();
        idle();
    }

    /** The card the list shows at the position. */
    static View card(RecyclerView list, int position) {
        // A holder of view type 0 is created and bound directly, so any position can be inspected
        // whether or not the list laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Counts only post requests, not picture or other paths.
     */
    private static long pageRequests() {
        return requested.stream().filter(path -> path.endsWith("/posts")).count();
    }

    private static String post(String id, String message, String time) {
        return "{\"id\":\"" + id + "\",\"message\":\"" + message + "\",\"created_time\":\"" + time + "\"}";
    }

    @Test
    public void loginShowsThePostsOfTheSubscribedPagesAndATapOpensOne() throws Exception {
        // Only the SGH page answers, with an older post that has a picture and seven likes and a
        // newer plain post.
        answer(graph, 0, "/" + SGH + "/posts", "{\"data\":[" + post(SGH + "_1", "Starsze", "2016-03-01T10:00:00+0000").replace("}",
                ",\"full_picture\":\"" + graph.url("/pic1") + "\",\"likes\":{\"summary\":{\"total_count\":7}}}")
                + "," + post(SGH + "_2", "Nowe", "2016-03-03T10:00:00+0000") + "]}");
        // The user id that the login reports is read from this property.
        System.setProperty("facebook.user", "4242");
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        View screen = open(controller, R.id.facebook);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facebookLogin).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facebook_description).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.swipeRefresh).getVisibility());

        logIn(controller, screen);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerFacebook);
        // Five post requests show that every subscribed page was fetched once; both posts come
        // from the one page that answered.
        await(() -> list.getAdapter().getItemCount() == 2 && pageRequests() == 5);
        assertEquals(View.GONE, screen.findViewById(R.id.facebookLogin).getVisibility());
        List<String> pages = new ArrayList<>();
        for (String path : requested.toArray(new String[0])) {
            if (path.endsWith("/posts")) {
                pages.add(path.split("/")[1]);
            }
        }
        // Sorted as strings, so the ids compare digit by digit.
        Collections.sort(pages);
        assertEquals(Arrays.asList("1039442782740251", SGH, FAQ, "183134252026219", SAMORZAD), pages);
        SimpleDateFormat date = new SimpleDateFormat("HH:mm  dd.MM", Locale.getDefault());
        View newest = card(list, 0), older = card(list, 1);
        assertEquals("SGH", text(newest, R.id.author));
        assertEquals("Nowe", text(newest, R.id.content));
        // 1456999200000 is 3 March 2016 at 10:00 UTC, the newer post's creation time, shown in the
        // local time zone.
        assertEquals(date.format(1456999200000L), text(newest, R.id.date));
        // A post without a full picture hides the image view.
        assertEquals(View.GONE, newest.findViewById(R.id.image).getVisibility());
        assertEquals("Starsze", text(older, R.id.content));
        assertEquals("7", text(older, R.id.likesCount));
        final ImageView picture = (ImageView) older.findViewById(R.id.image);
        await(() -> picture.getDrawable() != null);

        newest.performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The tap opens the post by its Graph id.
        assertEquals("https://www.facebook.com/" + SGH + "_2", opened.getDataString());
    }

    @Test
    public void postsOfAllPagesGoNewestFirstOnceEachAndAFailedPageShowsTheSnackbar() throws Exception {
        // Every matched answer is held back one second, and the FAQ page fails with status 500.
        answer(graph, 1000, "/" + SGH + "/posts", "{\"data\":[" + post(SGH + "_1", "A1", "2016-03-01T10:00:00+0000") + ","
                        + post(SGH + "_3", "A3", "2016-03-03T10:00:00+0000") + "]}",
                "/" + SAMORZAD + "/posts", "{\"data\":[" + post(SAMORZAD + "_4", "B4", "2016-03-04T10:00:00+0000") + ","
                        + post(SAMORZAD + "_2", "B2", "2016-03-02T10:00:00+0000") + "]}",
                "/" + FAQ + "/posts", null);
        // A user who logged in on an earlier start.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.login", 0).edit()
                .putString("user", "4242").putString("token", "t").putStringSet("permissions", Collections.singleton("email")).commit();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        View screen = open(controller, R.id.facebook);
        // Pulled to refresh while the first answers are still coming.
        ((FragmentFacebook) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_second_place)).onRefresh();
        // Ten requests: the refresh asks all five pages again while the first round is still
        // pending.
        await(() -> pageRequests() == 10);
        // Longer than the one-second delay, so every answer has arrived before the looper runs.
        Thread.sleep(1300);
        idle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerFacebook);
        // Two rounds of answers still give each post once, ordered by creation time from 4 March
        // back to 1 March.
        String[] order = {"B4", "A3", "B2", "A1"};
        assertEquals(order.length, list.getAdapter().getItemCount());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], text(card(list, i), R.id.content));
        }
        // The failed page raises the cannot-download message, which is found by searching the
        // window's views.
        assertTrue(shows(controller.get().getWindow().getDecorView(), controller.get().getString(R.string.info_cannot_download)));
    }

    /**
     * Depth-first search: true if any TextView with exactly that text is shown, false if none is.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
