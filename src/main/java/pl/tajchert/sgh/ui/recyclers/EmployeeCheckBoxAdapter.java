/*
 * Lists Feed channels as checkboxes and saves each tap as the feed's subscribed flag in the shared
 * Realm instance Common.realm. bindHolder sets the box from isSubscribed. The click handler writes
 * the new checked state inside a Realm transaction, then logs the channel name and state to
 * Answers.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.List;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.Feed;

public class EmployeeCheckBoxAdapter extends RecyclerView.Adapter {
    private final List<Feed> channels;
    private Context context;

    public EmployeeCheckBoxAdapter(List<Feed> channels, Context context) {
        this.channels = channels;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HolderEmployee createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_employee_checkbox, parent, false);
        return new HolderEmployee(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HolderEmployee) holder, position);
    }

    public void bindHolder(final HolderEmployee holder, int position) {
        final Feed feed = channels.get(position);
        holder.checkBox.setText(feed.getName());
        // Both branches set the box, so a recycled checkbox never shows the previous channel's
        // state.
        if (feed.isSubscribed()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // A CheckBox toggles itself before calling its click listener, so isChecked already holds
        // the new value to store.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Realm allows changes to its objects only inside a write transaction, so
                // setSubscribed sits between begin and commit on the same shared instance.
                Common.realm.beginTransaction();
                feed.setSubscribed(holder.checkBox.isChecked());
                Common.realm.commitTransaction();
                // The state is logged as the text "true" or "false", read after the commit.
                Answers.getInstance().logCustom(new CustomEvent("Selected channel")
                        .putCustomAttribute("Name", feed.getName())
                        .putCustomAttribute("State", Boolean.toString(holder.checkBox.isChecked())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}
