/*
 * Downloads an RSS feed on a background thread and turns its entries into FeedItem objects,
 * keeping only complete ones that have not long expired. Back on the main thread it records each
 * item in Realm and can raise notifications. doInBackground logs all raw entry text through
 * Ralvavik, builds the list and passes it through filterRecent. onPostExecute calls saveItem,
 * isSeen and markRead for each item; these track items as Session rows keyed by link, with the
 * loggedIn flag meaning the item was already notified. New items get a single or a stacked
 * notification, and the whole list is posted as a sticky PlaceList on EventBus, while a failed
 * fetch posts a StringBox message instead.
 */
package pl.tajchert.sgh.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.ralvavik.DataEvent;
import io.ralvavik.ErrorEvent;
import io.ralvavik.Ralvavik;
import io.ralvavik.IcelitycsDataType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;
import org.mcsoxford.rss.RSSReaderException;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.PlaceList;
import pl.tajchert.sgh.model.StringBox;
import pl.tajchert.sgh.model2.Session;
import pl.tajchert.sgh.ui.ActivityMain;

/**
 * Reads the feed given as the first execute argument in the background, then stores items and
 * optionally notifies on the main thread. The screenName field only labels the analytics events and is
 * not what gets read.
 */
public class FeedFetchTask extends AsyncTask<String, Void, ArrayList<FeedItem>> {
    private static final String TAG = FeedFetchTask.class.getSimpleName();
    /**
     * May be null; then onPostExecute posts nothing and shows nothing, and markRead does nothing.
     */
    private Context context;
    /**
     * When false, items are still saved but never notified or marked as read, so they stay unseen
     * for a later run with notifications on.
     */
    private boolean notifyOnNew = false;
    private String screenName = "";

    public FeedFetchTask(boolean notify, Context context, String screenName) {
        this.notifyOnNew = notify;
        this.context = context;
        this.screenName = screenName;
    }

