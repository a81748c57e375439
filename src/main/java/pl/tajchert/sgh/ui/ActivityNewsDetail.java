/*
 * Shows one news item chosen by the url in the launching intent, or opens that url in an external
 * browser. onCreate reads the url and finishes when it is missing or empty. onResume registers for
 * sticky EventBus events, so a stored PlaceList reaches onEvent at once. onEvent searches the
 * list's newsItems for an item whose link equals the url. A match is rendered by showNews. A
 * missing list, an empty result or no sticky list at all sends the user to openInBrowser, which
 * also finishes the activity. The menu can open the url in the browser or copy it to the
 * clipboard.
 */
package pl.tajchert.sgh.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.api.FeedItem;
import pl.tajchert.sgh.model.PlaceList;

/**
 * Opened when you click on News item. Needs url to open properly.
 * Shows the news item matching the url; if it is not available the url is opened in a web browser.
 */
public class ActivityNewsDetail extends AppCompatActivity{

    /**
     * Starts empty and is replaced by the intent extra; onEvent compares it with each item's link.
     */
    String url = "";
    /**
     * Set by onEvent to the matching feed item and stays null while no item has matched.
     */
    FeedItem news;
    @Bind(R.id.date) TextView cDate;
    @Bind(R.id.content) TextView cContent;
    @Bind(R.id.title) TextView cTitle;
    @Bind(R.id.category) TextView cCategory;
    @Bind(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Binding must follow setContentView because the binder looks the views up in the inflated
        // layout, and setSupportActionBar below needs toolbar already assigned.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().getThemedContext();
        // The shared tracker may be null, and then no screen view is sent.
        if(Common.tracker != null) {
            Common.tracker.setScreenName("NewsDetail");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // An empty extra passes this null check and is caught by the length test. finish() only
        // requests closing, so the rest of onCreate still runs.
        if(getIntent() != null && getIntent().getStringExtra("url") != null){
            this.url = getIntent().getStringExtra("url");
            if(this.url == null || this.url.length() <= 0) {
                finish();
            }
        }else{
            finish();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // registerSticky passes any PlaceList already posted as sticky straight to onEvent, so a
        // cached list is shown without waiting for a new post.
        EventBus.getDefault().registerSticky(this);

        // No news list available yet, fall back to the browser
        if(EventBus.getDefault().getStickyEvent(PlaceList.class) == null){
            openInBrowser();
        }
    }

    @Override
    public void onPause(){
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Called by EventBus for each PlaceList delivered while this activity is registered, whether
     * sticky or newly posted.
     */
    public void onEvent(PlaceList placeList){
        if(this.url == null){
            finish();
        }
        if(placeList.newsItems != null){
            // The loop does not stop at the first hit and skips null entries, so with duplicate
            // links the last match wins. Example: url "a" with links [a, b, a] selects the third
            // item.
            for(FeedItem item : placeList.newsItems){
                if(item != null) {
                    if (this.url.equals(item.link)) {
                        news = item;
                    }
                }
            }
            if(news == null){
                openInBrowser();
            }else{
                showNews(news);
            }
        }else{
            openInBrowser();
        }
    }

    /**
     * Each view is set only when its value is non-null, so a missing part keeps the text the
     * layout gives it.
     */
    private void showNews(FeedItem news){
        if(news != null) {
            if(news.title != null) {
                cTitle.setText(news.title);
            }
            if(news.getDateText() != null) {
                cDate.setText(news.getDateText());
            }
            if(news.getCategoriesText() != null) {
                cCategory.setText(news.getCategoriesText());
            }

            // Lead and content are joined with a newline when both exist, e.g. lead "A" and
            // content "B" give "A\nB". A single part is used alone, and with neither part cContent
            // is left untouched.
            String content = null;
            if(news.lead != null){
                content = news.lead;
            }
            if(news.content != null){
                content = content == null ? news.content : content + "\n" + news.content;
            }
            if(content != null) {
                cContent.setText(content);
            }
        }
    }

    /**
     * Finishes in every case, even when url is null and no browser is started, so this screen does
     * not remain behind the browser.
     */
    public void openInBrowser(){

        if(this.url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the web and share items are handled here; any other item, such as the home button,
        // falls through to the superclass.
        boolean handled = false;
        switch (item.getItemId()){
            case R.id.action_web: {
                openInBrowser();
                handled = true;
                Answers.getInstance().logCustom(new CustomEvent("OpenInWeb").putCustomAttribute("url", url));
                break;
            }
            case R.id.action_share: {
                if(url != null) {
                    // Copies the url as plain text labelled "url" and confirms with a long toast.
                    // The item counts as handled even when url is null and nothing is copied.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("url", url);
                    clipboard.setPrimaryClip(clip);
                    Answers.getInstance().logCustom(new CustomEvent("CopiedUrl").putCustomAttribute("url", url));
                    Toast.makeText(getApplicationContext(), getString(R.string.url_in_clipboard), Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
            }
        }
        if(!handled){
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
