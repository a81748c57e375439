/*
 * Holds a title and content string shown as an info card in a RecyclerView. `inflate` creates the
 * card_info item view, the `ViewHolder` binds its views through ButterKnife when it is
 * constructed, and `bind` copies this card's strings into such a holder. `getViewType` returns 2,
 * the value an adapter can switch on to pair this layout with this binder.
 */
package pl.tajchert.sgh.ui.recyclers.cards;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class CardInfo extends CardItem {

    public String title;
    public String content;

    public CardInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.card_view) CardView cardView;

        @Bind(R.id.title) TextView cTitle;
        @Bind(R.id.content) TextView cContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static View inflate(ViewGroup parent) {
        // Passing `false` for `attachToRoot` lets the parent supply layout params while
        // RecyclerView attaches the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.card_info,
                parent, false);
    }

    public static void bind(final ViewHolder holder, final int position, final CardInfo info) {
        // A null card or a null field is skipped, so the matching TextView keeps whatever text it
        // already shows.
        if (info != null) {
            if(info.title != null) {
                holder.cTitle.setText(info.title);
            }
            if(info.content != null) {
                holder.cContent.setText(info.content);
            }
        }
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public int hashCode() {
        return 2;
    }
}
