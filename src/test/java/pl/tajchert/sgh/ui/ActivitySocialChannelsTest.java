/*
 * Checks that the social channels screen lists every stored feed as a checkbox, sorted by name and
 * checked according to its stored subscription, and that a tap stores the flipped subscription.
 */
package pl.tajchert.sgh.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.Feed;

import static org.junit.Assert.assertEquals;

public class ActivitySocialChannelsTest extends AppTestCase {

    /**
     * Builds a new screen on each call and collects the recycler's laid-out children, which
     * include only the rows that fit on screen.
     */
    private static List<CheckBox> rows() {
        ActivitySocialChannels activity = Robolectric.buildActivity(ActivitySocialChannels.class).setup().get();
        idle();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recyclerChannels);
        List<CheckBox> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add((CheckBox) recycler.getChildAt(i));
        }
        return rows;
    }

    /**
     * The tall screen qualifier lets every row be laid out, so the number of rows equals the
     * number of feeds.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void everyPageSortedByNameWithItsStoredSubscription() {
        List<String> names = new ArrayList<>();
        for (Feed feed : Common.realm.where(Feed.class).findAll()) {
            names.add(feed.getName());
        }
        Collections.sort(names);
        List<CheckBox> rows = rows();
        assertEquals(names.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            CheckBox row = rows.get(i);
            assertEquals(names.get(i), row.getText().toString());
            assertEquals(Common.realm.where(Feed.class).equalTo("name", names.get(i)).findFirst().isSubscribed(), row.isChecked());
        }

        boolean was = rows.get(0).isChecked();
        rows.get(0).performClick();
        // Reopening the database and building a new screen show that the flip was written to
        // storage, not only held in the open instance.
        Common.realm = Common.initRealm(RuntimeEnvironment.getApplication());
        assertEquals(!was, rows().get(0).isChecked());
        assertEquals(!was, Common.realm.where(Feed.class).equalTo("name", names.get(0)).findFirst().isSubscribed());
    }
}
