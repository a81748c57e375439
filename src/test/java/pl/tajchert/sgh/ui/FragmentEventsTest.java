/*
 * Checks the events screen with the Facebook helpers of FragmentFacebookTest. A reused card must
 * take its count and sponsored label from the event bound last. Logging in must list the popular
 * events stored on Parse. The Graph API is answered by a local mock server whose address and user
 * id reach the app through system properties, and a later visit uploads the user's attended public
 * future events to Parse.
 */
package pl.tajchert.sgh.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.ParseEvent;
import pl.tajchert.sgh.ui.recyclers.FacebookEventAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pl.tajchert.sgh.ui.FragmentFacebookTest.answer;
import static pl.tajchert.sgh.ui.FragmentFacebookTest.card;
import static pl.tajchert.sgh.ui.FragmentFacebookTest.logIn;
import static pl.tajchert.sgh.ui.FragmentFacebookTest.open;
import static pl.tajchert.sgh.ui.FragmentFacebookTest.text;

public class FragmentEventsTest extends AppTestCase {
    private final MockWebServer graph = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clearing the properties and stopping the server keep the next test from seeing a Graph
        // address or a logged-in user.
        System.clearProperty("facebook.graph.url");
        System.clearProperty("facebook.user");
        graph.shutdown();
    }

    /**
     * Returns the first stored event with that id, or null while none is stored, which the waits
     * below poll on.
     */
    private static ParseObject find(String eventId) throws Exception {
        List<ParseObject> found = ParseQuery.getQuery("EventFacebook").whereEqualTo("event_id", eventId).find();
        return found.isEmpty() ? null : found.get(0);
    }

    private static String event(String id, String rsvp, String type, String start) {
        // Builds one Graph event JSON object from its id, RSVP status, privacy type and start
        // time.
        return "{\"id\":\"" + id + "\",\"name\":\"Event " + id + "\",\"start_time\":\"" + start + "\",\"rsvp_status\":\"" + rsvp + "\",\"type\":\"" + type + "\"}";
    }

    @Test
    public void aReusedCardShowsTheCountAndHidesTheSponsoredLabelAsItsNewEventSays() {
        ParseObject sponsored = new ParseObject("EventFacebook");
        sponsored.put("isSponsored", true);
        ParseObject attended = new ParseObject("EventFacebook");
        attended.put("attendingCount", 120);
        // The first event is sponsored and has no count, the second has a count and no sponsor
        // flag; the card must end up showing the second event's state.
        View card = rebound(new FacebookEventAdapter(Arrays.asList(new ParseEvent(sponsored), new ParseEvent(attended)), RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, card.findViewById(R.id.count).getVisibility());
        assertEquals("120", text(card, R.id.count));
        assertEquals(View.GONE, card.findViewById(R.id.sponsoredTitle).getVisibility());
    }

    @Test
    public void loginListsThePopularEventsAndTheNextVisitUploadsTheAttendedOnes() throws Exception {
        graph.start();
        System.setProperty("facebook.graph.url", graph.url("/").toString());
        final String id = UUID.randomUUID().toString().substring(0, 8);
        // One hour ahead, so the stored events count as upcoming.
        long start = System.currentTimeMillis() + 3600000;
        ParseObject popular = new ParseObject("EventFacebook");
        popular.put("event_id", "pop" + id);
        popular.put("name", "Juwenalia " + id);
        popular.put("start", start);
        popular.put("count", 5);
        popular.put("attendingCount", 120);
        popular.put("isSponsored", true);
        popular.put("ignore", false);
        popular.put("cover", graph.url("/pic.jpg").toString());
        popular.save();
        // Already stored with count 1, so seeing it again must raise the count to 2 rather than
        // add a copy.
        ParseObject seen = new ParseObject("EventFacebook");
        seen.put("event_id", "seen" + id);
        seen.put("start", start);
        seen.put("count", 1);
        seen.save();
        String future = "2030-03-01T10:00:00+0000";
        // The user's events: the declined, private and past ones must be skipped, the seen one
        // counted and the new one created.
        answer(graph, 0, "/4242/events", "{\"data\":[" + event("declined" + id, "declined", "public", future) + ","
                + event("private" + id, "attending", "private", future) + "," + event("past" + id, "attending", "public", "2015-03-01T10:00:00+0000") + ","
                + event("seen" + id, "attending", "public", future) + "," + event("new" + id, "attending", "public", future) + "]}");
        System.setProperty("facebook.user", "4242");
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        View screen = open(controller, R.id.events);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facebookLogin).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facebook_description).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.swipeRefresh).getVisibility());

        logIn(controller, screen);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerFacebook);
        final View[] card = new View[1];
        // Binds cards until the one with the popular event's title is found, since other stored
        // events may be listed too.
        await(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && card[0] == null; i++) {
                card[0] = text(card(list, i), R.id.title).equals("Juwenalia " + id) ? card(list, i) : null;
            }
            return card[0] != null;
        });
        assertEquals(View.GONE, screen.findViewById(R.id.facebookLogin).getVisibility());
        assertEquals(new SimpleDateFormat("HH:mm  dd.MM", Locale.getDefault()).format(start), text(card[0], R.id.date));
        assertEquals("120", text(card[0], R.id.count));
        assertEquals(View.VISIBLE, card[0].findViewById(R.id.sponsoredTitle).getVisibility());
        await(() -> ((ImageView) card[0].findViewById(R.id.image)).getDrawable() != null);
        card[0].performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.facebook.com/pop" + id, opened.getDataString());

        // Leaving for the Facebook screen and coming back is the later visit that triggers the
        // upload.
        open(controller, R.id.facebook);
        open(controller, R.id.events);
        await(() -> find("new" + id) != null && find("seen" + id).getInt("count") == 2);
        ParseObject uploaded = find("new" + id);
        assertEquals(1, uploaded.getInt("count"));
        assertEquals("Event new" + id, uploaded.getString("name"));
        // 1898589600000 is 1 March 2030 at 10:00 UTC in epoch millis, the start given in the Graph
        // answer.
        assertEquals(1898589600000L, uploaded.getLong("start"));
        for (String skipped : new String[]{"declined", "private", "past"}) {
            assertNull(skipped, find(skipped + id));
        }
    }
}
