/*
 * Searches the ClassSgh class on Parse as the user types and lists the matching classes. Each text
 * change cancels the pending handler message and posts a new delayed one, so performSearch runs
 * only once typing pauses. performSearch records the term in searchTerm, clears scheduleItems and
 * starts one to three background queries. Each query callback first compares its own term with
 * searchTerm and drops replies for older terms. It then passes each returned object to addEntry,
 * which skips objects already listed and appends the rest to the list behind the adapter. The
 * fragment is retained, and onResume, onSaveInstanceState and onCreateView carry the term across
 * pauses and recreation.
 */
package pl.tajchert.sgh.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.greenrobot.event.EventBus;

import io.ralvavik.DataEvent;
import io.ralvavik.ErrorEvent;
import io.ralvavik.Ralvavik;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.sgh.CalendarUtils;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.HideKeyboardEvent;
import pl.tajchert.sgh.model.StringBox;
import pl.tajchert.sgh.model2.ScheduleItem;
import pl.tajchert.sgh.ui.recyclers.ClassScheduleAdapter;
import pl.tajchert.sgh.ui.recyclers.SpacingItemDecoration;

public class FragmentSchedule extends Fragment {
    private static final String logTag = FragmentSchedule.class.getSimpleName();
    private FragmentManager fragmentManager;
    /**
     * Term of the current search. performSearch sets it before any query starts, and every query
     * callback compares against it. onSaveInstanceState stores it under the key searchTerm.
     */
    public String searchTerm;

    /**
     * Shared by all queries of one term. performSearch clears it in place and addEntry appends to
     * it; both then notify the adapter that was built from this list.
     */
    public ArrayList<ScheduleItem> scheduleItems = new ArrayList<>();
    private ClassScheduleAdapter adapter;

