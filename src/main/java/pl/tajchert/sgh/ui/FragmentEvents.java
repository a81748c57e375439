/*
 * Shows Facebook event data in a swipe-to-refresh list. Its contents come from Parse through
 * EventBus, and it also pushes the user's own Facebook events to Parse. onCreateView binds the
 * views and builds an adapter over the events list, which the fragment shares with that adapter.
 * It then starts the Graph request if access is present. onResume registers for sticky EventBus
 * events and calls loadTopEvents when nothing is cached; that posts a sticky ParseObjectList,
 * which onEvent copies into the shared list. The login click asks for read permissions, and on
 * success it reloads through refreshEvents.
 */
package pl.tajchert.sgh.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseObject;

import io.ralvavik.DataEvent;
import io.ralvavik.ErrorEvent;
import io.ralvavik.Ralvavik;
import io.ralvavik.IcelitycsDataType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import pl.tajchert.sgh.CalendarUtils;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.FacebookEvents;
import pl.tajchert.sgh.api.ParseEvent;
import pl.tajchert.sgh.model.ParseObjectList;
import pl.tajchert.sgh.model.StringBox;
import pl.tajchert.sgh.ui.recyclers.FacebookEventAdapter;
import pl.tajchert.sgh.ui.recyclers.SpacingItemDecoration;

/**
 * Events screen. While lacksUserEventsPermission() is true it shows a Facebook login button.
 * Otherwise it pushes the user's attended public events and lists upcoming events, refreshed by
 * swipe.
 */
