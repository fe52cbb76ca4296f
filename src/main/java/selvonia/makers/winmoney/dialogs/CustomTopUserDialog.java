/*
 * Shows a dialog that asks FireBaseHandler for the top users and, in onTopUserCallback, fills five
 * ranked rows plus the user's own row. onCreateView inflates the layout, binds every view field
 * and creates the handler with this dialog as its listener. Only then does it request the top
 * users, so the callback writes to views that already exist. The callback fades the progress area,
 * fills the rows by index, and slides the rows in one after another. Tapping the layout dismisses
 * the dialog, and both that tap and onDismiss save the top-in-progress flag as "false".
 */
package selvonia.makers.winmoney.dialogs;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Objects;

import selvonia.makers.winmoney.FireBaseHandler;
import selvonia.makers.winmoney.R;
import selvonia.makers.winmoney.interfaces.FBTopUserListener;
import selvonia.makers.winmoney.models.UserInfo;

/**
 * Shows the top five users and the current user's own row. Call setContext, setStrUserNick and
 * setTicketCounter before the dialog is shown, because onCreateView and the callback read them.
 */
public class CustomTopUserDialog extends DialogFragment implements FBTopUserListener {
    /**
     * Handed to the FireBaseHandler constructor in onCreateView, and not read anywhere else here.
     */
    private Context context;
    /**
     * Created in onCreateView and used again by the tap listener and onDismiss, so both of those
     * paths rely on onCreateView having run first.
     */
    private FireBaseHandler fireBaseHandler;
    private TextView nick1, nick2, nick3, nick4, nick5, tic1, tic2, tic3, tic4, tic5, userNick, userTic, userPosition;
    private ProgressBar progressBar;
    private RelativeLayout progressBarLay,topOne,topTwo,topThree,topFour,topFive,topYou;
    private LinearLayout layAll;
    /**
     * Passed to getTopUsers as the lookup nick; the user's row shows the nick returned by the
     * callback, not this one.
     */
    private String strUserNick;
    private int userTicketsCounter;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setStrUserNick(String strUserNick) {
        this.strUserNick = strUserNick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_top_user, container, false);
        layAll = view.findViewById(R.id.lay_top_all);
        layAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same flag is saved again from onDismiss, which the dismiss call below
                // triggers.
                fireBaseHandler.saveTopInProgress("false");
                getDialog().dismiss();
            }
        });

        // A transparent window background means only the layout's own drawing shows around the
        // content.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features have to be requested before the window's content is set, and that
        // happens after onCreateView returns the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Passing this registers the dialog as the FBTopUserListener that receives
        // onTopUserCallback.
        fireBaseHandler = new FireBaseHandler(context, this);
        // The zoom-in on layAll runs 100 ms from now through a posted Runnable, not right away.
        animateAllLay();
        nick1 = view.findViewById(R.id.nick_one);
        nick2 = view.findViewById(R.id.nick_two);
        nick3 = view.findViewById(R.id.nick_three);
        nick4 = view.findViewById(R.id.nick_four);
        nick5 = view.findViewById(R.id.nick_five);
        userNick = view.findViewById(R.id.nick_you);
        tic1 = view.findViewById(R.id.tickets_one);
        tic2 = view.findViewById(R.id.tickets_two);
        tic3 = view.findViewById(R.id.tickets_three);
        tic4 = view.findViewById(R.id.tickets_four);
        tic5 = view.findViewById(R.id.tickets_five);
        userTic = view.findViewById(R.id.tickets_you);
        userPosition = view.findViewById(R.id.txt_you);
        progressBarLay = view.findViewById(R.id.top_lay_pb);
        topOne = view.findViewById(R.id.top_lay_one);
        topTwo = view.findViewById(R.id.top_lay_two);
        topThree = view.findViewById(R.id.top_lay_three);
        topFour = view.findViewById(R.id.top_lay_four);
        topFive = view.findViewById(R.id.top_lay_five);
        topYou = view.findViewById(R.id.top_lay_you);

        progressBar = view.findViewById(R.id.pb_top);
        // Fades the progress area in over 1000 ms after a 1 ms delay while the top users load.
        createAnimation(Techniques.FadeIn, progressBarLay, 1000, 1);
        // Requested last, after every view field is bound, because the callback writes to those
        // fields.
        fireBaseHandler.getTopUsers(strUserNick);
        return view;
    }

    /**
     * Posts a Runnable that, after 100 ms, zooms layAll in over 800 ms.
     */
    private void animateAllLay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.ZoomIn)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Sets full opacity once the zoom ends, so the layout finishes
                                // fully opaque.
                                layAll.setAlpha(1);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).duration(800).playOn(layAll);


            }
        }, 100);

    }

    /**
     * Plays technique t on v for duration ms after delay ms. The listener sets v's alpha to 0 at
     * start and to 1 at end, so v finishes fully visible.
     */
    private void createAnimation(Techniques t, final View v, int duration, int delay) {
        YoYo.with(t)
                .duration(duration)
                .delay(delay)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        v.setAlpha(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        v.setAlpha(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(v);

    }

    @Override
    public void onTopUserCallback(ArrayList<UserInfo> users, int position, String nick) {
        // Starts fading the progress area out before the rows are filled.
        progressBarFadeOut();
        TextView nickView = null;
        TextView ticView = null;
        // Index i selects the row, from 0 for first place to 4 for fifth place; the switch covers
        // only these five indices.
        for (int i = 0; i < users.size(); i++) {
            UserInfo currentUser = users.get(i);
            switch (i) {
                case 0:
                    nickView = nick1;
                    ticView = tic1;
                    break;
                case 1:
                    nickView = nick2;
                    ticView = tic2;
                    break;
                case 2:
                    nickView = nick3;
                    ticView = tic3;
                    break;
                case 3:
                    nickView = nick4;
                    ticView = tic4;
                    break;
                case 4:
                    nickView = nick5;
                    ticView = tic5;
                    break;
            }

            // getTicketSize is already a String, so it is shown without any number formatting.
            setTextNickTic(nickView, ticView, currentUser.getNickname(), currentUser.getTicketSize());

        }


        // The count comes from setTicketCounter, not from the callback, so it reads 0 unless that
        // setter was called first.
        userTic.setText(userTicketsCounter+" tickets");

        // The nick shown here comes from the callback, not from strUserNick.
        userNick.setText(nick);
        // A position of 7 is shown as "7.".
        userPosition.setText(position + ".");
        // Slides all six rows in, staggered, after their texts are set.
        animateInfo();
    }

    /**
     * Fades progressBarLay out over 500 ms. At the end the bar goes to alpha 0 and the layout back
     * to 1, so only the bar stays hidden while the layout remains visible.
     */
    private void progressBarFadeOut(){
        YoYo.with(Techniques.FadeOut)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        progressBar.setAlpha(0);
                        progressBarLay.setAlpha(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(progressBarLay);
    }

    /**
     * Each row starts 300 ms after the one before: first place at 300 ms and the user's row at
     * 1800 ms. Because every slide lasts 1000 ms, the user's row finishes at 2800 ms.
     */
    private void animateInfo(){
        createAnimation(Techniques.SlideInLeft, topOne, 1000, 300);
        createAnimation(Techniques.SlideInLeft, topTwo, 1000, 600);
        createAnimation(Techniques.SlideInLeft, topThree, 1000, 900);
        createAnimation(Techniques.SlideInLeft, topFour, 1000, 1200);
        createAnimation(Techniques.SlideInLeft, topFive, 1000, 1500);
        createAnimation(Techniques.SlideInLeft, topYou, 1000, 1800);

    }

    /**
     * Both views must be non-null; a ticket string of "42" is shown as "42 tickets".
     */
    private void setTextNickTic(TextView nickView, TextView ticView, String nick, String tickets) {
        nickView.setText(nick);
        ticView.setText(tickets + " tickets");
    }

    /**
     * Read only in onTopUserCallback, where it fills the user's ticket row.
     */
    public void setTicketCounter(int ticket){
        this.userTicketsCounter = ticket;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Saved before super.onDismiss, so the flag is reset however the dialog closes, whether by
        // the tap or otherwise.
        fireBaseHandler.saveTopInProgress("false");
        super.onDismiss(dialog);
    }


}
