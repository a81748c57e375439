/*
 * Finds the five views of a news card (card, date, content, title, category) by resource id in
 * `source`, casts them and stores them in the `ViewHolder`, and `unbind` sets every one of those
 * fields back to null.
 */
package pl.tajchert.sgh.ui.recyclers.cards;

import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class CardNews$ViewHolder$$ViewBinder<T extends pl.tajchert.sgh.ui.recyclers.cards.CardNews.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each `findRequiredView` call throws if its id is absent, so card_news must define all five
    // ids for binding to succeed.
    view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.card_view, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.date, "field 'cDate'");
    target.cDate = finder.castView(view, R.id.date, "field 'cDate'");
    view = finder.findRequiredView(source, R.id.content, "field 'cContent'");
    target.cContent = finder.castView(view, R.id.content, "field 'cContent'");
    view = finder.findRequiredView(source, R.id.title, "field 'cTitle'");
    target.cTitle = finder.castView(view, R.id.title, "field 'cTitle'");
    view = finder.findRequiredView(source, R.id.category, "field 'cCategory'");
    target.cCategory = finder.castView(view, R.id.category, "field 'cCategory'");
  }

  /**
   * Clearing the fields releases the holder's references to the views.
   */
  @Override public void unbind(T target) {
    target.cardView = null;
    target.cDate = null;
    target.cContent = null;
    target.cTitle = null;
    target.cCategory = null;
  }
}
