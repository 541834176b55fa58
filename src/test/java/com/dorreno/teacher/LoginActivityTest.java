/*
 * Drives LoginActivity through Robolectric: each test builds the activity, fills the two EditTexts
 * with type, clicks the login button and idles the main looper, then reads the outcome from
 * SharedPreferences, the next started Intent, the latest toast or the latest AlertDialog's
 * message. setUp fetches the SchoolServer from TestSupport and the default preferences before
 * every test. The failure test switches that server to failing and then stops it, so its two
 * halves must run in that order.
 */
package com.dorreno.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.dorreno.teacher.activities.HomePageActivity;
import com.dorreno.teacher.activities.LoginActivity;
import com.dorreno.teacher.utils.HandleVolley;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import school.stub.SchoolServer;

/** Signing in through LoginActivity against the stand-in, and straight in while signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Kept so failedRequestShowsHandleVolleysMessage can first make the server fail and then stop
     * it.
     */
    private SchoolServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The default preferences of the Robolectric application, where the assertions look for
        // the stored teacher_id, school_id, branch_id and is_logged_in strings.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void demoTeacherSignsInAndLandsOnTheDashboard() {
        LoginActivity login = signIn("demo", "demo123");
        // signIn idles the looper only once, so waiting for isFinishing also covers a login answer
        // that arrives later.
        TestSupport.idleUntil(login::isFinishing);
        // The four values are joined with | so one assert shows every mismatch at once; for demo
        // they come out as 101, 1 and 1, and is_logged_in is stored as the string true.
        assertEquals("101|1|1|true", prefs.getString("teacher_id", "") + "|" + prefs.getString("school_id", "")
                + "|" + prefs.getString("branch_id", "") + "|" + prefs.getString("is_logged_in", ""));
        // getNextStartedActivity returns the Intent LoginActivity launched; its from extra is
        // expected to be login here, unlike splash in startWhileSignedInSkipsTheForm.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("from"));
        // The dashboard it opens loads the demo teacher's tiles.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        GridView grid = home.findViewById(R.id.activity_home_gridview);
        // Waiting for a non-null adapter before calling getCount avoids reading the grid too
        // early; 16 tiles are expected for demo.
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(16, grid.getAdapter().getCount());
    }

    @Test
    public void refusedSignInShowsTheServersMessage() {
        LoginActivity login = signIn("demo", "wrong");
        // alertMessage stays null while the latest dialog is not a showing AlertDialog, so this
        // waits until the refusal's alert is up.
        TestSupport.idleUntil(() -> alertMessage() != null);
        assertEquals("Invalid username or password", alertMessage());
        assertFalse(login.isFinishing());
        // contains is used rather than getString, so even an empty stored value would fail the
        // check.
        assertFalse(prefs.contains("teacher_id") || prefs.contains("is_logged_in"));
    }

    @Test
    public void emptyFieldGivesAToastAndNoRequest() {
        // The user id is checked first; the second half types a user id and a password of two
        // spaces, and the expected toast shows that a whitespace-only password counts as empty.
        LoginActivity login = signIn("", "demo123");
        assertEquals("Please enter your user id", ShadowToast.getTextOfLatestToast());
        type(login, "demo", "  ");
        // Clicks again on the same activity instead of calling signIn, which would build a new
        // one.
        login.findViewById(R.id.activity_login_button_login).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());                  // no progress dialog: nothing sent
        assertFalse(login.isFinishing());
    }

    @Test
    public void startWhileSignedInSkipsTheForm() throws Exception {
        // Called before buildActivity, so the sign-in is already in place when LoginActivity is
        // created.
        TestSupport.signIn("demo");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        // A null user-id field shows that the form never reached the screen.
        assertNull(login.findViewById(R.id.activity_login_editText_user_id));
        Intent next = shadowOf(login).getNextStartedActivity();
        // Class name and from extra are joined into one string: the redirect goes to
        // HomePageActivity with from set to splash, not login.
        assertEquals(HomePageActivity.class.getName() + " splash", next.getComponent().getClassName() + " " + next.getStringExtra("from"));
    }

    @Test
    public void failedRequestShowsHandleVolleysMessage() {
        // The expected texts come from HandleVolley itself, so the test follows whatever message
        // it maps each Volley error to instead of hard-coding them.
        HandleVolley handle = new HandleVolley();
        server.setFailing(true);                                     // HTTP 500
        signIn("demo", "demo123");
        TestSupport.idleUntil(() -> alertMessage() != null);
        assertEquals(handle.handleError(new ServerError()), alertMessage());

        // Stopping the server after the 500 case makes the next request fail to connect, which
        // gives the second, different message.
        server.stop();                                               // nothing listening
        // The first alert is dismissed so alertMessage, which reads only the latest dialog, cannot
        // return the old 500 message before the new one shows.
        ShadowDialog.getLatestDialog().dismiss();
        LoginActivity login = signIn("demo", "demo123");
        TestSupport.idleUntil(() -> alertMessage() != null);
        assertEquals(handle.handleError(new NoConnectionError()), alertMessage());
        assertFalse(login.isFinishing());
    }

    /**
     * Builds a fresh activity with setup, types both fields and clicks login; the single idle runs
     * the messages the click posted, and slower replies are left to each caller's idleUntil.
     */
    private static LoginActivity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, user, password);
        login.findViewById(R.id.activity_login_button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.activity_login_editText_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_editText_password)).setText(password);
    }

    /**
     * Returns the text of the latest dialog only when it is a showing AlertDialog, and null
     * otherwise; callers treat null as "not yet".
     */
    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;                                             // none, or still the progress dialog
        }
        // android.R.id.message is the TextView in which AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
