/*
 * Tests the employee search screen and provides choose and rows, which FragmentScheduleTest also
 * uses. On the first visit the employee database is seeded behind a dialog. The test holds the
 * seeding AsyncTasks back to check the dialog, then runs them by hand. Typing then filters the
 * list case-insensitively, and a tap opens ActivityEmployeeDetails.
 */
package pl.tajchert.sgh.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.Employee;
import pl.tajchert.sgh.ui.recyclers.EmployeeSearchAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentSearchTest extends AppTestCase {

    static void choose(ActivityMain activity, int item) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        // Without animation the drawer opens and closes at once, so no animation frames are
        // needed.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        // Runs the fragment transaction and other work the menu action posted.
        idle();
    }

    static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Only rows that are laid out as children are read, top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aReusedRowOfAnEmployeeWithoutAUrlShowsNoLoginAndOpensNothing() {
        Employee linked = new Employee();
        linked.setName("Katarzyna");
        // The login shown in the row comes from the URL's id value, as "kdabek" in the later test
        // shows.
        linked.setUrl("https://sgh.example/?id=kdabek");
        View row = rebound(new EmployeeSearchAdapter(List.of(linked, new Employee()), null, Robolectric.buildActivity(Activity.class).setup().get()));
        // A row first bound to an employee with a URL and then to one without has its login
        // cleared.
        assertEquals("", ((TextView) row.findViewById(R.id.textViewSubame)).getText().toString());
        // performClick returns false when no click listener is set, so a row without a URL opens
        // nothing.
        assertFalse(row.performClick());
    }

    @Test
    public void firstVisitSeedsBehindTheDialogThenTypingListsMatchesAndATapOpensTheDetails() {
        // The seeding tasks wait until the search has been opened, as on a slow first start.
        List<Runnable> seeding = new ArrayList<>();
        // Seeding tasks are collected instead of run, so the dialog can be checked while the tasks
        // are still pending.
        ShadowPausedAsyncTask.overrideExecutor(seeding::add);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        choose(activity, R.id.search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.search_parsing_title),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(dialog.isShowing());
        for (Runnable task : seeding) {
            task.run();
        }
        // The tasks ran on the test thread, and their results are delivered on the main looper
        // here, which closes the dialog.
        idle();
        assertFalse(dialog.isShowing());
        // The Realm now holds the five seeded employees.
        assertEquals(5, Common.realm.where(Employee.class).count());

        EditText text = (EditText) activity.findViewById(R.id.editTextName);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerEmployees);
        // The upper-case "MGR" matches the "mgr" titles, so the match ignores case; both rows are
        // listed in this order.
        text.setText("MGR");
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of("mgr Paweł Lisicki", "mgr Katarzyna Dąbek"), rows(list, R.id.textViewName));
        assertEquals(List.of("plisic", "kdabek"), rows(list, R.id.textViewSubame));
        // Mixed case with a Polish letter still matches, narrowing the list to one row.
        text.setText("dąBEK");
        idle();
        assertEquals(List.of("mgr Katarzyna Dąbek"), rows(list, R.id.textViewName));
        list.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityEmployeeDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("mgr Katarzyna Dąbek", details.getStringExtra("name"));
        text.setText("");
        idle();
        assertEquals(View.GONE, list.getVisibility());
    }
}
