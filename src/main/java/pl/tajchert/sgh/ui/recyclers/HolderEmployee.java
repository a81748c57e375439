/*
 * Keeps a channel row's checkbox, found by ButterKnife, and the row view itself as rootView.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class HolderEmployee extends RecyclerView.ViewHolder {
    @Bind(R.id.checkBox)
     CheckBox checkBox;
    View rootView;

    /**
     * The checkBox field is filled by ButterKnife.bind, so it stays null until the last line of
     * this constructor has run.
     */
    public HolderEmployee(View itemView) {
        super(itemView);
        rootView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
