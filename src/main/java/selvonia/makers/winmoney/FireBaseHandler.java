/*
 * Connects the app's lottery screens to Cloud Firestore and keeps small pieces of session state in
 * the app's private SharedPreferences file. Each constructor binds one screen listener, and
 * asynchronous results go back through that listener instead of being returned. On the main
 * screen, loadThreeLotto reads the newest lotteries. getThreeLottos then picks the live one and
 * its neighbours, saves its token and id, checks whether the user's stored numbers belong to that
 * draw, and starts a live listener that reloads the lotteries once the draw stops being live.
 * Ticket purchases raise the lottery's shared counter inside a transaction, and the user document
 * then stores the resulting numbers.
 */
package selvonia.makers.winmoney;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import javax.annotation.Nullable;

import selvonia.makers.winmoney.interfaces.FBEnterListener;
import selvonia.makers.winmoney.interfaces.FBLotteriesListener;
import selvonia.makers.winmoney.interfaces.FBMainListener;
import selvonia.makers.winmoney.interfaces.FBTopUserListener;
import selvonia.makers.winmoney.models.LottoInfo;
import selvonia.makers.winmoney.models.UserInfo;

import static android.content.Context.MODE_PRIVATE;

public class FireBaseHandler {
    /**
     * Used both to initialize Firebase and to open the SharedPreferences file named after the
     * package, which every save and load method below reads and writes.
     */
    private Context context;
    private FirebaseFirestore db;
    /**
     * Only one of the listener fields is set, by whichever constructor was used; a method that
     * reports through a different listener expects the object to have been built with the matching
     * constructor.
     */
    private FBEnterListener fbEnterListener;
    private FBMainListener fbMainListener;
    private FBLotteriesListener fbLotteriesListener;
    private final String USER_ID_KEY = "USER_ID";
    private final String LOTTO_ID_KEY = "LOTTO_ID_KEY";
    private final String LOTTO_TOKEN_KEY = "LOTTO_TOKEN_KEY";
    private final String USER_EMAIL_KEY = "USER_EMAIL";
    private final String USER_NICKNAME_KEY = "USER_NICKNAME";
    private final String USER_PHOTO_KEY = "USER_PHOTO";
    private final String USER_LOGGED_OUT = "USER_LOGGED_OUT";
    private final String FIRST_LOGIN = "FIRST_LOGIN";
    private final String CD_TIMER = "CD_TIMER";
    /**
     * In-memory copy of the user document id. loadUserId fills it lazily from preferences and
     * saveUserId sets it directly; loadIsCouponUsedBefore and saveCouponLegit read this field as
     * is.
     */
    private String userId;
    /**
     * Result flag shared by checkValidEmail and checkValidNick. Each resets it to true before its
     * query, so true means no matching user document was found.
     */
    private boolean isAvailable = true;
    /**
     * Rows from loadLottoHistory are appended here and the whole list is handed to the lotteries
     * listener.
     */
    private ArrayList<LottoInfo> lottoHistoryList = new ArrayList<>();
    private ArrayList<LottoInfo> lottoInfosDisplay = new ArrayList<>();
    private FBTopUserListener fbTopUserListener;
    private final String ENABLE_NOTI_KEY = "ENABLE_NOTI_KEY";
    /**
     * Last prize seen by the live lottery listener. A prize change is reported only when a
     * snapshot's prize differs from this value, and setCrntPrize lets the screen seed it so an
     * unchanged prize is not reported again.
     */
    private long crntPrize = 0;
    /**
     * Firestore collection names: dataName holds lottery documents and dataUserName holds user
     * documents.
     */
    private String dataName = "lottories";
    private String dataUserName = "users";
    /**
     * Kept so the listeners can be detached: registrationUpdateLo when its draw ends,
     * registrationTickets before a new ticket listener replaces it.
     */
    private ListenerRegistration registrationUpdateLo, registrationTickets;
    /**
     * Handler and runnable are created only by the FBMainListener constructor; the runnable reruns
     * loadThreeLotto when the live draw ends.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Ensures that a single live-lottery listener schedules at most one reload, even if several
     * snapshots arrive after the draw ends.
     */
    private boolean restarted = false;
    /**
     * Running position while walking the ranked users in getTopUsers; it is reset to zero before
     * each query.
     */
    private int topCounter = 0;
    /**
     * Preference keys for gift tiers 1 to 5 (A to E), stored as the strings "true" or "false" by
     * savePrizeLegit.
     */
    private final String LEGIT_GIFT_A = "LEGIT_GIFT_A";
    private final String LEGIT_GIFT_B = "LEGIT_GIFT_B";
    private final String LEGIT_GIFT_C = "LEGIT_GIFT_C";
    private final String LEGIT_GIFT_D = "LEGIT_GIFT_D";
    private final String LEGIT_GIFT_E = "LEGIT_GIFT_E";
    private final String IS_DARK = "IS_DARK";
    /**
     * Stays false until a user document is read with a coupon_used field, then keeps the last
     * value read.
     */
    private boolean isCouponUsed;

