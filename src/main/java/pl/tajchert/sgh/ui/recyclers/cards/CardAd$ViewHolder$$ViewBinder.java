/*
 * ButterKnife binder for CardAd.ViewHolder. bind finds the required adView frame in the source
 * view and assigns it, failing when the layout lacks it. unbind clears the field.
 */
package pl.tajchert.sgh.ui.recyclers.cards;

import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class CardAd$ViewHolder$$ViewBinder<T extends pl.tajchert.sgh.ui.recyclers.cards.CardAd.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
  }

  @Override public void unbind(T target) {
    target.adView = null;
  }
}
