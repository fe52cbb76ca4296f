/*
 * Checks getTopUsers against real Firestore data. The listener must be called once with the
 * current lottery's users sorted by ticket count and the caller's rank, and the in-progress flag
 * must be cleared afterwards.
 */
package selvonia.makers.winmoney;

import static org.junit.Assert.assertEquals;
import static selvonia.makers.winmoney.Fixtures.nums;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import selvonia.makers.winmoney.interfaces.FBTopUserListener;
import selvonia.makers.winmoney.models.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class FireBaseHandlerTest {
    /**
     * Stores each listener call as its three arguments, so the test can check how many calls came
     * and what they carried.
     */
    private final List<Object[]> callbacks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
    }

    @Test
    public void leaderboardOfFewUsersComesWithTheLeadersOwnRank() {
        Fixtures.addUser("me@mail.example", "me", "2", nums(30));
        Fixtures.addUser("b@mail.example", "b", "2", nums(20));
        // This user belongs to lottery "1" and holds the most tickets, yet must be left out
        // because LOTTO_ID_KEY selects lottery "2".
        Fixtures.addUser("old@mail.example", "old", "1", nums(90));
        Fixtures.prefs().edit().putString("LOTTO_ID_KEY", "2").commit();
        FireBaseHandler handler = new FireBaseHandler(RuntimeEnvironment.getApplication(),
                (FBTopUserListener) (users, position, nick) -> callbacks.add(new Object[]{users, position, nick}));

        handler.getTopUsers("me");
        Fixtures.idle();

        assertEquals(1, callbacks.size());
        @SuppressWarnings("unchecked")
        List<UserInfo> users = (List<UserInfo>) callbacks.get(0)[0];
        assertEquals(2, users.size());
        assertEquals("me", users.get(0).getNickname());
        // The ticket size comes back as text: 30 numbers give "30".
        assertEquals("30", users.get(0).getTicketSize());
        assertEquals("b", users.get(1).getNickname());
        // "me" leads with 30 tickets against 20, so its rank is 1.
        assertEquals(1, callbacks.get(0)[1]);
        assertEquals(false, handler.isTopInProgress());
    }
}
