/*
 * Shows a card asking the user to rate the app. `inflate` creates the card_rate view, the
 * `ViewHolder` binds its title, content and two buttons, and `bind` attaches click handlers to
 * those buttons. The card carries no data, so `bind` only needs `rate` to be non-null.
 * `getViewType` returns 4.
 */
package pl.tajchert.sgh.ui.recyclers.cards;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import de.greenrobot.event.EventBus;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.IntBox;

public class CardRate extends CardItem {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.card_view) CardView cardView;
        @Bind(R.id.title) TextView cTitle;

        @Bind(R.id.content) TextView cContent;
        @Bind(R.id.buttonNo) Button buttonNo;

        @Bind(R.id.buttonRate) Button buttonRate;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.card_rate,
                parent, false);
    }

    // Both buttons switch the rate card off and post the card position on the event bus
    public static void bind(final ViewHolder holder, final int position, final CardRate rate, final Context context) {
        if (rate != null) {
            holder.buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `apply` stores the `rate_isoff` flag without blocking the click handler.
                    Common.prefs.edit().putBoolean("rate_isoff", true).apply();
                    // `position` is the value passed to `bind`, captured by the listener when the
                    // card was bound.
                    EventBus.getDefault().post(new IntBox(position));
                    Answers.getInstance().logCustom(new CustomEvent("RateCard")
                            .putCustomAttribute("outcome", "false"));
                }
            });
            holder.buttonRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.prefs.edit().putBoolean("rate_isoff", true).apply();
                    // A market URI built from this app's own package name opens the app's store
                    // page.
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // `NO_HISTORY` keeps the store page off the back stack once the user leaves
                    // it. `NEW_DOCUMENT` together with `MULTIPLE_TASK` opens it as a separate
                    // task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // If no app handles market URIs, `startActivity` throws
                    // `ActivityNotFoundException`, and the same page is opened through its web
                    // address instead.
                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                    Answers.getInstance().logCustom(new CustomEvent("RateCard")
                            .putCustomAttribute("outcome", "true"));
                    // The position is posted only after the store launch and the Answers event,
                    // whichever URI was used.
                    EventBus.getDefault().post(new IntBox(position));
                }
            });
        }
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public int hashCode() {
        return 4;
    }
}
