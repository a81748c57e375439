/*
 * Tests Common's start-up. One test checks that the days and people weights come from the first
 * Parse Parameters object; when the server has none, it creates one and deletes it afterwards. The
 * other test writes a store file, reopens it through Common.initRealm and reads the file back as
 * JSON. It checks that the store was raised to version 5 with each model's non-static fields as
 * columns, and that existing objects survive.
 */
package pl.tajchert.sgh;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.tajchert.sgh.model2.Employee;
import pl.tajchert.sgh.model2.Feed;
import pl.tajchert.sgh.model2.IdItem;
import pl.tajchert.sgh.model2.ScheduleItem;

import static org.junit.Assert.assertEquals;

public class CommonTest extends AppTestCase {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void weightsComeFromTheServersParameters() throws Exception {
        ParseObject parameters;
        boolean created = false;
        try {
            // getFirst throws ParseException when no object matches, so an empty class falls
            // through to creating one.
            parameters = ParseQuery.getQuery("Parameters").getFirst();
        } catch (ParseException e) {
            parameters = new ParseObject("Parameters");
            parameters.put("parameterDaysWeight", 2.5);
            parameters.put("parameterPeopleWeight", 0.25);
            parameters.save();
            created = true;
        }
        try {
            final double days = parameters.getDouble("parameterDaysWeight");
            final double people = parameters.getDouble("parameterPeopleWeight");
            // NaN never equals anything, so the await below passes only once onCreate has set both
            // weights.
            Common.daysWeight = Common.peopleWeight = Double.NaN;
            // Parse is already initialized, and it must be reset before onCreate initializes it
            // again.
            ParseReset.reset();
            ((Common) app).onCreate();
            // The weights arrive asynchronously; await polls the condition while draining the main
            // looper.
            await(() -> Common.daysWeight == days && Common.peopleWeight == people);
        } finally {
            if (created) {
                // Deletes only the object this test created.
                parameters.delete();
            }
        }
    }

    /**
     * Writes the given text as the realmBase file and opens it through initRealm, which upgrades
     * it and becomes Common.realm. Returns the file's contents parsed as JSON.
     */
    private JsonObject storeAfterStart(String stored) throws Exception {
        File file = new File(app.getFilesDir(), "realmBase");
        Files.write(file.toPath(), stored.getBytes(StandardCharsets.UTF_8));
        Common.realm = Common.initRealm(app);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Set<String> columns(JsonObject store, Class<?> model) {
        Set<String> names = new HashSet<>();
        // Column names are read from tables, then the model's full class name, then names.
        for (JsonElement name : store.getAsJsonObject("tables").getAsJsonObject(model.getName()).getAsJsonArray("names")) {
            names.add(name.getAsString());
        }
        return names;
    }

    private static Set<String> fields(Class<?> model) {
        Set<String> names = new HashSet<>();
        for (Field field : model.getDeclaredFields()) {
            // Static fields are left out to match the stored columns.
            if (!Modifier.isStatic(field.getModifiers())) {
                names.add(field.getName());
            }
        }
        return names;
    }

    @Test
    public void olderStoresAreUpgradedToVersion5WithTheirModelsColumns() throws Exception {
        // A version 0 store with no tables gains tables for all four models.
        JsonObject store = storeAfterStart("{\"version\":0,\"tables\":{},\"objects\":{}}");
        assertEquals(5, store.get("version").getAsLong());
        for (Class<?> model : new Class<?>[] {Employee.class, Feed.class, IdItem.class, ScheduleItem.class}) {
            assertEquals(model.getSimpleName(), fields(model), columns(store, model));
        }

        // A version 3 store holding one Feed: only ScheduleItem's table is added, so tables ends
        // up with exactly one entry, and the Feed is still readable afterwards.
        store = storeAfterStart("{\"version\":3,\"tables\":{},\"objects\":{\"" + Feed.class.getName()
                + "\":[{\"url\":\"117171761665853\",\"name\":\"SGH\",\"source\":\"fb\",\"subscribed\":true}]}}");
        assertEquals(5, store.get("version").getAsLong());
        assertEquals(1, store.getAsJsonObject("tables").size());
        assertEquals(fields(ScheduleItem.class), columns(store, ScheduleItem.class));
        assertEquals("SGH", Common.realm.where(Feed.class).equalTo("url", "117171761665853").findFirst().getName());
    }
}
