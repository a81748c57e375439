/*
 * Builds an employee in Realm and a matching Parse "Employee" record with three ratings, then
 * opens ActivityEmployeeDetails as the search would. The tests check the displayed fields, the
 * rating summary and the two floating buttons. They also drive the rating dialog, which prefills
 * this installation's earlier rating and updates it in place. Finally they drive the add-link
 * dialog, which rejects empty fields and adds a scheme to bare addresses. Every run uses a fresh
 * nick, so its Parse records never collide with those of earlier runs.
 */
package pl.tajchert.sgh.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.Employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityEmployeeDetailsTest extends AppTestCase {
    /**
     * The nick is derived from nanoTime in base 36, making it unique per test instance; it is used
     * in both the title and the profile URL.
     */
    private final String nick = "t" + Long.toString(System.nanoTime(), 36);
    private final String url = "https://pracownicy.example.edu.pl/profil?nick=" + nick;
    /**
     * Saved by open(); its objectId is what ratings and links point to through their "employee"
     * field.
     */
    private ParseObject record;

    /** An employee of the directory with a record of three ratings on Parse, opened as from the search. */
    private ActivityEmployeeDetails open() throws Exception {
        // Realm only allows object creation inside a write transaction, so the setters must stay
        // between begin and commit.
        Common.realm.beginTransaction();
        Employee employee = Common.realm.createObject(Employee.class);
        employee.setTitle("dr Ewa Nowak " + nick);
        employee.setName("Ewa");
        employee.setSurname("Nowak");
        employee.setUrl(url);
        employee.setEmails("enowak@example.edu.pl ewa.nowak@example.edu.pl");
        // The empty function, together with the phone and code that are never set, is what later
        // makes those rows hidden.
        employee.setFunction("");
        employee.setRoom("bud. A, pok. 12");
        Common.realm.commitTransaction();
        // The Parse record shares the Realm employee's url, which is the link between the two
        // stores.
        record = new ParseObject("Employee");
        record.put("url", url);
        record.put("ratingNumber", 3);
        record.put("interestingAvg", 4.0);
        record.put("difficultyAvg", 2.5);
        record.put("prostudentAvg", 4.5);
        // save() blocks, so the record exists before the activity starts looking for it.
        record.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEmployeeDetails.class)
                .putExtra("name", "dr Ewa Nowak " + nick);
        final ActivityEmployeeDetails activity = Robolectric.buildActivity(ActivityEmployeeDetails.class, intent).setup().get();
        // Data loads asynchronously; the loading indicator turning GONE marks it as ready.
        await(() -> activity.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(Object owner, int id) {
        View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((ActivityEmployeeDetails) owner).findViewById(id);
        // A GONE view yields null rather than its text, so assertions can tell a hidden row from
        // an empty one.
        return view.getVisibility() == View.GONE ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheFieldsTheRatingsSummaryAndOpensTheWebPageAndTheClasses() throws Exception {
        ActivityEmployeeDetails activity = open();
        // The name view shows the title's words between the degree and the nick, including the
        // trailing space, while the nick appears in its own view.
        assertEquals("Ewa Nowak ", text(activity, R.id.nameSurname));
        assertEquals(nick, text(activity, R.id.nick));
        // The space-separated e-mail addresses are shown one per line.
        assertEquals("enowak@example.edu.pl\newa.nowak@example.edu.pl", text(activity, R.id.email));
        assertEquals("bud. A, pok. 12", text(activity, R.id.room));
        for (int id : new int[]{R.id.function, R.id.functionTitle, R.id.phone, R.id.phoneTitle, R.id.code, R.id.codeTitle}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // The main rating is the mean of the three averages, to two decimals: (4.0 + 2.5 + 4.5) /
        // 3 = 3.666…, shown as "3.67".
        assertEquals("3.67", text(activity, R.id.ratingMain));
        assertEquals("(3)", text(activity, R.id.ratingNumber));
        assertEquals(4.0f, ((RatingBar) activity.findViewById(R.id.ratingBarMainInterest)).getRating(), 0);
        assertEquals(2.5f, ((RatingBar) activity.findViewById(R.id.ratingBarMainDifficulty)).getRating(), 0);
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.ratingBarMainProstudent)).getRating(), 0);

        activity.findViewById(R.id.fabWeb).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(url, web.getDataString());
        activity.findViewById(R.id.fabClasses).performClick();
        Intent classes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), classes.getComponent().getClassName());
        assertEquals("EmploSchedule", classes.getAction());
        // The schedule request carries the displayed name, trailing space included.
        assertEquals("Ewa Nowak ", classes.getStringExtra("emploName"));
    }

    @Test
    public void rateDialogPrefillsRefusesAnEmptyBarAndUpdatesTheEarlierRating() throws Exception {
        final ActivityEmployeeDetails activity = open();
        // An earlier rating by this installation, tied to the record by objectId, which the dialog
        // should load and then update.
        ParseObject earlier = new ParseObject("EmployeeRating");
        earlier.put("authorId", ParseInstallation.getCurrentInstallation().getInstallationId());
        earlier.put("employee", record.getObjectId());
        earlier.put("difficulty", 2);
        earlier.put("interesting", 3);
        earlier.put("prostudent", 4);
        earlier.put("remarks", "Jasno tłumaczy");
        earlier.save();

        activity.findViewById(R.id.cardRating).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog fetches the earlier rating asynchronously, so the prefill is checked only
        // after its own loading indicator hides.
        await(() -> dialog.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        RatingBar interest = (RatingBar) dialog.findViewById(R.id.ratingBarInterest);
        assertEquals(2f, ((RatingBar) dialog.findViewById(R.id.ratingBarDifficulty)).getRating(), 0);
        assertEquals(3f, interest.getRating(), 0);
        assertEquals(4f, ((RatingBar) dialog.findViewById(R.id.ratingBarProstudent)).getRating(), 0);
        assertEquals("Jasno tłumaczy", text(dialog, R.id.remarks));
        // A bar at zero rejects the save: a toast appears and the dialog stays open.
        interest.setRating(0);
        dialog.findViewById(R.id.buttonSave).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_rate_error_empty), ShadowToast.getTextOfLatestToast());
        interest.setRating(5);
        dialog.findViewById(R.id.buttonSave).performClick();
        assertFalse(dialog.isShowing());
        // The query matches only the updated value, 5, so the wait ends once the asynchronous save
        // has landed.
        final ParseQuery<ParseObject> saved = ParseQuery.getQuery("EmployeeRating")
                .whereEqualTo("employee", record.getObjectId()).whereEqualTo("interesting", 5);
        await(() -> saved.count() == 1);
        ParseObject rating = saved.getFirst();
        assertEquals(2, rating.getInt("difficulty"));
        assertEquals(4, rating.getInt("prostudent"));
        // The saved rating also gains employeeUrl and keeps the earlier author and remarks.
        assertEquals(url, rating.getString("employeeUrl"));
        assertEquals(earlier.getString("authorId"), rating.getString("authorId"));
        assertEquals("Jasno tłumaczy", rating.getString("remarks"));
        // There is still only one rating for this employee, so the earlier rating was updated
        // rather than duplicated.
        assertEquals(1, ParseQuery.getQuery("EmployeeRating").whereEqualTo("employee", record.getObjectId()).count());
    }

    @Test
    public void addLinkDialogRefusesEmptyFieldsAndSavesTheLinkWithItsScheme() throws Exception {
        ActivityEmployeeDetails activity = open();
        // Both empty-field cases use the same error text, which is set on whichever field is
        // empty.
        String error = activity.getString(R.string.dialog_link_error_empty);
        activity.findViewById(R.id.buttonAddLink).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText link = (EditText) dialog.findViewById(R.id.edittextLink);
        EditText title = (EditText) dialog.findViewById(R.id.edittextLinkTitle);
        title.setText("Plan");
        dialog.findViewById(R.id.buttonSave).performClick();
        assertEquals(error, link.getError());
        link.setText("example.org/plan");
        title.setText("");
        dialog.findViewById(R.id.buttonSave).performClick();
        assertEquals(error, title.getError());
        assertTrue(dialog.isShowing());
        title.setText("Plan");
        dialog.findViewById(R.id.buttonSave).performClick();
        assertFalse(dialog.isShowing());
        for (String[] typed : new String[][]{{"www.example.org/konsultacje", "Konsultacje"}, {"https://example.org/sylabus", "Sylabus"}}) {
            // Running the looper lets the previous dialog's dismissal and save finish before the
            // next dialog is opened.
            idle();
            activity.findViewById(R.id.buttonAddLink).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edittextLink)).setText(typed[0]);
            ((EditText) dialog.findViewById(R.id.edittextLinkTitle)).setText(typed[1]);
            dialog.findViewById(R.id.buttonSave).performClick();
        }
        // Ordering by title makes the list order independent of save timing.
        final ParseQuery<ParseObject> links = ParseQuery.getQuery("EmployeeLink")
                .whereEqualTo("employee", record.getObjectId()).orderByAscending("title");
        await(() -> links.count() == 3);
        List<String> urls = new ArrayList<>();
        for (ParseObject saved : links.find()) {
            urls.add(saved.getString("title") + " " + saved.getString("url"));
        }
        assertEquals(List.of("Konsultacje http://www.example.org/konsultacje", "Plan http://www.example.org/plan", "Sylabus https://example.org/sylabus"), urls);
    }
}
