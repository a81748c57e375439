/*
 * Screen that lists every Feed stored in Realm, sorted by name, in a vertical RecyclerView through
 * EmployeeCheckBoxAdapter. The list is built in onCreate and built again, with a new adapter, on
 * each onResume, so it reflects feeds changed while the screen was away. It uses the shared
 * Common.realm and reports a screen view when a tracker exists.
 */
package pl.tajchert.sgh.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import io.realm.RealmResults;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.Feed;
import pl.tajchert.sgh.ui.recyclers.EmployeeCheckBoxAdapter;

public class ActivitySocialChannels extends AppCompatActivity{
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerChannels)
    RecyclerView recyclerChannels;
    EmployeeCheckBoxAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_channels);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));

        getSupportActionBar().setTitle(getString(R.string.social_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Declares that item changes do not resize the RecyclerView itself, which lets it skip
        // relayout of its own bounds.
        recyclerChannels.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerChannels.setLayoutManager(linearLayoutManager);
        loadChannels();
        if (Common.tracker != null) {
            Common.tracker.setScreenName("SocialChannels");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void loadChannels(){
        // Queries all Feed rows on the shared Common.realm. An empty table yields an empty result,
        // not null.
        RealmResults<Feed> feeds = Common.realm.where(Feed.class).findAll();
        feeds.sort("name");
        // Creates a new adapter on each call and replaces the previous one on the list.
        adapter = new EmployeeCheckBoxAdapter(feeds, ActivitySocialChannels.this);
        recyclerChannels.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate also calls loadChannels, so on first start the list is built twice.
        loadChannels();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
