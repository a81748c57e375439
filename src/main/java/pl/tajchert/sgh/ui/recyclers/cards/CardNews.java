/*
 * Wraps a `FeedItem` as a news card in a RecyclerView. `inflate` creates the card_news item view,
 * the `ViewHolder` binds five views when constructed, and `bind` fills them from the item: title,
 * date, categories and a joined lead-plus-content text, hiding each view whose text is empty. It
 * also sets a card click handler that logs an Answers event and opens `ActivityNewsDetail` with
 * the item's link. `getViewType` returns 1.
 */
package pl.tajchert.sgh.ui.recyclers.cards;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.FeedItem;
import pl.tajchert.sgh.ui.ActivityNewsDetail;

public class CardNews extends CardItem {
    public FeedItem item;

    public CardNews(FeedItem item) {
        this.item = item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.card_view) CardView cardView;

        @Bind(R.id.date) TextView cDate;
        @Bind(R.id.content) TextView cContent;
        @Bind(R.id.title) TextView cTitle;
        @Bind(R.id.category) TextView cCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.card_news,
                parent, false);
    }

    public static void bind(final ViewHolder holder, final int position, final CardNews news) {
        if (news != null) {
            final FeedItem item = news.item;
            if(item != null) {
                // `INVISIBLE` rather than `GONE` keeps the title's space, so cards with and
                // without a title keep the same layout.
                if (item.title != null && item.title.length() > 0) {
                    holder.cTitle.setText(item.title);
                    // Setting `VISIBLE` explicitly matters because RecyclerView reuses holders,
                    // and an earlier item may have hidden this view.
                    holder.cTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.cTitle.setVisibility(View.INVISIBLE);
                }
                if (item.getDateText() != null) {
                    holder.cDate.setText(item.getDateText());
                } else {
                    holder.cDate.setVisibility(View.INVISIBLE);
                }
                // Both a null and an empty category string hide the category view.
                if (item.getCategoriesText() != null && item.getCategoriesText().length() > 0) {
                    holder.cCategory.setText(item.getCategoriesText());
                    holder.cCategory.setVisibility(View.VISIBLE);
                } else {
                    holder.cCategory.setVisibility(View.INVISIBLE);
                }
                // With no link, the click listener is cleared, so tapping does nothing.
                if(item.link != null && item.link.length() > 0) {
                    // Copying into a final local lets the anonymous listener capture the link as
                    // it was at bind time.
                    final String link = item.link;
                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The context is checked before use because both the Answers attribute
                            // and the Intent depend on it.
                            if(v.getContext() != null) {
                                Answers.getInstance().logCustom(new CustomEvent("OpenNewsDetail")
                                        .putCustomAttribute("Name", link));
                                Intent i = new Intent(v.getContext(), ActivityNewsDetail.class);
                                // The link reaches the detail screen under the extra key `url`.
                                i.putExtra("url", link);
                                v.getContext().startActivity(i);
                            }
                        }
                    });
                } else {
                    holder.cardView.setOnClickListener(null);
                }

                // Example traces: lead "A" with content "B" gives "A\nB"; lead only gives "A";
                // content only gives "B"; neither leaves null.
                String fullContent = null;
                if(item.lead != null) {
                    fullContent = item.lead;
                }
                if(item.content != null) {
                    fullContent = fullContent == null ? item.content : fullContent + "\n" + item.content;
                }

                // The length check also hides the view when both parts are empty strings.
                if(fullContent != null && fullContent.length() > 0) {
                    holder.cContent.setText(fullContent);
                    holder.cContent.setVisibility(View.VISIBLE);
                } else {
                    holder.cContent.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
