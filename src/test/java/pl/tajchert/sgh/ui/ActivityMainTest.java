/*
 * Drives ActivityMain under Robolectric. The tests check that the app stores its default Feed
 * pages once, even if application start runs again. They check that it opens on FragmentNews with
 * a dialog showing, and that drawer items swap the fragment and the action-bar title. They also
 * cover back handling with the drawer open and closed, schedule state surviving recreation, and
 * the "EmploSchedule" intent opening the schedule for a name. choose() performs the full
 * open-select-close-flush sequence so that shown() sees the new fragment right away.
 */
package pl.tajchert.sgh.ui;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;

import com.parse.ParseReset;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.Feed;
import pl.tajchert.sgh.model2.ScheduleItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityMainTest extends AppTestCase {

    private static Fragment shown(ActivityMain activity) {
        // Returns whatever fragment currently sits in the main content container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_second_place);
    }

    private static void choose(ActivityMain activity, int item) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        // Animations are turned off and the looper is run so the drawer is really open when the
        // menu action fires.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
        // Flushes the pending fragment transaction, which would otherwise still be queued when the
        // caller asserts.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void startStoresTheDefaultPagesOnceAndOpensOnNewsWithTheDegreeDialog() {
        // Eleven default pages are present after app start; rerunning onCreate must leave the
        // count at 11, so nothing is stored twice.
        assertEquals(11, Common.realm.where(Feed.class).count());
        ParseReset.reset();
        ((Common) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(11, Common.realm.where(Feed.class).count());

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        assertTrue(shown(activity) instanceof FragmentNews);
        assertEquals("SGH Daily", activity.getSupportActionBar().getTitle());
        // FragmentNews exposes its start-up dialog, which must already be showing.
        AlertDialog dialog = ((FragmentNews) shown(activity)).dialog;
        assertTrue(dialog.isShowing());
    }

    @Test
    public void drawerItemsShowTheirSectionsAndBackReturns() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // Three parallel arrays: the menu item at index i must show the fragment and title at the
        // same index.
        int[] items = {R.id.search, R.id.schedule, R.id.facebook, R.id.events};
        Class<?>[] fragments = {FragmentSearch.class, FragmentSchedule.class, FragmentFacebook.class, FragmentEvents.class};
        int[] titles = {R.string.search_title, R.string.class_schedule, R.string.social_news, R.string.events};
        for (int i = 0; i < items.length; i++) {
            choose(activity, items[i]);
            assertEquals(fragments[i], shown(activity).getClass());
            assertEquals(activity.getString(titles[i]), activity.getSupportActionBar().getTitle());
        }
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        // With the drawer open, back only closes the drawer, so FragmentEvents stays.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof FragmentEvents);
        drawer.closeDrawer(GravityCompat.START, false);
        // With the drawer closed, back returns to the previous section and restores its title as
        // well.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof FragmentFacebook);
        assertEquals(activity.getString(R.string.social_news), activity.getSupportActionBar().getTitle());

        // Settings starts a separate activity rather than swapping the fragment.
        choose(activity, R.id.settings);
        assertEquals(ActivitySettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreationRestoresTheScheduleWithItsTerm() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        choose(controller.get(), R.id.schedule);
        ((FragmentSchedule) shown(controller.get())).searchTerm = "Marzec";
        ((FragmentSchedule) shown(controller.get())).scheduleItems.add(new ScheduleItem());
        controller.recreate();
        idle();
        FragmentSchedule schedule = (FragmentSchedule) shown(controller.get());
        assertEquals("Marzec", schedule.searchTerm);
        assertEquals(1, schedule.scheduleItems.size());
        assertEquals(controller.get().getString(R.string.class_schedule), controller.get().getSupportActionBar().getTitle());
    }

    @Test
    public void emploScheduleIntentOpensTheScheduleForTheName() {
        // The same action and extra that the employee screen's classes button sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)
                .setAction("EmploSchedule").putExtra("emploName", "Joanna Marzec");
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        idle();
        assertEquals("Joanna Marzec", ((FragmentSchedule) shown(activity)).searchTerm);
    }
}
