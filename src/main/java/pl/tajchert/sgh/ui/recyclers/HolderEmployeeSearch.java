/*
 * Holds an employee search row's title and subtitle views, bound by ButterKnife, and the row view
 * as rootView, which the adapter uses for taps.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class HolderEmployeeSearch extends RecyclerView.ViewHolder {
    @Bind(R.id.textViewName)
     TextView name;
    @Bind(R.id.textViewSubame)
     TextView subname;
    View rootView;

    /**
     * rootView is kept so the adapter can set or clear the whole row's click listener.
     */
    public HolderEmployeeSearch(View itemView) {
        super(itemView);
        rootView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
