/*
 * Wires the views of the employee details layout into an ActivityEmployeeDetails and hooks three
 * clickable views to its handler methods. ButterKnife.bind(this) in the activity's onCreate
 * reaches bind. For each field, bind looks up the view id in source, casts the view to the field's
 * declared type and stores it on target, so the activity may only touch these fields after that
 * call. unbind undoes the field part by setting every bound field back to null. Because the binder
 * writes the fields directly, they must stay non-private in the activity, and their types must
 * match the views in the layout.
 */
package pl.tajchert.sgh.ui;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import pl.tajchert.sgh.R;

/**
 * Typed on T so the same binder serves ActivityEmployeeDetails or any subclass; all 37 field
 * assignments and the three handler calls go through target.
 */
public class ActivityEmployeeDetails$$ViewBinder<T extends ActivityEmployeeDetails> implements ButterKnife.ViewBinder<T> {
    /**
     * source is where the ids are looked up (the activity here), and finder knows how to search
     * it. The single view local is reused for every lookup. Lookups run in field order, and every
     * one is required, so the first id missing from the inflated layout stops binding with an
     * error that quotes the description string, and the later fields stay unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The third argument only labels a failure: renaming the field without updating it makes
        // error messages misleading but does not change binding.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
        target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
        view = finder.findRequiredView(source, R.id.fabWeb, "field 'fabWeb'");
        target.fabWeb = finder.castView(view, R.id.fabWeb, "field 'fabWeb'");
        view = finder.findRequiredView(source, R.id.fabClasses, "field 'fabClasses'");
        target.fabClasses = finder.castView(view, R.id.fabClasses, "field 'fabClasses'");
        view = finder.findRequiredView(source, R.id.floatingActionMenu, "field 'floatingActionsMenu'");
        target.floatingActionsMenu = finder.castView(view, R.id.floatingActionMenu, "field 'floatingActionsMenu'");
        // blindingView is declared as a plain View, so the found view is assigned without a
        // castView step.
        view = finder.findRequiredView(source, R.id.blindingview, "field 'blindingView'");
        target.blindingView = view;
        // Field name and id differ here: the view with id loadingIndicator lands in
        // loadingFrameRating, a FrameLayout; the dialogs find their own loadingIndicator
        // separately through dialog.findViewById.
        view = finder.findRequiredView(source, R.id.loadingIndicator, "field 'loadingFrameRating'");
        target.loadingFrameRating = finder.castView(view, R.id.loadingIndicator, "field 'loadingFrameRating'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.typeTitle, "field 'typeTitle'");
        target.typeTitle = finder.castView(view, R.id.typeTitle, "field 'typeTitle'");
        view = finder.findRequiredView(source, R.id.nameSurnameTitle, "field 'nameSurnameTitle'");
        target.nameSurnameTitle = finder.castView(view, R.id.nameSurnameTitle, "field 'nameSurnameTitle'");
        view = finder.findRequiredView(source, R.id.nameSurname, "field 'nameSurname'");
        target.nameSurname = finder.castView(view, R.id.nameSurname, "field 'nameSurname'");
        view = finder.findRequiredView(source, R.id.type, "field 'type'");
        target.type = finder.castView(view, R.id.type, "field 'type'");
        view = finder.findRequiredView(source, R.id.workTitleTitle, "field 'workTitleTitle'");
        target.workTitleTitle = finder.castView(view, R.id.workTitleTitle, "field 'workTitleTitle'");
        view = finder.findRequiredView(source, R.id.workTitle, "field 'workTitle'");
        target.workTitle = finder.castView(view, R.id.workTitle, "field 'workTitle'");
        view = finder.findRequiredView(source, R.id.codeTitle, "field 'codeTitle'");
        target.codeTitle = finder.castView(view, R.id.codeTitle, "field 'codeTitle'");
        view = finder.findRequiredView(source, R.id.code, "field 'code'");
        target.code = finder.castView(view, R.id.code, "field 'code'");
        view = finder.findRequiredView(source, R.id.emailTitle, "field 'emailTitle'");
        target.emailTitle = finder.castView(view, R.id.emailTitle, "field 'emailTitle'");
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = finder.castView(view, R.id.email, "field 'email'");
        view = finder.findRequiredView(source, R.id.phoneTitle, "field 'phoneTitle'");
        target.phoneTitle = finder.castView(view, R.id.phoneTitle, "field 'phoneTitle'");
        view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
        target.phone = finder.castView(view, R.id.phone, "field 'phone'");
        view = finder.findRequiredView(source, R.id.roomTitle, "field 'roomTitle'");
        target.roomTitle = finder.castView(view, R.id.roomTitle, "field 'roomTitle'");
        view = finder.findRequiredView(source, R.id.room, "field 'room'");
        target.room = finder.castView(view, R.id.room, "field 'room'");
        view = finder.findRequiredView(source, R.id.functionTitle, "field 'functionTitle'");
        target.functionTitle = finder.castView(view, R.id.functionTitle, "field 'functionTitle'");
        view = finder.findRequiredView(source, R.id.function, "field 'function'");
        target.function = finder.castView(view, R.id.function, "field 'function'");
        view = finder.findRequiredView(source, R.id.nickTitle, "field 'nickTitle'");
        target.nickTitle = finder.castView(view, R.id.nickTitle, "field 'nickTitle'");
        view = finder.findRequiredView(source, R.id.nick, "field 'nick'");
        target.nick = finder.castView(view, R.id.nick, "field 'nick'");
        view = finder.findRequiredView(source, R.id.positionTitle, "field 'positionTitle'");
        target.positionTitle = finder.castView(view, R.id.positionTitle, "field 'positionTitle'");
        view = finder.findRequiredView(source, R.id.position, "field 'position'");
        target.position = finder.castView(view, R.id.position, "field 'position'");
        view = finder.findRequiredView(source, R.id.cardProfessional, "field 'cardProfessional'");
        target.cardProfessional = finder.castView(view, R.id.cardProfessional, "field 'cardProfessional'");
        view = finder.findRequiredView(source, R.id.cardContact, "field 'cardContact'");
        target.cardContact = finder.castView(view, R.id.cardContact, "field 'cardContact'");
        view = finder.findRequiredView(source, R.id.cardPersonal, "field 'cardPersonal'");
        target.cardPersonal = finder.castView(view, R.id.cardPersonal, "field 'cardPersonal'");
        view = finder.findRequiredView(source, R.id.linksLayout, "field 'linksLayout'");
        target.linksLayout = finder.castView(view, R.id.linksLayout, "field 'linksLayout'");
        view = finder.findRequiredView(source, R.id.ratingBarMainDifficulty, "field 'ratingBarMainDifficulty'");
        target.ratingBarMainDifficulty = finder.castView(view, R.id.ratingBarMainDifficulty, "field 'ratingBarMainDifficulty'");
        view = finder.findRequiredView(source, R.id.ratingBarMainInterest, "field 'ratingBarMainInterest'");
        target.ratingBarMainInterest = finder.castView(view, R.id.ratingBarMainInterest, "field 'ratingBarMainInterest'");
        view = finder.findRequiredView(source, R.id.ratingBarMainProstudent, "field 'ratingBarMainProstudent'");
        target.ratingBarMainProstudent = finder.castView(view, R.id.ratingBarMainProstudent, "field 'ratingBarMainProstudent'");
        view = finder.findRequiredView(source, R.id.ratingNumber, "field 'ratingNumber'");
        target.ratingNumber = finder.castView(view, R.id.ratingNumber, "field 'ratingNumber'");
        view = finder.findRequiredView(source, R.id.ratingMain, "field 'ratingMain'");
        target.ratingMain = finder.castView(view, R.id.ratingMain, "field 'ratingMain'");
        // The next three ids have no fields. They are looked up only to attach listeners, so the
        // description names the handler method instead of a field.
        view = finder.findRequiredView(source, R.id.buttonAddLink, "method 'pressButtonAdd'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    // target is captured by the listener, so the click runs pressButtonAdd on the
                    // bound activity, which opens the add-link dialog.
                    target.pressButtonAdd();
                }
            });
        // cardRating and fabRate both lead to the rate dialog; fabRate's handler first collapses
        // the floating menu.
        view = finder.findRequiredView(source, R.id.cardRating, "method 'pressButtonRate'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.pressButtonRate();
                }
            });
        view = finder.findRequiredView(source, R.id.fabRate, "method 'pressFabRate'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.pressFabRate();
                }
            });
    }

    /**
     * Sets every field assigned in bind back to null, so the activity holds no view references
     * afterwards. The click listeners attached in bind are not touched here, and any code that
     * reads these fields later must expect null.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.collapsingToolbar = null;
        target.fabWeb = null;
        target.fabClasses = null;
        target.floatingActionsMenu = null;
        target.blindingView = null;
        target.loadingFrameRating = null;
        target.progressBar = null;
        target.typeTitle = null;
        target.nameSurnameTitle = null;
        target.nameSurname = null;
        target.type = null;
        target.workTitleTitle = null;
        target.workTitle = null;
        target.codeTitle = null;
        target.code = null;
        target.emailTitle = null;
        target.email = null;
        target.phoneTitle = null;
        target.phone = null;
        target.roomTitle = null;
        target.room = null;
        target.functionTitle = null;
        target.function = null;
        target.nickTitle = null;
        target.nick = null;
        target.positionTitle = null;
        target.position = null;
        target.cardProfessional = null;
        target.cardContact = null;
        target.cardPersonal = null;
        target.linksLayout = null;
        target.ratingBarMainDifficulty = null;
        target.ratingBarMainInterest = null;
        target.ratingBarMainProstudent = null;
        target.ratingNumber = null;
        target.ratingMain = null;
    }
}
