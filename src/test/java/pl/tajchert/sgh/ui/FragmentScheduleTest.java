/*
 * Tests the schedule search of ActivityMain against real Parse "ClassSgh" rows saved by saveClass,
 * each tagged with key so that queries match only the rows of this run. The screen is opened
 * through the drawer, and text is typed into editTextName. The paused main looper's clock is then
 * advanced to drive the delayed search, whose results are read from the rows of recyclerEmployees
 * and from the fragment's searchTerm and scheduleItems fields. The tests cover the half-second
 * delay, the row contents and the tap to ActivityScheduleDetail, how numbers, words and hyphens
 * pick the query fields, and dropping a previous term's answers.
 */
package pl.tajchert.sgh.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseObject;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.ScheduleItem;
import pl.tajchert.sgh.ui.recyclers.ClassScheduleAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.tajchert.sgh.ui.FragmentSearchTest.rows;

public class FragmentScheduleTest extends AppTestCase {
    /**
     * Base-36 nanoTime, different for each test instance; it is appended to titles, names and ids
     * so rows left by earlier runs do not match.
     */
    private final String key = Long.toString(System.nanoTime(), 36);
    private ActivityMain activity;

    /** A class of the schedule on Parse, as the schedule import stores it. */
    static ParseObject saveClass(String title, String employee, String idClass) throws Exception {
        ParseObject item = new ParseObject("ClassSgh");
        item.put("title", title);
        item.put("employee", employee);
        item.put("id_class", idClass);
        // The fixed fields below are what the first test reads back in the row, for example group
        // "3" in the signature.
        item.put("room", "bud. C, s. 4");
        item.put("group", "3");
        item.put("studyType", "DSL_dzienne");
        item.put("type", "wykład");
        item.put("day", "sobota");
        item.put("start", "08:00");
        item.put("end", "09:30");
        item.put("dates", "05-03-16;12-03-16;");
        // save() blocks until Parse has stored the row, so a search started afterwards can find
        // it.
        item.save();
        return item;
    }

