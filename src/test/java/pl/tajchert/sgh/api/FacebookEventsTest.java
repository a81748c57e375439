/*
 * Tests FacebookEvents against the Parse EventFacebook class. Every event these tests store has an
 * event_id starting with a random UUID, so queries and cleanup touch only this test's rows. One
 * test checks that uploading the same event twice stores one row with count 1, and that recording
 * a view of a fetched event raises its count only once. The other checks which stored events
 * findUpcomingEvents returns, and in what order.
 */
package pl.tajchert.sgh.api;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import pl.tajchert.sgh.AppTestCase;

import static org.junit.Assert.assertEquals;

public class FacebookEventsTest extends AppTestCase {
    final String id = UUID.randomUUID().toString();

    /** Removes this test's events, which would otherwise head other runs' lists of upcoming events. */
    @After
    public void deleteEvents() throws Exception {
        // Matches every suffixed id of this test as well as the bare id.
        for (ParseObject event : ParseQuery.getQuery("EventFacebook").whereStartsWith("event_id", id).find()) {
            event.delete();
        }
    }

    private static ParseObject stored(String eventId) throws Exception {
        return ParseQuery.getQuery("EventFacebook").whereEqualTo("event_id", eventId).getFirst();
    }

    /**
     * start is stored in epoch milliseconds, startsInHours from now; a negative value lies in the
     * past.
     */
    private static ParseObject event(String eventId, long startsInHours, int count, boolean ignore) {
        ParseObject event = new ParseObject("EventFacebook");
        event.put("event_id", eventId);
        event.put("start", System.currentTimeMillis() + TimeUnit.HOURS.toMillis(startsInHours));
        event.put("count", count);
        event.put("ignore", ignore);
        return event;
    }

    @Test
    public void newEventIsUploadedOnceAndASeenOneIsCountedOnce() throws Exception {
        FacebookEvents.FacebookEvent event = FacebookEvents.fromJson("{\"data\":[{\"id\":\"" + id
                + "\",\"name\":\"Bal\",\"rsvp_status\":\"attending\",\"type\":\"public\"}]}").data.get(0);
        event.start = Calendar.getInstance();
        // Called twice on purpose: the second upload must not create a second row.
        FacebookEvents.uploadEvent(event);
        FacebookEvents.uploadEvent(event);
        // Waits for the asynchronous save before counting the rows.
        await(() -> ParseQuery.getQuery("EventFacebook").whereEqualTo("event_id", id).count() > 0);
        assertEquals(1, ParseQuery.getQuery("EventFacebook").whereEqualTo("event_id", id).count());
        assertEquals("Bal", stored(id).getString("name"));
        assertEquals(1, stored(id).getInt("count"));

        event(id + "-other", 24, 1, false).save();
        final ParseObject[] seen = new ParseObject[1];
        event.eventId = id + "-other";
        // The fetch callback records one view, which raises count from 1 to 2; seen keeps the
        // fetched object.
        FacebookEvents.fetchEvent(event, (object, e) -> FacebookEvents.recordView(seen[0] = object));
        await(() -> stored(id + "-other").getInt("count") == 2);
        // A second recordView on the same object leaves count at 2, both on the object and on the
        // server.
        FacebookEvents.recordView(seen[0]);
        assertEquals(2, seen[0].getInt("count"));
        assertEquals(2, stored(id + "-other").getInt("count"));
    }

    @Test
    public void upcomingEventsAreThePopularOnesOfTheNextWeekInStartOrder() throws Exception {
        // Only -soon (in 2 h) and -tomorrow (in 24 h) should come back, in start order. -in8days
        // is beyond the week, -past has already started, -seenTwice has count 2 and -ignored is
        // flagged.
        for (ParseObject event : Arrays.asList(event(id + "-tomorrow", 24, 3, false), event(id + "-soon", 2, 5, false),
                event(id + "-in8days", 24 * 8, 5, false), event(id + "-past", -2, 5, false),
                event(id + "-seenTwice", 24, 2, false), event(id + "-ignored", 24, 5, true))) {
            event.save();
        }
        final List<String> found = new ArrayList<>();
        final boolean[] done = new boolean[1];
        FacebookEvents.findUpcomingEvents((list, e) -> {
            for (ParseObject object : list) {
                // Events from other runs are dropped, and the prefix is cut off so the suffixes
                // can be compared.
                if (object.getString("event_id").startsWith(id)) {
                    found.add(object.getString("event_id").substring(id.length()));
                }
            }
            done[0] = true;
        });
        await(() -> done[0]);
        assertEquals(Arrays.asList("-soon", "-tomorrow"), found);
    }
}