    @Override
    protected ArrayList<FeedItem> doInBackground(String... strings) {
        Log.d(TAG, "doInBackground: ");
        ArrayList<FeedItem> tempList;
        try {
            // Calling execute with no arguments throws here, and the outer catch turns that into a
            // null result.
            String urlFeed = strings[0];
            if (urlFeed != null) {
                try {
                    RSSFeed feed;
                    RSSReader input = new RSSReader();
                    feed = input.load(urlFeed);
                    if (feed != null) {
                        // Concatenates the description, title, link and content of every entry
                        // into one string, used only as the payload of the read event logged next;
                        // it plays no part in the returned list.
                        String allRawData = "";
                        for (RSSItem tmpEntry : feed.getItems()) {
                            if (tmpEntry != null) {
                                if (tmpEntry.getDescription() != null) {
                                    allRawData += tmpEntry.getDescription();
                                }
                                if (tmpEntry.getTitle() != null) {
                                    allRawData += tmpEntry.getTitle();
                                }
                                if (tmpEntry.getLink() != null) {
                                    allRawData += tmpEntry.getLink();
                                }
                                if (tmpEntry.getContent() != null) {
                                    allRawData += tmpEntry.getContent();
                                }
                            }
                        }
                        Ralvavik.getInstance().logEvent(new DataEvent(allRawData).setMethodName("RetrieveFeedTask")
                                .setDataType("RSS")
                                .setScreenName(screenName)
                                .setType(IcelitycsDataType.READ)
                                .setResourceName("RSSFeed"));
                        // A second pass builds the items. An item is kept only if its title, link
                        // and lead all parsed, so an entry whose description lacks the lead block
                        // is dropped.
                        tempList = new ArrayList<>();
                        for (RSSItem tmpEntry : feed.getItems()) {
                            if (tmpEntry != null) {
                                FeedItem temp = new FeedItem(tmpEntry);
                                if (temp.title != null && temp.link != null && temp.lead != null) {
                                    tempList.add(temp);
                                }
                            }
                        }
                        return filterRecent(tempList);
                    } else {
                        Ralvavik.getInstance().logError(new ErrorEvent().setMethodName("RetrieveFeedTask")
                                .setDataType("RSS")
                                .setScreenName(screenName)
                                .setType(IcelitycsDataType.READ)
                                .setResourceName("RSSFeed"));
                    }
                } catch (RSSReaderException e) {
                    Log.e(TAG, "doInBackground: " + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: " + e.getLocalizedMessage());
        }
        // Reached on a null URL, a null feed, a reader failure or any other exception;
        // onPostExecute treats null as a failed download.
        return null;
    }

    //Keeps items that have no end date or ended less than a day ago
    public static ArrayList<FeedItem> filterRecent(ArrayList<FeedItem> input) {
        ArrayList<FeedItem> filtered = new ArrayList<>();
        Calendar calendarNow = Calendar.getInstance();
        for (FeedItem temp : input) {
            if (temp != null) {
                if (temp.ends != null) {
                    // Adds one day of grace to the end time. For an item that ended at 12:00
                    // yesterday the cutoff is 12:00 today, so it is still kept at 11:00 and
                    // dropped from 12:01.
                    long timeFrom = temp.ends.getTimeInMillis() + TimeUnit.DAYS.toMillis(1);
                    if (timeFrom > calendarNow.getTimeInMillis()) {
                        filtered.add(temp);
                    }
                } else {
                    filtered.add(temp); //If no valid date then we asume it good for now
                }
            }
        }
        return filtered;
    }

    /**
     * Returns true only when the item's Session row exists with loggedIn set, which markRead does
     * once a notification is queued. The row is looked up by link, or by the title's hashCode in
     * attempts when the link is null. A null item, or one with neither field, counts as unseen.
     */
    public static boolean isSeen(FeedItem feedItem) {
        if (feedItem != null) {
            if (feedItem.link != null) {
                Session session = Common.realm.where(Session.class).equalTo("userId", feedItem.link).findFirst();
                return session != null && session.isLoggedIn();
            } else if (feedItem.title != null) {
                Session session = Common.realm.where(Session.class).equalTo("attempts", feedItem.title.hashCode()).findFirst();
                return session != null && session.isLoggedIn();
            }
        }
        return false;
    }

    /**
     * Marks an item as notified by setting loggedIn and storing the current time in expiresAt on
     * its Session row. It does nothing if the row is absent, so saveItem must already have run for
     * that link.
     */
    public void markRead(FeedItem feedItem) {
        if (context != null && feedItem != null && feedItem.link != null) {
            Session session = Common.realm.where(Session.class).equalTo("userId", feedItem.link).findFirst();
            if (session != null) {
                Common.realm.beginTransaction();
                session.setLoggedIn(true);
                session.setExpiresAt(System.currentTimeMillis());
                Common.realm.commitTransaction();
            }
        }
    }

    /**
     * Creates at most one Session row per link. The title goes into token and its hashCode into
     * attempts, and loggedIn starts false so isSeen reports the item as new. An existing row is
     * left untouched, so a link repeated in the feed or in a later run keeps its seen state.
     */
    public static void saveItem(FeedItem feedItem) {
        Session existing = Common.realm.where(Session.class).equalTo("userId", feedItem.link).findFirst();
        if (existing == null) {
            Common.realm.beginTransaction();
            Session session = Common.realm.createObject(Session.class);
            session.setToken(feedItem.title);
            session.setUserId(feedItem.link);
            if (feedItem.title != null) {
                session.setAttempts(feedItem.title.hashCode());
            }
            session.setLoggedIn(false);
            Common.realm.commitTransaction();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<FeedItem> feedItems) {
        Log.d(TAG, "onPostExecute: ");
        // A null list means the fetch failed; with a null context nothing at all happens.
        if (feedItems != null && context != null) {
            ArrayList<FeedItem> newItems = new ArrayList<>();
            for (FeedItem item : feedItems) {
                if (item != null) {
                    // Order matters here: saveItem creates the row that markRead then updates.
                    // Without it, a first-seen item would never be marked and would notify again
                    // on every run.
                    saveItem(item);
                    if (notifyOnNew && !isSeen(item)) {
                        newItems.add(item);
                        markRead(item);
                    }
                }
            }

            //Notify
            if (newItems.size() > 0) {
                // Two or more new items collapse into one summary notification, while exactly one
                // gets its own detailed notification.
                if (newItems.size() > 1) {
                    showStackedNotification(newItems, context);
                } else {
                    for (FeedItem notifyItem : newItems) {
                        showNotification(notifyItem, context);
                    }
                }
            }

            // Posts the whole filtered list, not only the new items. It is sticky so that a
            // subscriber registering later still receives the latest list.
            de.greenrobot.event.EventBus.getDefault().postSticky(new PlaceList(feedItems));
        } else if (context != null) {
            de.greenrobot.event.EventBus.getDefault().post(new StringBox(context.getString(R.string.info_cannot_download)));
        }
    }

    public void showStackedNotification(ArrayList<FeedItem> feedItemArrayList, Context context) {
        if (context != null) {
            // Joins every non-empty keyword of all items with ", " and cuts the trailing
            // separator: keywords "A" and "B" give "A, B, " and then "A, B". A keyword shared by
            // several items appears once per item.
            String contentText = "";
            for (FeedItem tempItem : feedItemArrayList) {
                if (tempItem.keyWords != null) {
                    for (String key : tempItem.keyWords) {
                        if (key != null && key.length() > 0) {
                            contentText += key + ", ";
                        }
                    }
                }
            }
            if (contentText.length() > 1) {
                contentText = contentText.substring(0, contentText.length() - 2);
            }

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // The plural resource receives the item count twice, once to choose the form and once
            // to fill in the number.
            inboxStyle.setBigContentTitle(context.getResources().getQuantityString(R.plurals.numberOfNotifications, feedItemArrayList.size(), feedItemArrayList.size()));
            inboxStyle.setSummaryText(context.getString(R.string.app_name));
            for (FeedItem summaryFeedItem : feedItemArrayList) {
                if (summaryFeedItem != null) {
                    if (summaryFeedItem.title != null && summaryFeedItem.title.length() > 0) {
                        inboxStyle.addLine(summaryFeedItem.title);
                    }
                }
            }

            // Uses the same group key that single notifications use when they have no report, and
            // is marked as that group's summary.
            NotificationCompat.Builder defaultBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.boat_white)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setContentTitle(context.getResources().getQuantityString(R.plurals.numberOfNotifications, feedItemArrayList.size(), feedItemArrayList.size()))
                    .setContentText(contentText)
                    .setOnlyAlertOnce(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.boat_big_icon))
                    .setGroup("sgh_app")
                    .setStyle(inboxStyle)
                    .setGroupSummary(true)
                    .setAutoCancel(true);
            defaultBuilder.setDefaults(Notification.DEFAULT_ALL);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                defaultBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                defaultBuilder.setCategory(Notification.CATEGORY_REMINDER); //Only as high importance as reminder
            }

            Intent intent = new Intent(context, ActivityMain.class);
            // Request code 0 with an identical intent in both notification methods makes them
            // share one PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
            defaultBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                // The fixed id means each stacked notification replaces the previous stacked one
                // instead of adding another.
                notificationManager.notify(2143, defaultBuilder.build());
            } catch (SecurityException e) {
                //retry without vibration, in case it is not allowed
                defaultBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                notificationManager.notify(2143, defaultBuilder.build());
            }

            Answers.getInstance().logCustom(new CustomEvent("StackNotification").putCustomAttribute("StackedNotifications", feedItemArrayList.size()));
        }
    }

