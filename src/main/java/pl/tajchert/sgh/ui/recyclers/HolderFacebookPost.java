/*
 * Row holder for one Facebook post card. The constructor keeps the row's root view and has
 * ButterKnife fill the author's profile picture view, the post image and four text views, which
 * callers then write into.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.login.widget.ProfilePictureView;

import pl.tajchert.sgh.R;

/**
 * Card holder for one Facebook post. The bound fields stay null until ButterKnife.bind runs in the
 * constructor.
 */
public class HolderFacebookPost extends RecyclerView.ViewHolder {
    /**
     * Facebook SDK view that shows a profile picture.
     */
    @Bind(R.id.imageProfile)
     ProfilePictureView imageProfile;
    @Bind(R.id.author)
     TextView author;
    @Bind(R.id.image)
     ImageView image;
    @Bind(R.id.content)
     TextView content;
    @Bind(R.id.date)
     TextView date;
    @Bind(R.id.likesCount)
     TextView likesCount;
    /**
     * The whole row; it is the same object as itemView.
     */
    View rootView;

    public HolderFacebookPost(View itemView) {
        super(itemView);
        rootView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
