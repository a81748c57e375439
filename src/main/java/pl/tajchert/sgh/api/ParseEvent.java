/*
 * Copies an EventFacebook Parse object into plain fields, reading each key only if present so that
 * absent keys keep Java defaults (null, 0, false). start and end, stored by
 * FacebookEvents.uploadEvent as epoch milliseconds, become Calendars in the device's default time
 * zone.
 */
package pl.tajchert.sgh.api;

import com.parse.ParseObject;

import java.util.Calendar;

public class ParseEvent {
    public String eventId;
    /**
     * Number of devices that recorded a view of the event, as maintained by FacebookEvents.
     */
    public long count;
    public String name;
    public String description;
    public long attendingCount;
    public boolean isSponsored;
    public boolean ignore;
    public String startTime;
    public String cover;
    public Calendar start;
    public Calendar end;

    /**
     * A null object leaves every field at its default.
     */
    public ParseEvent(ParseObject parseObject) {
        if(parseObject != null) {
            if(parseObject.containsKey("event_id")) {
                eventId = parseObject.getString("event_id");
            }
            // Read with getInt and widened to long.
            if(parseObject.containsKey("count")) {
                count = parseObject.getInt("count");
            }
            if(parseObject.containsKey("name")) {
                name = parseObject.getString("name");
            }
            if(parseObject.containsKey("description")) {
                description = parseObject.getString("description");
            }
            if(parseObject.containsKey("attendingCount")) {
                attendingCount = parseObject.getLong("attendingCount");
            }
            if(parseObject.containsKey("isSponsored")) {
                isSponsored = parseObject.getBoolean("isSponsored");
            }
            if(parseObject.containsKey("ignore")) {
                ignore = parseObject.getBoolean("ignore");
            }
            if(parseObject.containsKey("startTime")) {
                startTime = parseObject.getString("startTime");
            }
            if(parseObject.containsKey("cover")) {
                cover = parseObject.getString("cover");
            }
            // For example, a stored value of 0 would give a Calendar at the epoch, shown in the
            // device's time zone.
            if (parseObject.containsKey("start")) {
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTimeInMillis(parseObject.getLong("start"));
                start = calendarStart;
            }

            if (parseObject.containsKey("end")) {
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(parseObject.getLong("end"));
                end = calendarEnd;
            }
        }

    }
}