    /**
     * Sign-in screen variant: the email and nickname checks, user creation and test login report
     * through fbEnterListener.
     */
    public FireBaseHandler(Context context, FBEnterListener fbEnterListener) {
        this.context = context;
        this.fbEnterListener = fbEnterListener;
        initFireBaseDB();
    }

    /**
     * History screen variant, used by loadLottoHistory.
     */
    public FireBaseHandler(Context context, FBLotteriesListener fbLotteriesListener) {
        this.context = context;
        this.fbLotteriesListener = fbLotteriesListener;
        initFireBaseDB();
    }

    /**
     * Main screen variant. It is the only constructor that creates the Handler, which binds to the
     * calling thread's Looper, and the reload runnable that onUpdateLottoInfo schedules.
     */
    public FireBaseHandler(Context context, FBMainListener fbMainListener) {
        this.context = context;
        this.fbMainListener = fbMainListener;
        initFireBaseDB();
        handler = new Handler();
        runnable = () -> loadThreeLotto();
    }

    /**
     * Leaderboard variant, used by getTopUsers.
     */
    public FireBaseHandler(Context context, FBTopUserListener fbTopUserListener) {
        this.context = context;
        this.fbTopUserListener = fbTopUserListener;
        initFireBaseDB();
    }

    /**
     * initializeApp runs first so FirebaseFirestore.getInstance has a default app to attach to.
     */
    private void initFireBaseDB() {
        FirebaseApp.initializeApp(context);
        db = FirebaseFirestore.getInstance();
    }

