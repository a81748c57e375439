/*
 * Contact screen with a toolbar and two actions. One opens the team's Facebook page in a viewer;
 * the other opens a chooser for an email app, addressed to the contact mailbox with the app name
 * as subject. Each action logs an Answers event first, and onCreate reports a screen view when a
 * tracker exists.
 */
package pl.tajchert.sgh.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;

public class ActivityTeam extends AppCompatActivity{
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));

        getSupportActionBar().setTitle(getString(R.string.team));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().getThemedContext();
        if (Common.tracker != null) {
            Common.tracker.setScreenName("Team");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @OnClick(R.id.fb)
    public void onFbClick(){
        // The event is logged before the link is opened, so it counts taps rather than successful
        // launches.
        Answers.getInstance().logCustom(new CustomEvent("ContactFbClick"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://facebook.com/CampusNews/"));
        startActivity(intent);
    }

    @OnClick(R.id.mail)
    public void onMailClick(){
        Answers.getInstance().logCustom(new CustomEvent("ContactMailClick"));
        // The message/rfc822 type narrows the chooser to apps that handle email, and
        // mail_intent_title is the chooser's heading.
        ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo("kontakt@campusnews.example")
                .setSubject(getString(R.string.app_name))
                .setChooserTitle(getString(R.string.mail_intent_title))
                .startChooser();
    }
}
