/*
 * Parses feed event JSON with Gson into FacebookEvent objects and mirrors them into the Parse
 * class EventFacebook. A local Realm table of IdItem ids records which events this device has
 * already uploaded or viewed. uploadEvent and recordView both check and extend that table, so each
 * device adds at most one to an event's shared count. findUpcomingEvents then reads back only
 * events whose count shows views from several devices. Common.realm must be open before any of
 * these are called.
 */
package pl.tajchert.sgh.api;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import io.ralvavik.DataEvent;
import io.ralvavik.ErrorEvent;
import io.ralvavik.IcelitycsDataType;
import io.ralvavik.Ralvavik;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.model2.IdItem;

public class FacebookEvents {
    public static final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ssZZZZZ", Locale.ENGLISH);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    //for facebook
    @SerializedName("data")
    @Expose
    public List<FacebookEvent> data = new ArrayList<>();


    public static FacebookEvents fromJson(String jsonString) {
        if(jsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(jsonString, FacebookEvents.class);
    }

    /**
     * Returns without calling the callback when the event or its id is null, so callers must not
     * rely on the callback always running.
     */
    public static void fetchEvent(FacebookEvent facebookEvent, GetCallback<ParseObject> callback) {
        if(facebookEvent == null || facebookEvent.eventId == null) {
            return;
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery("EventFacebook");
        query.whereEqualTo("event_id", facebookEvent.eventId);
        query.getFirstInBackground(callback);
    }

    /**
     * View counting
     * */
    public static void recordView(ParseObject parseObject) {
        // If event_id cannot be read from the local copy, fetchIfNeeded loads the object in a
        // blocking call on the calling thread.
        String eventId = null;
        try {
            eventId = parseObject.getString("event_id");
        } catch(Exception e) {
            try {
                eventId = parseObject.fetchIfNeeded().getString("event_id");
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        // Counts the view only once per device: the id is saved locally before the background
        // save, so later calls here skip the increment even if that save fails.
        if(Common.realm.where(IdItem.class).equalTo("id", eventId).count() == 0) {
            parseObject.increment("count");
            saveSeenId(eventId);
            parseObject.saveInBackground();
        }
    }

    /**
     * Uploads an event from the feed the first time it is seen and counts that view.
     * */
    public static void uploadEvent(FacebookEvent facebookEvent) {
        // Does nothing for events without an id or for ids already present in the local seen
        // table.
        if(facebookEvent != null && facebookEvent.eventId != null) {
            // Shares the seen table with recordView, so an event uploaded here is not counted a
            // second time by recordView on this device.
            if (isNewEvent(facebookEvent.eventId)) {
                final ParseObject eventFacebook = new ParseObject("EventFacebook");
                eventFacebook.put("event_id", facebookEvent.eventId);
                eventFacebook.put("ignore", false);
                eventFacebook.put("isSponsored", false);
                // Optional fields are copied only when present; start and end are stored as epoch
                // milliseconds so findUpcomingEvents can compare them with
                // System.currentTimeMillis.
                if (facebookEvent.start != null) {
                    eventFacebook.put("start", facebookEvent.start.getTimeInMillis());
                }
                if(facebookEvent.startTime != null) {
                    eventFacebook.put("startTime", facebookEvent.startTime);
                }

                if(facebookEvent.description != null) {
                    eventFacebook.put("description", facebookEvent.description);
                }
                if (facebookEvent.end != null) {
                    eventFacebook.put("end", facebookEvent.end.getTimeInMillis());
                }
                if(facebookEvent.name != null) {
                    eventFacebook.put("name", facebookEvent.name);
                }
                // An attending count of zero is treated as missing and left out.
                if (facebookEvent.attendingCount != 0) {
                    eventFacebook.put("attendingCount", facebookEvent.attendingCount);
                }
                if(facebookEvent.place != null) {
                    if (facebookEvent.place.id != null) {
                        eventFacebook.put("placeId", facebookEvent.place.id);
                    }
                    if (facebookEvent.place.name != null) {
                        eventFacebook.put("placeName", facebookEvent.place.name);
                    }
                    if (facebookEvent.place.location != null) {
                        if (facebookEvent.place.location.latitude != null) {
                            eventFacebook.put("placeLatitude", facebookEvent.place.location.latitude);
                        }

                        if (facebookEvent.place.location.longitude != null) {
                            eventFacebook.put("placeLongitude", facebookEvent.place.location.longitude);
                        }
                    }
                }
                if(facebookEvent.cover != null && facebookEvent.cover.source != null) {
                    eventFacebook.put("cover", facebookEvent.cover.source);
                }
                // A new object starts with count 1; since findUpcomingEvents needs a count above
                // 2, the event needs views recorded by at least two other devices before it is
                // listed.
                eventFacebook.increment("count");
                // The id is recorded before the save finishes, so a failed save is not retried
                // from this device.
                saveSeenId(facebookEvent.eventId);
                // The save result is only logged as a data or error event.
                eventFacebook.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            Ralvavik.getInstance().logEvent(new DataEvent(eventFacebook).setMethodName("createNew")
                                    .setScreenName("Events")
                                    .setType(IcelitycsDataType.WRITE)
                                    .setResourceName("EventFacebook"));
                        } else {
                            Ralvavik.getInstance().logError(new ErrorEvent(e).setMethodName("createNew")
                                    .setScreenName("Events")
                                    .setResponseCode(e.getCode())
                                    .setType(IcelitycsDataType.WRITE)
                                    .setResourceName("EventFacebook"));
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing when Realm is not open or the id is null; it appends without checking for
     * duplicates, so callers check first.
     */
    private static void saveSeenId(String id) {
        if(Common.realm == null || id == null) {
            return;
        }
        Common.realm.beginTransaction();
        Common.realm.createObject(IdItem.class).setId(id);
        Common.realm.commitTransaction();
    }

    /**
     * A null id counts as new.
     */
    private static boolean isNewEvent(String id) {
        if(id == null) {
            return true;
        }
        return Common.realm.where(IdItem.class).equalTo("id", id).count() <= 0;
    }


    /**
     * Facebook Event object, used for parsing JSON
     * */
    public class FacebookEvent {
        /**
         * A primitive long, so a missing attending_count reads as 0, which uploadEvent treats as
         * absent.
         */
        @SerializedName("attending_count")
        @Expose
        public long attendingCount;
        @SerializedName("start_time")
        @Expose
        public String startTime;
        /**
         * start and end are uploaded only when set; the raw start_time string from the JSON is
         * kept separately in startTime.
         */
        public Calendar start;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("name")
        @Expose
        public String name;
        public Calendar end;
        @SerializedName("cover")
        @Expose
        public EventCover cover;
        @SerializedName("place")
        @Expose
        public EventPlace place;
        @SerializedName("id")
        @Expose
        public String eventId;
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("rsvp_status")
        @Expose
        public String rsvpStatus;
    }

    /**
     * Cover object as part of facebook event, used for parsing JSON
     * */
    public class EventCover {
        /**
         * Uploaded as the event's cover field when present.
         */
        @SerializedName("source")
        @Expose
        public String source;
    }

    /**
     * Place details are optional; uploadEvent copies only the parts that are non-null.
     */
    public class EventPlace {
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("location")
        @Expose
        public GeoPoint location;
    }


    /**
     * Boxed Doubles stay null when a coordinate is missing, so it is skipped on upload instead of
     * being stored as 0.
     */
    public class GeoPoint {
        @SerializedName("latitude")
        @Expose
        public Double latitude;
        @SerializedName("longitude")
        @Expose
        public Double longitude;
    }

    /**
     * Find up to 100 events starting within the next 7 days that were seen more than twice, ordered by start.
     *
     * */
    public static void findUpcomingEvents(FindCallback<ParseObject> findCallback) {
        // Matches events starting in the range (now, now + 7 days]: at time T, an event at exactly
        // T + 7 days is included and one at T is not. whereNotEqualTo also matches objects with no
        // ignore field, and results reach the callback asynchronously.
        final ParseQuery<ParseObject> query = ParseQuery.getQuery("EventFacebook");
        query.whereGreaterThan("start", System.currentTimeMillis());
        query.whereLessThanOrEqualTo("start", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7));
        query.whereGreaterThan("count", 2);
        query.whereNotEqualTo("ignore", true);
        query.orderByAscending("start");
        query.setLimit(100);
        query.findInBackground(findCallback);
    }
}
