/*
 * Static helpers for converting sizes to pixels and for reading the device's calendars through the
 * CalendarContract provider into CalendarInfo objects.
 */
package pl.tajchert.sgh;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;

public class CalendarUtils {

    /**
     * Scales by densityDpi / 160, 160 dpi being Android's baseline density; for example 10 dp at
     * 320 dpi gives 20 px.
     */
    public static float dpToPx(float valueInDp, Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / 160.0F * valueInDp;
    }

    /**
     * Returns an empty list, never null, when the query throws (for example without calendar
     * permission), yields no cursor or has no rows.
     */
    public static ArrayList<CalendarInfo> getCalendars(Context context) {
        ArrayList<CalendarInfo> result = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        Cursor cur;
        try {
            cur = cr.query(uri,
                    new String[] {CalendarContract.Calendars._ID,
                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL},
                    null,
                    null,
                    null);
        } catch (Exception e) {
            return result;
        }

        if(cur == null) {
            return result;
        }

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                CalendarInfo c = new CalendarInfo();
                // Column indexes follow the projection order: 0 is _ID, 1 the display name, 2 the
                // access level.
                c.calendarId = cur.getString(0);
                c.name = cur.getString(1);
                c.accessLevel = cur.getInt(2);
                result.add(c);
            }
        }
        cur.close();

        return result;
    }
}
