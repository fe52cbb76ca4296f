/*
 * Drives the app from sign-in to the main screen under Robolectric and checks its tap-target
 * tutorial. Four prompts appear one after another, each dismissed with a tap, and the reward
 * button stays unclickable until the last one is gone. Once it is gone the FIRST_LOGIN preference
 * must be true, and choosing the settings menu item must bring a prompt back and disable the
 * button again.
 */
package selvonia.makers.winmoney;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
        Fixtures.addServerData("5.4");
    }

    private static View prompt(MainScreen main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Matching by name prefix also finds nested classes of the prompt, whose names add a $
            // suffix; null means no prompt is attached to the decor view.
            if (decor.getChildAt(i).getClass().getName().startsWith(MaterialTapTargetPrompt.class.getName())) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the prompt away from its target, as a user moving on does. */
    private static void tap(View prompt) {
        long now = SystemClock.uptimeMillis();
        prompt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Fixtures.idle();
    }

    @Test
    public void firstLaunchAndTheMenuWalkThroughTheTutorial() throws Exception {
        Fixtures.addUser("me@mail.example", "me", "2", new ArrayList<>());
        EnterScreen enter = Fixtures.launch().get();
        Fixtures.signIn(enter, "me@mail.example");
        MainScreen main = Fixtures.next(enter, MainScreen.class).get();
        Fixtures.idle();
        // Each pass expects a new prompt after the previous tap, so a tutorial with fewer than
        // four steps fails, and the message names the missing step.
        for (int step = 1; step <= 4; step++) {
            View prompt = prompt(main);
            assertNotNull("prompt " + step, prompt);
            assertFalse(main.findViewById(R.id.btn_reward).isClickable());
            tap(prompt);
        }
        assertTrue(main.findViewById(R.id.btn_reward).isClickable());
        assertTrue(Fixtures.prefs().getBoolean("FIRST_LOGIN", false));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        Fixtures.idle();
        assertNotNull(prompt(main));
        assertFalse(main.findViewById(R.id.btn_reward).isClickable());
    }
}
