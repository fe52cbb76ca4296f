package selvonia.makers.winmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EnterScreenTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void launcherStartsEnterScreenWithSignInAndTitles() throws Exception {
        EnterScreen enter = Fixtures.launch().get();
        View signIn = enter.findViewById(R.id.sign_in_button);
        assertTrue(signIn.isShown());
        assertEquals("Win Money", ((TextView) enter.findViewById(R.id.title_txt_enter)).getText().toString());
        assertNotNull(((TextView) enter.findViewById(R.id.title_txt_enter2)).getText());
    }

    @Test
    public void returningUserReachesMainScreen() throws Exception {
        Fixtures.addServerData("5.4");
        Fixtures.addUser("me@mail.example", "me", 0L, new ArrayList<>());
        EnterScreen enter = Fixtures.launch().get();
        Fixtures.signIn(enter, "me@mail.example");
        MainScreen main = Fixtures.next(enter, MainScreen.class).get();
        Fixtures.idleFor(java.time.Duration.ofSeconds(10));
    }
}
