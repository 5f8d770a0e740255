/*
 * Tests cover Home's Privacy policy menu item. The item opens an AlertDialog whose WebView shows
 * the policy HTML. Its positive button closes the dialog, its negative button sends a mailto
 * chooser, and its neutral button opens a contact form. The form checks query type, name, email
 * and message in that order. The first field that fails gets a toast, an error and a shake. Once
 * all pass, the app mails the fields joined by <br/>. Mail intents are read from the application's
 * shadow, since the app starts the chooser from its application context.
 */
package com.drabevik.photoframe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.rsnapp.garden_frame_photo.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's menu item Privacy policy: the HTML dialog, its mail button and the contact form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PrivacyContactTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        // A fresh Home per test, so dialogs from one test never show up in another.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    private AlertDialog openPrivacy() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_privacy, 0));
        // The latest dialog is the one the menu item just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button; AlertDialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling, the click handler and the dismissal would not have run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mail intent inside the chooser the app started from its application context. */
    private static Intent sentMail() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        return mail;
    }

    @Test
    public void privacyDialogShowsPolicyWithOkEmailAndContact() {
        AlertDialog privacy = openPrivacy();
        // The dialog's custom panel holds the WebView as its first child; the shadow records the
        // HTML passed to loadDataWithBaseURL.
        WebView page = (WebView) ((ViewGroup) privacy.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Garden Photo Frame lets you put your photos"));
        // Inside the HTML the mailto link is written unencoded.
        assertTrue(html, html.contains("<a href=\"mailto:support@example.com?subject=Garden Photo Frame&body=APP_NAME : "));

        press(privacy, DialogInterface.BUTTON_POSITIVE);
        assertFalse(privacy.isShowing());

        privacy = openPrivacy();
        // The negative button is the Email button; in its URI, '@' becomes %40, spaces become %20
        // and line breaks become %0D%0A, and only the start is checked.
        press(privacy, DialogInterface.BUTTON_NEGATIVE);
        String mailto = sentMail().getData().toString();
        assertTrue(mailto, mailto.startsWith("mailto:support%40example.com?subject=Garden%20Photo%20Frame"
                + "&body=APP_NAME : Garden Photo Frame%0D%0AAPP_PKG : com.rsnapp.garden_frame_photo%0D%0A"));
        assertFalse(privacy.isShowing());

        privacy = openPrivacy();
        // The neutral button swaps the policy dialog for the contact form.
        press(privacy, DialogInterface.BUTTON_NEUTRAL);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertNotNull(form.findViewById(R.id.btnSubmit));
        assertFalse(privacy.isShowing());
    }

    @Test
    public void contactFormChecksQueryNameEmailMessageInOrderThenMails() {
        press(openPrivacy(), DialogInterface.BUTTON_NEUTRAL);
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner query = form.findViewById(R.id.spinnerQueryType);
        EditText name = form.findViewById(R.id.editTextContactName);
        EditText email = form.findViewById(R.id.editTextContactEmail);
        EditText message = form.findViewById(R.id.editTextContactMsg);
        View submit = form.findViewById(R.id.btnSubmit);

        // everything empty: the query type fails first; only the spinner shakes
        submit.performClick();
        assertEquals("Please choose a query type", ShadowToast.getTextOfLatestToast());
        // A non-null animation on a view means its shake was started; every other field must have
        // none.
        assertNotNull(query.getAnimation());
        assertNull(name.getAnimation());
        assertNull(name.getError());

        // Position 1 is the first real query type; the subject below shows it is "Feedback".
        query.setSelection(1);
        submit.performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter your name", String.valueOf(name.getError()));
        assertNotNull(name.getAnimation());
        assertNull(email.getAnimation());

        name.setText("Ann");
        // The address has no domain, so it fails the email check while the name now passes.
        email.setText("ann@");
        submit.performClick();
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter a valid email address", String.valueOf(email.getError()));
        assertNull(name.getError());
        assertNotNull(email.getAnimation());
        assertNull(message.getAnimation());

        email.setText("ann@example.com");
        submit.performClick();
        assertEquals("Please enter your message", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter your message", String.valueOf(message.getError()));
        assertNull(email.getError());
        assertNotNull(message.getAnimation());
        // While any field fails, nothing is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        message.setText("Hello");
        submit.performClick();
        String mailto = sentMail().getData().toString();
        // The subject is the app name, "__Query: " and the type; the body lists mail, name,
        // message and app name, each ending in <br/>, and is encoded with Uri.encode.
        assertTrue(mailto, mailto.startsWith("mailto:support%40example.com?subject=" + Uri.encode("Garden Photo Frame__Query: Feedback")
                + "&body=" + Uri.encode("Mail: ann@example.com<br/>Name: Ann<br/>Message: Hello<br/>APP_NAME : Garden Photo Frame<br/>")));
        assertFalse(form.isShowing());
    }

    @Test
    public void contactMailKeepsAmpersandHashAndPercentOfNameAndMessage() {
        press(openPrivacy(), DialogInterface.BUTTON_NEUTRAL);
        Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.spinnerQueryType)).setSelection(1);
        ((EditText) form.findViewById(R.id.editTextContactName)).setText("Tom & Jerry");
        ((EditText) form.findViewById(R.id.editTextContactEmail)).setText("tom@example.com");
        ((EditText) form.findViewById(R.id.editTextContactMsg)).setText("50% off #2 & more");
        form.findViewById(R.id.btnSubmit).performClick();
        String mailto = sentMail().getData().toString();
        // The query is split on '&' and '#'; exactly two parts, subject and body, prove that the
        // '&' and '#' typed into the fields were percent-encoded and did not break the URI.
        String[] query = mailto.substring(mailto.indexOf('?') + 1).split("[&#]");
        assertEquals(mailto, 2, query.length);
        // After decoding, the body must hold the typed name and message unchanged, including '%',
        // '#' and '&'.
        assertTrue(mailto, Uri.decode(query[1]).startsWith("body=Mail: tom@example.com<br/>Name: Tom & Jerry<br/>Message: 50% off #2 & more<br/>"));
    }
}