    /**
     * Must run before type() or schedule(), which read the activity field set here; choose
     * switches the fragment through the drawer.
     */
    private RecyclerView openSchedule() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        FragmentSearchTest.choose(activity, R.id.schedule);
        return (RecyclerView) activity.findViewById(R.id.recyclerEmployees);
    }

    private void type(String text, long millis) {
        ((EditText) activity.findViewById(R.id.editTextName)).setText(text);
        // The main looper is paused, so only tasks due within this many milliseconds of simulated
        // time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The schedule fragment sits in the same container as the news fragment, replacing it.
     */
    private FragmentSchedule schedule() {
        return (FragmentSchedule) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_second_place);
    }

    @Test
    public void searchesHalfASecondAfterTypingListsTheClassesAndATapOpensTheClass() throws Exception {
        ParseObject saved = saveClass("Ekonometria " + key, "Kowalski Jan-KAE", "1" + key);
        final RecyclerView list = openSchedule();
        type("ekono", 300);
        // Retyping 300 ms after the first text restarts the wait: 499 ms later no search has been
        // made, and 1 ms more reaches 500 ms after the last change.
        type("ekonometria " + key, 499);
        assertNull(schedule().searchTerm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The term is the text exactly as typed, lower case included.
        assertEquals("ekonometria " + key, schedule().searchTerm);
        await(() -> list.getChildCount() == 1);
        assertEquals(List.of("Ekonometria " + key), rows(list, R.id.className));
        // The employee is shown without the part after the hyphen: "Kowalski Jan-KAE" becomes
        // "Kowalski Jan".
        assertEquals(List.of("Kowalski Jan"), rows(list, R.id.classProfesor));
        // The signature is id_class followed by the group in parentheses.
        assertEquals(List.of("1" + key + " (3)"), rows(list, R.id.classSignature));
        // studyType "DSL_dzienne" is shown as the undergraduate daily string.
        assertEquals(List.of(activity.getString(R.string.study_type_undergraduate_daily)), rows(list, R.id.classStudyLevel));
        assertEquals(List.of("sobota"), rows(list, R.id.classDay));
        assertEquals(List.of("08:00"), rows(list, R.id.classTime));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityScheduleDetail.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the Parse object id under "parseId".
        assertEquals(saved.getObjectId(), detail.getStringExtra("parseId"));

        // Clearing the box and waiting the full delay hides the list and spinner and empties the
        // results.
        type("", 500);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertTrue(schedule().scheduleItems.isEmpty());
    }

    @Test
    public void aReusedRowShowsTheDayAndStartOfAClassThatHasThem() {
        ScheduleItem timed = new ScheduleItem();
        timed.setDay("sobota");
        timed.setHourStart("08:00");
        View row = rebound(new ClassScheduleAdapter(List.of(new ScheduleItem(), timed), null, RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.classDay).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.classTime).getVisibility());
    }

    @Test
    public void numbersSearchTheClassIdTextTheTitleAndEachEmployeeWordAndAHyphenTheClassIdToo() throws Exception {
        // Digits only, so isNumeric accepts it.
        String number = Long.toString(System.nanoTime());
        saveClass("Mikroekonomia " + key, "Nowak Anna" + key + "-KE", number);
        // The second class's title contains the number. A numeric search still lists only the
        // first class, so numbers are matched against id_class alone.
        saveClass("Seminarium " + number, "Nowak Ewa" + key + "-KE", "S-" + key);
        final RecyclerView list = openSchedule();
        String[][] searches = {
                {number, "Mikroekonomia " + key},
                {"SEMINARIUM " + number, "Seminarium " + number},
                {"anna" + key + " NOWAK", "Mikroekonomia " + key},
                {"S-" + key, "Seminarium " + number}};
        for (final String[] search : searches) {
            type(search[0], 500);
            // Waits until the rows are exactly the expected title, so rows from the previous
            // search must have been replaced.
            await(() -> rows(list, R.id.className).equals(List.of(search[1])));
        }
    }

    @Test
    public void theQueriesOfTheCurrentTermListEachClassOnceAndAnEarlierTermsAnswersAreDropped() throws Exception {
        // The term appears in one title, one employee and both fields of the third class, so the
        // queries overlap on that class.
        String term = "zz" + key;
        saveClass("Logistyka " + term, "Kowal Jan-KE", "L-" + key);
        saveClass("Finanse " + key, term + " Anna-KE", "F-" + key);
        saveClass("Kurs " + term, term + " Ola-KE", "K-" + key);
        openSchedule();
        type(term, 500);
        await(() -> schedule().scheduleItems.size() >= 3);
        // The sleep and idle give late answers time to arrive; the count must still be 3, so the
        // class matched twice is listed once.
        Thread.sleep(500);
        idle();
        assertEquals(3, schedule().scheduleItems.size());
        Set<String> names = new HashSet<>();
        for (ScheduleItem item : schedule().scheduleItems) {
            names.add(item.getName());
        }
        assertEquals(Set.of("Logistyka " + term, "Finanse " + key, "Kurs " + term), names);

        EditText box = (EditText) activity.findViewById(R.id.editTextName);
        box.setText("logistyka " + term);
        // performSearch is called directly, skipping the typing delay.
        schedule().performSearch();
        // While the test thread sleeps, the first query's answer can arrive but waits on the
        // paused looper until after the second search has begun.
        Thread.sleep(1500);
        box.setText("brak " + key);
        schedule().performSearch();
        await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // "brak" plus key matches nothing, so any item left here would come from the earlier term.
        assertTrue(schedule().scheduleItems.isEmpty());
    }

    @Test
    public void isNumericTakesWhatParsesAsANumber() {
        assertTrue(FragmentSchedule.isNumeric("2301"));
        assertTrue(FragmentSchedule.isNumeric("1.5"));
        // A hyphenated id is not numeric, which is why hyphens get their own rule above.
        assertFalse(FragmentSchedule.isNumeric("12-3"));
        assertFalse(FragmentSchedule.isNumeric("Marzec"));
    }
}
