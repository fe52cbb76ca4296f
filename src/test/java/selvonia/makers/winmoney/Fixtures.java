package selvonia.makers.winmoney;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test data through the app's own Firestore calls, and the steps a user takes to reach a screen. */
final class Fixtures {
    static final long HOUR = 3600_000L;
    static final Duration FRAME = Duration.ofMillis(100);

    private Fixtures() {
    }

    /** A fresh process: empty store, nobody signed in, Picasso's provider installed as Android does. */
    static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{FirebaseFirestore.class, FirebaseMessaging.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field account = GoogleSignIn.class.getDeclaredField("lastAccount");
        account.setAccessible(true);
        account.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, "selvonia.makers.winmoney.com.squareup.picasso");
        // Frames come only as the clock moves on, one a step: the app's endless animations would
        // keep a plain idle() busy for ever, and each frame's layout holds back the posts behind it.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
    }

    /** Lets the app run for two seconds. */
    static void idle() {
        idleFor(Duration.ofSeconds(2));
    }

    static void idleFor(Duration duration) {
        for (long left = duration.toMillis(); left > 0; left -= FRAME.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        }
    }

    static <T> T result(Task<T> task) {
        idle();
        return task.getResult();
    }

    static String add(String collection, Map<String, Object> data) {
        return result(FirebaseFirestore.getInstance().collection(collection).add(data)).getId();
    }

    static Map<String, Object> read(String collection, String id) {
        return result(FirebaseFirestore.getInstance().collection(collection).document(id).get()).getData();
    }

    static void update(String collection, String id, Map<String, Object> data) {
        result(FirebaseFirestore.getInstance().collection(collection).document(id).update(data));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static String addLottery(long id, long prize, long endMillis, String winner, long winNums, long tickets, boolean live) {
        return add("lottories", map("id", id, "prize", prize, "end_date", new Timestamp(new Date(endMillis)),
                "winner", winner, "win_nums", winNums, "tickets_counter", tickets, "is_live", live));
    }

    /** The app's server data: version 5.4, a past lottery won by "lucky" and a live one; returns the live token. */
    static String addServerData(String version) {
        add("last_version", map("check", "check", "version_name", version));
        add("multi_ads", map("show", "show", "show_multi", "false"));
        addLottery(1, 500, System.currentTimeMillis() - 24 * HOUR, "lucky", 7, 20, false);
        return addLottery(2, 1000, System.currentTimeMillis() + 48 * HOUR, "-", 0, 20, true);
    }

    /** Ticket numbers 1 to count. */
    static List<Long> nums(int count) {
        List<Long> nums = new ArrayList<>();
        for (long i = 1; i <= count; i++) {
            nums.add(i);
        }
        return nums;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("selvonia.makers.winmoney", 0);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String addUser(String email, String nick, Object lastLottoId, List<Long> nums) {
        return add("users", map("email", email, "nickname", nick, "photo_url", "", "last_lotto_id", lastLottoId,
                "my_nums", nums, "ticket_size", nums.size()));
    }

    static ActivityController<EnterScreen> launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("selvonia.makers.winmoney");
        @SuppressWarnings("unchecked")
        Class<EnterScreen> type = (Class<EnterScreen>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<EnterScreen> enter = Robolectric.buildActivity(type, launcher).setup();
        idle();
        return enter;
    }

    /** Plays Google's account screen: answers the sign-in request with the account's email. */
    static void signIn(Activity enter, String email) {
        enter.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(enter).getNextStartedActivityForResult();
        shadowOf(enter).getNextStartedActivity();
        shadowOf(enter).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://photos.example/me.jpg"));
        idle();
    }

    /** A user who has launched the app before and signs in: returns MainScreen, its lotteries shown. */
    static ActivityController<MainScreen> openMain(String nick, Object lastLottoId, List<Long> nums) throws Exception {
        addUser(nick + "@mail.example", nick, lastLottoId, nums);
        prefs().edit().putBoolean("FIRST_LOGIN", true).commit();
        EnterScreen enter = launch().get();
        signIn(enter, nick + "@mail.example");
        return next(enter, MainScreen.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the app run until the view's text matches, ten seconds at most (the boxes take turns). */
    static void awaitText(Activity activity, int id, String regex) {
        for (int step = 0; step < 100 && !text(activity, id).matches(regex); step++) {
            idleFor(FRAME);
        }
        assertTrue(text(activity, id), text(activity, id).matches(regex));
    }

    /** Builds the activity that the given one started, from the intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }
}
