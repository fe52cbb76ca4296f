/*
 * Opens the history screen from MainScreen's drawer and checks the list against three seeded
 * lotteries: an ended one, the live one and an upcoming one.
 */
package selvonia.makers.winmoney;

import static org.junit.Assert.assertEquals;
import static selvonia.makers.winmoney.Fixtures.HOUR;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LotteriesScreenTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
    }

    /**
     * Builds a row directly through the adapter's getView, so any row can be read without
     * scrolling the list.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerHistoryListsEveryLotteryNewestFirst() throws Exception {
        Fixtures.addServerData("5.4");
        // An upcoming lottery that is not yet live; its "-" winner must show as "?".
        Fixtures.addLottery(3, 3000, System.currentTimeMillis() + 96 * HOUR, "-", 0, 0, false);
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_history, 0);
        LotteriesScreen history = Fixtures.next(main, LotteriesScreen.class).get();

        ListView list = history.findViewById(R.id.lotteries_list);
        assertEquals(3, list.getAdapter().getCount());
        // Newest first: row 0 is lottery 3, row 1 the live lottery 2 and row 2 the ended lottery
        // 1. Each prize gets a dollar sign.
        assertEquals("3000$", row(list, 0, R.id.lotto_prize));
        assertEquals("?", row(list, 0, R.id.lotto_win_name));
        // The live lottery has no draw yet, so its winning number also shows as "?".
        assertEquals("?", row(list, 1, R.id.lotto_win_num));
        assertEquals("500$", row(list, 2, R.id.lotto_prize));
        assertEquals("lucky", row(list, 2, R.id.lotto_win_name));
        assertEquals("7", row(list, 2, R.id.lotto_win_num));
        // The date is the ended lottery's end date in dd/MM/yy, using the default locale and time
        // zone; here that is one day back.
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date(System.currentTimeMillis() - 24 * HOUR)),
                row(list, 2, R.id.lotto_date));
    }
}
