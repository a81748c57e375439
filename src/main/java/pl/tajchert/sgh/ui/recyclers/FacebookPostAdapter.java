/*
 * Renders Facebook feed posts as cards with author, profile picture, message, date, like count and
 * an optional full picture loaded with Glide. bindHolder derives a page id from the post id and
 * uses it for the profile picture when a Facebook access token exists. It also looks up the
 * matching Feed in the shared Realm to show that feed's name as the author. Tapping a post that
 * has an id logs the tap to Answers and opens the post's Facebook URL with an ACTION_VIEW intent.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import pl.tajchert.sgh.CalendarUtils;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.FacebookFeed;
import pl.tajchert.sgh.model2.Feed;

public class FacebookPostAdapter extends RecyclerView.Adapter {
    private static final String TAG = FacebookPostAdapter.class.getSimpleName();
    private final List<FacebookFeed.FeedPost> posts;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm  dd.MM", Locale.getDefault());
    private Context context;

    public FacebookPostAdapter(List<FacebookFeed.FeedPost> posts, Context context) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HolderFacebookPost createHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_facebook_post, viewGroup, false);
        return new HolderFacebookPost(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindHolder((HolderFacebookPost) holder, pos);
    }

    public void bindHolder(final HolderFacebookPost holder, int pos) {
        final FacebookFeed.FeedPost feedPost = posts.get(pos);
        if (feedPost != null) {
            if (feedPost.postId != null) {
                String postId = feedPost.postId;
                // Post ids of the form page_post keep only the part before the first underscore,
                // e.g. "123_456" gives "123"; an id without "_" is used whole.
                if (postId.contains("_")) {
                    postId = postId.split("_")[0];
                }
                // The profile picture is set from the page id only while a Facebook access token
                // is current; without one, its visibility is left as it was.
                if (AccessToken.getCurrentAccessToken() != null && postId != null) {
                    holder.imageProfile.setVisibility(View.VISIBLE);
                    holder.imageProfile.setProfileId(postId);
                }
                // Looks up the Feed whose "url" equals the prefix. A null Feed or name clears the
                // author text.
                Feed feed = Common.realm.where(Feed.class).equalTo("url", postId).findFirst();
                if (feed != null && feed.getName() != null) {
                    holder.author.setText(feed.getName());
                } else {
                    holder.author.setText(null);
                }
            }
            // The click URL uses the full post id, underscore included, unlike the author lookup
            // above.
            if (feedPost.postId != null) {
                final String url = "https://www.facebook.com/" + feedPost.postId;
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Answers.getInstance().logCustom(new CustomEvent("Facebook_click_post")
                                .putCustomAttribute("url", url));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        view.getContext().startActivity(intent);
                    }
                });
            }
            // Cancel old image
            Glide.clear(holder.image);

            // Without a full picture the image view is hidden, so text-only posts take no image
            // space.
            if (feedPost.fullPicture != null) {
                holder.image.setVisibility(View.VISIBLE);

                DrawableRequestBuilder<String> request = Glide.with(context).load(feedPost.fullPicture).centerCrop();
                // The override is applied only when both stored screen dimensions are non-zero.
                if (Common.screenWidth != 0 && Common.screenHeight != 0) {
                    request.override(Common.screenWidth, Common.screenHeight);
                }
                // Returning false from both callbacks lets Glide go on to show the error or the
                // loaded drawable itself.
                request.listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (holder.image != null) {
                            holder.image.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (holder.image != null) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
                            // Minus the rounded CalendarUtils.dpToPx(12f, context) becomes the top
                            // margin, e.g. a result of 36.0 gives -36 px; the cast needs a
                            // LinearLayout parent.
                            lp.setMargins(0, -Math.round(CalendarUtils.dpToPx(12f, context)), 0, 0);
                            holder.image.setLayoutParams(lp);
                        }
                        return false;
                    }
                });
                request.crossFade();
                request.into(holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }

            if (feedPost.message != null) {
                holder.content.setText(feedPost.message);
            } else {
                holder.content.setText(null);
            }
            if (feedPost.createdAt != null) {
                // A null creation time leaves the date view untouched.
                holder.date.setText(dateFormat.format(feedPost.createdAt.getTime()));
            }
            // Each link of likes.summary.totalCount is null-checked; a missing one clears the
            // count, while a total of 0 still shows "0".
            if (feedPost.likes != null && feedPost.likes.summary != null && feedPost.likes.summary.totalCount != null) {
                holder.likesCount.setText(Long.toString(feedPost.likes.summary.totalCount));
            } else {
                holder.likesCount.setText(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
