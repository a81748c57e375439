/*
 * Finds the five views of a rate card (content, title, card, and the No and Rate buttons) by
 * resource id in `source`, casts each into its `ViewHolder` field, and `unbind` nulls all five
 * again.
 */
package pl.tajchert.sgh.ui.recyclers.cards;

import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class CardRate$ViewHolder$$ViewBinder<T extends pl.tajchert.sgh.ui.recyclers.cards.CardRate.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'cContent'");
    target.cContent = finder.castView(view, R.id.content, "field 'cContent'");
    view = finder.findRequiredView(source, R.id.title, "field 'cTitle'");
    target.cTitle = finder.castView(view, R.id.title, "field 'cTitle'");
    view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.card_view, "field 'cardView'");
    // `castView` casts to the field's declared type, so `buttonNo` and `buttonRate` must be
    // `Button` views in the layout, otherwise the cast fails.
    view = finder.findRequiredView(source, R.id.buttonNo, "field 'buttonNo'");
    target.buttonNo = finder.castView(view, R.id.buttonNo, "field 'buttonNo'");
    view = finder.findRequiredView(source, R.id.buttonRate, "field 'buttonRate'");
    target.buttonRate = finder.castView(view, R.id.buttonRate, "field 'buttonRate'");
  }

  /**
   * Nulling the fields drops the holder's references to the views and buttons.
   */
  @Override public void unbind(T target) {
    target.cContent = null;
    target.cTitle = null;
    target.cardView = null;
    target.buttonNo = null;
    target.buttonRate = null;
  }
}