    /**
     * Reads the stored user's document and passes its my_nums list to the main listener. Nothing
     * is reported when no user id is saved or the document is missing.
     */
    public void loadMyNums() {
        if (loadUserId() != null) {
            DocumentReference docIdRef = db.collection(dataUserName).document(userId);
            docIdRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if (documentSnapshot.getData() != null) {
                        // Unchecked cast of whatever Firestore stored under my_nums; the numbers
                        // written by updateUserFirebaseTicket come back as Longs.
                        List<Long> myNumList = (List) documentSnapshot.getData().get("my_nums");
                        fbMainListener.onMyNumbersCallback(myNumList);
                        Log.d("ooo", "mynumer");
                    }
                }
            });
        }
    }


    /**
     * Reads every lottery, newest id first, and turns each into a LottoInfo with prize, end date,
     * winner, winning number and ticket count.
     */
    public void loadLottoHistory() {
        db.collection(dataName).orderBy("id", Query.Direction.DESCENDING).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                for (QueryDocumentSnapshot document : task.getResult()) {
                    if (document.exists()) {
                        LottoInfo lottoInfo = new LottoInfo();
                        lottoInfo.setPrize((long) document.getData().get("prize"));
                        Timestamp timestamp = (Timestamp) document.getData().get("end_date");
                        Date date = timestamp.toDate();
                        lottoInfo.setEndTimestamp(date);
                        lottoInfo.setWinner((String) document.getData().get("winner"));
                        lottoInfo.setWinNums((long) document.getData().get("win_nums"));
                        lottoInfo.setTicketsCounter((long) document.getData().get("tickets_counter"));
                        lottoHistoryList.add(lottoInfo);
                    }
                }
            }
            // Runs even when the query failed, so the listener then receives the list as it stood
            // before the call.
            fbLotteriesListener.onAllLottoInfoCallback(lottoHistoryList);
        });
    }

    /**
     * Fetches the ten newest lotteries and hands the live one and its neighbours to the main
     * screen.
     */
    public void loadThreeLotto() {
        // A fresh list for each call keeps a reload from mixing in the previous results.
        lottoInfosDisplay = new ArrayList<>();
        // Sorted by id in descending order, so index 0 is the newest lottery and a higher index is
        // an older one.
        db.collection(dataName).orderBy("id", Query.Direction.DESCENDING).limit(10).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                LottoInfo lottoInfo = new LottoInfo();
                                lottoInfo.setId((long) document.getData().get("id"));
                                lottoInfo.setPrize((long) document.getData().get("prize"));
                                Timestamp timestamp = (Timestamp) document.getData().get("end_date");
                                Date date = timestamp.toDate();
                                lottoInfo.setEndTimestamp(date);
                                lottoInfo.setWinner((String) document.getData().get("winner"));
                                lottoInfo.setWinNums((long) document.getData().get("win_nums"));
                                lottoInfo.setTicketsCounter((long) document.getData().get("tickets_counter"));
                                // The document id is the token that later ticket updates and
                                // listeners use to address this lottery.
                                lottoInfo.setToken(document.getId());
                                lottoInfo.setLive((boolean) document.getData().get("is_live"));
                                lottoInfosDisplay.add(lottoInfo);
                            }

                            // The screen is told only on a successful query; a failed one leaves
                            // the display untouched.
                            fbMainListener.onLottosReadyDisplay(getThreeLottos(lottoInfosDisplay));
                            Log.d("ooo", "myload");
                        }

                    }
                });
    }

    private Date getDate(long d) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(d * 1000);
        return (Date) DateFormat.format("dd-MM-yyyy", cal);
    }

    /**
     * Returns [older, live, newer] around the first live entry in the newest-first list. Example
     * with ids 12, 11, 10 and 11 live at index 1: the result is 10, 11, 12. If the live entry is
     * at index 0, an empty LottoInfo takes the newer slot. If it is the last entry, a placeholder
     * whose winner is "-" takes the older slot. The result is empty when no entry is live.
     */
    private ArrayList<LottoInfo> getThreeLottos(ArrayList<LottoInfo> list) {
        ArrayList<LottoInfo> threeLotto = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isLive()) {
                if (i + 1 < list.size()) {
                    threeLotto.add(list.get(i + 1));
                } else {
                    LottoInfo nullLotto = new LottoInfo();
                    nullLotto.setWinner("-");
                    threeLotto.add(nullLotto);
                }
                threeLotto.add(list.get(i));
                if (i != 0) {
                    threeLotto.add(list.get(i - 1));
                } else {
                    LottoInfo nullLotto = new LottoInfo();
                    threeLotto.add(nullLotto);
                }
                // Finding the live draw also persists its token and id, checks the user's numbers
                // against that id, and attaches the live listener, which reads the token just
                // saved.
                saveLottoTokenAndId(list.get(i).getToken(), list.get(i).getId());
                checkIfUpdatedLotto(list.get(i).getId() + "");
                onUpdateLottoInfo();
                // Returns at the first live entry, so any later live entries in the list are not
                // looked at.
                return threeLotto;
            }
        }
        return threeLotto;
    }


    /**
     * Creates a user document with an id generated by Firestore. last_lotto_id starts at 0 and
     * my_nums starts empty, so a later checkIfUpdatedLotto sees a different draw id and resets the
     * numbers for the current draw.
     */
    public void updateUserFirebase(String email, String userPhotoUrl, String nick) {
        Map<String, Object> newUser = new HashMap<>();
        newUser.put("email", email);
        newUser.put("nickname", nick);
        newUser.put("photo_url", userPhotoUrl);
        newUser.put("last_lotto_id", 0);
        List<Long> list = Collections.emptyList();
        newUser.put("my_nums", list);

// Add a new document with a generated ID
        db.collection(dataUserName)
                .add(newUser)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        // saveUserId sets the in-memory id, and saveUserInfo then stores the id
                        // together with email, photo and nickname in preferences before the
                        // sign-in screen is told it succeeded.
                        saveUserId(documentReference.getId());
                        saveUserInfo(documentReference.getId(), email, userPhotoUrl, nick);
                        fbEnterListener.updateUserFirebase(true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("help", "Error adding document", e);
                        fbEnterListener.updateUserFirebase(false);
                    }
                });
    }

    /**
     * Caches the profile under the USER_* keys. apply() writes asynchronously, but later reads
     * through the same preferences object see the new values at once.
     */
    private void saveUserInfo(String userId, String email, String photoUrl, String nickname) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID_KEY, userId);
        editor.putString(USER_EMAIL_KEY, email);
        editor.putString(USER_NICKNAME_KEY, nickname);
        editor.putString(USER_PHOTO_KEY, photoUrl);
        editor.apply();
    }


    /**
     * Works out how many tickets to add, then reserves that many numbers from the current
     * lottery's counter. Free gives 1; paid with isEqualTo gives 10; paid otherwise gives
     * getRandomPrize(type), for example 1 to 20 for type 3.
     */
    public void getTotalTicketsAndUpdate(int type, boolean isFree, boolean isEqualTo) {
        int newTickets = 1;
        if (!isFree) {
            if (isEqualTo) {
                newTickets = 10;
            } else {
                newTickets = getRandomPrize(type);
            }

            // Only paid purchases show the prize text, and it appears before the counter update
            // has completed.
            fbMainListener.showTxtPrize(type, newTickets);

        }
        int finalNewTickets = newTickets;
        // Uses the token saved by getThreeLottos, so a live lottery must have been loaded first;
        // with nothing saved the token is an empty string.
        DocumentReference lottoRef = db.collection(dataName).document(loadLottoToken());
        // Reading and writing the counter inside one transaction makes the increment atomic, and
        // Firestore retries it if another client changes the document first, so concurrent
        // purchases get separate number ranges.
        db.runTransaction(transaction -> {
            long totalTickets = (long) transaction.get(lottoRef).getData().get("tickets_counter");
            totalTickets = totalTickets + finalNewTickets;
            transaction.update(lottoRef, "tickets_counter", totalTickets);
            return totalTickets;
        }).addOnCompleteListener(new OnCompleteListener<Long>() {
            @Override
            public void onComplete(@NonNull Task<Long> task) {
                if (task.isSuccessful()) {
                    long totalTickets = task.getResult();
                    List<Long> newList = new ArrayList<>();
                    // The reserved numbers are the last finalNewTickets values up to the new
                    // total. Example: total 57 after adding 3 gives 55, 56, 57.
                    for (long i = totalTickets - finalNewTickets + 1; i <= totalTickets; i++) {
                        newList.add(i);
                    }
                    fbMainListener.setNewNumList(newList);
                    fbMainListener.updateNewTicket(totalTickets, finalNewTickets);
                    fbMainListener.initPrizeAnim(finalNewTickets);
                }
            }
        });
    }

    /**
     * Writes the user's full number list and its size. ticket_size feeds the leaderboard order and
     * the recount in updateCorrectNum. Only the outcome of the second write is logged.
     */
    public void updateUserFirebaseTicket(List<Long> myTicket) {
        String myId = loadUserId();
        if (myId != null) {
            DocumentReference userRef = db.collection(dataUserName).document(myId);

            userRef.update("my_nums", myTicket);
            userRef.update("ticket_size", myTicket.size())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("updateUserFirebase", "success");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("updateUserFirebase", "fail" + e);
                        }
                    });
        } else {
            Log.d("help10", " no user ror lotto id");
        }
    }

    /**
     * Overwrites tickets_counter with an absolute value rather than adding to it.
     */
    private void updateLottoTickets(String token, long tickets) {
        db.collection(dataName).document(token).update("tickets_counter", tickets)
                .addOnSuccessListener(aVoid -> Log.d("updateUserFirebase", "success"))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("updateUserFirebase", "fail" + e);
                    }
                });
    }

    public void onUpdateTicket() {
    }

    /**
     * Pushes the ticket counter and prize of one lottery to the main screen whenever that document
     * changes. The registration is not kept, so the listener stays attached.
     */
    private void onUpdateValue(String lottoToken) {
        db.collection(dataName).document(lottoToken)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot,
                                        @Nullable FirebaseFirestoreException e) {
                        if (e != null) {
                            Log.w("onUpdateValue", "Listen failed.", e);
                            return;
                        }

                        if (snapshot != null) {
                            // The prize is passed as text by string concatenation, so a missing
                            // prize arrives as "null".
                            fbMainListener.updateNumOfTickets((Long) snapshot.getData().get("tickets_counter"), snapshot.getData().get("prize") + "");
                        }
                    }
                });
    }

    /**
     * Listens to the saved live lottery, reports prize changes, and when the draw is no longer
     * live detaches itself and schedules loadThreeLotto to pick up the next draw.
     */
    private void onUpdateLottoInfo() {
        String lottoToken = loadLottoToken();
        // Cleared for each new listener, so every draw can trigger its own reload.
        restarted = false;
        registrationUpdateLo = db.collection(dataName).document(lottoToken)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot,
                                        @Nullable FirebaseFirestoreException e) {
                        if (e != null) {
                            Log.w("onUpdateValue", "Listen failed.", e);
                            return;
                        }

                        if (snapshot != null) {
                            Log.d("working?", "still");
                            if (crntPrize != (long) snapshot.getData().get("prize")) {
                                crntPrize = (long) snapshot.getData().get("prize");
                                fbMainListener.updateNewPrize(crntPrize + "");
                            }
                            // is_live false marks the end of the draw; this path uses the handler
                            // that only the FBMainListener constructor creates.
                            if (!(boolean) snapshot.getData().get("is_live")) {
                                registrationUpdateLo.remove();
                                if (!restarted) {
                                    restarted = true;
                                    // Removing pending callbacks before postDelayed leaves at most
                                    // one reload queued, 1500 ms later.
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, 1500);
                                }
                            }


                        }
                    }
                });
    }


    /**
     * Looks for a user document with the account's email and reports through onValidEmail.
     * isAvailable false means the email is already registered.
     */
    public void checkValidEmail(GoogleSignInAccount account) {
        isAvailable = true;
        db.collection(dataUserName).whereEqualTo("email", account.getEmail())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                if (Objects.requireNonNull(document.getData().get("email")).equals(account.getEmail())) {
                                    Map<String, Object> userInfo = document.getData();
                                    // When the email is found, that user's id, email, photo and
                                    // nickname are cached in preferences so the returning user is
                                    // signed in locally.
                                    saveUserInfo(document.getId(), userInfo.get("email").toString(), userInfo.get("photo_url").toString(), userInfo.get("nickname").toString());
                                    isAvailable = false;
                                    break;
                                }
                            }
                        }
                        // Reported even when the query fails, and then with isAvailable still
                        // true.
                        fbEnterListener.onValidEmail(isAvailable, account);
                    }
                });
    }

    /**
     * Reports whether a nickname is unused. Failed queries also report it as available, since the
     * flag stays true.
     */
    public void checkValidNick(String nick) {
        isAvailable = true;
        db.collection(dataUserName).whereEqualTo("nickname", nick)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                if (document.getData().get("nickname").equals(nick)) {
                                    isAvailable = false;

                                    break;
                                }
                            }
                        }
                        fbEnterListener.isNickAvailable(isAvailable, nick);
                    }
                });
    }

    /**
     * Sets the in-memory id as well as the preference, so loadUserId returns it without reading
     * preferences again.
     */
    private void saveUserId(String userId) {
        this.userId = userId;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID_KEY, userId);
        editor.apply();
    }

    public void saveFirstLogin(boolean isFirstLogin) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FIRST_LOGIN, isFirstLogin);
        editor.apply();
    }

    /**
     * Returns false until saveFirstLogin has stored a value.
     */
    public boolean loadIsFirstLogin() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        return preferences.getBoolean(FIRST_LOGIN, false);
    }

    /**
     * The lottery id is stored as text, for example 42 becomes "42", matching the string ids that
     * checkIfUpdatedLotto and getTopUsers compare with last_lotto_id.
     */
    private void saveLottoTokenAndId(String token, long id) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOTTO_TOKEN_KEY, token);
        editor.putString(LOTTO_ID_KEY, id + "");
        editor.apply();
    }

    /**
     * Reads preferences only while the cached id is null, so after one successful load later calls
     * return the cached value.
     */
    public String loadUserId() {
        if (userId == null) {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
            userId = preferences.getString(USER_ID_KEY, null);
        }
        return userId;
    }

    /**
     * Returns an empty UserInfo when no user id is saved; otherwise it fills the id and profile
     * from the USER_* preference keys.
     */
    public UserInfo loadUserInfoSP() {
        UserInfo userInfo = new UserInfo();
        if (loadUserId() != null) {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
            userId = preferences.getString(USER_ID_KEY, null);
            userInfo.setId(userId);
            userInfo.setEmail(preferences.getString(USER_EMAIL_KEY, null));
            userInfo.setNickname(preferences.getString(USER_NICKNAME_KEY, null));
            userInfo.setPhotoUrl(preferences.getString(USER_PHOTO_KEY, null));
        }
        return userInfo;
    }


    /**
     * Empty string when no live lottery has been saved yet; checkIfUpdatedLotto treats that as
     * "retry later".
     */
    public String loadLottoId() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        String lottoId = preferences.getString(LOTTO_ID_KEY, null);
        if (lottoId != null) {
            return lottoId;
        }
        return "";
    }

    /**
     * Empty string when no token has been saved; callers then build a document path from it.
     */
    public String loadLottoToken() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        String lottoToken = preferences.getString(LOTTO_TOKEN_KEY, null);
        if (lottoToken != null) {
            return lottoToken;
        }
        return "";
    }

    /**
     * The flag is stored as text, and only the exact string "true" counts as logged out.
     */
    public boolean isLoggedOut() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        String isLoggedOut = preferences.getString(USER_LOGGED_OUT, null);
        if (isLoggedOut != null && isLoggedOut.equals("true")) {
            return true;
        }
        return false;
    }

    public void setIsLoggedOut(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value) {
            editor.putString(USER_LOGGED_OUT, "true");
        } else {
            editor.putString(USER_LOGGED_OUT, "false");
        }
        editor.apply();
    }

    /**
     * Detaches any earlier ticket listener first, so only one lottery's counter feeds the screen
     * at a time. A missing document is only logged.
     */
    public void updateTicketsNumRealTime(String lottoToken) {
        if (registrationTickets != null) {
            registrationTickets.remove();
        }
        registrationTickets = db.collection(dataName).document(lottoToken).addSnapshotListener((snapshot, e) -> {
            if (e != null) {
                Log.w("MSG", "Listen failed.", e);
                return;
            }

            if (snapshot != null && snapshot.exists()) {
                fbMainListener.updateNumOfTickets((Long) snapshot.getData().get("tickets_counter"), snapshot.getData().get("prize") + "");
            } else {
                Log.d("MSG", "Current data: null");
            }
        });
    }

    /**
     * Compares the user's last_lotto_id with the current draw id. If they differ, the user's
     * numbers are reset and the winner dialog is shown; if they match, the draw's total is
     * recounted. With no saved user, the main screen gets an error callback.
     */
    public void checkIfUpdatedLotto(String lastLottoId) {
        String myId = loadUserId();
        Log.d("ooo", "zayn" + lastLottoId);
        if (myId != null) {

            db.collection(dataUserName).document(myId).get().addOnSuccessListener(documentSnapshot -> {
                if (documentSnapshot.exists()) {
                    Log.d("ooo", "zayn loId" + documentSnapshot.getData().get("last_lotto_id"));
                    // An empty id means no live draw has been saved yet. The check repeats every
                    // 1300 ms, through a new Handler each time, until an id is passed.
                    if (lastLottoId.isEmpty()) {
                        Log.d("ooo", "zayn bayn");

                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                checkIfUpdatedLotto(lastLottoId);
                            }
                        };

                        handler.postDelayed(runnable, 1300);
                    } else if (!documentSnapshot.getData().get("last_lotto_id").equals(lastLottoId)) {
                        Log.d("ooo", "zayn bayn2");

                        // Stores the new draw id in the user document, so later checks for the
                        // same draw take the recount path.
                        deleteMyNums(myId, lastLottoId);
                        fbMainListener.clearListUI();
                        fbMainListener.displayWinnerDialog();
                    } else {
                        updateCorrectNum(lastLottoId);

                    }
                }
            });
        } else {
            fbMainListener.errorCheckIfUpdatedLotto();
        }


    }

    /**
     * Adds up ticket_size over all users whose last_lotto_id is this draw and writes the sum as
     * the draw's counter. Example: users holding 3 and 5 tickets give 8. A sum of zero writes
     * nothing and skips initEverything.
     */
    private void updateCorrectNum(String lastLottoId) {
        db.collection(dataUserName).whereEqualTo("last_lotto_id", lastLottoId).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                int numToSet = 0;
                for (QueryDocumentSnapshot snapshots : Objects.requireNonNull(task.getResult())) {
                    if (snapshots.getData().get("ticket_size") != null) {
                        // The value is parsed from its text so both Long and Integer storage work,
                        // and the sum is kept as an int.
                        numToSet = (int) (numToSet + (Long.valueOf(snapshots.getData().get("ticket_size").toString())));
                    }
                }
                if (numToSet > 0) {
                    updateTotalTickets(loadLottoToken(), numToSet);
                }
            }
        });
    }

    /**
     * initEverything is called after the write whether it succeeds or fails, so the main screen
     * carries on either way.
     */
    private void updateTotalTickets(String lottoToken, long tickets) {
        db.collection(dataName).document(lottoToken).update("tickets_counter", tickets)
                .addOnSuccessListener(aVoid -> fbMainListener.initEverything())
                .addOnFailureListener(e -> {
                    Log.e("updateTotalTickets", "fail" + e);
                    fbMainListener.initEverything();
                });
    }

    /**
     * Clears the user's numbers and ticket size and records the new draw id in one update. The
     * outcome is only logged.
     */
    private void deleteMyNums(String myId, String lastLottoId) {
        DocumentReference docIdRef = db.collection(dataUserName).document(myId);
        List<Long> empty = Collections.emptyList();
        Map<String, Object> newEmpty = new HashMap<>();
        newEmpty.put("my_nums", empty);
        newEmpty.put("last_lotto_id", lastLottoId);
        newEmpty.put("ticket_size", 0);
        docIdRef.update(newEmpty).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("Update Numbers", "succes");
                } else {
                    Log.d("Update Numbers", " error");
                }
            }
        });
    }

    public void setNotifiEnable(boolean isEnable) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ENABLE_NOTI_KEY, isEnable);
        editor.apply();
    }

    public boolean isNotifiEnabled() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        // Notifications count as enabled until setNotifiEnable has stored a value.
        return preferences.getBoolean(ENABLE_NOTI_KEY, true);
    }

    public void saveDontShowMeAgain(boolean dontShow) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (dontShow) {
            editor.putString("DONT_SHOW", "true");
        } else {
            editor.putString("DONT_SHOW", "false");
        }
        editor.apply();
    }

    public boolean isDontShow() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        // Stored as text like the logged-out flag; anything other than "true", including no value,
        // means show.
        String dontShow = preferences.getString("DONT_SHOW", null);
        if (dontShow != null && dontShow.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    public void setCrntPrize(long prize) {
        crntPrize = prize;
    }

    /**
     * Ranks the users in the current draw by ticket_size, largest first, and returns the top five
     * with the caller's rank. A persisted "top_prog" flag blocks a second request while one is
     * marked in progress.
     */
    public void getTopUsers(String nick) {
        if (!isTopInProgress()) {
            saveTopInProgress("true");
            ArrayList<UserInfo> topUserList = new ArrayList<>();
            topCounter = 0;
            // The draw is matched by the id text that saveLottoTokenAndId stored. Combining
            // whereEqualTo with orderBy on another field needs a composite index in Firestore.
            db.collection(dataUserName).whereEqualTo("last_lotto_id", loadLottoId()).orderBy("ticket_size", Query.Direction.DESCENDING).get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Log.d("toptop", "whyyyy");
                            int myIndex = 0;
                            for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {
                                Map<String, Object> data = document.getData();
                                if (data.get("nickname").equals(nick)) {
                                    // The rank is 1-based: a nickname found third gives 3. It
                                    // stays 0 when the nickname is not among the results.
                                    myIndex = topCounter + 1;
                                }
                                // Only the first five users in descending order go into the list,
                                // but counting continues so the caller's rank is found past fifth
                                // place.
                                if (topCounter < 5) {
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setNickname(data.get("nickname") + "");
                                    userInfo.setTicketSize(data.get("ticket_size") + "");
                                    topUserList.add(userInfo);
                                }
                                topCounter++;

                            }
                            saveTopInProgress("false");
                            fbTopUserListener.onTopUserCallback(topUserList, myIndex, nick);
                        }
                    }).addOnFailureListener(e -> Log.d("toptop", "" + e.toString()));
        } else {
            Log.d("toptop", "zayin");
        }

    }

    /**
     * Kept in preferences rather than a field, so the guard spans every FireBaseHandler instance
     * that shares the file.
     */
    public boolean isTopInProgress() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        return Objects.equals(preferences.getString("top_prog", null), "true");
    }

    public void saveTopInProgress(String value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("top_prog", value);
        editor.apply();
    }

    /**
     * Reports the version_name of the first document whose check field is "check"; nothing is
     * reported when there is no match or the query fails.
     */
    public void checkLastVersion() {
        db.collection("last_version").whereEqualTo("check", "check")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {
                                String lastVersion = (String) document.getData().get("version_name");
                                fbMainListener.lastVersionCallback(lastVersion);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Stores one of two fixed profiles, chosen by isFake, in preferences without contacting
     * Firestore, then tells the sign-in screen to open the main screen.
     */
    public void testFakeUser(boolean isFake) {
        if (isFake) {
            saveUserInfo("1TDYvjyhVrLk3EKSY6JE", "tester@mail.example", "https://photos.example/tester.jpg", "tester");
        } else {
            saveUserInfo("E2H3aVNHhOhjKHePXepp", "tester@mail.example", "https://photos.example/tester.jpg", "tester");
        }
        fbEnterListener.startFakeMain();
    }

    /**
     * Maps the type to an upper bound and draws uniformly from 1 to that bound. Example: type 4
     * gives nextInt(100) + 1, a value from 1 to 100.
     */
    public int getRandomPrize(int id) {
        int prize = 0;

        switch (id) {
            case 1:
                prize = 2;
                break;
            case 2:
                prize = 10;
                break;
            case 3:
                prize = 20;
                break;
            case 4:
                prize = 100;
                break;
            case 5:
                prize = 200;
                break;

        }
        Random r = new Random();
        return r.nextInt(prize) + 1;
    }

    /**
     * Marking a tier true also marks every lower tier true. Example: tier 3 true sets A, B and C.
     * Marking a tier false changes only that tier.
     */
    public void savePrizeLegit(int prizeId, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        switch (prizeId) {
            case 1:
                editor.putString(LEGIT_GIFT_A, status + "");
                break;
            case 2:
                editor.putString(LEGIT_GIFT_B, status + "");
                if (status) {
                    editor.putString(LEGIT_GIFT_A, status + "");
                }
                break;
            case 3:
                editor.putString(LEGIT_GIFT_C, status + "");
                if (status) {
                    editor.putString(LEGIT_GIFT_A, status + "");
                    editor.putString(LEGIT_GIFT_B, status + "");
                }
                break;
            case 4:
                editor.putString(LEGIT_GIFT_D, status + "");
                if (status) {
                    editor.putString(LEGIT_GIFT_A, status + "");
                    editor.putString(LEGIT_GIFT_B, status + "");
                    editor.putString(LEGIT_GIFT_C, status + "");
                }
                break;
            case 5:
                editor.putString(LEGIT_GIFT_E, status + "");
                if (status) {
                    editor.putString(LEGIT_GIFT_A, status + "");
                    editor.putString(LEGIT_GIFT_B, status + "");
                    editor.putString(LEGIT_GIFT_C, status + "");
                    editor.putString(LEGIT_GIFT_D, status + "");
                }
                break;

        }

        editor.apply();
    }

    /**
     * True only when the tier's key holds exactly "true"; unset keys and ids outside 1 to 5 give
     * false.
     */
    public boolean loadIsPrizeLegit(int prizeId) {
        boolean isLegit = false;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        switch (prizeId) {
            case 1:
                if (Objects.equals(preferences.getString(LEGIT_GIFT_A, null), "true")) {
                    isLegit = true;
                }
                break;
            case 2:
                if (Objects.equals(preferences.getString(LEGIT_GIFT_B, null), "true")) {
                    isLegit = true;
                }
                break;
            case 3:
                if (Objects.equals(preferences.getString(LEGIT_GIFT_C, null), "true")) {
                    isLegit = true;
                }
                break;
            case 4:
                if (Objects.equals(preferences.getString(LEGIT_GIFT_D, null), "true")) {
                    isLegit = true;
                }
                break;
            case 5:
                if (Objects.equals(preferences.getString(LEGIT_GIFT_E, null), "true")) {
                    isLegit = true;
                }

                break;

        }
        return isLegit;
    }

    /**
     * Returns the stored countdown value as text, or "0" when none has been saved.
     */
    public String getLastCDTime() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        String lastCdTime = preferences.getString(CD_TIMER, null);
        if (lastCdTime != null) {
            return lastCdTime;
        }
        return "0";
    }

    public void setLastCDTime(String value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CD_TIMER, value);
        editor.apply();
    }


    /**
     * Reads coupon_used from the user document addressed by the userId field, which loadUserId or
     * saveUserId must have filled first; otherwise a toast is shown. A document without the field
     * reports the previously held value.
     */
    public void loadIsCouponUsedBefore() {
        if (userId != null) {
            DocumentReference docIdRef = db.collection(dataUserName).document(userId);
            docIdRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot snapshot) {
                    if (snapshot.exists()) {
                        if (snapshot.getData().get("coupon_used") != null) {
                            isCouponUsed = (boolean) snapshot.getData().get("coupon_used");

                        }
                        fbMainListener.loadCouponCallback(isCouponUsed);
                    } else {
                        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Marks the coupon as used in the user document addressed by the userId field; the result is
     * only logged.
     */
    public void saveCouponLegit() {
        DocumentReference docIdRef = db.collection(dataUserName).document(userId);
        Map<String, Object> couponUpdate = new HashMap<>();
        couponUpdate.put("coupon_used", true);
        docIdRef.update(couponUpdate).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("Update Numbers", "succes");
                } else {
                    Log.d("Update Numbers", " error");
                }
            }
        });
    }

    /**
     * Passes the show_multi text of the first document whose show field is "show"; nothing is
     * reported when there is no match or the query fails.
     */
    public void checkIfMultiAds() {
        db.collection("multi_ads").whereEqualTo("show", "show")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {
                                String isShow = (String) document.getData().get("show_multi");
                                fbMainListener.showMultiCallBack(isShow);
                                break;
                            }
                        }
                    }
                });


    }

    public boolean loadIsDarkMode() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        // Light mode until setDarkMode has stored a value.
        return preferences.getBoolean(IS_DARK, false);
    }

    public void setDarkMode(boolean isDark) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_DARK, isDark);
        editor.apply();
    }
}