    @Bind(R.id.editTextName) EditText editText;
    @Bind(R.id.recyclerEmployees) RecyclerView recyclerView;
    @Bind(R.id.adView) FrameLayout adView;
    @Bind(R.id.progressBar) ProgressBar progressBar;
    /**
     * Text that last scheduled a search. The TextWatcher compares against it, so a setText with
     * unchanged text, as in onResume, neither restarts the search nor clears the list.
     */
    private String lastQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept across recreation, so that ActivityMain.restoreFragment can copy the search over.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_search_classes, container, false);
        ButterKnife.bind(this, rootView);
        fragmentManager = getActivity().getSupportFragmentManager();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given scheduleItems itself, the list that addEntry appends to.
        adapter = new ClassScheduleAdapter(scheduleItems, getActivity().getSupportFragmentManager(), getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int)CalendarUtils.dpToPx(8, getActivity())));

        // The handler must exist before the TextWatcher below can fire, and it fires as soon as
        // setText restores a saved term further down.
        initHandler();
        // The list stays hidden until a query callback shows it.
        recyclerView.setVisibility(View.GONE);

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the tap to Answers, then opens a web page in whichever app handles VIEW
                // intents.
                Answers.getInstance().logCustom(new CustomEvent("ClickedMockAd")
                        .putCustomAttribute("screen", "searchClass"));
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/"));
                view.getContext().startActivity(browserIntent);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                /*
                Set delay for search,
                search will start only when user stop typing for at least 0.5s.
                 */
                if(editText != null) {
                    // Only a real change reschedules. With lastQuery 'ab' and text 'ab' nothing
                    // happens; with text 'abc', message 1 is removed and posted again 500 ms out.
                    // Typing 'a', 'b', 'c' quickly therefore gives one search, 500 ms after the
                    // last key.
                    if(lastQuery != null && !lastQuery.equals(editText.getText().toString()) || lastQuery == null) {
                        lastQuery = editText.getText().toString();
                        handler.removeMessages(1);
                        // The spinner appears at once, before the delay runs out, and the old list
                        // is hidden.
                        if(progressBar != null && recyclerView != null) {
                            progressBar.setVisibility(ProgressBar.VISIBLE);
                            recyclerView.setVisibility(RecyclerView.GONE);
                        }
                        handler.sendEmptyMessageDelayed(1, debounceDelay);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus hides the ad panel; losing focus leaves it as it is.
                if(adView != null && hasFocus) {
                    adView.setVisibility(View.GONE);
                }
            }
        });
        // Setting the text fires the TextWatcher, which schedules a search for the restored term
        // unless lastQuery already holds it.
        if(savedInstanceState != null && savedInstanceState.containsKey("searchTerm")) {
            searchTerm = savedInstanceState.getString("searchTerm");
            editText.setText(searchTerm);
        }
        // The screen view is sent only when Common.tracker has been set.
        if(Common.tracker != null) {
            Common.tracker.setScreenName("SearchClass");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        return rootView;
    }

    private Handler handler;
    /**
     * Pause in milliseconds that must follow the last edit before a search starts.
     */
    private final long debounceDelay = 500;
    private void initHandler() {
        // Created with no Looper argument on the thread running onCreateView, so handleMessage,
        // and with it performSearch, runs on that thread and may touch views. Message 1 is the
        // only one it acts on.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1) {
                    performSearch();
                }
            }
        };
    }

    /**
     * Picks the queries from the text. '1234' parses as a number and searches id_class only.
     * 'ab-12' is not numeric, so it searches title and employee, and because of the hyphen
     * id_class too. 'ab' searches title and employee. Empty text hides the list, spinner and ad
     * panel and starts no query.
     */
    public void performSearch() {
        if(adView != null && recyclerView != null && progressBar != null) {
            adView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        if(editText != null) {
            String searchIt = editText.getText().toString();
            Answers.getInstance().logSearch(new SearchEvent()
                    .putQuery(searchIt));
            this.searchTerm = searchIt;
            // The list is emptied before the queries start, since their callbacks only append to
            // it.
            scheduleItems.clear();
            adapter.notifyDataSetChanged();
            if("".equals(searchIt)) {
                if(adView != null && recyclerView != null && progressBar != null) {
                    adView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                if(isNumeric(searchIt)) {
                    searchByClassId(searchIt);
                } else {
                    searchByTitle(searchIt);
                    searchByEmployee(searchIt);
                    if(searchIt.contains("-")) {
                        searchByClassId(searchIt);
                    }
                }
            }
        }
    }

    /**
     * True when Double.parseDouble accepts the text. '12', '1.5', '-3', '1e3' and text with
     * surrounding spaces all count as numeric, while '12-3' throws and gives false.
     */
    public static boolean isNumeric(String str)  {
        boolean result = false;
        try {
            Double.parseDouble(str);
            result = true;
        } catch(NumberFormatException e) {}
        return result;
    }

    /**
     * Matches the term against title as a case-insensitive regular expression, so regex characters
     * in the term keep their regex meaning.
     */
    private void searchByTitle(final String title) {
        if (title != null) {
            Log.d(logTag, "searchParseTitle: " + title);
            ParseQuery<ParseObject> query = ParseQuery.getQuery("ClassSgh");
            query.whereMatches("title", title, "i");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> classes, ParseException e) {
                    // A response to a term that is no longer searched is dropped.
                    if(!title.equals(searchTerm)) {
                        return;
                    }
                    // Any reply for the current term, even an empty or failed one, hides the
                    // spinner and shows the list, so the first query to answer ends the loading
                    // state.
                    if(progressBar != null && recyclerView != null) {
                        progressBar.setVisibility(ProgressBar.GONE);
                        adView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    Log.d(logTag, "done for:" + title);
                    // A failure is logged through Ralvavik with its Parse error code. It is also
                    // posted on EventBus as a StringBox carrying the cannot-connect text.
                    if(e != null) {
                        Ralvavik.getInstance().logError(new ErrorEvent(e)
                                .setMethodName("searchParseTitle")
                                .setScreenName("Schedule")
                                .setResponseCode(e.getCode())
                                .setResourceName("ClassSgh"));
                        // getActivity() returns null once the fragment is detached, and then no
                        // message is posted.
                        if(getActivity() != null) {
                            EventBus.getDefault().post(new StringBox(getActivity().getString(R.string.info_cannot_connect)));
                        }
                    } else if(classes != null) {
                        Ralvavik.getInstance().logEvent(new DataEvent(classes)
                                .setMethodName("searchParseTitle")
                                .setScreenName("Schedule")
                                .setResourceName("ClassSgh"));
                        // The queries for one term add to the same list, which performSearch
                        // cleared; an empty result leaves it untouched.
                        if(classes.size() > 0) {
                            for(ParseObject parseObject : classes) {
                                addEntry(parseObject);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Matches the term against employee without regard to case. The parameter shadows the
     * searchTerm field, so the callback reads the field through FragmentSchedule.this.
     */
    private void searchByEmployee(String searchTerm) {
        if(searchTerm != null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("ClassSgh");
            if(searchTerm.contains(" ")) {
                // Parse keeps one regex per key, so the words become lookaheads of one pattern.
                String words = "";
                // 'ab  cd' splits into 'ab', '' and 'cd'. The empty piece is skipped, which gives
                // '(?=.*ab)(?=.*cd)'. That pattern matches an employee value that contains both
                // words in either order.
                for(String name : searchTerm.split(" ")) {
                    if(name != null && !"".equals(name)) {
                        words += "(?=.*" + name + ")";
                    }
                }
                query.whereMatches("employee", words, "i");
            } else {
                query.whereMatches("employee", searchTerm, "i");
            }
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> classes, ParseException e) {
                    // Same staleness check as in searchByTitle, made against the field rather than
                    // the parameter.
                    if(!searchTerm.equals(FragmentSchedule.this.searchTerm)) {
                        return;
                    }
                    if(progressBar != null && recyclerView != null) {
                        progressBar.setVisibility(ProgressBar.GONE);
                        adView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Failures are handled as in searchByTitle, but logged under the method name
                    // searchParseEmployee.
                    if(e != null) {
                        Ralvavik.getInstance().logError(new ErrorEvent(e)
                                .setMethodName("searchParseEmployee")
                                .setScreenName("Schedule")
                                .setResponseCode(e.getCode())
                                .setResourceName("ClassSgh"));
                        if(getActivity() != null) {
                            EventBus.getDefault().post(new StringBox(getActivity().getString(R.string.info_cannot_connect)));
                        }
                    } else if(classes != null) {
                        Ralvavik.getInstance().logEvent(new DataEvent(classes)
                                .setMethodName("searchParseEmployee")
                                .setScreenName("Schedule")
                                .setResourceName("ClassSgh"));
                        if(classes.size() > 0) {
                            for(ParseObject parseObject : classes) {
                                addEntry(parseObject);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Looks for the term as a plain substring of id_class, with no regex. performSearch calls it
     * for numeric terms and for terms containing a hyphen.
     */
    private void searchByClassId(String searchTerm) {
        if(searchTerm != null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("ClassSgh");
            query.whereContains("id_class", searchTerm);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> classes, ParseException e) {
                    if(!searchTerm.equals(FragmentSchedule.this.searchTerm)) {
                        return;
                    }
                    if(progressBar != null && recyclerView != null) {
                        progressBar.setVisibility(ProgressBar.GONE);
                        adView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Errors from this query are logged under the method name
                    // searchParseSignature.
                    if(e != null) {
                        Ralvavik.getInstance().logError(new ErrorEvent(e)
                                .setMethodName("searchParseSignature")
                                .setScreenName("Schedule")
                                .setResponseCode(e.getCode())
                                .setResourceName("ClassSgh"));
                        if(getActivity() != null) {
                            EventBus.getDefault().post(new StringBox(getActivity().getString(R.string.info_cannot_connect)));
                        }
                    } else if(classes != null) {
                        Ralvavik.getInstance().logEvent(new DataEvent(classes)
                                .setMethodName("searchParseSignature")
                                .setScreenName("Schedule")
                                .setResourceName("ClassSgh"));
                        if(classes.size() > 0) {
                            for(ParseObject parseObject : classes) {
                                addEntry(parseObject);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps one ClassSgh object to a ScheduleItem and appends it, unless another query has already
     * listed it. fetchIfNeeded may block on the network when the object has no data. Its failure
     * is ignored and the fields are read anyway, while any exception during building drops just
     * this item.
     */
    public void addEntry(ParseObject parseClass) {
        // An object returned by both the title query and the employee query is added only once, by
        // whichever reply reaches it first.
        for(ScheduleItem listed : scheduleItems) {
            if(parseClass.getObjectId().equals(listed.getSignature())) {
                return;
            }
        }
        try {
            parseClass.fetchIfNeeded();
        } catch (ParseException e) {
        }
        try {
            ScheduleItem scheduleItem = new ScheduleItem();
            scheduleItem.setDay(parseClass.getString("day"));
            scheduleItem.setName(parseClass.getString("title"));
            scheduleItem.setRoom(parseClass.getString("id_class"));
            scheduleItem.setGroup(parseClass.getString("group"));
            scheduleItem.setEmployee(parseClass.getString("employee"));
            scheduleItem.setParseId(parseClass.getString("dates"));
            scheduleItem.setStudyType(parseClass.getString("room"));
            scheduleItem.setType(parseClass.getString("type"));
            scheduleItem.setDates(parseClass.getString("studyType"));
            scheduleItem.setHourStart(parseClass.getString("start"));
            scheduleItem.setHourEnd(parseClass.getString("end"));
            // The Parse objectId goes into signature; the other columns follow the mapping of
            // ActivityScheduleDetail.parseSchedule, which the list adapter reads.
            scheduleItem.setSignature(parseClass.getObjectId());
            // The adapter is notified after each item, so the list grows as each entry is built.
            scheduleItems.add(scheduleItem);
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch(Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only between onResume and onPause, so HideKeyboardEvent reaches the fragment
        // only while it is resumed.
        EventBus.getDefault().register(this);
        // Retained results are shown again as they were. lastQuery is set before setText, so the
        // TextWatcher sees no change and does not start a search that would clear these items.
        if(searchTerm != null && scheduleItems != null && scheduleItems.size() > 0) {
            lastQuery = searchTerm;
            editText.setText(searchTerm);
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            recyclerView.setVisibility(RecyclerView.VISIBLE);
            adView.setVisibility(View.GONE);
        } else if (searchTerm != null) {
            editText.setText(searchTerm);
            recyclerView.setVisibility(RecyclerView.GONE);
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        // The keyboard is hidden on every pause, not only on HideKeyboardEvent.
        hideKeyboard();
        super.onPause();
    }

    public void onEvent(HideKeyboardEvent hideKeyboardEvent) {
        hideKeyboard();
    }

    /**
     * The focused view is read before editText drops focus, and hideSoftInputFromWindow needs that
     * view's window token. With nothing focused, only the focus is cleared.
     */
    private void hideKeyboard() {
        InputMethodManager imm;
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
        // Uses the same key that onCreateView reads back.
        outState.putString("searchTerm", searchTerm);
    }
}
