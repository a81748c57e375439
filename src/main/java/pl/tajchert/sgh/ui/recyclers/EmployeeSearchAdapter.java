/*
 * Shows Employee search results as two-line rows and opens ActivityEmployeeDetails when a row that
 * has a URL is tapped. createHolder inflates item_employee into a HolderEmployeeSearch. bindHolder
 * fills the title line and a second line cut from the URL. The click handler logs the tap to
 * Answers with source "search" and passes the employee title as the "name" extra.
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
import pl.tajchert.sgh.model2.Employee;
import pl.tajchert.sgh.ui.ActivityEmployeeDetails;

public class EmployeeSearchAdapter extends RecyclerView.Adapter {
    private final List<Employee> employees;
    private Context context;
    private FragmentManager manager;

    public EmployeeSearchAdapter(List<Employee> employees, FragmentManager manager, Context context) {
        this.employees = employees;
        this.manager = manager;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HolderEmployeeSearch createHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_employee, viewGroup, false);
        return new HolderEmployeeSearch(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder employeeItemRow, int position) {
        bindHolder((HolderEmployeeSearch) employeeItemRow, position);
    }

    public void bindHolder(HolderEmployeeSearch holder, int position) {
        final Employee employee = employees.get(position);
        if (employee != null) {
            // A null title leaves the name view untouched.
            if (employee.getTitle() != null) {
                String title = employee.getTitle();
                holder.name.setText(title);
            }
            if (employee.getUrl() != null) {
                // The second line is the piece of the URL after the first "=", up to any next "=":
                // "...?id=123" gives "123", and "a=b=c" gives "b".
                if (employee.getUrl().contains("=")) {
                    String[] splitedString = employee.getUrl().split("=");
                    // A URL whose only "=" is at the end splits into one piece, so the length
                    // check avoids an index error and the subname is left unset.
                    if (splitedString.length > 1) {
                        if (splitedString[1] != null) {
                            holder.subname.setText(splitedString[1]);
                        }
                    }
                }
            } else {
                holder.subname.setText(null);
            }
            // Only rows with a URL are clickable; a null URL clears the listener so that a
            // recycled row can't open the previous employee.
            if (employee.getUrl() != null) {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap goes ahead only when getName is non-null, while the "name" extra
                        // holds getTitle, read at tap time.
                        if (employee.getName() != null) {
                            String name = employee.getTitle();
                            Answers.getInstance().logCustom(new CustomEvent("EmployeeClicked")
                                    .putCustomAttribute("source", "search")
                                    .putCustomAttribute("title", employee.getTitle()));
                            Intent intent = new Intent(context, ActivityEmployeeDetails.class);
                            intent.putExtra("name", name);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.rootView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }
}
