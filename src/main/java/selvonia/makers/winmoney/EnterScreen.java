/*
 * Runs the app's entry screen, which signs the user in with Google and then passes the account to
 * FireBaseHandler to decide whether a nick must be chosen before MainScreen opens. onCreate builds
 * the handler and the Google client, clears the Google session when started with a "logged_out"
 * extra, and tries a silent login unless the handler reports a logged-out state. A manual sign-in
 * runs through onActivityResult, handleSignInResult, fireBaseHandler.checkValidEmail and then the
 * onValidEmail callback. When a nick is needed, the dialog's submit goes to checkValidNick, then
 * isNickAvailable, updateUserFirebase and finally initMainScreen. userEmail, userPhotoUrl and
 * checkingNick carry state between these asynchronous callbacks.
 */
package selvonia.makers.winmoney;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import selvonia.makers.winmoney.dialogs.CustomDialogExit;
import selvonia.makers.winmoney.dialogs.CustomDialogNick;
import selvonia.makers.winmoney.dialogs.CustomTopUserDialog;
import selvonia.makers.winmoney.interfaces.DialogCallbackExit;
import selvonia.makers.winmoney.interfaces.DialogCallbackNick;
import selvonia.makers.winmoney.interfaces.FBEnterListener;

public class EnterScreen extends AppCompatActivity implements FBEnterListener, DialogCallbackNick, DialogCallbackExit {

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Request code matched in onActivityResult to pick out the Google sign-in result; results for
     * any other request code are passed to super and otherwise ignored.
     */
    private final int RC_SIGN_IN = 11;

    private FireBaseHandler fireBaseHandler;

    /**
     * True while a nick availability check is in flight. It is set in onCallbackDialogNick and
     * cleared in isNickAvailable, so repeated dialog submits start at most one check at a time.
     */
    private boolean checkingNick;

    private CustomDialogNick dialogNick;

    private ProgressBar loader;

    private ImageView iconImg;

    /**
     * Captured in onValidEmail and read in isNickAvailable, because the nick callback only
     * receives the nick and still needs the account's email and photo to write the user.
     */
    private String userEmail;

    private String userPhotoUrl;

