/*
 * Runs the app's main lottery screen: the past, current and next draw boxes, the user's horizontal
 * ticket list, a reward button behind a ten-minute cooldown, five prize buttons that unlock at 10,
 * 50, 100, 500 and 1000 tickets, a drawer menu, a step-by-step tutorial, and MoPub banner,
 * interstitial and AdMob rewarded ads. The activity builds a FireBaseHandler with itself as
 * listener, sends it load and update requests, and gets the results back through the
 * FBMainListener callbacks. Views are bound only after the version callback accepts the installed
 * version. Fields such as userNums, newTickets, isCoolingDown and the animation flags carry state
 * between clicks, timers, scroll events and those callbacks.
 */
package selvonia.makers.winmoney;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.bullyboo.text_animation.TextCounter;

import selvonia.makers.winmoney.dialogs.CouponDialog;
import selvonia.makers.winmoney.dialogs.CustomDialogExit;
import selvonia.makers.winmoney.dialogs.CustomDialogPrivacy;
import selvonia.makers.winmoney.dialogs.CustomDialogRewaredDark;
import selvonia.makers.winmoney.dialogs.CustomDialogUpdate;
import selvonia.makers.winmoney.dialogs.CustomDialogWinner;
import selvonia.makers.winmoney.dialogs.CustomTopUserDialog;
import selvonia.makers.winmoney.interfaces.DialogCallbackCoupon;
import selvonia.makers.winmoney.interfaces.DialogCallbackExit;
import selvonia.makers.winmoney.interfaces.DialogCallbackReward;
import selvonia.makers.winmoney.interfaces.FBMainListener;
import selvonia.makers.winmoney.models.AdapterNumRecycle;
import selvonia.makers.winmoney.models.LottoInfo;
import selvonia.makers.winmoney.models.UserInfo;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptFocal;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.CirclePromptFocal;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/**
 * The activity is its own listener for handler results, every button click, dialog callbacks, both
 * rewarded-video APIs and both MoPub ad formats, so all of that state lives in the fields below
 * and changes from those callbacks.
 */
