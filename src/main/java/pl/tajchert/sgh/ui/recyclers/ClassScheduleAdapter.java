/*
 * Shows a list of ScheduleItem entries as schedule rows and opens a detail screen when a row that
 * has a signature is tapped. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindHolder. These inflate item_schedule into a HolderClassSchedule and fill its
 * text views from the item at that position. The click handler logs an Answers event and starts
 * ActivityScheduleDetail.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.List;

import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.ScheduleItem;
import pl.tajchert.sgh.ui.ActivityScheduleDetail;

public class ClassScheduleAdapter extends RecyclerView.Adapter {
    private final List<ScheduleItem> scheduleItems;
    private Context context;
    private FragmentManager manager;

    public ClassScheduleAdapter(List<ScheduleItem> classes, FragmentManager manager, Context context) {
        this.scheduleItems = classes;
        this.manager = manager;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * Inflates with attachToRoot false so that the RecyclerView, not this method, adds the row to
     * its parent; viewType is ignored, so every row uses the same layout.
     */
    public HolderClassSchedule createHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_schedule, viewGroup, false);
        return new HolderClassSchedule(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder classItemRow, int position) {
        bindHolder((HolderClassSchedule) classItemRow, position);
    }

    public void bindHolder(final HolderClassSchedule classItemRow, int position) {
        final ScheduleItem item = scheduleItems.get(position);
        // A null entry skips all binding, including the click listener.
        if (item != null) {
            classItemRow.name.setText(item.getName());
            String employee = item.getEmployee();
            if (employee != null) {
                // Keeps only the text before the first dash, e.g. "Smith-Lab" shows as "Smith"; a
                // leading dash, as in "-Lab", leaves an empty string.
                if (employee.contains("-")) {
                    String[] splitEmployee = employee.split("-");
                    if (splitEmployee[0] != null) {
                        employee = splitEmployee[0];
                    }
                }
                // When the employee is null, profesor is not set and keeps whatever it showed
                // before.
                classItemRow.profesor.setText(employee);
            }
            String room = item.getRoom();
            // Appends the group in parentheses, e.g. room "A12" with group "3" gives "A12 (3)".
            if (item.getGroup() != null) {
                room += " (" + item.getGroup() + ")";
            }
            classItemRow.signature.setText(room);
            // INVISIBLE rather than GONE keeps the day view's space, so rows without a day keep
            // the same layout; the time view below is handled the same way.
            if(item.getDay() != null) {
                classItemRow.day.setText(item.getDay());
                classItemRow.day.setVisibility(View.VISIBLE);
            } else {
                classItemRow.day.setVisibility(View.INVISIBLE);
            }
            // The study-type label is computed by ActivityScheduleDetail's static getStudyType
            // from the item and the adapter's context.
            classItemRow.studyType.setText(ActivityScheduleDetail.getStudyType(item, context));
            if(item.getHourStart() != null) {
                classItemRow.time.setText(item.getHourStart());
                classItemRow.time.setVisibility(View.VISIBLE);
            } else {
                classItemRow.time.setVisibility(View.INVISIBLE);
            }

            // The listener captures the item bound now, and a recycled row gets a new listener on
            // its next bind; taps on items with no signature do nothing.
            classItemRow.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.getSignature() != null) {
                        Answers.getInstance().logCustom(new CustomEvent("ClassClicked")
                                .putCustomAttribute("signature", item.getRoom()));
                        Intent intent = new Intent(context, ActivityScheduleDetail.class);
                        // The signature is the only data passed to the detail screen, under the
                        // "parseId" key; the activity is started from the adapter's stored
                        // context.
                        intent.putExtra("parseId", item.getSignature());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return scheduleItems.size();
    }
}
