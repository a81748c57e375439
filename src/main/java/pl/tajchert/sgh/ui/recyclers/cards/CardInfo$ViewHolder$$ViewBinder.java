/*
 * Finds the three views of an info card by resource id inside `source`, casts them and stores them
 * in the `ViewHolder`'s bound fields, and clears those fields again on `unbind`.
 */
package pl.tajchert.sgh.ui.recyclers.cards;

import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class CardInfo$ViewHolder$$ViewBinder<T extends pl.tajchert.sgh.ui.recyclers.cards.CardInfo.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` throws when the id is missing, so the inflated layout must contain the
    // content, title and card_view ids.
    view = finder.findRequiredView(source, R.id.content, "field 'cContent'");
    target.cContent = finder.castView(view, R.id.content, "field 'cContent'");
    view = finder.findRequiredView(source, R.id.title, "field 'cTitle'");
    target.cTitle = finder.castView(view, R.id.title, "field 'cTitle'");
    view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.card_view, "field 'cardView'");
  }

  /**
   * Nulling the fields drops the holder's references to the views, so a stale holder no longer
   * keeps them reachable.
   */
  @Override public void unbind(T target) {
    target.cContent = null;
    target.cTitle = null;
    target.cardView = null;
  }
}
