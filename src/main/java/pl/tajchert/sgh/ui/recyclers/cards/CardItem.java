package pl.tajchert.sgh.ui.recyclers.cards;

public abstract class CardItem {
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CardItem)) return false;

        return false;
    }

    /**
     * Each subclass returns a fixed constant: news 1, info 2, ad 3, rate 4.
     */
    public abstract int getViewType();
}