    public void showNotification(FeedItem feedItem, Context context) {
        if (context != null) {
            String content = feedItem.title;
            String title = "SGH news";
            // Falls back to the lead when the title is null or empty.
            if (content == null || content.length() <= 0) {
                content = feedItem.lead;
            }
            // The title becomes the item's keywords joined with ", ". If the list holds only empty
            // strings, the title ends up empty rather than "SGH news".
            if (feedItem.keyWords != null && feedItem.keyWords.size() > 0) {
                title = "";
                for (String key : feedItem.keyWords) {
                    if (key != null && key.length() > 0) {
                        title += key + ", ";
                    }
                }
                if (title.length() > 2) {
                    title = title.substring(0, title.length() - 2);
                }
            }
            String groupKey = "sgh_app";
            if (feedItem.report != null && feedItem.report.length() > 0) {
                // Items whose report text is equal once spaces are removed share a notification
                // group.
                groupKey = feedItem.report.replace(" ", "");
            }

            NotificationCompat.Builder defaultBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.boat_white)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setContentTitle(title)
                    .setOnlyAlertOnce(true)
                    .setContentText(content)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.boat_big_icon))
                    .setGroup(groupKey)
                    .setGroupSummary(false)
                    .setAutoCancel(true);
            defaultBuilder.setDefaults(Notification.DEFAULT_ALL);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                defaultBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                defaultBuilder.setCategory(Notification.CATEGORY_REMINDER); //Only as high importance as reminder
            }

            Intent intentOnClickAction = new Intent(context, ActivityMain.class);
            defaultBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intentOnClickAction, PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                // The id is the title's hash, so a later item with the same title replaces this
                // notification while different titles stack up. The title is non-null here because
                // doInBackground keeps only items that have one.
                notificationManager.notify(feedItem.title.hashCode(), defaultBuilder.build());
            } catch (SecurityException e) {
                // Same retry as in the stacked notification: vibration is dropped from the
                // defaults and the notification is posted again.
                defaultBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                notificationManager.notify(feedItem.title.hashCode(), defaultBuilder.build());
            }

            Answers.getInstance().logCustom(new CustomEvent("Notification").putCustomAttribute("Title", title).putCustomAttribute("Subtitle", content));
        }
    }
}
