/*
 * Holds the finished lottery's figures in fields filled by the setters and writes them into the
 * winner layout when the view is created. Because onCreateView reads the fields only once, setters
 * called after the dialog is shown have no effect. The context from setContext inflates the
 * layout, so it must be set as well.
 */
package selvonia.makers.winmoney.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import selvonia.makers.winmoney.R;

/**
 * Shows the result of the lottery that just ended: its date, prize, winner and winning number,
 * and a line of its own when the user is the winner. Set everything before the dialog is shown.
 */
public class CustomDialogWinner extends DialogFragment {
    private Context context;
    /**
     * Shown exactly as given, except the prize, which gets a dollar sign appended: "1000" displays
     * as "1000$".
     */
    private String sLottery, sPrize, sWinner, sWinNum;
    /**
     * Defaults to false, so the own-win line stays hidden unless setUserWon(true) is called.
     */
    private boolean userWon;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setsLottery(String sLottery) {
        this.sLottery = sLottery;
    }

    public void setsPrize(String sPrize) {
        this.sPrize = sPrize;
    }

    public void setsWinner(String sWinner) {
        this.sWinner = sWinner;
    }

    public void setsWinNum(String sWinNum) {
        this.sWinNum = sWinNum;
    }

    public void setUserWon(boolean userWon) {
        this.userWon = userWon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_winner, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ((TextView) view.findViewById(R.id.txt_winner_lottery)).setText(sLottery);
        ((TextView) view.findViewById(R.id.txt_winner_prize)).setText(sPrize + "$");
        ((TextView) view.findViewById(R.id.txt_winner_name)).setText(sWinner);
        ((TextView) view.findViewById(R.id.txt_winner_num)).setText(sWinNum);
        // GONE rather than INVISIBLE, so the hidden line takes no space in the layout.
        view.findViewById(R.id.txt_user_won).setVisibility(userWon ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
