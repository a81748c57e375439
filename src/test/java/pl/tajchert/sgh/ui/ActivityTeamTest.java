/*
 * Checks the two contact buttons of the team screen: one views the team's Facebook page, the other
 * starts a chooser around a message/rfc822 send to the team's address with the app name as
 * subject.
 */
package pl.tajchert.sgh.ui;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActivityTeamTest extends AppTestCase {

    @Test
    public void facebookOpensThePageAndMailOffersAnEmailToTheTeam() {
        ActivityTeam activity = Robolectric.buildActivity(ActivityTeam.class).setup().get();
        activity.findViewById(R.id.fb).performClick();
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://facebook.com/CampusNews/"), page.getData());

        activity.findViewById(R.id.mail).performClick();
        idle();
        // The mail intent comes wrapped in a chooser, so its fields are read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.mail_intent_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"kontakt@campusnews.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
