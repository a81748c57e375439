/*
 * Holds one schedule row's views: six text views that ButterKnife binds from their ids, plus the
 * row itself as rootView for click handling.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class HolderClassSchedule extends RecyclerView.ViewHolder {
    @Bind(R.id.className)
     TextView name;
    @Bind(R.id.classStudyLevel)
     TextView studyType;
    @Bind(R.id.classProfesor)
     TextView profesor;
    @Bind(R.id.classSignature)
     TextView signature;
    @Bind(R.id.classDay)
     TextView day;
    @Bind(R.id.classTime)
     TextView time;
    View rootView;

    /**
     * rootView is assigned before binding; ButterKnife.bind then fills the annotated fields and
     * fails if any bound id is missing from the row layout.
     */
    public HolderClassSchedule(View itemView) {
        super(itemView);
        rootView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
