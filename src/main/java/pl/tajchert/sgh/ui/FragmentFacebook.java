/*
 * Shows posts from subscribed Facebook pages in a pull-to-refresh list, or a login button and
 * description when there is no current access token. onCreateView sets up the list and picks one
 * of the two layouts. loadPosts is reached from onCreateView, from swipe refresh and from a
 * successful login; it clears the shared posts list and starts one asynchronous Graph request per
 * subscribed feed through loadPagePosts. Each response parses its posts, converts their timestamps
 * and queues each post on the UI thread, where it is added if absent, the list is re-sorted newest
 * first and the adapter is refreshed. Responses from several pages merge into that one list in
 * whatever order they arrive.
 */
package pl.tajchert.sgh.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;

import io.ralvavik.DataEvent;
import io.ralvavik.ErrorEvent;
import io.ralvavik.Ralvavik;
import io.ralvavik.IcelitycsDataType;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import pl.tajchert.sgh.CalendarUtils;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.FacebookFeed;
import pl.tajchert.sgh.model.StringBox;
import pl.tajchert.sgh.model2.Feed;
import pl.tajchert.sgh.ui.recyclers.FacebookPostAdapter;
import pl.tajchert.sgh.ui.recyclers.SpacingItemDecoration;

public class FragmentFacebook extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = FragmentFacebook.class.getSimpleName();

    /**
     * Parses created_time values after their 'T' separator has been replaced with '-'. A value of
     * the form yyyy-MM-ddTHH:mm:ss+hhmm therefore becomes yyyy-MM-dd-HH:mm:ss+hhmm, and the Z
     * letters read the numeric zone offset.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ssZZZZZ", Locale.ENGLISH);

    private FacebookPostAdapter postsAdapter;
    /**
     * Cleared by loadPosts and added to only inside runnables run on the UI thread. Every change
     * is followed by a notify call on postsAdapter.
     */
    private ArrayList<FacebookFeed.FeedPost> posts = new ArrayList<>();

    @Bind(R.id.recyclerFacebook)
    RecyclerView recyclerFacebook;
    @Bind(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.facebookLogin)
    Button loginButton;
    @Bind(R.id.facebook_description)
    TextView facebookDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facebook, container, false);
        ButterKnife.bind(this, rootView);

        recyclerFacebook.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerFacebook.setLayoutManager(lm);

        // A fresh list is built before the adapter, so a recreated view starts with no posts.
        posts = new ArrayList<>();
        postsAdapter = new FacebookPostAdapter(posts, getContext());
        recyclerFacebook.setAdapter(postsAdapter);
        recyclerFacebook.addItemDecoration(new SpacingItemDecoration((int)CalendarUtils.dpToPx(8f, getActivity())));

        // Posted runnables run in order. The setRefreshing(false) posted in the logged-out branch
        // below therefore runs after this true and hides the spinner again.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary), ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight),
                ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        // A current access token selects the layout: the list plus loading when logged in, the
        // login button and description otherwise.
        if(AccessToken.getCurrentAccessToken() != null) {
            // already logged in
            loginButton.setVisibility(View.GONE);
            facebookDescription.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadPosts();
        } else {
            loginButton.setVisibility(View.VISIBLE);
            facebookDescription.setVisibility(View.VISIBLE);
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

            swipeRefreshLayout.setVisibility(View.GONE);
        }

        // Screen tracking is optional and is skipped while Common.tracker is null.
        if (Common.tracker != null) {
            Common.tracker.setScreenName("Facebook");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        return rootView;
    }

    /**
     * Re-checks the token on every call because this runs from refresh and from the login
     * callback, not only on creation. The null checks skip view updates while the bound fields are
     * null, as unbind leaves them.
     */
    public void loadPosts() {
        if(AccessToken.getCurrentAccessToken() == null) {
            //not logged in
            if (swipeRefreshLayout != null && loginButton != null && facebookDescription != null) {
                loginButton.setVisibility(View.VISIBLE);
                facebookDescription.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        } else {
            //logged in
            posts.clear();
            // Clearing first means a refresh rebuilds the list only from the new responses. The
            // adapter is told at once so it does not keep showing removed rows.
            postsAdapter.notifyDataSetChanged();

            // Each subscribed feed's url value is used as the Graph page id in loadPagePosts. The
            // result is final so the posted runnable can read its size.
            final RealmResults<Feed> subscribedFeeds = Common.realm.where(Feed.class).equalTo("subscribed", true).findAll();
            if (swipeRefreshLayout != null) {
                loginButton.setVisibility(View.GONE);
                facebookDescription.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // The spinner turns only while there is a subscribed feed to request.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(subscribedFeeds.size() > 0);
                    }
                });
            }

            // One request per subscribed feed. With none, nothing is requested and the list stays
            // empty.
            for (Feed feed : subscribedFeeds) {
                loadPagePosts(feed.getUrl());
            }
        }
    }

    /**
     * Requests the posts edge of the given page id, asking for message, full picture, creation
     * time, object id, and likes limited to one entry with a summary. The request runs
     * asynchronously, and the callback handles one page's response.
     */
    public void loadPagePosts(String id) {
        Bundle params = new Bundle();
        params.putString("fields", "message,full_picture,created_time,object_id,likes.limit(1).summary(true)");
        new GraphRequest(AccessToken.getCurrentAccessToken(), id + "/posts", params, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(final GraphResponse response) {
                        // The first response to arrive stops the spinner, even while other pages
                        // are still loading.
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                        // A missing response, a missing raw body or a Graph error is logged as a
                        // read error. If the fragment is still attached, the error is also
                        // reported through EventBus as a StringBox text, and no posts from this
                        // page are added.
                        if(response == null || response.getRawResponse() == null || response.getError() != null) {
                            Ralvavik.getInstance().logError(new ErrorEvent(null)
                                    .setMethodName("getPagePosts")
                                    .setScreenName("Facebook")
                                    .setDataType("FACEBOOK")
                                    .setType(IcelitycsDataType.READ)
                                    .setResourceName("posts"));

                            if (getActivity() != null) {
                                de.greenrobot.event.EventBus.getDefault().post(new StringBox(getActivity().getString(R.string.info_cannot_download)));
                            }
                            return;
                        }
                        // A successful raw body is logged as a data event before it is parsed.
                        Ralvavik.getInstance().logEvent(new DataEvent(response.getRawResponse())
                                .setMethodName("getPagePosts")
                                .setScreenName("Facebook")
                                .setDataType("FACEBOOK")
                                .setType(IcelitycsDataType.READ)
                                .setResourceName("posts"));
                        FacebookFeed fFeed = FacebookFeed.fromJson(response.getRawResponse());

                        // A null feed or a feed without posts leaves the list untouched.
                        if(fFeed != null && fFeed.posts != null) {
                            for(FacebookFeed.FeedPost feedPost : fFeed.posts) {
                                // Only times that contain 'T' are converted, and createdTime is
                                // rewritten in place to fit dateFormat. Because createdAt is set
                                // to the current time before parsing, a failed parse leaves the
                                // post dated now. Posts without 'T' keep their createdAt
                                // unchanged.
                                if(feedPost.createdTime != null && feedPost.createdTime.contains("T")) {
                                    feedPost.createdTime = feedPost.createdTime.replace("T", "-");
                                    feedPost.createdAt = Calendar.getInstance();
                                    try {
                                        feedPost.createdAt.setTime(dateFormat.parse(feedPost.createdTime));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Every change to posts and the adapter happens inside runOnUiThread.
                            // A post is dropped when the fragment is no longer attached.
                            for(final FacebookFeed.FeedPost post : fFeed.posts) {
                                if (getActivity() != null) {
                                    // If we are still attached to the activity, show the next item.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            // Duplicates are skipped only as far as FeedPost
                                            // equality detects them. Sorting after each add keeps
                                            // the list ordered newest first.
                                            if (post != null && !posts.contains(post)) {
                                                posts.add(post);
                                                Collections.sort(posts, new Comparator<FacebookFeed.FeedPost>() {
                                                    @Override
                                                    public int compare(FacebookFeed.FeedPost lhs, FacebookFeed.FeedPost rhs) {
                                                        return compareByDate(lhs, rhs);
                                                    }

                                                    public int compareByDate(FacebookFeed.FeedPost left, FacebookFeed.FeedPost right) {
                                                        // Whenever either post lacks createdAt, the
                                                        // comparator returns -1 instead of comparing dates.
                                                        if (left == null || left.createdAt == null || right == null || right.createdAt == null) {
                                                            return -1;
                                                        }
                                                        // Comparing right to left sorts in descending order,
                                                        // so a later post comes before an earlier one.
                                                        return right.createdAt.getTime().compareTo(left.createdAt.getTime());
                                                    }
                                                });
                                                postsAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }).executeAsync();
    }

    @OnClick(R.id.facebookLogin)
    public void clickFacebook() {
        // A new CallbackManager replaces the one in Common on every click, and it is the one the
        // callback below is registered with.
        Common.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(Common.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After a successful login, loadPosts finds the new token and switches to
                        // the list.
                        FragmentFacebook.this.loadPosts();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "On cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if(error != null) {
                            Log.d(TAG, error.toString());
                        }
                    }
                });
    }

    /**
     * A pull to refresh reruns the whole load, including the token check.
     */
    @Override
    public void onRefresh() {
        loadPosts();
    }
}
