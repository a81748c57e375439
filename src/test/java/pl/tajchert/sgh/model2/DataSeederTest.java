/*
 * Runs the seeding task twice and waits for two ParsingFinishedEvent posts. It then checks that
 * Realm holds exactly as many Employee records as the raw employees JSON array has entries, which
 * shows the second run added no duplicates. Finally it checks the fields of one known employee.
 */
package pl.tajchert.sgh.model2;

import android.app.Application;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.ParsingFinishedEvent;

import static org.junit.Assert.assertEquals;

public class DataSeederTest extends AppTestCase {

    /**
     * Counts finish events; the test polls the count because both tasks run asynchronously.
     */
    public static class Finished {
        public int count;
        public void onEvent(ParsingFinishedEvent event) {
            count++;
        }
    }

    @Test
    public void seedingFillsTheEmployeesOnceAndPostsParsingFinished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Finished finished = new Finished();
        EventBus.getDefault().register(finished);
        new DataSeeder.SeedTask(app).execute();
        new DataSeeder.SeedTask(app).execute();
        await(() -> finished.count == 2);
        EventBus.getDefault().unregister(finished);

        // The expected count is read straight from the same raw resource, so the test does not
        // depend on how many entries it contains.
        int entries = JsonParser.parseReader(new InputStreamReader(app.getResources().openRawResource(R.raw.employees), "UTF-8"))
                .getAsJsonArray().size();
        assertEquals(entries, Common.realm.where(Employee.class).count());
        Employee employee = Common.realm.where(Employee.class).equalTo("surname", "Marzec").findFirst();
        assertEquals("dr hab. Joanna Marzec", employee.getTitle());
        assertEquals("Kierownik Zakładu Ekonometrii Stosowanej", employee.getFunction());
        assertEquals("jmarzec@example.edu.pl joanna.marzec@example.edu.pl", employee.getEmails());
        assertEquals("bud. A, pok. 214", employee.getRoom());
    }
}
