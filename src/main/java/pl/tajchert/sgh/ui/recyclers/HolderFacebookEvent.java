/*
 * Row holder for one Facebook event card. The constructor keeps the row's root view and has
 * ButterKnife fill the five text views and one image view, which callers then write into.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

/**
 * Card holder for one Facebook event. The bound fields stay null until ButterKnife.bind runs in the
 * constructor.
 */
public class HolderFacebookEvent extends RecyclerView.ViewHolder {
    @Bind(R.id.title)
     TextView title;
    @Bind(R.id.description)
     TextView description;
    @Bind(R.id.date)
     TextView date;
    @Bind(R.id.count)
     TextView count;
    @Bind(R.id.sponsoredTitle)
     TextView sponsoredTitle;
    @Bind(R.id.image)
     ImageView image;
    /**
     * The whole row; it is the same object as itemView.
     */
    View rootView;

    public HolderFacebookEvent(View itemView) {
        super(itemView);
        rootView = itemView;
        // Runs after the super call, so all the fields are set before the holder is returned.
        ButterKnife.bind(this, itemView);
    }
}
