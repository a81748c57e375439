/*
 * Drives the news screen of ActivityMain against the local feed server from NewsTestCase, queuing
 * one response per fetch before the activity starts, because the server answers requests in the
 * order they were queued. The tests cover the first-run degree dialog, which stores a feed and
 * saves the degree on the Parse installation. They also check the card types after each fetch and
 * pull-to-refresh, the rate card driven by the "start_counter" preference, and the empty-feed and
 * failed-download cases.
 */
package pl.tajchert.sgh.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.FeedItem;
import pl.tajchert.sgh.ui.recyclers.CardAdapter;
import pl.tajchert.sgh.ui.recyclers.cards.CardItem;
import pl.tajchert.sgh.ui.recyclers.cards.CardNews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentNewsTest extends NewsTestCase {
    @Test
    public void firstRunSavesTheDegreeThenShowsTheFeedAsCardsAndRefreshes() throws Exception {
        // The first response answers the fetch after the degree dialog; the second answers the
        // refresh at the end.
        server.enqueue(feed(item("A"), item("B"), item("C")));
        server.enqueue(feed(item("D")));
        ActivityMain activity = start();
        AlertDialog dialog = news(activity).dialog;
        // A dialog that cannot be cancelled means a degree must be chosen before any feed is
        // shown.
        assertFalse(shadowOf(dialog).isCancelable());
        // Pressing OK without tapping an item accepts the preselected entry, which the next
        // assertions show is DSM.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitFetch(activity, 1);
        // degreeUrls holds the university feed the dialog stored, before toLocalFeed swapped it
        // for the local one.
        assertEquals(Arrays.asList(DSM), degreeUrls);
        // Three items give news, ad, news, news, so the ad card follows the first news card.
        assertEquals(Arrays.asList(1, 3, 1, 1), cards(activity));

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Waits until the installation save has reached Parse: it has an object id and no pending
        // local changes.
        await(() -> installation.getObjectId() != null && !installation.isDirty());
        // A fresh copy is fetched from the server, so the checks prove the fields were stored
        // remotely and not only set locally.
        ParseObject saved = ParseObject.createWithoutData("_Installation", installation.getObjectId()).fetch();
        assertEquals("DSM", saved.getString("study_degree"));
        assertEquals(Common.getAndroidId(activity), saved.getString("device_id"));

        pullToRefresh(activity);
        awaitFetch(activity, 2);
        // The refresh replaces the cards instead of appending to them: the single item D gives
        // news then ad.
        assertEquals(Arrays.asList(1, 3), cards(activity));
    }

    @Test
    public void aReusedNewsCardShowsTheTitleCategoryAndContentOfAnItemThatHasThem() {
        FeedItem full = new FeedItem(null);
        full.title = "Rekrutacja";
        full.categories = new ArrayList<>(Arrays.asList("Studia"));
        full.content = "Body";
        // The item with no fields is bound first, so the check shows that binding the full item
        // afterwards makes all three fields visible again.
        View card = rebound(new CardAdapter(Arrays.<CardItem>asList(new CardNews(new FeedItem(null)), new CardNews(full)), RuntimeEnvironment.getApplication()));
        for (int id : new int[]{R.id.title, R.id.category, R.id.content}) {
            assertEquals(View.VISIBLE, card.findViewById(id).getVisibility());
        }
    }

    @Test
    public void choosingDslStoresTheDslFeedAndDegree() throws Exception {
        server.enqueue(feed(item("A")));
        ActivityMain activity = start();
        AlertDialog dialog = news(activity).dialog;
        // Tapping position 1 picks the second degree in the list, which the assertions show is
        // DSL.
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitFetch(activity, 1);
        assertEquals(Arrays.asList(DSL), degreeUrls);
        // This reads the local installation object, so it does not wait for the save to reach the
        // server.
        assertEquals("DSL", ParseInstallation.getCurrentInstallation().getString("study_degree"));
    }

    @Test
    public void theRateCardComesFirstOnceMoreThan35StartsAreCounted() throws Exception {
        // At 35 the first fetch still has no rate card, but the fetch after the refresh puts it on
        // top.
        Common.prefs.edit().putInt("start_counter", 35).commit();
        // Because this is feedUrl itself, toLocalFeed records nothing, and no degree dialog has to
        // be answered before the fetch.
        Common.setNewsUrl(feedUrl);
        server.enqueue(feed(item("A"), item("B")));
        server.enqueue(feed(item("A"), item("B")));
        ActivityMain activity = start();
        awaitFetch(activity, 1);
        assertEquals(Arrays.asList(1, 3, 1), cards(activity));
        pullToRefresh(activity);
        awaitFetch(activity, 2);
        List<Integer> cards = cards(activity);
        assertEquals(4, (int) cards.get(0));
        // Only the rate card's position is fixed. The two news cards are counted, so the ad card's
        // place is not checked.
        assertEquals(2, cards.stream().filter(type -> type == 1).count());
    }

    @Test
    public void rateCardNoRemovesTheCardForGood() throws Exception {
        // At 36 the rate card already leads the first fetch.
        Common.prefs.edit().putInt("start_counter", 36).commit();
        Common.setNewsUrl(feedUrl);
        server.enqueue(feed(item("A")));
        server.enqueue(feed(item("A")));
        ActivityMain activity = start();
        awaitFetch(activity, 1);
        assertEquals(4, (int) cards(activity).get(0));
        click(activity, 0, R.id.buttonNo);
        assertFalse(cards(activity).contains(4));
        pullToRefresh(activity);
        awaitFetch(activity, 2);
        // After the refresh the rate card does not come back; only the news and ad cards are
        // built.
        assertEquals(Arrays.asList(1, 3), cards(activity));
    }

    @Test
    public void rateWithoutAStoreAppOpensTheWebStoreAndRemovesTheCard() throws Exception {
        Common.prefs.edit().putInt("start_counter", 36).commit();
        Common.setNewsUrl(feedUrl);
        server.enqueue(feed(item("A")));
        ActivityMain activity = start();
        awaitFetch(activity, 1);
        String webStore = "http://play.google.com/store/apps/details?id=pl.tajchert.sgh";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Main";
        // Only the web store address resolves to an activity, so the app must fall back from any
        // store-app intent to this URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webStore)), info);
        // With activity checks on, starting an intent that nothing resolves throws in Robolectric,
        // as it would on a device without a store app.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, 0, R.id.buttonRate);
        assertEquals(webStore, shadowOf(activity).getNextStartedActivity().getDataString());
        // Removing the rate card leaves just the single news card.
        assertEquals(Arrays.asList(1), cards(activity));
        // The preference is cleared too, so later fetches do not add the card again.
        assertFalse(Common.shouldShowRateDialog());
    }

    @Test
    public void anEmptyFeedShowsTheNoNewsCardAndAFailedDownloadEndsTheSpinnerWithASnackbar() throws Exception {
        Common.setNewsUrl(feedUrl);
        server.enqueue(feed());
        // An empty channel answers the first fetch, and a server error answers the refresh.
        server.enqueue(new MockResponse().setResponseCode(500));
        ActivityMain activity = start();
        awaitFetch(activity, 1);
        // With no items, the screen shows only the info card (type 2).
        assertEquals(Arrays.asList(2), cards(activity));
        TextView title = (TextView) recycler(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.card_no_news), title.getText().toString());

        pullToRefresh(activity);
        // awaitFetch still passes after the failure, because the info card from the first fetch
        // stays in the adapter.
        awaitFetch(activity, 2);
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.info_cannot_download), snackbar.getText().toString());
        assertTrue(snackbar.isShown());
    }
}
