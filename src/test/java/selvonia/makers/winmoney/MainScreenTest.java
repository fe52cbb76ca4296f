/*
 * Robolectric tests of MainScreen reached through a real sign-in. They cover the lottery boxes,
 * the ticket list, free tickets and their cooldown, gifts, coupons, the leaderboard, dark mode, a
 * new round with its winner, and the drawer. setUp seeds an ended lottery 1 and a live lottery 2
 * whose counter stands at 20, so handed-out ticket numbers start at 21. The helpers idle the main
 * looper after each action so Firestore replies and posted UI work have run before any assertion.
 */
package selvonia.makers.winmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selvonia.makers.winmoney.Fixtures.HOUR;
import static selvonia.makers.winmoney.Fixtures.nums;
import static selvonia.makers.winmoney.Fixtures.text;
import static selvonia.makers.winmoney.Fixtures.toast;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import selvonia.makers.winmoney.dialogs.CouponDialog;
import selvonia.makers.winmoney.interfaces.FBMainListener;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Firestore document id of the live lottery, used to read its tickets_counter after tickets
     * are taken.
     */
    private String liveToken;

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
        liveToken = Fixtures.addServerData("5.4");
    }

    /**
     * Finds a fragment by class rather than by tag. Returns the first match, or null when none is
     * attached; the coupon test relies on the null to tell that the dialog closed.
     */
    private static <T extends Fragment> T dialog(MainScreen main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Three seconds covers the click's Firestore round trip and the UI update that follows it.
     */
    private static void click(MainScreen main, int id) {
        main.findViewById(id).performClick();
        Fixtures.idleFor(Duration.ofSeconds(3));
    }

    /**
     * The user's document id, saved to preferences at sign-in.
     */
    private static String userId() {
        return Fixtures.prefs().getString("USER_ID", null);
    }

    /**
     * An unset adapter counts as zero, so a list never filled and an empty list read alike.
     */
    private static int listed(MainScreen main) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) main.findViewById(R.id.my_lotto_nums)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void lotteriesShowPastLiveAndNext() throws Exception {
        // Adds lottery 3, not yet live and four days ahead, to fill the next-lottery box.
        Fixtures.addLottery(3, 2000, System.currentTimeMillis() + 96 * HOUR, "-", 0, 0, false);
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        // The past-lottery boxes take turns between two faces. The test waits first for the face
        // with the winnings and winner, then for the one with date and time.
        Fixtures.awaitText(main, R.id.txt_past_lo_date, "Won 500\\$");
        assertEquals("lucky", text(main, R.id.txt_past_lo_time));
        assertEquals("Prize starts", text(main, R.id.txt_next_lo_time));
        assertEquals("at 2000$", text(main, R.id.txt_next_lo_date));
        assertEquals("1000", text(main, R.id.txt_crnt_lo_prize));
        // The live lottery ends 48 hours after seeding, and some time passes before the counter is
        // drawn, so it reads 47 hours and some minutes.
        assertTrue(text(main, R.id.txt_crnt_lo_counter).matches("47h \\d+m \\d+s"));
        // The total comes from the live lottery's tickets_counter, which is 20 here.
        assertEquals(" / 20", text(main, R.id.total_all_teckets));
        Fixtures.awaitText(main, R.id.txt_past_lo_time, "\\d\\d:\\d\\d");
        assertTrue(text(main, R.id.txt_past_lo_date).matches("\\d\\d/\\d\\d/\\d\\d"));
        assertTrue(text(main, R.id.txt_next_lo_date).matches("\\d\\d/\\d\\d/\\d\\d"));
    }

    @Test
    public void nextLotteryNotSetShowsComingSoon() throws Exception {
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        // With no lottery after the live one, the next-lottery box reads "Coming" and "Soon".
        Fixtures.awaitText(main, R.id.txt_next_lo_date, "Soon");
        assertEquals("Coming", text(main, R.id.txt_next_lo_time));
    }

    @Test
    public void onlyLotteryIsLiveShowsWithoutPastOrWinner() throws Exception {
        // Resets again to drop setUp's data, leaving a single live lottery with id 1.
        Fixtures.newProcess();
        Fixtures.add("last_version", Fixtures.map("check", "check", "version_name", "5.4"));
        Fixtures.add("multi_ads", Fixtures.map("show", "show", "show_multi", "false"));
        Fixtures.addLottery(1, 1000, System.currentTimeMillis() + 48 * HOUR, "-", 0, 0, true);
        // Here the last lottery id is stored as the number 0 rather than as text.
        MainScreen main = Fixtures.openMain("me", 0L, new ArrayList<>()).get();
        // With no ended lottery, the past box shows "-" and no winner dialog appears.
        Fixtures.awaitText(main, R.id.txt_past_lo_time, "-");
        assertEquals("1000", text(main, R.id.txt_crnt_lo_prize));
        assertTrue(text(main, R.id.txt_crnt_lo_counter).matches("47h \\d+m \\d+s"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("winner"));
    }

    @Test
    public void newerVersionShowsUpdateDialogOnly() throws Exception {
        // Raises the server version above the 5.4 used elsewhere, so the app sees itself as
        // outdated.
        Fixtures.update("last_version", lastVersionId(), Fixtures.map("version_name", "5.5"));
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        DialogFragment update = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update");
        assertNotNull(update);
        assertFalse(update.isCancelable());
        // The prize text stays empty, so the lottery boxes are not filled while the update dialog
        // is up.
        assertEquals("", text(main, R.id.txt_crnt_lo_prize));
        update.getView().findViewById(R.id.btn_dialog_ok).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name.
        assertEquals(Uri.parse("market://details?id=selvonia.makers.winmoney"), store.getData());
    }

    /**
     * The collection holds a single document, so the first id is the one to update.
     */
    private static String lastVersionId() {
        return Fixtures.result(FirebaseFirestore.getInstance().collection("last_version").get())
                .iterator().next().getId();
    }

    @Test
    public void myTicketsAreListedAndArrowsJumpToEnds() throws Exception {
        // The user starts with twelve tickets, numbered 1 to 12.
        MainScreen main = Fixtures.openMain("me", "2", nums(12)).get();
        assertEquals(12, listed(main));
        assertEquals("12", text(main, R.id.total_my_teckets));
        // Alpha 0 hides the empty-list image whenever tickets exist.
        assertEquals(0f, main.findViewById(R.id.txt_empty_list).getAlpha(), 0f);
        RecyclerView list = main.findViewById(R.id.my_lotto_nums);
        // The right arrow jumps to the last ticket at index 11; the left arrow jumps back to index
        // 0.
        click(main, R.id.right_scroll_arrow);
        assertEquals(11, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        click(main, R.id.left_scroll_arrow);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void noTicketsShowsTheEmptyImage() throws Exception {
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        assertEquals(0, listed(main));
        assertEquals(1f, main.findViewById(R.id.txt_empty_list).getAlpha(), 0f);
    }

    @Test
    public void freeTicketTakesTheNextNumberThenCoolsDownTenMinutes() throws Exception {
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        // The live counter stands at 20, so the free ticket gets number 21 and the counter moves
        // to 21.
        click(main, R.id.btn_reward);
        assertEquals(21L, Fixtures.read("lottories", liveToken).get("tickets_counter"));
        Map<String, Object> user = Fixtures.read("users", userId());
        assertEquals(Arrays.asList(21L), user.get("my_nums"));
        assertEquals(1L, user.get("ticket_size"));
        assertEquals(1, listed(main));
        assertEquals("1", text(main, R.id.total_my_teckets));

        // A second tap inside the cooldown only shows the wait toast and adds nothing.
        click(main, R.id.btn_reward);
        assertEquals(main.getString(R.string.wait), toast());
        assertEquals(Arrays.asList(21L), Fixtures.read("users", userId()).get("my_nums"));

        // Moving the clock on ten minutes ends the cooldown, so the next ticket is 22.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Fixtures.idle();
        click(main, R.id.btn_reward);
        assertEquals(Arrays.asList(21L, 22L), Fixtures.read("users", userId()).get("my_nums"));
        assertEquals(2, listed(main));
    }

    @Test
    public void ticketsTakenAtTheSameTimeOnTwoPhonesGetDifferentNumbers() throws Exception {
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        List<Object> otherPhone = new ArrayList<>();
        // Stands in for a second phone: it records each list passed to setNewNumList and ignores
        // the other callbacks.
        FBMainListener other = (FBMainListener) Proxy.newProxyInstance(FBMainListener.class.getClassLoader(),
                new Class<?>[]{FBMainListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setNewNumList")) {
                        otherPhone.add(args[0]);
                    }
                    return null;
                });
        // The other phone's request starts before this phone's click with no idle in between, so
        // both requests are pending together.
        new FireBaseHandler(main, other).getTotalTicketsAndUpdate(1, true, false);
        click(main, R.id.btn_reward);
        // The other phone gets 21, this one gets 22 and the counter ends at 22, so no number is
        // handed out twice.
        assertEquals(Arrays.asList(Arrays.asList(21L)), otherPhone);
        assertEquals(Arrays.asList(22L), Fixtures.read("users", userId()).get("my_nums"));
        assertEquals(22L, Fixtures.read("lottories", liveToken).get("tickets_counter"));
    }

    @Test
    public void closedScreenStopsItsTimersAndBoxLoop() throws Exception {
        ActivityController<MainScreen> controller = Fixtures.openMain("me", "2", new ArrayList<>());
        MainScreen main = controller.get();
        // Taking a ticket first starts the cooldown countdown, so every watched view would change
        // if anything kept running.
        click(main, R.id.btn_reward);
        // Moving the controller through pause, stop and destroy runs the teardown under test.
        controller.pause().stop().destroy();
        Fixtures.idle();
        int[] ids = {R.id.txt_crnt_lo_counter, R.id.txt_crnt_cd_lo_counter, R.id.txt_past_lo_date};
        String[] before = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            before[i] = text(main, ids[i]);
        }
        // Ten one-second steps with unchanged texts show that the countdowns and the box rotation
        // have stopped.
        for (int second = 0; second < 10; second++) {
            Fixtures.idleFor(Duration.ofSeconds(1));
            for (int i = 0; i < ids.length; i++) {
                assertEquals(before[i], text(main, ids[i]));
            }
        }
    }

    @Test
    public void giftAUnlocksAtTenTicketsAndAddsTickets() throws Exception {
        MainScreen main = Fixtures.openMain("me", "2", nums(9)).get();
        // Nine tickets are one short of the ten that gift A needs, so the gift is refused.
        click(main, R.id.btn_a_prize);
        assertEquals(main.getString(R.string.prize_a_error), toast());
        click(main, R.id.btn_reward);
        assertEquals(10, listed(main));
        click(main, R.id.btn_a_prize);
        int size = ((List<?>) Fixtures.read("users", userId()).get("my_nums")).size();
        // The gift adds one or two tickets, so either total is accepted; the gift's label shows
        // the amount as "+1" or "+2".
        assertTrue("10 + 1 or 2 tickets, got " + size, size == 11 || size == 12);
        assertEquals("+" + (size - 10), text(main, R.id.prize_txt_a));
        assertEquals(size, listed(main));
        // Gift A can be claimed only once; a second press is refused again.
        click(main, R.id.btn_a_prize);
        assertEquals(main.getString(R.string.prize_a_error), toast());
    }

    @Test
    public void couponGivesTenTicketsOnceAndUnlocksOnlyTheGiftsReached() throws Exception {
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        click(main, R.id.btn_coupon);
        CouponDialog coupon = dialog(main, CouponDialog.class);
        ((EditText) coupon.getView().findViewById(R.id.dialog_edit)).setText("WRONG");
        coupon.getView().findViewById(R.id.btn_dialog_ok).performClick();
        // A wrong code keeps the dialog open and shows the wrong-code toast.
        assertEquals(main.getString(R.string.coupon_wrong), toast());
        ((EditText) coupon.getView().findViewById(R.id.dialog_edit)).setText(" WINMONEY10 ");
        coupon.getView().findViewById(R.id.btn_dialog_ok).performClick();
        Fixtures.idleFor(Duration.ofSeconds(3));
        assertNull(dialog(main, CouponDialog.class));
        assertEquals(main.getString(R.string.coupon_yay), toast());
        assertEquals(10, listed(main));
        // The counter stood at 20, so the coupon's ten tickets are numbers 21 to 30.
        assertEquals(nums(30).subList(20, 30), Fixtures.read("users", userId()).get("my_nums"));
        // Ten tickets reach gift A's threshold but not gift B's.
        assertEquals("true", Fixtures.prefs().getString("LEGIT_GIFT_A", null));
        assertEquals(null, Fixtures.prefs().getString("LEGIT_GIFT_B", null));

        // Entering the same coupon a second time gives the already-used toast and no new tickets.
        click(main, R.id.btn_coupon);
        coupon = dialog(main, CouponDialog.class);
        ((EditText) coupon.getView().findViewById(R.id.dialog_edit)).setText("WINMONEY10");
        coupon.getView().findViewById(R.id.btn_dialog_ok).performClick();
        Fixtures.idleFor(Duration.ofSeconds(3));
        assertEquals(main.getString(R.string.coupon_used), toast());
        assertEquals(10, listed(main));
    }

    @Test
    public void couponCrossingFiftyUnlocksGiftB() throws Exception {
        // 45 tickets plus the coupon's 10 make 55, which crosses 50 and unlocks gift B while gift
        // C stays locked.
        MainScreen main = Fixtures.openMain("me", "2", nums(45)).get();
        click(main, R.id.btn_coupon);
        CouponDialog coupon = dialog(main, CouponDialog.class);
        ((EditText) coupon.getView().findViewById(R.id.dialog_edit)).setText("WINMONEY10");
        coupon.getView().findViewById(R.id.btn_dialog_ok).performClick();
        Fixtures.idleFor(Duration.ofSeconds(3));
        assertEquals(55, listed(main));
        assertEquals("true", Fixtures.prefs().getString("LEGIT_GIFT_B", null));
        assertEquals(null, Fixtures.prefs().getString("LEGIT_GIFT_C", null));
    }

    @Test
    public void leaderboardShowsTopFiveAndOwnRank() throws Exception {
        // Six other users hold 70 down to 10 tickets in lottery 2. With "me" at 50, the top five
        // are a, b, me, c and d.
        String[] nicks = {"a", "b", "c", "d", "e", "f"};
        int[] sizes = {70, 60, 40, 30, 20, 10};
        for (int i = 0; i < nicks.length; i++) {
            Fixtures.addUser(nicks[i] + "@mail.example", nicks[i], "2", nums(sizes[i]));
        }
        MainScreen main = Fixtures.openMain("me", "2", nums(50)).get();
        click(main, R.id.btn_top_user);
        View top = main.getSupportFragmentManager().findFragmentByTag("top_user").getView();
        int[] nickIds = {R.id.nick_one, R.id.nick_two, R.id.nick_three, R.id.nick_four, R.id.nick_five};
        String[] expected = {"a", "b", "me", "c", "d"};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], ((TextView) top.findViewById(nickIds[i])).getText().toString());
        }
        // Counts appear as "<n> tickets" and the user's own rank as "3.".
        assertEquals("60 tickets", ((TextView) top.findViewById(R.id.tickets_two)).getText().toString());
        assertEquals("3.", ((TextView) top.findViewById(R.id.txt_you)).getText().toString());
        assertEquals("50 tickets", ((TextView) top.findViewById(R.id.tickets_you)).getText().toString());
        // Each row's nickname and count views come in pairs. The loop checks that they do not
        // overlap and that the count stays inside its row.
        int[] rowIds = {R.id.nick_one, R.id.tickets_one, R.id.nick_two, R.id.tickets_two, R.id.nick_three,
                R.id.tickets_three, R.id.nick_four, R.id.tickets_four, R.id.nick_five, R.id.tickets_five,
                R.id.nick_you, R.id.tickets_you};
        for (int i = 0; i < rowIds.length; i += 2) {
            View nick = top.findViewById(rowIds[i]);
            View tickets = top.findViewById(rowIds[i + 1]);
            assertTrue("nickname ends before the ticket count", nick.getRight() < tickets.getLeft());
            assertTrue("ticket count fits its row", tickets.getRight() <= ((View) tickets.getParent()).getWidth());
        }
    }

    @Test
    public void darkModeIsUnlockedByWatchingTheVideoThenToggles() throws Exception {
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        assertFalse(Fixtures.prefs().getBoolean("IS_DARK", false));
        // Before any video is watched, tapping dark mode opens the dialog tagged "instruction" and
        // leaves IS_DARK off.
        click(main, R.id.btn_dark_mode);
        assertFalse(Fixtures.prefs().getBoolean("IS_DARK", false));
        DialogFragment video = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("instruction");
        // Confirming the video turns dark mode on and swaps the button icon to darkmode2.
        video.getView().findViewById(R.id.btn_dialog_ok).performClick();
        Fixtures.idleFor(Duration.ofSeconds(3));
        assertTrue(Fixtures.prefs().getBoolean("IS_DARK", false));
        assertEquals(R.drawable.darkmode2, shadowOf(((ImageView) main.findViewById(R.id.btn_dark_mode)).getDrawable()).getCreatedFromResId());
        click(main, R.id.btn_dark_mode);
        // The default of true means this passes only if false was actually stored.
        assertFalse(Fixtures.prefs().getBoolean("IS_DARK", true));
        assertEquals(R.drawable.darkmode, shadowOf(((ImageView) main.findViewById(R.id.btn_dark_mode)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newRoundClearsTicketsAndShowsTheWinner() throws Exception {
        MainScreen main = Fixtures.openMain("me", "2", nums(3)).get();
        assertEquals(3, listed(main));
        // Starts lottery 3 and closes lottery 2 with "me" drawn on number 2, the way a round ends.
        Fixtures.addLottery(3, 3000, System.currentTimeMillis() + 72 * HOUR, "-", 0, 0, true);
        Fixtures.update("lottories", liveToken, Fixtures.map("is_live", false, "winner", "me", "win_nums", 2));
        // Four seconds lets the app notice the change, reset the user and show the winner dialog.
        Fixtures.idleFor(Duration.ofSeconds(4));
        Map<String, Object> user = Fixtures.read("users", userId());
        // The user's tickets are cleared and last_lotto_id moves to "3".
        assertEquals(new ArrayList<>(), user.get("my_nums"));
        assertEquals("3", user.get("last_lotto_id"));
        assertEquals(0, listed(main));
        View winner = main.getSupportFragmentManager().findFragmentByTag("winner").getView();
        assertEquals("me", ((TextView) winner.findViewById(R.id.txt_winner_name)).getText().toString());
        assertEquals("2", ((TextView) winner.findViewById(R.id.txt_winner_num)).getText().toString());
        // The winner is this user, so the own-win line is visible.
        assertEquals(View.VISIBLE, winner.findViewById(R.id.txt_user_won).getVisibility());
    }

    @Test
    public void drawerSwitchesNotificationsSharesAndShowsTerms() throws Exception {
        MainScreen main = Fixtures.openMain("me", "2", new ArrayList<>()).get();
        // Sign-in subscribes to the "news" topic. The set is read once here and checked again
        // below, which relies on it being the live set.
        Set<?> topics = topics();
        assertTrue(topics.contains("news"));
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        // Turning notifications off leaves the topic, stores false and unchecks the header switch.
        drawer.getMenu().performIdentifierAction(R.id.drawer_noti, 0);
        assertFalse(topics.contains("news"));
        assertFalse(Fixtures.prefs().getBoolean("ENABLE_NOTI_KEY", true));
        assertFalse(((Switch) main.findViewById(R.id.toggle_noti)).isChecked());

        drawer.getMenu().performIdentifierAction(R.id.drawer_share, 0);
        // Sharing sends ACTION_SEND carrying the share text.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        drawer.getMenu().performIdentifierAction(R.id.drawer_terms, 0);
        Fixtures.idle();
        // Terms opens the dialog tagged "privacy".
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("privacy").getView());
    }

    /**
     * Reads the messaging instance's private topics set through reflection.
     */
    private static Set<?> topics() throws Exception {
        java.lang.reflect.Field field = FirebaseMessaging.class.getDeclaredField("topics");
        field.setAccessible(true);
        return (Set<?>) field.get(FirebaseMessaging.getInstance());
    }
}
