/*
 * Robolectric tests that walk the entry flow as a user would. They cover launching from the
 * launcher intent, signing in through a simulated account result and choosing a nickname. They
 * also cover automatic sign-in on the next launch, logging out from the drawer and the exit
 * prompt. Server data and users are seeded through Fixtures into a fresh Firestore before each
 * launch. Every asynchronous step is followed by an idle so that Firestore replies and posted work
 * have run before the assertions.
 */
package selvonia.makers.winmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selvonia.makers.winmoney.Fixtures.toast;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Map;

import selvonia.makers.winmoney.dialogs.CustomDialogExit;

@RunWith(RobolectricTestRunner.class)
public class EnterScreenTest {

    /**
     * Clears the cached Firestore, messaging and sign-in singletons so no data or account leaks in
     * from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
    }

    /**
     * Fills the dialog tagged "nick" and presses OK, then idles so the availability lookup and any
     * screen change can finish. Fails with a null pointer if no nickname dialog is showing.
     */
    private static void confirmNick(EnterScreen enter, String nick) {
        View dialog = enter.getSupportFragmentManager().findFragmentByTag("nick").getView();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(nick);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        Fixtures.idle();
    }

    /**
     * Presses back and finds the exit dialog by its class rather than a tag. Returns null when
     * back opens no exit dialog.
     */
    private static CustomDialogExit exitDialog(FragmentActivity activity) {
        activity.onBackPressed();
        Fixtures.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomDialogExit) {
                return (CustomDialogExit) fragment;
            }
        }
        return null;
    }

    @Test
    public void launcherStartsEnterScreenWithSignInAndTitles() throws Exception {
        // Fixtures.launch resolves the activity class from the package's launcher intent, so this
        // also checks that the manifest starts EnterScreen.
        EnterScreen enter = Fixtures.launch().get();
        assertTrue(enter.findViewById(R.id.sign_in_button).isShown());
        assertEquals("Free Lottery", Fixtures.text(enter, R.id.title_txt_enter));
        assertEquals("Free tickets, real prizes", Fixtures.text(enter, R.id.title_txt_enter2));
    }

    @Test
    public void newUserPicksAFreeNicknameAndReachesMainScreen() throws Exception {
        Fixtures.addServerData("5.4");
        // Another account already owns "taken", so the second nickname attempt collides with it.
        Fixtures.addUser("other@mail.example", "taken", "2", new ArrayList<>());
        EnterScreen enter = Fixtures.launch().get();
        Fixtures.signIn(enter, "new@mail.example");

        // An all-space nickname must be ignored, so nothing is started.
        confirmNick(enter, "   ");
        assertNull(shadowOf(enter).peekNextStartedActivity());
        confirmNick(enter, "taken");
        assertEquals(enter.getString(R.string.nick_not_available), toast());
        assertNull(shadowOf(enter).peekNextStartedActivity());
        // The padded nickname must be stored trimmed, as the "newbie" checks below show.
        confirmNick(enter, " newbie ");

        MainScreen main = Fixtures.next(enter, MainScreen.class).get();
        Map<String, Object> user = Fixtures.read("users", Fixtures.prefs().getString("USER_ID", null));
        assertEquals("new@mail.example", user.get("email"));
        assertEquals("newbie", user.get("nickname"));
        // Comes from the photo extra that Fixtures.signIn puts into the sign-in result.
        assertEquals("https://photos.example/me.jpg", user.get("photo_url"));
        assertEquals("newbie", Fixtures.text(main, R.id.txt_nickname));
        // The last lottery id is written only after further background work, hence another idle
        // before reading it; "2" is the live lottery seeded by addServerData.
        Fixtures.idle();
        assertEquals("2", Fixtures.read("users", Fixtures.prefs().getString("USER_ID", null)).get("last_lotto_id"));
        assertNull("no winner dialog on the first launch", main.getSupportFragmentManager().findFragmentByTag("winner"));
    }

    @Test
    public void returningUserReachesMainScreenWithoutTheNicknameDialog() throws Exception {
        Fixtures.addServerData("5.4");
        // Keeps the document id so the saved USER_ID can be compared with it; an email already on
        // record skips the nickname step.
        String id = Fixtures.addUser("me@mail.example", "me", "2", new ArrayList<>());
        EnterScreen enter = Fixtures.launch().get();
        Fixtures.signIn(enter, "me@mail.example");
        assertNull(enter.getSupportFragmentManager().findFragmentByTag("nick"));
        MainScreen main = Fixtures.next(enter, MainScreen.class).get();
        assertEquals(id, Fixtures.prefs().getString("USER_ID", null));
        assertEquals("me@mail.example", Fixtures.text(main, R.id.txt_email));
    }

    @Test
    public void nextLaunchSignsInByItselfUntilTheDrawerLogsOut() throws Exception {
        Fixtures.addServerData("5.4");
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        // This second launch makes no signIn call, so reaching MainScreen proves the remembered
        // account is reused.
        EnterScreen again = Fixtures.launch().get();
        main = Fixtures.next(again, MainScreen.class).get();

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_exit, 0);
        EnterScreen loggedOut = Fixtures.next(main, EnterScreen.class).get();
        assertNull(shadowOf(loggedOut).peekNextStartedActivity());
        assertNull(GoogleSignIn.getLastSignedInAccount(loggedOut));
        // A fresh launch after logout must also stay on EnterScreen.
        assertNull(shadowOf(Fixtures.launch().get()).peekNextStartedActivity());
    }

    @Test
    public void backOffersToExitOnBothScreens() throws Exception {
        Fixtures.addServerData("5.4");
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        CustomDialogExit exit = exitDialog(main);
        exit.getView().findViewById(R.id.btn_dialog_no).performClick();
        Fixtures.idle();
        assertFalse(main.isFinishing());
        // A dismissed DialogFragment drops its dialog, so null here means No closed it without
        // finishing the activity.
        assertNull(exit.getDialog());
        // Back is pressed again because the first dialog is gone; this time Yes must finish
        // MainScreen.
        exitDialog(main).getView().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(main.isFinishing());

        EnterScreen enter = Fixtures.launch().get();
        exitDialog(enter).getView().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(enter.isFinishing());
    }

    @Test
    public void noConnectionAsksForNoAccount() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow simulates being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EnterScreen enter = Fixtures.launch().get();
        enter.findViewById(R.id.sign_in_button).performClick();
        assertEquals(enter.getString(R.string.no_connection), toast());
        // While offline, the click only shows a toast and sends no sign-in request.
        assertNull(shadowOf(enter).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledSignInStaysOnEnterScreen() throws Exception {
        EnterScreen enter = Fixtures.launch().get();
        enter.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(enter).getNextStartedActivityForResult();
        // Also removes the request from the plain started-activity queue, so the later peek sees
        // only what the result triggers.
        shadowOf(enter).getNextStartedActivity();
        shadowOf(enter).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Fixtures.idle();
        // After a cancelled result the loader is hidden again, and neither MainScreen nor the
        // nickname dialog appears.
        assertEquals(View.INVISIBLE, enter.findViewById(R.id.progress_loader).getVisibility());
        assertNull(shadowOf(enter).peekNextStartedActivity());
        assertNull(enter.getSupportFragmentManager().findFragmentByTag("nick"));
    }
}