    /**
     * Set when the arrow animation starts and cleared in its end callback, so taps on the icon
     * during a running animation do nothing.
     */
    private boolean animRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_screen);
        // The handler must exist before the isLoggedOut check below, and initGmail must run before
        // the revoke and sign-out calls that use mGoogleSignInClient.
        initFireBase();
        iconImg = findViewById(R.id.icon_id);
        Bundle bundle = getIntent().getExtras();
        initGmail();
        if(bundle != null){
            String loggedOut = (String) bundle.get("logged_out");
            // The extra is read as a String and must equal "true". Any other value, or its
            // absence, keeps the current Google session.
            if(loggedOut != null && loggedOut.equals("true")){
                mGoogleSignInClient.revokeAccess();
                mGoogleSignInClient.signOut();
            }
        }

        initViews();
        // A silent login is tried only when FireBaseHandler does not report a logged-out state, so
        // an explicit logout keeps the user on this screen.
        if (!fireBaseHandler.isLoggedOut()) {
            autoLoginGmail();
        }
    }

    /**
     * Waits 1000 ms on the main thread, then asks FireBaseHandler for its fake-user test with the
     * given start flag.
     */
    private void testRun(final boolean isStart) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fireBaseHandler.testFakeUser(isStart);
            }
        }, 1000);

    }

    private void initFireBase() {
        fireBaseHandler = new FireBaseHandler(this, this);
    }

    private void initGmail() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void initViews() {
        final SignInButton signInButton = findViewById(R.id.sign_in_button);
        iconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!animRun){
                    animRun = true;
                    // When FadeInDown on the arrow finishes, FadeOutDown plays on the same view
                    // and the guard is released, so each accepted tap gives one in-and-out cycle.
                    YoYo.with(Techniques.FadeInDown).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            YoYo.with(Techniques.FadeOutDown).playOn(findViewById(R.id.arrow_enter));
                            animRun = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(findViewById(R.id.arrow_enter));
                }
            }
        });
        initLoading();
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setOnClickListener(view -> {
            // Without a connection only a toast appears and the loader is never shown, so no
            // sign-in intent starts.
            if (checkConnection()) {
                signIn();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        });

        initStatusBar();
        initFont();
        initAnimation();
    }

    private void initAnimation() {
        // All four fade-ins start together with the same 1200 ms duration, so title, button and
        // text appear in step.
        YoYo.with(Techniques.FadeIn).duration(1200).playOn(findViewById(R.id.title_txt_enter2));
        YoYo.with(Techniques.FadeIn).duration(1200).playOn(findViewById(R.id.title_txt_enter));

        YoYo.with(Techniques.FadeIn).duration(1200).playOn(findViewById(R.id.sign_in_button));
        YoYo.with(Techniques.FadeIn).duration(1200).playOn(findViewById(R.id.text_paypal));
        final ConstraintLayout constraintLayout = findViewById(R.id.enter_lay);
        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the infinite pulse starts
                // once, after the layout has been measured, rather than on every layout pass.
                constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                YoYo.with(Techniques.Pulse).duration(2000).repeat(YoYo.INFINITE).playOn(findViewById(R.id.icon_id));

            }
        });
    }

    private void initFont() {
        Typeface fontT = ResourcesCompat.getFont(this, R.font.rockb);
        TextView title1 = findViewById(R.id.title_txt_enter);
        title1.setTypeface(fontT);

        Typeface fontT2 = ResourcesCompat.getFont(this, R.font.rocka);
        TextView title2 = findViewById(R.id.title_txt_enter2);
        title2.setTypeface(fontT2);
    }


    private void initStatusBar() {
        // Status bar colouring is only available from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        }
    }

    private void initLoading() {
        loader = findViewById(R.id.progress_loader);
    }

    private void showLoader(boolean show) {
        // INVISIBLE hides the loader but keeps its space in the layout, so other views do not
        // shift when it toggles.
        if (show) {
            loader.setVisibility(View.VISIBLE);

        } else {
            loader.setVisibility(View.INVISIBLE);

        }
    }

    private void clickSign() {
    }

    private void signIn() {
        // The loader shown here is hidden again either on the ApiException path of
        // handleSignInResult or in onValidEmail.
        showLoader(true);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void autoLoginGmail() {
        showLoader(true);
        // This reads the locally cached account, or null, without a network round trip. A cached
        // account goes straight to MainScreen without the FireBaseHandler email check, and the
        // loader is hidden in either case.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if (account != null) {
            Log.w("connecttry2", account.getEmail());
            initMainScreen();
        }
        showLoader(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityRe",  requestCode + " " + resultCode + " ");
        if (requestCode == RC_SIGN_IN) {
            Log.d("onActivityRerror",  requestCode + " " + resultCode + " ");
            // The Task is built even when the user cancels the chooser; in that case getResult
            // below throws ApiException instead of returning an account.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            showLoader(true);
            // getResult rethrows a failed task as ApiException, which the catch uses to hide the
            // loader. On success the flow continues asynchronously in onValidEmail.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.w("connecttry", account.getEmail());
            Log.w("connecttry", "" + account.getPhotoUrl());
            fireBaseHandler.checkValidEmail(account);

        } catch (ApiException e) {
            showLoader(false);
            Log.w("asdasd", "signInResult:failed code=" + e.toString());
        }
    }

    private void initMainScreen() {
        // Clearing the logged-out flag means the next launch attempts the silent login in
        // onCreate. This activity is not finished, so it stays below MainScreen in the back stack.
        fireBaseHandler.setIsLoggedOut(false);
        Intent mainIntent = new Intent(this, MainScreen.class);
        startActivity(mainIntent);
    }

    private boolean isEmpty(EditText etText) {
        // Whitespace is trimmed before measuring, so "   " counts as empty.
        return etText.getText().toString().trim().length() == 0;
    }

    @Override
    public void onValidEmail(boolean needsNick, GoogleSignInAccount account) {
        showLoader(false);
        if (needsNick) {
            startNickDialog();
            userEmail = account.getEmail();
            // Concatenating with "" turns a null photo Uri into the string "null" rather than a
            // null reference.
            userPhotoUrl = account.getPhotoUrl() + "";
        } else {
            initMainScreen();
        }
    }

    @Override
    public void isNickAvailable(boolean isAvailable, final String nick) {
        showLoader(false);
        // An available nick triggers the user write, whose outcome arrives in updateUserFirebase.
        // In both branches checkingNick is cleared, so the user can submit another nick.
        if (isAvailable) {
            fireBaseHandler.updateUserFirebase(userEmail, userPhotoUrl, nick);
        } else {
            Toast.makeText(this, getString(R.string.nick_not_available), Toast.LENGTH_SHORT).show();
        }
        checkingNick = false;
    }

    private void startNickDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        dialogNick = new CustomDialogNick();
        dialogNick.setListener(this);
        dialogNick.onCreateAnimation(0, true, R.anim.anim_in);
        ft.add(dialogNick, "nick");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void updateUserFirebase(boolean success) {
        // On failure only a toast is shown and the user stays on this screen.
        if (success) {
            initMainScreen();
        } else {
            Toast.makeText(this, "Error! Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void startFakeMain() {
        // Opens MainScreen after a 1000 ms delay posted on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initMainScreen();
            }
        }, 1000);

    }


    @Override
    public void onCallbackDialogNick(final String nick) {
        dialogNick.setClickable();
        // The loader is shown even when a check is already running. In that case the submit starts
        // no new check, and the pending isNickAvailable call hides the loader.
        showLoader(true);
        if (!checkingNick) {
            checkingNick = true;
            fireBaseHandler.checkValidNick(nick);
        }
    }

    private boolean checkConnection() {
        // The result stays false when there is no active network, when that network is unavailable
        // or disconnected, or when any exception is thrown while querying it.
        boolean con = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                con = true;
            } else {
                con = false;
            }

        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return con;
    }

    private void initTopUserDialog() {
        FragmentManager fm = getSupportFragmentManager();
        CustomTopUserDialog myCustomDialog = new CustomTopUserDialog();
        myCustomDialog.setCancelable(true);
        myCustomDialog.onCreateAnimation(0, true, R.anim.anim_in);
        myCustomDialog.show(fm, "");
    }

    /**
     * Back does not close the screen directly; the exit dialog decides, calling exitApp through
     * DialogCallbackExit.
     */
    @Override
    public void onBackPressed() {
        initExitDialog();
    }


    private void initExitDialog() {
        FragmentManager fm = getSupportFragmentManager();
        CustomDialogExit myCustomDialog = new CustomDialogExit();
        myCustomDialog.setListener(this);
        myCustomDialog.onCreateAnimation(0, true, R.anim.anim_in);
        myCustomDialog.show(fm, "");

    }


    @Override
    public void exitApp() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, not just this screen.
        finishAffinity();
    }
}
