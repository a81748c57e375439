/*
 * Shows news from a feed as cards in a pull-to-refresh list, and asks for the study degree when no
 * news URL is stored. onResume registers with EventBus for sticky events, then either opens the
 * degree dialog or starts loading. fetchNews runs a FeedFetchTask, and its outcome comes back as
 * PlaceList or StringBox events, both of which stop the spinner. showNews rebuilds the cards from
 * a PlaceList, and IntBox events remove a single card by index. onPause unregisters and dismisses
 * the dialog, so both events and the dialog are active only while the fragment is resumed.
 */
package pl.tajchert.sgh.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.parse.ParseInstallation;

import java.util.ArrayList;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.FeedFetchTask;
import pl.tajchert.sgh.api.FeedItem;
import pl.tajchert.sgh.model.IntBox;
import pl.tajchert.sgh.model.PlaceList;
import pl.tajchert.sgh.model.StringBox;
import pl.tajchert.sgh.ui.recyclers.CardAdapter;
import pl.tajchert.sgh.ui.recyclers.SpacingItemDecoration;
import pl.tajchert.sgh.ui.recyclers.cards.CardAd;
import pl.tajchert.sgh.ui.recyclers.cards.CardInfo;
import pl.tajchert.sgh.ui.recyclers.cards.CardItem;
import pl.tajchert.sgh.ui.recyclers.cards.CardNews;
import pl.tajchert.sgh.ui.recyclers.cards.CardRate;

import pl.tajchert.sgh.CalendarUtils;

public class FragmentNews extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = FragmentNews.class.getSimpleName();

    /**
     * Holds the dialog's choice. It is reset to DSM whenever the dialog opens, matching the
     * preselected first option.
     */
    private String degree = "DSM";

    /**
     * Kept so onPause can cancel the dialog and showDegreeDialog does not open a second one while
     * one is showing.
     */
    public AlertDialog dialog;

    private ArrayList<CardItem> cards = new ArrayList<>();
    private CardAdapter cardAdapter;

    @Bind(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recyclerMain)
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, rootView);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);

        cards = new ArrayList<>();
        cardAdapter = new CardAdapter(cards, getActivity());
        recyclerView.setAdapter(cardAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int)CalendarUtils.dpToPx(8f, getActivity())));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary), ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight),
                ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        if (Common.tracker != null) {
            Common.tracker.setScreenName("News");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration delivers the last sticky PlaceList immediately, so news kept from an
        // earlier fetch is shown without a new request.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        if(Common.prefs != null) {
            // An empty stored URL means no degree has been chosen yet.
            if("".equals(Common.getNewsUrl())) {
                //URL is empty, ask for the degree first
                showDegreeDialog();
            } else {
                //Everything fine, show news
                loadNews();
            }
        }
    }

    public void loadNews() {
        // A sticky PlaceList has already reached onEvent through registerSticky, so a fetch starts
        // only when there is none.
        PlaceList stickyNews = de.greenrobot.event.EventBus.getDefault().getStickyEvent(PlaceList.class);
        if(stickyNews == null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The refreshing check stops a second fetch from starting while one is already
                    // in progress.
                    if(swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                        fetchNews();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if(dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        super.onPause();
    }

    //Start of event bus handlers
    public void onEvent(IntBox intBox) {
        // The index must be below the card count. For example, with 3 cards a value of 3 is
        // ignored, while a value of 2 removes the last card.
        if(recyclerView !=null && cardAdapter != null && cards !=null && intBox.value < cards.size()) {
            cards.remove(intBox.value);
            cardAdapter.notifyItemRemoved(intBox.value);
        }
    }
    public void onEvent(PlaceList newsList) {
        if(swipeRefreshLayout!=null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Any PlaceList or StringBox event ends the spinner. A null news list leaves the cards
        // unchanged.
        if(newsList.newsItems != null) {
            showNews(newsList.newsItems);
        }
    }
    public void onEvent(StringBox message) {
        if(swipeRefreshLayout!=null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    //End of event bus handlers

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh: ");
        fetchNews();
    }

    private void fetchNews() {
        Log.d(TAG, "getNews: ");
        if(getActivity()!= null) {
            String newsUrl = Common.getDefaultNewsUrl();
            FeedFetchTask feedTask = new FeedFetchTask(true, getActivity().getApplicationContext(), "News");
            feedTask.execute(newsUrl);
        }

    }

    /**
     * Rebuilds the cards from scratch. With the rate card present, the first news card brings the
     * size to 2, so no ad is added. Without it, the order becomes news, ad, news and so on. With
     * no items, a single info card is shown.
     */
    private void showNews(ArrayList<FeedItem> newsItems) {
        cards.clear();
        if(newsItems != null && newsItems.size() != 0) {
            if(Common.shouldShowRateDialog()) {
                cards.add(new CardRate());
            }
            for(FeedItem newsItem : newsItems) {
                cards.add(new CardNews(newsItem));
                cardAdapter.notifyItemInserted(cards.size());
                if(cards.size() == 1) {
                    cards.add(new CardAd());
                }
            }
        } else {
            cards.add(new CardInfo(getString(R.string.card_no_news), getString(R.string.card_no_news_content)));
        }
        if(cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens only when no dialog is showing. The dialog cannot be cancelled, so the user has to
     * save a choice.
     */
    private void showDegreeDialog() {
        if(dialog == null || !dialog.isShowing()) {
            String[] settingsOptions = getResources().getStringArray(R.array.degree_dialog_options);
            degree = "DSM";
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemedDialogStyle);
            builder.setTitle(getString(R.string.degree_dialog_title));
            builder.setCancelable(false);
            builder.setSingleChoiceItems(settingsOptions, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialogInterface,int i){
                    // Options 0 and 1 map to DSM and DSL. Any other index leaves degree unchanged.
                    switch (i) {
                        case 0:
                            degree = "DSM";
                            break;
                        case 1:
                            degree = "DSL";
                            break;
                    }
                }
            });
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialogInterface,int i){
                    // Removing the sticky PlaceList drops news fetched for the earlier degree, so
                    // the next loadNews fetches again instead of reusing it.
                    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(PlaceList.class);
                    if(degree != null) {
                        if("DSL".equals(degree)) {
                            String newsUrl = "http://administracja.sgh.waw.pl/pl/DSL/_layouts/listfeed.aspx?List=5038cd92-c04c-4ab5-b4a2-4dc4177ec995";
                            Common.setNewsUrl(newsUrl);
                        } else if("DSM".equals(degree)) {
                            String newsUrl = "http://administracja.sgh.waw.pl/pl/DSM/_layouts/listfeed.aspx?List=579811a8-5a54-4825-9a23-66ab07ea177c";
                            Common.setNewsUrl(newsUrl);
                        }
                    }
                    fetchNews();
                    // The chosen degree, and the device id while attached, are stored on the Parse
                    // installation and saved in the background.
                    ParseInstallation.getCurrentInstallation().put("study_degree", degree);
                    if(getActivity() != null) {
                        ParseInstallation.getCurrentInstallation().put("device_id", Common.getAndroidId(getActivity()));
                    }
                    ParseInstallation.getCurrentInstallation().saveInBackground();
                    // Clearing the reference leaves onPause nothing to cancel.
                    dialog = null;
                }
            });
            dialog = builder.show();
        }
    }

}
