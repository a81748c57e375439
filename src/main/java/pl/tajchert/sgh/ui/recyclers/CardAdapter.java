/*
 * Adapts a mixed list of CardItem objects to a RecyclerView, letting each item's own view type
 * pick which of four card kinds is inflated and bound. getItemViewType passes the item's type code
 * to onCreateViewHolder, which maps codes 1 to 4 to the news, info, ad and rate holders.
 * onBindViewHolder then picks the binder from the holder's class and casts the item at the same
 * position to the matching card class. Each item's type code and its concrete class must agree, or
 * that cast fails.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import pl.tajchert.sgh.ui.recyclers.cards.CardAd;
import pl.tajchert.sgh.ui.recyclers.cards.CardInfo;
import pl.tajchert.sgh.ui.recyclers.cards.CardItem;
import pl.tajchert.sgh.ui.recyclers.cards.CardNews;
import pl.tajchert.sgh.ui.recyclers.cards.CardRate;

/**
 * Holds the card list and the context by reference; of the four binders, only the rate card's
 * binder is handed the context.
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CardItem> cards;
    private Context context;

    public CardAdapter(List<CardItem> cards, Context context) {
        this.cards = cards;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned code is the key that onCreateViewHolder switches on; any code outside 1 to
        // 4 ends in a RuntimeException there.
        return cards.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by the holder's runtime class, not by the item, so the cast of
        // cards.get(position) relies on the item having the class whose holder was created for its
        // view type.
        if (holder instanceof CardNews.ViewHolder) {
            CardNews.bind((CardNews.ViewHolder) holder, position, (CardNews) cards.get(position));
        } else if (holder instanceof CardInfo.ViewHolder){
            CardInfo.bind((CardInfo.ViewHolder) holder, position, (CardInfo) cards.get(position));
        } else if(holder instanceof CardAd.ViewHolder) {
            CardAd.bind((CardAd.ViewHolder) holder, position, (CardAd) cards.get(position));
        } else if (holder instanceof CardRate.ViewHolder){
            CardRate.bind((CardRate.ViewHolder) holder, position, (CardRate) cards.get(position), context);
        } else {
            // Reached only for a holder of some other class, which onCreateViewHolder never
            // creates.
            throw new RuntimeException("No class defined in Adapter");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // Each case inflates through the card class's static inflate and wraps the view in
            // that class's holder; for example, code 4 gives a CardRate.ViewHolder.
            case 1:
                viewHolder = new CardNews.ViewHolder(CardNews.inflate(parent));
                break;
            case 2:
                viewHolder = new CardInfo.ViewHolder(CardInfo.inflate(parent));
                break;
            case 3:
                viewHolder = new CardAd.ViewHolder(CardAd.inflate(parent));
                break;
            case 4:
                viewHolder = new CardRate.ViewHolder(CardRate.inflate(parent));
                break;
            default:
                throw new RuntimeException("No class defined in Adapter");
        }
        return viewHolder;
    }
}
