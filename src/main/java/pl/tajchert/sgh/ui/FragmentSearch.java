/*
 * Searches locally stored Employee records by title as the user types and lists the matches. Each
 * text change calls search at once, with no delay and no network. search swaps in an empty adapter
 * and then one built from the Realm results. When the store holds no Employee on resume, a dialog
 * that cannot be cancelled is shown and DataSeeder.SeedTask starts; the dialog closes on
 * ParsingFinishedEvent or on pause. The typed text is kept in searchText and restored on resume
 * and recreation.
 */
package pl.tajchert.sgh.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.sgh.CalendarUtils;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.HideKeyboardEvent;
import pl.tajchert.sgh.model.ParsingFinishedEvent;
import pl.tajchert.sgh.model2.DataSeeder;
import pl.tajchert.sgh.model2.Employee;
import pl.tajchert.sgh.ui.recyclers.EmployeeSearchAdapter;
import pl.tajchert.sgh.ui.recyclers.SpacingItemDecoration;

public class FragmentSearch extends Fragment {
    private static final String logTag = FragmentSearch.class.getSimpleName();
    private FragmentManager fragmentManager;
    /**
     * Covers the screen while seeding runs; it is set only in onResume when no Employee is stored.
     */
    private AlertDialog parsingDialog;
    public String searchText;

    private EmployeeSearchAdapter resultsAdapter;

    @Bind(R.id.editTextName) EditText editText;
    @Bind(R.id.recyclerEmployees) RecyclerView recyclerView;
    @Bind(R.id.adView) FrameLayout adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept across recreation, so that ActivityMain.restoreFragment can copy the search over.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_search_employees, container, false);
        ButterKnife.bind(this, rootView);
        fragmentManager = getActivity().getSupportFragmentManager();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty. showResults swaps in a new adapter on each search rather than changing
        // this one.
        resultsAdapter = new EmployeeSearchAdapter(new ArrayList<Employee>(), getActivity().getSupportFragmentManager(), getActivity());
        recyclerView.setAdapter(resultsAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int)CalendarUtils.dpToPx(8, getActivity())));

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("ClickedMockAd")
                        .putCustomAttribute("screen", "searchEmployee"));
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/"));
                view.getContext().startActivity(browserIntent);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit first hides the ad panel and shows the list; empty text then hides
                // both.
                if(adView != null && recyclerView != null) {
                    adView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if(editable != null) {
                    searchText = editable.toString();
                    // Runs on the UI thread at each key press, so typing 'abc' runs three queries,
                    // for 'a', 'ab' and 'abc'.
                    search(editable.toString());
                    if("".equals(editable.toString())) {
                        //Hide on empty search
                        if(adView != null && recyclerView != null) {
                            adView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Any focus change, whether gained or lost, hides the ad panel.
                if(adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        });
        // The key is searchTerm while the field is searchText. setText fires the TextWatcher and
        // so runs search for the restored text.
        if(savedInstanceState != null && savedInstanceState.containsKey("searchTerm")) {
            searchText = savedInstanceState.getString("searchTerm");
            editText.setText(searchText);
        }
        if(Common.tracker != null) {
            Common.tracker.setScreenName("Search");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        return rootView;
    }

    /**
     * Case-insensitive substring match on title through Common.realm. The empty list goes in
     * first, so old results disappear even when the query gives none.
     */
    private void search(String query) {
        showResults(new ArrayList<Employee>());
        if (query != null) {
            RealmResults<Employee> results = Common.realm.where(Employee.class)
                    .contains("title", query, false)
                    .findAll();
            if(results != null) {
                showResults(results);
            }
        }
    }

    /**
     * Does nothing while recyclerView is null or results is null.
     */
    private void showResults(List<Employee> results) {
        if(recyclerView != null && results != null) {
            resultsAdapter = new EmployeeSearchAdapter(results, fragmentManager, getActivity());
            recyclerView.setAdapter(resultsAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad panel shows on resume until setText below, when a term is kept, fires the
        // TextWatcher that swaps it for the results.
        if(adView != null && recyclerView != null) {
            adView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Registration comes before the seeding check, so the ParsingFinishedEvent handler is
        // already subscribed when the task starts.
        EventBus.getDefault().register(this);
        // A count of 0 means nothing is stored yet. Seeding starts again on each resume while that
        // holds, for example after a pause closed the dialog before seeding ended.
        if(Common.realm.where(Employee.class).count() == 0) {
            parsingDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.search_parsing_title))
                    .setMessage("")
                    .setCancelable(false)
                    .show();
            new DataSeeder.SeedTask(getContext().getApplicationContext()).execute();
        }
        if(searchText != null) {
            editText.setText(searchText);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        hideKeyboard();
        // The dialog is dismissed on pause even if seeding has not finished.
        if(parsingDialog != null) {
            parsingDialog.dismiss();
        }
        super.onPause();
    }

    public void onEvent(HideKeyboardEvent hideKeyboardEvent) {
        hideKeyboard();
    }

    /**
     * Only closes the seeding dialog; the shown results are not refreshed here.
     */
    public void onEvent(ParsingFinishedEvent parsingFinishedEvent) {
        if(parsingDialog != null) {
            parsingDialog.dismiss();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm;
        // Reads the focused view before editText clears its focus, because the keyboard is hidden
        // through that view's window token.
        View view = getActivity().getCurrentFocus();
        if (editText != null) {
            editText.clearFocus();
        }
        if (view != null) {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under searchTerm, the key onCreateView reads back into searchText.
        outState.putString("searchTerm", searchText);
    }
}
