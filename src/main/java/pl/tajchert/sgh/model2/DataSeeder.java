/*
 * Loads the bundled employee list into the database once. SeedTask decodes the whole raw JSON
 * resource with Gson on a background thread. Then, on the main thread, it copies each decoded
 * Employee into a new database object inside one transaction, but only while the table is still
 * empty. Either way it posts ParsingFinishedEvent so listeners know the data is there.
 * Common.realm must be set before the task's onPostExecute runs.
 */
package pl.tajchert.sgh.model2;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.Scanner;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.ParsingFinishedEvent;

/**
 * Fills the Employee table from res/raw/employees.json, a JSON array of objects named by Employee's
 * fields.
 */
public class DataSeeder {

    /**
     * Reads the file in the background, then writes on the main thread, where Common.realm lives,
     * and posts ParsingFinishedEvent.
     */
    public static class SeedTask extends AsyncTask<Void, Void, Employee[]> {
        private Context context;

        public SeedTask(Context context) {
            this.context = context;
        }

        @Override
        protected Employee[] doInBackground(Void... voids) {
            // Reads the raw resource as UTF-8 text.
            Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.employees), "UTF-8");
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw NoSuchElementException. Gson
            // then maps each array element to an Employee by field name.
            Employee[] employees = new Gson().fromJson(scanner.useDelimiter("\\A").next(), Employee[].class);
            scanner.close();
            return employees;
        }

        @Override
        protected void onPostExecute(Employee[] employees) {
            // ActivityMain and FragmentSearch may both start a task while the table is empty; only
            // the first to finish writes.
            if (Common.realm.where(Employee.class).count() == 0) {
                // Every row is written inside this single transaction, which is committed once
                // after the loop.
                Common.realm.beginTransaction();
                for (Employee item : employees) {
                    // The decoded items are plain objects outside the database, so each one is
                    // copied field by field into a new object that createObject creates.
                    Employee employee = Common.realm.createObject(Employee.class);
                    employee.setTitle(item.getTitle());
                    employee.setWorkTitle(item.getWorkTitle());
                    employee.setUrl(item.getUrl());
                    employee.setName(item.getName());
                    employee.setSecondName(item.getSecondName());
                    employee.setSurname(item.getSurname());
                    employee.setFunction(item.getFunction());
                    employee.setPosition(item.getPosition());
                    employee.setEmails(item.getEmails());
                    employee.setWebs(item.getWebs());
                    employee.setPhones(item.getPhones());
                    employee.setRoom(item.getRoom());
                    employee.setCode(item.getCode());
                    employee.setType(item.getType());
                }
                Common.realm.commitTransaction();
            }
            // Posted even when the table was already filled, so a screen waiting on the seed is
            // released by whichever task finishes.
            EventBus.getDefault().post(new ParsingFinishedEvent());
        }
    }
}
