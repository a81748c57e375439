/*
 * Renders a list of ParseEvent objects as event cards with title, description, start time,
 * attendee count, a sponsored label and an optional cover image loaded with Glide. createHolder
 * inflates card_facebook_event into a HolderFacebookEvent. bindHolder sets or clears each view
 * from the event at that position, so recycled cards don't keep old content. Tapping a card that
 * has an event id logs the tap to Answers and opens the event's Facebook page with an ACTION_VIEW
 * intent.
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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import pl.tajchert.sgh.CalendarUtils;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.ParseEvent;

public class FacebookEventAdapter extends RecyclerView.Adapter {
    private static final String TAG = FacebookEventAdapter.class.getSimpleName();
    private final List<ParseEvent> events;
    /**
     * Formats hour and minute, then two spaces, then day and month, each as two digits; one
     * instance is reused for every bind.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm  dd.MM", Locale.getDefault());
    private Context context;

    public FacebookEventAdapter(List<ParseEvent> events, Context context) {
        this.context = context;
        this.events = events;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HolderFacebookEvent createHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_facebook_event, viewGroup, false);
        return new HolderFacebookEvent(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindHolder((HolderFacebookEvent) holder, pos);
    }

    public void bindHolder(final HolderFacebookEvent holder, int pos) {
        final ParseEvent parseEvent = events.get(pos);
        if (parseEvent != null) {
            if (parseEvent.eventId != null) {
                // The URL is the Facebook base address followed by the raw event id; it is built
                // once per bind and captured by the listener.
                final String url = "https://www.facebook.com/" + parseEvent.eventId;
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Answers.getInstance().logCustom(new CustomEvent("Facebook_click_event")
                                .putCustomAttribute("url", url));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        view.getContext().startActivity(intent);
                    }
                });
            } else {
                // Clearing the listener stops a recycled card from opening the previous event's
                // page.
                holder.rootView.setOnClickListener(null);
            }
            if (parseEvent.description != null) {
                holder.description.setText(parseEvent.description);
            } else {
                holder.description.setText(null);
            }
            if (parseEvent.name != null) {
                holder.title.setText(parseEvent.name);
            } else {
                holder.title.setText(null);
            }
            if (parseEvent.start != null) {
                holder.date.setText(dateFormat.format(parseEvent.start.getTime()));
            } else {
                holder.date.setText(null);
            }
            // A count of zero hides the number; INVISIBLE keeps its space, so the card layout does
            // not shift.
            if (parseEvent.attendingCount != 0) {
                holder.count.setText(Long.toString(parseEvent.attendingCount));
                holder.count.setVisibility(View.VISIBLE);
            } else {
                holder.count.setVisibility(View.INVISIBLE);
            }
            // GONE removes the label's space entirely for events that are not sponsored.
            if (parseEvent.isSponsored) {
                holder.sponsoredTitle.setVisibility(View.VISIBLE);
            } else {
                holder.sponsoredTitle.setVisibility(View.GONE);
            }
            // Cancel old image
            Glide.clear(holder.image);

            // The image view is shown only when the event has a cover; otherwise it is hidden so
            // no empty area remains.
            if (parseEvent.cover != null) {
                holder.image.setVisibility(View.VISIBLE);
                DrawableRequestBuilder<String> request = Glide.with(context).load(parseEvent.cover).centerCrop();
                // The decoded size is capped only when both screen dimensions are non-zero;
                // otherwise Glide sizes the image from the target view.
                if (Common.screenWidth != 0 && Common.screenHeight != 0) {
                    request.override(Common.screenWidth, Common.screenHeight);
                }
                // Both callbacks return false, so after these side effects Glide still shows the
                // error or the loaded drawable itself.
                request.listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failed load hides the image view instead of leaving a blank area.
                        if (holder.image != null) {
                            holder.image.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (holder.image != null) {
                            // The cast requires the image's parent to be a LinearLayout; the top
                            // margin is minus the rounded CalendarUtils.dpToPx(12f, context), e.g.
                            // a result of 24.0 gives -24 px, pulling the image up.
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
                            lp.setMargins(0, -Math.round(CalendarUtils.dpToPx(12f, context)), 0, 0);
                            holder.image.setLayoutParams(lp);
                        }
                        return false;
                    }
                });
                request.crossFade();
                // into() comes last, after size, listener and fade are set, because it starts the
                // load into the holder's image view.
                request.into(holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
