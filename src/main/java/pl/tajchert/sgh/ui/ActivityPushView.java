/*
 * Displays a push message whose title, text, image url and button url arrive as string extras of
 * the launching intent. onCreate sets up the toolbar, records a screen view and fills in each part
 * whose extra is present. It shows or hides the image and the button depending on whether their
 * urls are non-empty, then logs a DisplayPush event. The button opens its url in another app and
 * then closes this screen. Without an intent the activity finishes.
 */
package pl.tajchert.sgh.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;

public class ActivityPushView extends AppCompatActivity {

    /**
     * These start as empty strings and are replaced only by non-null extras, so they are never
     * null.
     */
    String title = "";
    String message = "";
    String buttonUrl = "";
    String imageUrl = "";

    @Bind(R.id.imageTop) ImageView cImage;
    @Bind(R.id.content) TextView cContent;
    @Bind(R.id.button) Button cButton;
    @Bind(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().getThemedContext();
        if(Common.tracker != null) {
            Common.tracker.setScreenName("PushView");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        if(getIntent() != null){
            // An absent image or button extra leaves that view's visibility as the layout sets it,
            // while an empty one hides the view.
            if(getIntent().getStringExtra("title") != null){
                title = getIntent().getStringExtra("title");
                if(title != null){
                    getSupportActionBar().setTitle(title);
                }
            }
            if(getIntent().getStringExtra("message") != null) {
                message = getIntent().getStringExtra("message");
                if(message != null){
                    cContent.setText(message);
                }
            }
            if(getIntent().getStringExtra("imageUrl") != null) {
                imageUrl = getIntent().getStringExtra("imageUrl");
                if(imageUrl != null && !"".equals(imageUrl)){
                    cImage.setVisibility(View.VISIBLE);
                    // Glide loads the image asynchronously, tied to this activity, and
                    // center-crops it into the view.
                    Glide.with(this).load(imageUrl).centerCrop().into(cImage);
                }else{
                    cImage.setVisibility(View.GONE);
                }
            }
            if(getIntent().getStringExtra("buttonUrl") != null) {
                buttonUrl = getIntent().getStringExtra("buttonUrl");
                if(buttonUrl != null && !"".equals(buttonUrl)) {
                    cButton.setVisibility(View.VISIBLE);
                    cButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                    // MULTIPLY tints the button's existing background drawable with the primary
                    // color instead of replacing it.
                    cButton.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                    // The listener is set only for a non-empty url. It finishes after launching
                    // the browser, so going back does not return to this screen. When no app opens
                    // the url, the screen stays.
                    cButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged before launching, so the click is counted even when no app
                            // can open the url.
                            Answers.getInstance().logCustom(new CustomEvent("ClickedPushButton").putCustomAttribute("url", buttonUrl));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(buttonUrl));
                            try {
                                startActivity(intent);
                                finish();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    cButton.setVisibility(View.GONE);
                }
            }
            // Appending "" turns each value into a string. With no extras at all, both title and
            // url are logged as empty strings.
            Answers.getInstance().logCustom(new CustomEvent("DisplayPush").putCustomAttribute("title", title + "").putCustomAttribute("url", buttonUrl + ""));
        }else{
            finish();
        }

    }
}