public class MainScreen extends AppCompatActivity
        implements FBMainListener, View.OnClickListener, DialogCallbackReward, DialogCallbackCoupon,
        RewardedVideoAdListener, DialogCallbackExit, MoPubView.BannerAdListener, MoPubInterstitial.InterstitialAdListener {

    /**
     * Bound in initViews; the four past/next labels are rewritten on every box rotation by
     * createAnimationForRepeat.
     */
    private TextView totalTickets, totalMyTickets, tCrntLoPrize, tCDLoTimer, tCrntLoTimer, tCrntPrizeTitle,
            tNextLoDate, tNextLoTime, tPastLoDate, tPastLoTime, txtPrizeA, txtPrizeB, txtPrizeC, txtPrizeD, txtPrizeE;
    private ImageView imgEmptyList, btnReward, btnTopUser, btnCoupon, btnDarkMode,
            btnPrizeA, btnPrizeB, btnPrizeC, btnPrizeD, btnPrizeE, btnRewardNewTicket, arrowScrollRight, arrowScrollLeft;
    /**
     * Created in onMyNumbersCallback when tickets exist, or in shouldUpdateList or clearListUI;
     * initDarkMode checks it for null because the theme can change before any list has loaded.
     */
    private AdapterNumRecycle adapterRecyclerNums;
    private RecyclerView myNumsList;
    /**
     * The past draw, index 0 of the list given to onLottosReadyDisplay; displayWinnerDialog reads
     * it, so it has to be set before that callback runs.
     */
    private LottoInfo winnerLoInfo;
    /**
     * startTime and startTimeCD hold the wall clock at the moment each countdown began and are
     * decremented once per tick; lclNewTicket keeps the number from a single-ticket update.
     */
    private long numOfTickets = 0, startTime, startTimeCD, lclNewTicket;
    private LinearLayout nextLay, preLay, crntLay, crntWinLay, crntTimerLay, headerBg;
    /**
     * userNums is the list shown and counted on screen and grows in shouldUpdateList; newTickets
     * is the batch handed over by setNewNumList that gets appended there.
     */
    private List<Long> userNums, newTickets;
    /**
     * firstBoxInfo picks which text set the past and next boxes show and flips on every rotation;
     * the btnPrize*Clicked flags stop giftLayUi from changing a prize's alpha after it was
     * claimed; isCoolingDown blocks the reward button and ends the swing loop.
     */
    private boolean isConnected = false, firstLogin, btnPrizeAClicked,
            btnPrizeBClicked, btnPrizeCClicked, btnPrizeDClicked, btnPrizeEClicked, firstBoxInfo = true,
            dontShow = false, isTimePositive, isTwoHours, isOneMinute, isCoolingDown;
    /**
     * Starts as "0" so createAnimationForRepeat can parse it with Integer.valueOf and show the
     * unknown-prize text before any draw data has arrived.
     */
    private String tNextPrize = "0";
    private String tPastWinner, crntPrize, tNextTime, tPastTime, tPastWinNum, tNextDate, tPastPrize, tPastDate, prizeStartsTxt, atUnknownTxt, atTxt, wonTxt;
    /**
     * videoTryCounter counts reward-video load attempts for retryLoadVideoAd; maxAdCounter is the
     * ticket ceiling that checkIfMaxAdDayPast raises by 1000 per elapsed day; itemSize caches the
     * value of getItemSize.
     */
    private int tryCounter = 0, videoTryCounter = 1, showAdEvery = 11, maxAdCounter = 1000, itemSize = 0;
    /**
     * Kept so a new countdown can cancel the running one and onDestroy can cancel both.
     */
    private CountDownTimer mCountDownTimer = null, mCoolDownTimer = null;
    /**
     * isTopDialogInProg starts true so the leaderboard button does nothing until
     * onLottosReadyDisplay clears it; ticketAnimInProgress lets the scroll listener tell a scroll
     * caused by the new-ticket animation from one made by the user.
     */
    private boolean isTopDialogInProg = true, isNewTicketReceived = false, isRewarded = false, isMaxDailyAd = false, showFlipCardA = false, showFlipCardB = false, ticketAnimInProgress = false;
    private FireBaseHandler fireBaseHandler;
    private Switch drawerSwitch;
    private NavigationView navigationView;
    private View headerview;
    private String nickname;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private RecyclerView.OnScrollListener scrollListener;
    private MaterialTapTargetPrompt mFabPrompt;
    private ProgressBar pbAd, pbNextLo, pbPreLo, pbCrntLo;
    private RewardedAd rewardedAd;
    /**
     * isTapRunning is true while tutorial prompts are showing; scrollInProgress blocks prize
     * clicks while the ticket list is settling.
     */
    private boolean isTapRunning, scrollInProgress;
    /**
     * Handles to the arrow fade-outs, kept so stopArrowAnim can stop them before new ones start.
     */
    private YoYo.YoYoString yoyoStringFOLeft, yoyoStringFORight;
    /**
     * Added to the current time to form the cooldown end that initCountdownCoolDown persists
     * through setLastCDTime.
     */
    private long CD_TIME = 600000; //ten minutes cooldown
    private AdView mAdView;
    /**
     * Counts clicks in onClick; an interstitial is attempted on every eighth click.
     */
    private int counterInterShow = 0;
    private boolean showAdmob = true;
    private boolean adIsOpen = false;
    private boolean showMultiAds = true;
    private MoPubView moPubView;
    private MoPubInterstitial mInterstitial;
    /**
     * A single handler and runnable instance so the pending rotation can be removed by identity
     * before reposting and again in onDestroy.
     */
    private final Handler repeatHandler = new Handler();
    private final Runnable repeatRunnable = () -> createAnimationForRepeat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screeno);
        mopubIntegrateAd();
        mopubBannerInit();
        mopubInterInit();
        fireBaseHandler = new FireBaseHandler(this, this);
        // checkLastVersion answers through lastVersionCallback, which is the only path to
        // startView and initViews; until that answer arrives every view field except the MoPub
        // banner is still null.
        fireBaseHandler.checkLastVersion();
        fireBaseHandler.checkIfMultiAds();
        initGoogleAds();
    }

    private void mopubInterInit() {
        // Loaded once here; onInterstitialLoaded stores the loaded instance and showInterAd shows
        // it only when isReady reports true.
        mInterstitial = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.load();
    }

    private void mopubBannerInit() {
        // The banner is taken straight from the layout and starts loading at once; onDestroy calls
        // destroy on it.
        moPubView = findViewById(R.id.adView);
        moPubView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
        moPubView.setBannerAdListener(this);
        moPubView.loadAd();
    }

    private void mopubIntegrateAd() {
        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");
        configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        // No completion listener is passed, so nothing here waits for initialisation before
        // GDPRinit runs.
        MoPub.initializeSdk(MainScreen.this, configBuilder.build(), null);
        GDPRinit();
    }

    private void GDPRinit() {
        final PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
        mPersonalInfoManager.shouldShowConsentDialog();
        // The consent dialog is shown as soon as it has loaded; a load failure is only logged and
        // the screen carries on without consent UI.
        mPersonalInfoManager.loadConsentDialog(new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {

                if (mPersonalInfoManager != null) {
                    mPersonalInfoManager.showConsentDialog();
                }
            }

            @Override
            public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                MoPubLog.i("");
                Log.d("mopub GDRP", "failed");
            }
        });

    }

    /**
     * Binds everything through initViews, records connectivity, and when the stored first-login
     * flag is false starts the tutorial after 1800 ms and then stores true, so later starts skip
     * it. dontShow is read last; it decides whether the dark-mode button toggles directly or opens
     * the instruction dialog.
     */
    private void startView() {
        initViews();
        isConnected = checkConnection();
        firstLogin = fireBaseHandler.loadIsFirstLogin();
        if (!firstLogin) {
            new Handler().postDelayed(() -> {
                initTapTargetView(1);
                fireBaseHandler.saveFirstLogin(true);
            }, 1800);
        }
        dontShow = fireBaseHandler.isDontShow();
    }

    /**
     * Returns true only when an active network exists and reports both available and connected; a
     * thrown exception is logged and treated as offline.
     */
    private boolean checkConnection() {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
            return false;
        }
        return result;
    }

    /**
     * Starts the rewarded-video load first, caches the strings the box rotation needs, binds views
     * and click listeners, then sends loadThreeLotto and loadMyNums, whose answers come back
     * through onLottosReadyDisplay and onMyNumbersCallback. A stored cooldown is resumed, the
     * drawer and user header are built, and the scroll listener and a five-second fallback for the
     * ticket counter are set up.
     */
    private void initViews() {
        initAdReward();
        initStatusBar();
        // Read before anything else is bound; null or "0" means no cooldown is pending.
        String lastCDTime = fireBaseHandler.getLastCDTime();
        prizeStartsTxt = getResources().getString(R.string.prize_starts);
        atUnknownTxt = getResources().getString(R.string.at_unknown);
        atTxt = getResources().getString(R.string.at_);
        wonTxt = getResources().getString(R.string.won);
        tCrntLoPrize = findViewById(R.id.txt_crnt_lo_prize);
        tPastLoDate = findViewById(R.id.txt_past_lo_date);
        tPastLoTime = findViewById(R.id.txt_past_lo_time);
        tCDLoTimer = findViewById(R.id.txt_crnt_cd_lo_counter);
        tCrntLoTimer = findViewById(R.id.txt_crnt_lo_counter);
        tNextLoDate = findViewById(R.id.txt_next_lo_date);
        tNextLoTime = findViewById(R.id.txt_next_lo_time);
        crntWinLay = findViewById(R.id.layout_win_title);
        crntTimerLay = findViewById(R.id.layout_crnt_timer);
        imgEmptyList = findViewById(R.id.txt_empty_list);
        arrowScrollRight = findViewById(R.id.right_scroll_arrow);
        arrowScrollLeft = findViewById(R.id.left_scroll_arrow);
        btnDarkMode = findViewById(R.id.btn_dark_mode);
        btnPrizeA = findViewById(R.id.btn_a_prize);
        btnPrizeB = findViewById(R.id.btn_b_prize);
        btnPrizeC = findViewById(R.id.btn_c_prize);
        btnPrizeD = findViewById(R.id.btn_d_prize);
        btnPrizeE = findViewById(R.id.btn_e_prize);
        txtPrizeA = findViewById(R.id.prize_txt_a);
        txtPrizeB = findViewById(R.id.prize_txt_b);
        txtPrizeC = findViewById(R.id.prize_txt_c);
        txtPrizeD = findViewById(R.id.prize_txt_d);
        txtPrizeE = findViewById(R.id.prize_txt_e);
        pbAd = findViewById(R.id.pb_load_ad);
        btnRewardNewTicket = findViewById(R.id.btn_reward_new_ticket);
        totalTickets = findViewById(R.id.total_all_teckets);
        totalTickets.setText(getResources().getString(R.string.my_nums));
        totalMyTickets = findViewById(R.id.total_my_teckets);
        myNumsList = findViewById(R.id.my_lotto_nums);
        btnReward = findViewById(R.id.btn_reward);
        btnTopUser = findViewById(R.id.btn_top_user);
        btnCoupon = findViewById(R.id.btn_coupon);
        pbNextLo = findViewById(R.id.pb_next_box);
        pbPreLo = findViewById(R.id.pb_past_box);
        pbCrntLo = findViewById(R.id.pb_crnt_box);
        tCrntPrizeTitle = findViewById(R.id.txt_crnt_lo_prize_title);
        btnReward.setOnClickListener(this);
        btnPrizeA.setOnClickListener(this);
        btnPrizeB.setOnClickListener(this);
        btnPrizeC.setOnClickListener(this);
        btnPrizeD.setOnClickListener(this);
        btnPrizeE.setOnClickListener(this);
        btnTopUser.setOnClickListener(this);
        btnCoupon.setOnClickListener(this);
        btnDarkMode.setOnClickListener(this);
        arrowScrollLeft.setOnClickListener(this);
        arrowScrollRight.setOnClickListener(this);
        fireBaseHandler.loadThreeLotto();
        btnReward.setClickable(true);
        // Applied before any adapter exists and before setUserInfo sets headerBg, so only the
        // button images change here; setUserInfo picks the header background itself.
        initDarkMode(fireBaseHandler.loadIsDarkMode());
        if (lastCDTime == null || lastCDTime.equals("0")) {
            tCDLoTimer.setText("0m 0s");
        } else {
            // Any stored value other than "0" is an epoch-millis end time, so a cooldown started
            // earlier carries on after a restart.
            initCountdownCoolDown(lastCDTime);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fireBaseHandler.loadMyNums();
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.BLACK));
        initDrawer();
        UserInfo mInfo = fireBaseHandler.loadUserInfoSP();
        // Called after initDrawer so navigationView and its header view already exist.
        setUserInfo(mInfo);
        if (fireBaseHandler.isNotifiEnabled()) {
            // Subscribes to the "news" topic at each start when enabled; later changes go through
            // setNotifiIsEnable from the drawer switch.
            FirebaseMessaging.getInstance().subscribeToTopic("news");
        }
        final LinearLayout layout = findViewById(R.id.main_lay);
        // The listener removes itself on the first layout pass and does nothing else.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Both arrow handles are created right away so stopArrowAnim never meets null; they are
        // stopped at once and the arrows hidden with alpha 0 until the first scroll.
        yoyoStringFOLeft = YoYo.with(Techniques.FadeOut).duration(1200).playOn(arrowScrollLeft);
        yoyoStringFORight = YoYo.with(Techniques.FadeOut).duration(1200).playOn(arrowScrollRight);
        stopArrowAnim();
        arrowScrollLeft.setAlpha(0f);
        arrowScrollRight.setAlpha(0f);
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A settle that happens while the new-ticket animation runs clears the pending
                // new-ticket state and ends the animation flag instead of showing arrows; a settle
                // from a user fling stops any fade and shows both arrows at full alpha.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    scrollInProgress = true;
                    if (ticketAnimInProgress) {
                        isNewTicketReceived = false;
                        showFlipCardA = true;
                        Log.d("animan-scroll", " B:" + showFlipCardB);
                        ticketAnimInProgress = false;
                    } else {
                        stopArrowAnim();
                        arrowScrollLeft.setAlpha(1f);
                        arrowScrollRight.setAlpha(1f);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollInProgress = false;
                    if (!ticketAnimInProgress) {
                        stopArrowAnim();
                        yoyoStringFOLeft = YoYo.with(Techniques.FadeOut).duration(1200).playOn(arrowScrollLeft);
                        yoyoStringFORight = YoYo.with(Techniques.FadeOut).duration(1200).playOn(arrowScrollRight);
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        // Fallback only: initEverything can also arrive through the listener interface, and the
        // alpha check keeps this timer from replaying the fade once the counter is visible.
        new Handler().postDelayed(() -> {
            if (totalTickets.getAlpha() == 0) {//Fade in the ticket counter if it is still hidden.
                initEverything();
            }
        }, 5000);
        myNumsList.addOnScrollListener(scrollListener);
        // Clears the stored top-user-in-progress flag at every start.
        fireBaseHandler.saveTopInProgress("false");
    }

    /**
     * Plays once, since createAnimation with false does not repeat.
     */
    private void animatePrize() {
        createAnimation(Techniques.ZoomIn, findViewById(R.id.lay_prize), 1000, false);
    }

    /**
     * Needs the handles made in initViews; calling it earlier would dereference null fields.
     */
    private void stopArrowAnim() {
        yoyoStringFOLeft.stop();
        yoyoStringFORight.stop();
    }

    /**
     * Binds the three draw boxes, which createAnimationForRepeat needs, then flips in the reward
     * area. When the flip ends the swing loop, the prize zoom and the cooldown-text zoom start;
     * the box rotation starts straight away.
     */
    private void startAnim() {
        nextLay = findViewById(R.id.next_lottery);
        preLay = findViewById(R.id.past_lottery);
        crntLay = findViewById(R.id.current_lottery);
        YoYo.with(Techniques.FlipInX).duration(1500).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startBtnAnimation();
                animatePrize();
                createAnimation(Techniques.ZoomIn, tCDLoTimer, 750, false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).playOn(findViewById(R.id.btn_reward_lay));
        YoYo.with(Techniques.FadeIn).duration(1400).playOn(findViewById(R.id.title_lo));
        findViewById(R.id.img_past_lottery).setBackgroundResource(R.color.past_lo_clr);
        findViewById(R.id.img_next_lottery).setBackgroundResource(R.color.next_lo_clr);
        createAnimationForRepeat();
    }

    /**
     * Each run waits 3500 ms, swings for 1600 ms and at its end schedules the next run only while
     * no cooldown is active. A cooldown therefore stops the loop after the current swing, and the
     * cooldown timer's onFinish starts it again.
     */
    private void startBtnAnimation() {
        YoYo.with(Techniques.Swing).delay(3500).duration(1600).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isCoolingDown) {
                    startBtnAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).playOn(btnReward);
    }

    /**
     * Both boxes fade out for 750 ms, their texts are swapped at fade-out end, and they fade back
     * in. firstBoxInfo is flipped at the bottom before those fades end, so the listeners read the
     * new value: the first call turns true into false and shows the dates, and the next call, 4500
     * ms later, shows the winner and prizes.
     */
    private void createAnimationForRepeat() {
        YoYo.with(Techniques.FadeOut).duration(750).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                String txtTime, txtDate;
                // The winner-and-prize set puts the "won" text plus the past prize and "$" in the
                // date slot and the shortened winner name in the time slot; otherwise the saved
                // date and time are restored.
                if (firstBoxInfo) {
                    txtDate = wonTxt + tPastPrize + "$";
                    txtTime = tPastWinner;
                } else {
                    txtDate = tPastDate;
                    txtTime = tPastTime;
                }
                tPastLoTime.setText(txtTime);
                tPastLoDate.setText(txtDate);
                YoYo.with(Techniques.FadeIn).duration(750).playOn(preLay);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).playOn(preLay);
        YoYo.with(Techniques.FadeOut).duration(750).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                String time, date;
                if (firstBoxInfo) {
                    time = prizeStartsTxt;
                    // A next prize of "0", which is also the starting value, shows the unknown
                    // text instead of an amount.
                    if (Integer.valueOf(tNextPrize) == 0) {
                        date = atUnknownTxt;
                    } else {
                        date = atTxt + tNextPrize + "$";
                    }
                } else {
                    date = tNextDate;
                    time = tNextTime;
                }
                tNextLoTime.setText(time);
                tNextLoDate.setText(date);
                YoYo.with(Techniques.FadeIn).duration(750)
                        .playOn(nextLay);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).playOn(nextLay);
        firstBoxInfo = !firstBoxInfo;
        // Removing first keeps a single rotation chain even when startAnim runs again; the chain
        // reposts itself every 4500 ms until onDestroy removes it.
        repeatHandler.removeCallbacks(repeatRunnable);
        repeatHandler.postDelayed(repeatRunnable, 4500);
    }

    private void initStatusBar() {
        // setStatusBarColor exists from API 21; the translucent flag has to be cleared and
        // system-bar background drawing enabled for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        }
    }

    private void initDrawer() {

        // Item text is white whether checked or not; icons tint a lighter grey when checked and
        // plain grey otherwise.
        int[][] textStates = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // not checked
        };

        int[] textColors = new int[]{
                Color.WHITE,
                Color.WHITE,
        };

        ColorStateList textColorList = new ColorStateList(textStates, textColors);

        int[][] iconStates = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // not checked
        };

        int[] iconColors = new int[]{
                Color.rgb(160, 160, 160),
                Color.GRAY,
        };

        ColorStateList iconColorList = new ColorStateList(iconStates, iconColors);
        navigationView.setItemTextColor(textColorList);
        navigationView.setItemIconTintList(iconColorList);
        navigationView.setItemBackgroundResource(R.color.drawer_bg);
        // The notification row carries a Switch as its action view; its starting state comes from
        // the stored preference and every change goes through setNotifiIsEnable.
        drawerSwitch = navigationView.getMenu().findItem(R.id.drawer_noti).getActionView().findViewById(R.id.toggle_noti);
        drawerSwitch.setChecked(fireBaseHandler.isNotifiEnabled());
        drawerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setNotifiIsEnable(isChecked));
        // Selecting an item toggles its checked state, closes the drawer and then dispatches;
        // every branch returns true, so the selection is always consumed.
        navigationView.setNavigationItemSelectedListener(item -> {
            if (item.isChecked()) {
                item.setChecked(false);
            } else {
                item.setChecked(true);
            }
            drawerLayout.closeDrawers();
            switch (item.getItemId()) {
                case R.id.drawer_history:
                    initLotteriesListActivity();
                    return true;

                case R.id.drawer_noti:
                    // Tapping the row rather than the switch flips the switch, saves the new state
                    // and reopens the drawer that closeDrawers just closed.
                    drawerSwitch.setChecked(!drawerSwitch.isChecked());
                    setNotifiIsEnable(drawerSwitch.isChecked());
                    drawerLayout.openDrawer(Gravity.LEFT);
                    return true;

                case R.id.drawer_share:
                    initShareIntent();
                    return true;

                case R.id.drawer_terms:
                    initPrivacyDialog();
                    return true;

                case R.id.drawer_exit:
                    // The logged-out flag is stored before EnterScreen starts with the
                    // "logged_out" extra; this activity is not finished here.
                    fireBaseHandler.setIsLoggedOut(true);
                    Toast.makeText(getApplicationContext(), "Logged Out", Toast.LENGTH_SHORT).show();
                    initEnterScreen();
                    return true;

                default:
                    return true;
            }
        });
        // Bound after the item listener is registered; the listener reads drawerLayout only when
        // an item is selected, which happens after initDrawer has returned.
        drawerLayout = findViewById(R.id.drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainScreen.this, drawerLayout,
                toolbar, R.string.openDrawer, R.string.closeDrawer) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();
    }

    private void initShareIntent() {
        // If starting the share intent throws, for example when no app handles plain text, the
        // user gets a toast instead.
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
            i.setType("text/plain");
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "Sorry can't share at the moment :(", Toast.LENGTH_LONG).show();
        }
    }

    private void initPrivacyDialog() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CustomDialogPrivacy dialogPrivacy = new CustomDialogPrivacy();
        dialogPrivacy.setContext(this);
        dialogPrivacy.setCancelable(true);
        ft.add(dialogPrivacy, "privacy");
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, at the cost of losing it if that state is restored.
        ft.commitAllowingStateLoss();
    }

    private void setNotifiIsEnable(boolean isEnabled) {
        // Keeps the topic subscription and the stored flag in step for both values.
        if (isEnabled)
            FirebaseMessaging.getInstance().subscribeToTopic("news");
        else
            FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
        fireBaseHandler.setNotifiEnable(isEnabled);
    }

    private void initLotteriesListActivity() {
        Intent intent = new Intent(this, LotteriesScreen.class);
        startActivity(intent);
    }

    private void initEnterScreen() {
        Intent intent = new Intent(this, EnterScreen.class);
        // The extra is the string "true", not a boolean, so it can only be read back as a string
        // extra.
        intent.putExtra("logged_out", "true");
        startActivity(intent);
    }

    private void setUserInfo(UserInfo mInfo) {
        nickname = mInfo.getNickname();
        // Header view 0 is the drawer header; headerBg is kept so initDarkMode can repaint it
        // later.
        headerview = navigationView.getHeaderView(0);
        TextView txtEmail = headerview.findViewById(R.id.txt_email);
        txtEmail.setText(mInfo.getEmail());
        headerBg = headerview.findViewById(R.id.header_bg);
        if (fireBaseHandler.loadIsDarkMode()) {
            headerBg.setBackgroundResource(R.drawable.optionsbackground2);
        } else {
            headerBg.setBackgroundResource(R.drawable.optionsbackground);
        }
        TextView txtName = headerview.findViewById(R.id.txt_nickname);
        txtName.setText(mInfo.getNickname());
        CircleImageView profileImg = headerview.findViewById(R.id.profile_image);
        // The photo is loaded only for a non-empty URL, with the empty-ticket image as placeholder
        // while Picasso fetches it.
        if (mInfo.getPhotoUrl() != null && mInfo.getPhotoUrl().length() != 0) {
            Picasso.get().load(mInfo.getPhotoUrl()).placeholder(R.drawable.emptyticket).into(profileImg);
        }
    }

    private void initAdReward() {
        rewardedAd = new RewardedAd(this, "YOUR_ADMOB_REWARDED_AD_UNIT_ID");
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        // Only the success callback is implemented; showRewADmob checks isLoaded before showing,
        // so an unloaded ad just logs.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * videoTryCounter starts at 1 and is raised after each call: calls at 1, 2 and 3 reload the
     * ad; the call at 4 resets it to 0, hides the loader and shows a toast, and the increment
     * brings it back to 1. So every fourth consecutive failure gives up once.
     */
    private void retryLoadVideoAd() {
        if (videoTryCounter == 4) {
            videoTryCounter = 0;
            showLoaderAd(false);
            Toast.makeText(MainScreen.this, getString(R.string.alert_pressed_no), Toast.LENGTH_LONG).show();
        } else {
            loadRewardedVideoAd();
        }
        videoTryCounter += 1;
    }

    /**
     * Cancels any running countdown, parses the draw end time and starts a one-second timer that
     * writes the remaining time into the current-draw box.
     */
    private void initCountdown(String dateTime) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        startTime = 0;
        // The pattern matches Date.toString output, which is how onLottosReadyDisplay passes the
        // end time; strict parsing rejects anything else, and a failed parse leaves oldTime at 0.
        SimpleDateFormat formatter = new SimpleDateFormat("EE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
        formatter.setLenient(false);
        long oldTime = 0;
        try {
            Date oldDate = formatter.parse(dateTime);
            oldTime = oldDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
        // The timer's millisInFuture is the end time itself, so the remaining value onTick
        // receives starts at that epoch number and shrinks; subtracting the start clock reading,
        // which also shrinks by one per tick, gives roughly the milliseconds left until the draw.
        mCountDownTimer = new CountDownTimer(oldTime, 1000) {

            @Override
            public void onTick(long mElapsedTime) {
                startTime--;
                long mElapsedTime1 = (mElapsedTime - startTime) / 1000;
                // Once the shrinking start clock passes the remaining value the draw is treated as
                // over: the reward button stops taking clicks and the text switches to "Winner
                // ???".
                if (startTime > mElapsedTime) {
                    btnReward.setClickable(false);
                    isTimePositive = false;
                }
                if (isTimePositive) {
                    // Days are folded into hours. For 90061 seconds left: 90061 % 86400 / 3600 =
                    // 1, plus 90061 / 86400 = 1 day times 24, gives 25; minutes 90061 % 3600 / 60
                    // = 1; seconds 1; shown as "25h 1m 1s".
                    String hrs = String.format("%d", (mElapsedTime1 % 86400 / 3600) + ((Integer.valueOf(String.format("%d", mElapsedTime1 / 86400)) * 24)));
                    String mins = String.format("%d", mElapsedTime1 % 3600 / 60);
                    String seconds = String.format("%d", mElapsedTime1 % 60);
                    String time = hrs + "h " + mins + "m " + seconds + "s";
                    tCrntLoTimer.setText(time);
                } else {
                    tCrntLoTimer.setText("Winner ???");
                }
                // The seconds become whole hours; the first tick under 2 hours turns the text red,
                // and isTwoHours stops that from running again.
                mElapsedTime1 = mElapsedTime1 / 3600;
                if (!isTwoHours && mElapsedTime1 < 2L) {
                    isTwoHours = true;
                    tCrntLoTimer.setTextColor(getResources().getColor(R.color.red_timer));
                }
            }

            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    /**
     * "0" starts a fresh CD_TIME window and persists its end; any other value goes through
     * Long.parseLong as a stored epoch-millis end, so the stored text has to be plain digits. The
     * timer then counts down on the same arithmetic as initCountdown.
     */
    private void initCountdownCoolDown(String dateTime) {
        tCDLoTimer.setTextColor(getResources().getColor(R.color.txt_win_clr));
        if (mCoolDownTimer != null)
            mCoolDownTimer.cancel();
        startTimeCD = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("EE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
        formatter.setLenient(false);
        long oldTime = 0;
        if (dateTime.equals("0")) {
            oldTime = System.currentTimeMillis() + CD_TIME;
            fireBaseHandler.setLastCDTime(oldTime + "");
        } else {
            oldTime = Long.parseLong(dateTime);
        }
        startTimeCD = System.currentTimeMillis();
        // An end already in the past leaves the button clickable; a future end sets isCoolingDown,
        // which makes onClick refuse reward taps and ends the swing loop.
        if (startTimeCD >= oldTime) {
            btnReward.setClickable(true);
        } else if (startTimeCD < oldTime) {
            isCoolingDown = true;
        }
        mCoolDownTimer = new CountDownTimer(oldTime, 1000) {

            @Override
            public void onTick(long mElapsedTime) {
                Log.d("mimmm", mElapsedTime + "");
                startTimeCD--;
                // Same arithmetic as initCountdown: the timer's remaining value minus the
                // shrinking start clock, in seconds.
                long mElapsedTime1 = (mElapsedTime - startTimeCD) / 1000;
                // Once the end is reached the button is re-enabled, the flag cleared and the
                // stored end reset to "0", so the next reward tap starts a fresh window.
                if (startTimeCD > mElapsedTime) {
                    btnReward.setClickable(true);
                    isCoolingDown = false;
                    fireBaseHandler.setLastCDTime("0");
                }
                if (isCoolingDown) {
                    String hrs = String.format("%d", (mElapsedTime1 % 86400 / 3600) + ((Integer.valueOf(String.format("%d", mElapsedTime1 / 86400)) * 24)));
                    String mins = String.format("%d", mElapsedTime1 % 3600 / 60);
                    String seconds = String.format("%d", mElapsedTime1 % 60);
                    // Only minutes and seconds are shown, since a ten-minute window never reaches
                    // an hour.
                    String time = mins + "m " + seconds + "s";
                    // The check runs on every tick, so during a cooldown an interstitial is tried
                    // twice a minute, at 34 and 54 seconds.
                    if (Integer.valueOf(seconds) == 34 || Integer.valueOf(seconds) == 54) {
                        showInterAd();
                    }
                    tCDLoTimer.setText(time);
                    // The button brightens as the wait runs down: 9 minutes left gives (11 - 9) *
                    // 0.1 = 0.2, and 5 minutes left gives 0.6.
                    btnReward.setAlpha((float) ((11 - (Integer.parseInt(mins))) * 0.1));
                } else {
                    tCDLoTimer.setText("0m 0s");
                    btnReward.setAlpha(1f);
                }
                // The counter changes colour in the last minute of the window.
                if (mElapsedTime1 < 60) {
                    tCDLoTimer.setTextColor(getResources().getColor(R.color.txt_counter_clr));
                }
            }

            // Restarts the swing loop that the cooldown had stopped.
            public void onFinish() {
                btnReward.setClickable(true);
                isCoolingDown = false;
                startBtnAnimation();
            }
        };
        mCoolDownTimer.start();
    }

    private void restartActivityOn() {
        Intent intent = new Intent(this, MainScreen.class);
        startActivity(intent);
    }

    /**
     * Keeps the prize as text and counts the prize label up from 0 to the prize over 2000 ms at
     * 140 frames per second; the dollar sign fades in on its own.
     */
    private void initTxtTimer(long prizeTxt) {
        crntPrize = String.valueOf(prizeTxt);
        TextCounter
                .newBuilder()
                .setTextView(tCrntLoPrize)
                .setType(5)
                .setDuration(2000)
                .setFPS(140)
                .setMode(13)
                .from(0)
                .to(prizeTxt)
                .build()
                .start();
        createAnimation(Techniques.FadeIn, findViewById(R.id.usd_sign), 1700, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stores the list, slides in the ticket header and sets a horizontal layout manager. A
     * non-empty list updates the count, sets prize brightness and replays the bounce of prizes
     * stored as unlocked, then attaches an adapter themed for dark mode; an empty or null list
     * shows the empty-list image.
     */
    @Override
    public void onMyNumbersCallback(List<Long> mList) {
        userNums = mList;
        animateTicketsLay();
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        myNumsList.setLayoutManager(layoutManager);
        if (!isNullOrEmpty(userNums)) {
            totalMyTickets.setText(userNums.size() + "");
            giftLayUi(userNums.size(), true, 0);
            adapterRecyclerNums = new AdapterNumRecycle(this, userNums, getItemSize(), false);
            adapterRecyclerNums.changeToDarkMode(fireBaseHandler.loadIsDarkMode());
            myNumsList.setAdapter(adapterRecyclerNums);
        } else {
            createAnimation(Techniques.FadeIn, imgEmptyList, 1000, false);
            imgEmptyList.setAlpha(1f);
        }
    }

    /**
     * Brightness grows with the ticket count divided by each prize's threshold and by 10. For 5
     * tickets: A 0.5, B 0.1, C 0.05, D 0.01, E 0.005. With 0 tickets A stays faintly visible at
     * 0.1 and the others are hidden.
     */
    private void giftLayUi(int counter, boolean startAnim, int ticketsAdded) {
        if (counter == 0) {
            btnPrizeA.setAlpha(0.1f);
            btnPrizeB.setAlpha(0.f);
            btnPrizeC.setAlpha(0.f);
            btnPrizeD.setAlpha(0.f);
            btnPrizeE.setAlpha(0.f);
        } else {
            if (!btnPrizeAClicked) {
                btnPrizeA.setAlpha((counter / 1f) / 10f);
            }
            if (!btnPrizeBClicked) {
                btnPrizeB.setAlpha((counter / 5f) / 10f);
            }
            if (!btnPrizeCClicked) {
                btnPrizeC.setAlpha((counter / 10f) / 10f);
            }
            if (!btnPrizeDClicked) {
                btnPrizeD.setAlpha((counter / 50f) / 10f);
            }
            if (!btnPrizeEClicked) {
                btnPrizeE.setAlpha((counter / 100f) / 10f);
            }
            if (startAnim) { //Initialization of the views: animate the prizes whose shared preference 'IsPrizeLegit' is true.
                if (fireBaseHandler.loadIsPrizeLegit(1)) {
                    createAnimation(Techniques.RubberBand, btnPrizeA, 1630, true);
                }
                if (fireBaseHandler.loadIsPrizeLegit(2)) {
                    createAnimation(Techniques.RubberBand, btnPrizeB, 1630, true);
                }
                if (fireBaseHandler.loadIsPrizeLegit(3)) {
                    createAnimation(Techniques.RubberBand, btnPrizeC, 1630, true);
                }
                if (fireBaseHandler.loadIsPrizeLegit(4)) {
                    createAnimation(Techniques.RubberBand, btnPrizeD, 1630, true);
                }
                if (fireBaseHandler.loadIsPrizeLegit(5)) {
                    createAnimation(Techniques.RubberBand, btnPrizeE, 1630, true);
                }
            } else { // Unlock the prize whose ticket count has just been reached.
                // Only an exact count unlocks a prize here; a count that jumps past a threshold is
                // handled by the ticketsAdded block below.
                switch (counter) {
                    case 10:
                        prizeApprove(1);
                        break;
                    case 50:
                        prizeApprove(2);
                        break;
                    case 100:
                        prizeApprove(3);
                        break;
                    case 500:
                        prizeApprove(4);
                        break;
                    case 1000:
                        prizeApprove(5);
                        break;
                }
            }
            if (ticketsAdded > 1) { // Several tickets were added at once.
                // Only the lowest threshold crossed is approved, because of the else-if chain. For
                // 12 tickets after adding 3: 12 is at least 10 and 9 is below 10, so prize 1 is
                // approved; prizeApprove itself also lights the lower prizes for higher levels.
                if (userNums.size() >= 10 && userNums.size() - ticketsAdded < 10) {
                    prizeApprove(1);
                } else if (userNums.size() >= 50 && userNums.size() - ticketsAdded < 50) {
                    prizeApprove(2);
                } else if (userNums.size() >= 100 && userNums.size() - ticketsAdded < 100) {
                    prizeApprove(3);
                } else if (userNums.size() >= 500 && userNums.size() - ticketsAdded < 500) {
                    prizeApprove(4);
                } else if (userNums.size() >= 1000 && userNums.size() - ticketsAdded < 1000) {
                    prizeApprove(5);
                }
            }
        }
    }

    /**
     * Each level stores its own flag and lights and bounces every prize button from A up to that
     * level; the bounce repeats until something stops it, such as the fade-out on claim.
     */
    private void prizeApprove(int whichprize) {
        switch (whichprize) {
            case 1:
                fireBaseHandler.savePrizeLegit(whichprize, true); //Persisted so the prize animates again after a restart.
                createAnimation(Techniques.RubberBand, btnPrizeA, 1630, true);
                btnPrizeA.setAlpha(1f);
                break;
            case 2:
                fireBaseHandler.savePrizeLegit(whichprize, true);
                createAnimation(Techniques.RubberBand, btnPrizeA, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeB, 1630, true);
                btnPrizeA.setAlpha(1f);
                btnPrizeB.setAlpha(1f);
                break;
            case 3:
                fireBaseHandler.savePrizeLegit(whichprize, true);
                createAnimation(Techniques.RubberBand, btnPrizeA, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeB, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeC, 1630, true);
                btnPrizeA.setAlpha(1f);
                btnPrizeB.setAlpha(1f);
                btnPrizeC.setAlpha(1f);
                break;
            case 4:
                fireBaseHandler.savePrizeLegit(whichprize, true);
                createAnimation(Techniques.RubberBand, btnPrizeA, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeB, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeC, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeD, 1630, true);
                btnPrizeA.setAlpha(1f);
                btnPrizeB.setAlpha(1f);
                btnPrizeC.setAlpha(1f);
                btnPrizeD.setAlpha(1f);
                break;
            case 5:
                fireBaseHandler.savePrizeLegit(whichprize, true);
                createAnimation(Techniques.RubberBand, btnPrizeA, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeB, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeC, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeD, 1630, true);
                createAnimation(Techniques.RubberBand, btnPrizeE, 1630, true);
                btnPrizeA.setAlpha(1f);
                btnPrizeB.setAlpha(1f);
                btnPrizeC.setAlpha(1f);
                btnPrizeD.setAlpha(1f);
                btnPrizeE.setAlpha(1f);
                break;
        }
    }

    /**
     * The three side buttons are hidden while the ticket header slides in from the left; at its
     * end the leaderboard and coupon buttons slide in from the right and all three become visible.
     */
    private void animateTicketsLay() {
        YoYo.with(Techniques.SlideInLeft).duration(1300).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                btnTopUser.setAlpha(0f);
                btnCoupon.setAlpha(0f);
                btnDarkMode.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                YoYo.with(Techniques.SlideInRight).duration(600).playOn(btnTopUser);
                YoYo.with(Techniques.SlideInRight).duration(600).playOn(btnCoupon);
                btnTopUser.setAlpha(1f);
                btnCoupon.setAlpha(1f);
                btnDarkMode.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).playOn(findViewById(R.id.total_title));
    }

    /**
     * Computed once from the screen width and then cached: a 1080-pixel-wide screen gives 180 per
     * ticket item.
     */
    private int getItemSize() {
        if (itemSize == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            itemSize = width / 6;
            return itemSize;
        } else {
            return itemSize;
        }
    }

    @Override
    public void updateNumOfTickets(long upNumOfTickets, String crntPrizeTxt) {
        // The grand total is shown after the user's own count as " / N".
        numOfTickets = upNumOfTickets;
        totalTickets.setText(" / " + numOfTickets);
        if (!crntPrizeTxt.equals(crntPrizeTxt)) {
            tCrntLoPrize.setText(crntPrizeTxt + "$");
        }
    }

    @Override
    public void onLottosReadyDisplay(ArrayList<LottoInfo> mList) {
        // Hides the reward loader and starts the entry and rotation animations whether or not the
        // list has data.
        showLoaderAd(false);
        startAnim();
        if (!isNullOrEmpty(mList)) {
            isTimePositive = true;
            tCrntLoTimer.setTextColor(getResources().getColor(R.color.txt_counter_clr));
            createAnimation(Techniques.FadeIn, tCrntLoPrize, 1400, false);
            createAnimation(Techniques.FadeIn, tCrntLoTimer, 1400, false);
            createAnimation(Techniques.FadeIn, tCrntPrizeTitle, 1400, false);
            createAnimation(Techniques.FadeIn, tNextLoDate, 1400, false);
            createAnimation(Techniques.FadeIn, tNextLoTime, 1400, false);
            createAnimation(Techniques.FadeIn, tPastLoDate, 1400, false);
            createAnimation(Techniques.FadeIn, tPastLoTime, 1400, false);
            // The list is read as past, current and next draw at indexes 0, 1 and 2, so a
            // non-empty list needs all three.
            winnerLoInfo = mList.get(0);
            initTxtTimer(mList.get(1).getPrize());
            // Passes Date.toString output, which matches the pattern initCountdown parses.
            initCountdown(mList.get(1).getEndTimestamp().toString());
            fireBaseHandler.updateTicketsNumRealTime(mList.get(1).getToken());
            if (mList.get(0).getEndTimestamp() != null) {
                // getDate formats as "HH:mm dd/MM/yy" and setDateAndTimeTxt splits that into its
                // time and date parts.
                String pastDate = getDate(mList.get(0).getEndTimestamp().getTime());
                setDateAndTimeTxt(tPastLoDate, tPastLoTime, pastDate);
            }
            if (mList.get(2).getEndTimestamp() != null) {
                String nextDate = getDate(mList.get(2).getEndTimestamp().getTime());
                setDateAndTimeTxt(tNextLoDate, tNextLoTime, nextDate);
            } else {
                // A next draw without an end time shows "Coming" and "Soon" instead.
                tNextLoTime.setText("Coming");
                tNextLoDate.setText("Soon");
            }
            // The four texts are captured after they are set so createAnimationForRepeat can
            // restore them after showing the winner and prizes.
            tPastDate = tPastLoDate.getText().toString();
            tPastTime = tPastLoTime.getText().toString();
            tNextDate = tNextLoDate.getText().toString();
            tNextTime = tNextLoTime.getText().toString();
            // Winner names longer than 8 characters are cut to their first 8 for the small box.
            if (mList.get(0).getWinner().length() > 8) {
                tPastWinner = mList.get(0).getWinner().substring(0, 8);
            } else {
                tPastWinner = mList.get(0).getWinner();
            }
            tPastWinNum = mList.get(0).getWinNums() + "";
            tNextPrize = mList.get(2).getPrize() + "";
            tPastPrize = mList.get(0).getPrize() + "";
            showLotteriesLoader(false);
            fireBaseHandler.setCrntPrize(mList.get(1).getPrize());
            if (mList.get(0).getEndTimestamp() != null) {
                // The ad limit is checked only when the past draw has an end time;
                // checkIfMaxAdDayPast also needs startTime, which initCountdown set just above.
                checkIfMaxAdDayPast(mList.get(0).getEndTimestamp().getTime());
            }
        } else {
            // An empty or null list is retried once; after that the boxes stay on their loaders.
            if (tryCounter < 1) {
                tryCounter += 1;
                fireBaseHandler.loadThreeLotto();
            }
        }
        // The leaderboard button becomes usable after the first answer, whether or not it had
        // data.
        isTopDialogInProg = false;
    }

    /**
     * Counts whole days between the current countdown's start and the past draw's end and raises
     * the ticket ceiling by 1000 per day, then blocks the reward button once the user's tickets
     * reach it. For 2.5 days: dayCount 2, so maxAdCounter grows by 2000 on top of its previous
     * value.
     */
    private void checkIfMaxAdDayPast(long oldMils) {
        if (startTime > 0) {
            long difference = startTime - oldMils;
            int dayCount = (int) (difference / (1000 * 60 * 60 * 24));
            Log.d("dayday admax", difference + "");
            maxAdCounter += (dayCount * 1000);
            Log.d("dayday admax", dayCount + "");
            Log.d("dayday admax", maxAdCounter + "");
            if (userNums != null && userNums.size() >= maxAdCounter) {
                isMaxDailyAd = true;
            } else {
                isMaxDailyAd = false;
            }
        }
    }

    /**
     * isPrize true repeats without end, which keeps unlocked prize buttons bouncing; false plays
     * once.
     */
    private void createAnimation(Techniques animationtype, View view, int durationTime, boolean isPrize) {
        if (isPrize) {
            YoYo.with(animationtype).duration(durationTime).repeat(Animation.INFINITE).playOn(view);
        } else {
            YoYo.with(animationtype).duration(durationTime).playOn(view);
        }
    }

    @Override
    public void displayWinnerDialog() {
        if (firstLogin && winnerLoInfo.getEndTimestamp() != null) { //true if this is not the first launch of the app and a past lottery exists.
            boolean userWonPrize = false;
            // Compares the stored nickname with the winner name exactly, case included.
            if (fireBaseHandler.loadUserInfoSP().getNickname().equals(winnerLoInfo.getWinner())) {
                userWonPrize = true;
            }
            startDialogWinner(winnerLoInfo.getWinner(), getDate(winnerLoInfo.getEndTimestamp().getTime()) + "", winnerLoInfo.getPrize() + "",
                    winnerLoInfo.getWinNums() + "", userWonPrize);
        }
    }

    @Override
    public void updateNewTicket(long numofTicket, int ticketsAdded) {
        // The empty-list image fades out if it is showing, since the list is about to get items.
        if (imgEmptyList.getAlpha() != 0f) {
            createAnimation(Techniques.FadeOut, imgEmptyList, 750, false);
        }
        isNewTicketReceived = true;
        // Only a single-ticket update stores its number; batches are handed over through
        // setNewNumList.
        if (ticketsAdded == 1) {
            lclNewTicket = numofTicket;
        }
    }

    private void shouldShowAd(int userNumsSize) {
        Log.d("dayday", userNumsSize + "");
    }

    /**
     * Marks the animation as running, scrolls to the end of the list and drops the new-ticket
     * image down over 1650 ms after a 300 ms delay, with the reward button hidden meanwhile. At
     * the end the button flips back in and shouldUpdateList appends the new batch.
     */
    private void ticketAnimationGood() {
        ticketAnimInProgress = true;
        myNumsList.smoothScrollToPosition(userNums.size());
        YoYo.with(Techniques.ZoomOutDown).delay(300).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                btnReward.setAlpha(0f);
                btnReward.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                btnReward.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FlipInX).duration(650).playOn(btnReward);
                shouldShowAd(userNums.size());
                showFlipCardB = true;
                shouldUpdateList();
                // The running flag is cleared 5500 ms later; until then the scroll listener treats
                // settling as caused by the animation and does not show the arrows.
                new Handler().postDelayed(() -> {
                    ticketAnimInProgress = false;
                }, 5500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).duration(1650).playOn(btnRewardNewTicket);
    }

    /**
     * Needs newTickets from setNewNumList. Appends the batch, saves the whole list, updates the
     * count and prize unlocks, creates the adapter if none exists and notifies only the added
     * range. For 7 old tickets plus 3 new: size 10, so items 7 to 9 are inserted and giftLayUi(10,
     * false, 3) unlocks prize 1.
     */
    private void shouldUpdateList() {
        showFlipCardB = false;
        showFlipCardA = false;
        userNums.addAll(newTickets);
        myNumsList.smoothScrollToPosition(userNums.size());
        int addedTickets = newTickets.size();
        fireBaseHandler.updateUserFirebaseTicket(userNums);
        totalMyTickets.setText(userNums.size() + "");
        giftLayUi(userNums.size(), false, addedTickets);
        if (adapterRecyclerNums == null) {
            adapterRecyclerNums = new AdapterNumRecycle(this, userNums, getItemSize(), true);
            myNumsList.setAdapter(adapterRecyclerNums);
        }
        adapterRecyclerNums.setUserNums(userNums);
        adapterRecyclerNums.setShowNoti(true);
        adapterRecyclerNums.notifyItemRangeInserted(userNums.size() - addedTickets, addedTickets);
    }

    @Override
    public void setNewNumList(List<Long> mList) {
        // Only stores the batch; shouldUpdateList appends it when the ticket animation ends.
        newTickets = mList;
    }

    @Override
    public void updateNewPrize(String prize) {
        // The text is swapped at the end of the fade-out so the change happens while the label is
        // invisible, then it fades back in.
        YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tCrntLoPrize.setText(prize);
                YoYo.with(Techniques.FadeIn).playOn(tCrntLoPrize);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).playOn(tCrntLoPrize);
    }

    @Override
    public void restartActivity() {
        // Starts a new MainScreen on top; this instance is not finished here.
        restartActivityOn();
    }

    @Override
    public void errorCheckIfUpdatedLotto() {
        initEnterScreen();
    }

    @Override
    public void lastVersionCallback(String lastversion) {
        // Versions are compared as numbers: "5.1" gives 5.1, which is not above 5.4, so the screen
        // starts; anything higher opens the update dialog instead of binding views.
        if (Double.parseDouble(lastversion) <= Double.parseDouble("5.4")) {
            startView();
        } else {
            startUpdateDialog();
        }
    }

    @Override
    public void clearListUI() {
        // Replaces the list with a new empty one and a new adapter, shows a zero count, sets prize
        // brightness for zero tickets and shows the empty-list image.
        userNums = new ArrayList<>();
        adapterRecyclerNums = new AdapterNumRecycle(this, userNums, getItemSize(), true);
        myNumsList.setAdapter(adapterRecyclerNums);
        totalMyTickets.setText(0 + "");
        giftLayUi(0, false, 0);
        createAnimation(Techniques.FadeIn, imgEmptyList, 1000, false);
        imgEmptyList.setAlpha(1f);
    }

    @Override
    public void initPrizeAnim(int prizeCount) {
        // prizeCount is not used; every call runs the same ticket animation.
        ticketAnimationGood();
    }

    @Override
    public void showTxtPrize(int prizeId, int tickets) {
        // Prize A's label is the default, so an id outside 1 to 5 shows its "+N" there.
        TextView whichtextView = txtPrizeA;
        switch (prizeId) {
            case 1:
                whichtextView = txtPrizeA;
                break;
            case 2:
                whichtextView = txtPrizeB;
                break;
            case 3:
                whichtextView = txtPrizeC;
                break;
            case 4:
                whichtextView = txtPrizeD;
                break;
            case 5:
                whichtextView = txtPrizeE;
                break;
        }
        whichtextView.setText("+" + tickets);
        // The "+N" label slides down and out over 4000 ms.
        createAnimation(Techniques.SlideOutDown, whichtextView, 4000, false);
    }

    private void startUpdateDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CustomDialogUpdate updateDialog = new CustomDialogUpdate();
        updateDialog.setContext(this);
        // Not cancelable, so back and outside touches cannot dismiss the update dialog.
        updateDialog.setCancelable(false);
        ft.add(updateDialog, "update");
        ft.commitAllowingStateLoss();
    }

    private void setDateAndTimeTxt(TextView dateTxt, TextView timeTxt, String fullDate) {
        // Relies on the fixed getDate format: characters 0 to 4 are "HH:mm" and 6 to 13 are the
        // eight-character "dd/MM/yy".
        String time = fullDate.substring(0, 5);
        String date = fullDate.substring(6, 14);
        timeTxt.setText(time);
        dateTxt.setText(date);
    }

    private String getDate(long timeStamp) {
        // Uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return sdf.format(calendar.getTime());
    }

    @Override
    public void onClick(View view) {
        // The post-increment compares the old value, so the counter reaches 7 on the eighth click,
        // resets to 0 and tries an interstitial.
        if (counterInterShow++ == 7) {
            counterInterShow = 0;
            showInterAd();
        }
        switch (view.getId()) {
            case R.id.btn_reward:
                isConnected = checkConnection();
                // The cooldown starts before the ticket request is sent, so a second tap while the
                // request runs is already refused by isCoolingDown. The toasts are checked in
                // order: daily limit first, then cooldown, then no connection.
                if (isConnected && !isMaxDailyAd && !isCoolingDown) {
                    initCountdownCoolDown(fireBaseHandler.getLastCDTime());
                    fireBaseHandler.getTotalTicketsAndUpdate(1, true, false);
                } else if (isMaxDailyAd) {
                    Toast.makeText(MainScreen.this, getString(R.string.linit_reached), Toast.LENGTH_SHORT).show();
                } else if (isCoolingDown) {
                    Toast.makeText(MainScreen.this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainScreen.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_a_prize:
                // Prize taps are ignored while the list settles. A stored unlock flag is cleared
                // before tickets are requested, so a quick second tap meets the error toast; the
                // clicked flag stops giftLayUi from changing the faded button's alpha again.
                if (!scrollInProgress) {
                    if (fireBaseHandler.loadIsPrizeLegit(1)) {
                        btnPrizeAClicked = true;
                        fireBaseHandler.savePrizeLegit(1, false);
                        fireBaseHandler.getTotalTicketsAndUpdate(1, false, false);
                        createAnimation(Techniques.FadeOut, btnPrizeA, 1000, false);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.prize_a_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_b_prize:
                if (!scrollInProgress) {
                    if (fireBaseHandler.loadIsPrizeLegit(2)) {
                        btnPrizeBClicked = true;
                        fireBaseHandler.savePrizeLegit(2, false);
                        fireBaseHandler.getTotalTicketsAndUpdate(2, false, false);
                        createAnimation(Techniques.FadeOut, btnPrizeB, 1000, false);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.prize_b_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_c_prize:
                if (!scrollInProgress) {
                    if (fireBaseHandler.loadIsPrizeLegit(3)) {
                        fireBaseHandler.savePrizeLegit(3, false);
                        btnPrizeCClicked = true;
                        fireBaseHandler.getTotalTicketsAndUpdate(3, false, false);
                        createAnimation(Techniques.FadeOut, btnPrizeC, 1000, false);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.prize_c_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_d_prize:
                if (!scrollInProgress) {
                    if (fireBaseHandler.loadIsPrizeLegit(4)) {
                        fireBaseHandler.savePrizeLegit(4, false);
                        btnPrizeDClicked = true;
                        fireBaseHandler.getTotalTicketsAndUpdate(4, false, false);
                        createAnimation(Techniques.FadeOut, btnPrizeD, 1000, false);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.prize_d_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_e_prize:
                if (!scrollInProgress) {
                    if (fireBaseHandler.loadIsPrizeLegit(5)) {
                        fireBaseHandler.savePrizeLegit(5, false);
                        btnPrizeEClicked = true;
                        fireBaseHandler.getTotalTicketsAndUpdate(5, false, false);
                        createAnimation(Techniques.FadeOut, btnPrizeE, 1000, false);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.prize_e_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_top_user:
                // Ignored until onLottosReadyDisplay has run.
                if (!isTopDialogInProg) {
                    createTopUserDialog();
                }
                break;
            case R.id.btn_coupon:
                openCouponDialog();
                break;
            case R.id.btn_dark_mode:
                // Once dontShow is set, by a completed rewarded video or a stored choice, the
                // button toggles the theme; before that it opens the instruction dialog.
                if (dontShow) {
                    initDarkMode(!fireBaseHandler.loadIsDarkMode());
                } else {
                    startDialogInstructions();
                }
                break;
            case R.id.left_scroll_arrow:
                myNumsList.scrollToPosition(0);
                break;
            case R.id.right_scroll_arrow:
                // Jumps without animation to the last ticket index.
                myNumsList.scrollToPosition(userNums.size() - 1);
                break;
        }
    }

    /**
     * Swaps the five button images and the header background between the two sets, re-themes and
     * redraws the list if an adapter exists, and stores the choice.
     */
    private void initDarkMode(boolean isDarkMode) {
        if (isDarkMode) {
            btnReward.setImageResource(R.drawable.playticket2);
            btnDarkMode.setImageResource(R.drawable.darkmode2);
            btnCoupon.setImageResource(R.drawable.coupon2);
            btnTopUser.setImageResource(R.drawable.leaderboard2);
            btnRewardNewTicket.setImageResource(R.drawable.playticket2);
            if (headerBg != null) {
                headerBg.setBackgroundResource(R.drawable.optionsbackground2);
            }
            if (adapterRecyclerNums != null) {
                adapterRecyclerNums.changeToDarkMode(true);
                adapterRecyclerNums.notifyDataSetChanged();
            }
            fireBaseHandler.setDarkMode(true);
        } else {
            btnReward.setImageResource(R.drawable.playticket);
            btnRewardNewTicket.setImageResource(R.drawable.playticket);
            btnDarkMode.setImageResource(R.drawable.darkmode);
            btnCoupon.setImageResource(R.drawable.coupon);
            btnTopUser.setImageResource(R.drawable.leaderboard);
            if (headerBg != null) {
                headerBg.setBackgroundResource(R.drawable.optionsbackground);
            }
            if (adapterRecyclerNums != null) {
                adapterRecyclerNums.changeToDarkMode(false);
                adapterRecyclerNums.notifyDataSetChanged();
            }
            fireBaseHandler.setDarkMode(false);
        }
    }

    private void openCouponDialog() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CouponDialog couponDialog = new CouponDialog();
        // The dialog reports back through couponCodeSuccess on this activity.
        couponDialog.setListener(this);
        couponDialog.setCancelable(true);
        ft.add(couponDialog, "exit");
        ft.commitAllowingStateLoss();
    }

    private void createTopUserDialog() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CustomTopUserDialog topUserDialog = new CustomTopUserDialog();
        topUserDialog.setContext(this);
        topUserDialog.setStrUserNick(nickname);
        // Passes the current ticket count to the leaderboard dialog, then tries an interstitial.
        topUserDialog.setTicketCounter(userNums.size());
        ft.add(topUserDialog, "top_user");
        ft.commitAllowingStateLoss();
        showInterAd();
    }

    private void startDialogInstructions() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CustomDialogRewaredDark customDialog = new CustomDialogRewaredDark();
        // The dialog calls onWatchVideoClick on this activity, which shows the rewarded video.
        customDialog.setListener(this);
        ft.add(customDialog, "instruction");
        ft.commitAllowingStateLoss();
    }

    /**
     * Fills the winner dialog with the past draw's winner, formatted date, prize, winning numbers
     * and whether the user won.
     */
    private void startDialogWinner(String winner, String crntLo, String prize, String priceNum, boolean userwon) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CustomDialogWinner dialogWin = new CustomDialogWinner();
        dialogWin.setContext(this);
        dialogWin.setsLottery(crntLo);
        dialogWin.setsPrize(prize);
        dialogWin.setsWinner(winner);
        dialogWin.setsWinNum(priceNum);
        dialogWin.setUserWon(userwon);
        dialogWin.setCancelable(true);
        ft.add(dialogWin, "winner");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onWatchVideoClick() {

        showRewADmob();
    }

    private void showRewADmob() {
        // Shows the video only when loaded; earning the reward stores dontShow and turns dark mode
        // on, so the dark-mode button toggles directly from then on.
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }

                @Override
                public void onRewardedAdClosed() {
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    fireBaseHandler.saveDontShowMeAgain(true);
                    dontShow = true;
                    initDarkMode(true);
                }

            };
            rewardedAd.show(this, adCallback);
        } else {
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");

        }
    }

    private void showLoaderAd(boolean isLoading) {
        // true fades the reward button out and then hides it while the progress bar fades in;
        // false fades the bar out and brings the button back visible at full alpha.
        if (isLoading) {
            YoYo.with(Techniques.FadeOut).duration(750).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    btnReward.setAlpha(0f);
                    btnReward.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).playOn(btnReward);
            createAnimation(Techniques.FadeIn, pbAd, 750, false);
        } else {
            YoYo.with(Techniques.FadeIn).duration(750).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    createAnimation(Techniques.FadeOut, pbAd, 750, false);
                    pbAd.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    btnReward.setAlpha(1f);
                    btnReward.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).playOn(btnReward);
            createAnimation(Techniques.FadeIn, btnReward, 750, false);
        }
    }

    @Override
    public void dontShowMeAgainSave(boolean dontShowMeAgain) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        // The older rewarded-video listener grants the same result as the newer callback in
        // showRewADmob.
        fireBaseHandler.saveDontShowMeAgain(true);
        dontShow = true;
        initDarkMode(true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(MainScreen.this, getString(R.string.ad_canceld), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d("aderror", " " + errorCode);
        // Each load failure goes through the retry counter, which gives up on every fourth.
        retryLoadVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("works", "completefck");
    }

    @Override
    public void onResume() {
        // Runs before super.onResume; the ticket animation itself waits 300 ms.
        animateNewTickets();
        super.onResume();
    }

    private void showInterAd() {
        // An interstitial that is not ready is skipped and only logged; nothing retries the show.
        if (mInterstitial.isReady()) {
            mInterstitial.show();
        } else {
            Log.d("mopub,", " failed inter");
        }
    }

    private void animateNewTickets() {
        // Runs the ticket animation only when both a reward and a new ticket are pending;
        // isRewarded is cleared first so it runs once.
        new Handler().postDelayed(() -> {
            if (isRewarded && isNewTicketReceived) {
                isRewarded = false;
                ticketAnimationGood();
            }
        }, 300);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the rotation chain and both timers so no callbacks touch views after destruction,
        // then releases both MoPub ads.
        repeatHandler.removeCallbacks(repeatRunnable);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mCoolDownTimer != null) {
            mCoolDownTimer.cancel();
        }
        moPubView.destroy();
        mInterstitial.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item replays the tutorial from its first step unless it is already running.
        if (id == R.id.action_settings) {
            if (!isTapRunning) {
                initTapTargetView(1);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showLotteriesLoader(boolean load) {
        // true hides the box texts and shows the three progress bars; false does the reverse.
        if (load) {
            tPastLoTime.setVisibility(View.GONE);
            tPastLoDate.setVisibility(View.GONE);
            tNextLoTime.setVisibility(View.GONE);
            tNextLoDate.setVisibility(View.GONE);
            crntTimerLay.setVisibility(View.GONE);
            crntWinLay.setVisibility(View.GONE);
            pbPreLo.setVisibility(View.VISIBLE);
            pbNextLo.setVisibility(View.VISIBLE);
            pbCrntLo.setVisibility(View.VISIBLE);
        } else {
            crntWinLay.setVisibility(View.VISIBLE);
            crntTimerLay.setVisibility(View.VISIBLE);
            tPastLoTime.setVisibility(View.VISIBLE);
            tPastLoDate.setVisibility(View.VISIBLE);
            tNextLoTime.setVisibility(View.VISIBLE);
            tNextLoDate.setVisibility(View.VISIBLE);
            pbPreLo.setVisibility(View.GONE);
            pbNextLo.setVisibility(View.GONE);
            pbCrntLo.setVisibility(View.GONE);
        }
    }

    /**
     * Each step shows a prompt whose press calls this method with the next step: reward button,
     * current draw, ticket list or empty image, then the toolbar menu. Step 5 ends the tutorial
     * and re-enables the reward button that step 1 disabled.
     */
    private void initTapTargetView(int target) {
        int post = target + 1;
        switch (target) {
            case 1:
                isTapRunning = true;
                btnReward.setClickable(false);
                showTapTarget(R.id.btn_reward, getString(R.string.pt_rewared_text), getString(R.string.st_rewared_text),
                        new CirclePromptFocal(), post);
                break;
            case 2:
                showTapTarget(R.id.current_lottery, getString(R.string.pt_crnt_box_text),
                        getString(R.string.ps_crnt_box_text), new CirclePromptFocal(), post);
                break;
            case 3:
                if (userNums == null || userNums.size() == 0) {
                    imgEmptyList.setAlpha(1f);
                    showTapTarget(R.id.txt_empty_list, getString(R.string.pt_nums_text),
                            getString(R.string.ps_nums_text), new RectanglePromptFocal(), post);
                } else {
                    showTapTarget(R.id.my_lotto_nums, getString(R.string.pt_nums_text),
                            getString(R.string.ps_nums_text), new RectanglePromptFocal(), post);
                }
                break;
            case 4:
                showTapTarget(0, getString(R.string.pt_menu_title),
                        "", new CirclePromptFocal(), post);
                break;
            case 5:
                isTapRunning = false;
                btnReward.setClickable(true);
                break;
            default:
                break;
        }
    }

    private void showTapTarget(int itemId, String title, String content, PromptFocal promptFocal, int target) {
        float radius = getResources().getDimension(R.dimen.focal_radius_tap);
        // itemId 0 stands for the toolbar child at index 1, used for the menu step.
        View itemToShow = itemId == 0 ? toolbar.getChildAt(1) : findViewById(itemId);
        mFabPrompt = new MaterialTapTargetPrompt.Builder(MainScreen.this)
                .setTarget(itemToShow)
                .setPromptFocal(promptFocal)
                .setFocalPadding(R.dimen.main_padding_tap)
                .setPrimaryText(title)
                .setSecondaryText(content)
                .setTextGravity(Gravity.START)
                .setPrimaryTextColour(Color.BLACK)
                .setSecondaryTextColour(Color.BLACK)
                .setBackgroundColour(Color.parseColor("#F79BA0BB"))
                .setFocalColour(Color.parseColor("#00737476"))
                .setFocalRadius(radius)
                .setBackButtonDismissEnabled(false)
                .setAnimationInterpolator(new AccelerateDecelerateInterpolator())
                .setPromptStateChangeListener((prompt, state) -> {
                    // A press on the focal area or outside it both advance to the next step.
                    if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                        initTapTargetView(target);
                    } else if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                        initTapTargetView(target);
                    }
                }).create();
        mFabPrompt.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the tutorial first, then an open drawer, and only otherwise asks to exit.
        if (isTapRunning) {
            mFabPrompt.dismiss();
            isTapRunning = false;
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else {
            initExitDialog();
        }
    }

    private void initExitDialog() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CustomDialogExit exitDialog = new CustomDialogExit();
        exitDialog.setListener(this);
        ft.add(exitDialog, "exit");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void exitApp() {
        // finishAffinity closes this activity and those below it in the same task.
        finishAffinity();
    }

    private boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    @Override
    public void couponCodeSuccess() {
        // The used-before check answers through loadCouponCallback.
        fireBaseHandler.loadIsCouponUsedBefore();

    }

    @Override
    public void loadCouponCallback(boolean isUsed) {
        // A coupon already used only shows a toast; otherwise it is marked used and 10 tickets are
        // requested.
        if (isUsed) {
            Toast.makeText(this, getResources().getString(R.string.coupon_used), Toast.LENGTH_SHORT).show();
        } else {
            fireBaseHandler.saveCouponLegit();
            fireBaseHandler.getTotalTicketsAndUpdate(10, false, true);
            Toast.makeText(this, getResources().getString(R.string.coupon_yay), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMultiCallBack(String showMulti) {
        // Only the exact string "true" sets the flag; nothing here clears it.
        if (showMulti.equals("true")) {
            showMultiAds = true;
        }
    }

    @Override
    public void initEverything() {
        // Fades in the total-ticket counter; the five-second fallback in initViews also calls
        // this.
        createAnimation(Techniques.FadeIn, totalTickets, 500, false);
    }

    private void adColonyBanner() {
    }

    private void initGoogleAds() {
    }

    private void initInterGoogle() {
    }

    private void showAdColInter() {
    }

    private void showAdmobInter() {
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Keeps the loaded instance so showInterAd checks readiness on it.
        mInterstitial = interstitial;
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.d("mopub failed", " error" + errorCode);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {

    }

    @Override
    public void onBannerLoaded(MoPubView banner) {

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

    }

    @Override
    public void onBannerClicked(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }
}