public class FragmentEvents extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = FragmentEvents.class.getSimpleName();

    @Bind(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recyclerFacebook)
    RecyclerView recyclerFacebook;
    @Bind(R.id.facebookLogin)
    Button loginButton;
    @Bind(R.id.facebook_description)
    TextView facebookDescription;

    private FacebookEventAdapter eventAdapter;
    /**
     * The adapter holds this same list instance, so onEvent and refreshEvents change it in place
     * and then notify the adapter.
     */
    private ArrayList<ParseEvent> events = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_events, container, false);
        // Fills the @Bind fields and wires the @OnClick method through the generated binder, so
        // every view field is used only after this line.
        ButterKnife.bind(this, v);

        // Item changes do not resize the RecyclerView, so it can skip a full relayout on updates.
        recyclerFacebook.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerFacebook.setLayoutManager(llm);
        // A new list is made on each view creation, before the adapter is built around it, so the
        // two share one instance.
        events = new ArrayList<>();
        eventAdapter = new FacebookEventAdapter(events, getContext());
        recyclerFacebook.setAdapter(eventAdapter);

        // The gap between items is 8 dp, converted to pixels for the current screen density.
        recyclerFacebook.addItemDecoration(new SpacingItemDecoration((int)CalendarUtils.dpToPx(8, getActivity())));

        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner cycles through these three colours.
        swipeRefreshLayout.setColorSchemeColors(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight), android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // The tracker may not be set up, and then no screen hit is sent.
        if(Common.tracker != null) {
            Common.tracker.setScreenName("Events");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // lacksUserEventsPermission() is false only when a token, a profile with an id and
        // user_events are all present. So the Graph request runs only then, and
        // Profile.getCurrentProfile().getId() is known to be non-null.
        if (!lacksUserEventsPermission()) {
            requestFacebookEvents();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViewVisibility();
        if(lacksUserEventsPermission()){
            //Do nothing
        } else {
            // registerSticky hands the last sticky ParseObjectList to onEvent at once, so
            // returning to the screen reuses the cached list.
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
            // Refetches only when getStickyEvent(ParseObjectList.class) returns null.
            if(de.greenrobot.event.EventBus.getDefault().getStickyEvent(ParseObjectList.class) == null) {
                refreshEvents();
            }
        }
    }

    /**
     * Event about upcoming events
     */
    public void onEvent(ParseObjectList list){
        // The post puts the spinner change on the view's message queue, so it runs on the UI
        // thread.
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
        if(events != null) {
            // Each delivery replaces the whole list rather than merging with earlier items.
            events.clear();
            if (list.parseObjects != null && list.parseObjects.size() > 0) {
                for (ParseObject parseObject : list.parseObjects) {
                    // Null entries and objects without an event_id key are skipped.
                    if (parseObject != null && parseObject.containsKey("event_id")) {
                        ParseEvent parseEvent = new ParseEvent(parseObject);
                        if (!parseEvent.ignore) {
                            //Count only non ignored events
                            events.add(parseEvent);
                        }
                    }
                }
            }
        }
        // The adapter is null until onCreateView has run.
        if(eventAdapter != null) {
            eventAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns true when access is missing: no token, no profile or profile id, or a permission set
     * that is empty or lacks user_events.
     */
    private boolean lacksUserEventsPermission(){
        // Starts as true so that any missing token, profile, id or permission leaves it true.
        boolean lacksUserEvents = true;

        if(AccessToken.getCurrentAccessToken() != null &&
                Profile.getCurrentProfile() != null &&
                Profile.getCurrentProfile().getId() != null) {

            Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
            // Example: a grant of {email, public_profile} keeps the result true, and the login
            // button stays visible.
            if (permissions != null && permissions.size() != 0 && permissions.contains("user_events")) {
                lacksUserEvents = false;
            }
        }
        return lacksUserEvents;
    }
    //If not logged in to Facebook - show Login button
    private void updateViewVisibility(){
        // The login button and description show exactly when lacksUserEventsPermission() is true,
        // and the list shows otherwise. Nothing changes while any view is unbound.
        if(lacksUserEventsPermission()){
            if(swipeRefreshLayout != null && loginButton != null && facebookDescription != null) {
                loginButton.setVisibility(View.VISIBLE);
                facebookDescription.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        } else {
            if(swipeRefreshLayout != null && loginButton != null && facebookDescription != null) {
                loginButton.setVisibility(View.GONE);
                facebookDescription.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Without access, this only switches to the login views. With access, it clears the list at
     * once so old items disappear, shows the spinner and fetches from Parse.
     */
    public void refreshEvents(){
        if(lacksUserEventsPermission()){
            updateViewVisibility();
        } else {
            // eventAdapter is created in onCreateView, so that must have run before this.
            events.clear();
            eventAdapter.notifyDataSetChanged();
            if(swipeRefreshLayout != null) {
                loginButton.setVisibility(View.GONE);
                facebookDescription.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the spinner is turned on after the layout is ready rather than
                        // during this call.
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
            // The result reaches onEvent through the sticky EventBus post in loadTopEvents. The
            // Facebook upload is not repeated here.
            loadTopEvents();
        }
    }

    public void requestFacebookEvents(){
        Bundle params = new Bundle();
        // rsvp_status and type drive the filter below, and start_time drives the upcoming check.
        params.putString("fields", "cover,description,name,place,start_time,rsvp_status,type,attending_count");
        // Requests /{profile id}/events with the current token. Callers must make sure a profile
        // with an id exists.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + Profile.getCurrentProfile().getId() + "/events",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response){
                               /* handle the result */
                        Log.d(TAG, "onCompleted: ");
                        // Only a response with a raw body and no error is parsed. Failures are
                        // dropped with no message to the user.
                        if(response != null && response.getRawResponse() != null && response.getError() == null){
                            FacebookEvents facebookEvents = FacebookEvents.fromJson(response.getRawResponse());
                            if(facebookEvents != null && facebookEvents.data != null && facebookEvents.data.size() > 0 ) {
                                for (final FacebookEvents.FacebookEvent event : facebookEvents.data) {
                                    //TODO other modes
                                    if(event == null || event.rsvpStatus == null || !"attending".equals(event.rsvpStatus)
                                            || event.type == null || !"public".equals(event.type)){
                                        continue;
                                    }
                                    // cal starts at the current time. If parsing fails, it keeps
                                    // that time, and the strict check below then rejects the event
                                    // because the later now is not earlier than it.
                                    Calendar cal = Calendar.getInstance();
                                    try {
                                        // A start time with a "T" separator has it replaced by ":"
                                        // before formatDate parses it. Strings without "T" go
                                        // to dateFormat.
                                        if (event.startTime != null && event.startTime.contains("T")) {
                                            // Example: "2016-05-01T19:00:00+0200" becomes
                                            // "2016-05-01:19:00:00+0200" before formatDate parses
                                            // it.
                                            event.startTime = event.startTime.replace("T", ":");
                                            cal.setTime(FacebookEvents.formatDate.parse(event.startTime));
                                        } else {
                                            cal.setTime(FacebookEvents.dateFormat.parse(event.startTime));
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    event.start = cal;
                                    //Upload only upcoming events
                                    if (event.start != null && event.start.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                                        // Each upcoming event gets its own asynchronous Parse
                                        // lookup. A found object is logged as a read and has its
                                        // view recorded. A missing one is uploaded, whether Parse
                                        // reports it as a null result without error or as
                                        // OBJECT_NOT_FOUND. Any other error is only logged.
                                        FacebookEvents.fetchEvent(event, new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject parseObject, com.parse.ParseException e) {
                                                if (e == null && parseObject != null) {
                                                    Log.d(TAG, "done existing");
                                                    Ralvavik.getInstance().logEvent(new DataEvent(parseObject).setMethodName("uploadEvents").setScreenName("Events").setType(IcelitycsDataType.READ).setResourceName("EventFacebook"));
                                                    FacebookEvents.recordView(parseObject);
                                                } else if (e == null) {
                                                    Log.d(TAG, "done not existing");
                                                    FacebookEvents.uploadEvent(event);
                                                } else {
                                                    Ralvavik.getInstance().logError(new ErrorEvent(e).setMethodName("uploadEvents").setScreenName("Events").setType(IcelitycsDataType.READ).setResponseCode(e.getCode()).setResourceName("EventFacebook"));
                                                    if (e.getCode() == com.parse.ParseException.OBJECT_NOT_FOUND) {
                                                        Log.d(TAG, "done not existing");
                                                        FacebookEvents.uploadEvent(event);
                                                    } else {
                                                        Log.e(TAG, "done, error: " + e.getLocalizedMessage());
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            // The size logged is the full count Facebook returned, before
                            // filtering, so an empty list still logs 0.
                            if(facebookEvents != null && facebookEvents.data != null) {
                                Answers.getInstance().logCustom(new CustomEvent("EventsUpload")
                                        .putCustomAttribute("size", facebookEvents.data.size()));
                            }
                        }
                    }
                }
        );
        // The callback runs later and touches no views, so it is not affected if the fragment has
        // paused by then.
        request.executeAsync();

    }

    @OnClick(R.id.facebookLogin)
    public void clickFacebook(){
        // A new CallbackManager on each click replaces the one held in Common.
        Common.callbackManager = CallbackManager.Factory.create();
        // Without user_events in the grant, lacksUserEventsPermission() stays true and the login
        // button remains.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("email", "public_profile", "user_events"));
        // The callback is registered on the shared LoginManager each time the button is clicked.
        LoginManager.getInstance().registerCallback(Common.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLogin(loginResult);
            }
            // refreshEvents checks the permissions again. If the user refused user_events, only
            // the visibility is updated.
            public void handleLogin(LoginResult loginResult) {
                refreshEvents();
                Answers.getInstance().logCustom(new CustomEvent("EventAccess")
                        .putCustomAttribute("grantStatus", "true"));
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "On cancel");
                Answers.getInstance().logCustom(new CustomEvent("EventAccess")
                        .putCustomAttribute("grantStatus", "false"));
            }

            @Override
            public void onError(FacebookException error) {
                // An error is only logged, and the login views stay as they are.
                if (error != null) {
                    Log.d(TAG, error.toString());
                }
            }
        });
    }

    /**
     * The spinner stops whatever the outcome. A non-null list is passed to postSticky wrapped in
     * ParseObjectList. A null list passes the download-error text to post while the fragment is
     * attached.
     */
    public void loadTopEvents(){
        // The callback handles success and failure alike, and each path stops the spinner first.
        FacebookEvents.findUpcomingEvents(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, com.parse.ParseException e) {
                Log.d(TAG, "done: ");
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
                // A non-null list is posted sticky even when it is empty, so onEvent clears the
                // screen. The cached copy also stops onResume from fetching again.
                if (list != null) {
                    Ralvavik.getInstance().logEvent(new DataEvent(list).setMethodName("refreshTopEvents").setScreenName("Events").setResourceName("EventFacebook"));
                    de.greenrobot.event.EventBus.getDefault().postSticky(new ParseObjectList(list));
                } else {
                    if(e != null) {
                        Ralvavik.getInstance().logError(new ErrorEvent(e).setMethodName("refreshTopEvents").setScreenName("Events").setResponseCode(e.getCode()).setResourceName("EventFacebook"));
                    }
                    // The string lookup needs the Activity, so no message is sent once the
                    // fragment is detached.
                    if(getActivity() != null) {
                        // A plain post rather than a sticky one, so only subscribers registered
                        // right now receive the text.
                        de.greenrobot.event.EventBus.getDefault().post(new StringBox(getActivity().getString(R.string.info_cannot_download_events)));
                    }
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // This runs on every pause, while onResume calls registerSticky(this) only when user_events is granted.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // Stops the spinner so it is not left running while the screen is away.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Called by the swipe gesture. It does the same full reload as the one after login.
     */
    @Override
    public void onRefresh() {
        refreshEvents();
    }
}
