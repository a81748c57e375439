/*
 * One mock advertising card in the news list. inflate builds the row from card_ad, ViewHolder
 * binds its adView frame, and bind attaches a click listener. A tap logs a ClickedMockAd event to
 * Answers, tagged with the news screen, and then opens a web page in a browser. getViewType
 * reports the card's type to the list.
 */
package pl.tajchert.sgh.ui.recyclers.cards;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import pl.tajchert.sgh.R;

/**
 * The mock ad card; a tap opens the same page as the mock ad of the search screens.
 */
public class CardAd extends CardItem {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.adView) FrameLayout adView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static View inflate(ViewGroup parent) {
        // attachToRoot is false: the list adds the row itself, and parent only supplies the layout
        // parameters.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ad,
                parent, false);
    }

    public static void bind(final ViewHolder holder, final int position, final CardAd ad) {
        // Replaces any listener left from an earlier bind of this recycled holder.
        holder.adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("ClickedMockAd")
                        .putCustomAttribute("screen", "news"));
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/"));
                // Started from the tapped view's context.
                view.getContext().startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
