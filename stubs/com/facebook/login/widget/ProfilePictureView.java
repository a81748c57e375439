// Stand-in for the Facebook Android SDK (Graph API server, not available here): shows the picture
// that the Graph base URL (system property facebook.graph.url) serves at <id>/picture.
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.Profile;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Extends ImageView, whereas the Facebook SDK's ProfilePictureView is a FrameLayout.
 */
public class ProfilePictureView extends ImageView {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Always asks for 200 by 200, while the Facebook SDK sizes the request to the view and its
     * preset size.
     */
    private static final int SIZE = 200;
    private String profileId;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProfileId(final String profileId) {
        this.profileId = profileId;
        // Clears to nothing, rather than to the Facebook SDK's default blank profile picture.
        setImageDrawable(null);
        final String url = new Profile(profileId).getProfilePictureUri(SIZE, SIZE).toString();
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (bitmap != null && profileId.equals(this.profileId)) {
                        setImageBitmap(bitmap);
                    }
                });
            } catch (IOException | IllegalArgumentException e) {
                // No picture: the view stays empty.
            }
        }).start();
    }
}
