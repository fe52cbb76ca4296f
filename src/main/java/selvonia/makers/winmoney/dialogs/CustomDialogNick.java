/*
 * Collects a nickname and hands it to DialogCallbackNick. After one confirm the button stays
 * disabled until the host calls setClickable, as it must when a name has to be retried.
 */
package selvonia.makers.winmoney.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import selvonia.makers.winmoney.R;
import selvonia.makers.winmoney.interfaces.DialogCallbackNick;

/**
 * Asks a new user for a nickname. Confirm sends the trimmed nickname, never a blank one, and turns
 * the button unclickable until setClickable is called.
 */
public class CustomDialogNick extends DialogFragment {
    private DialogCallbackNick listener;
    /**
     * Kept in a field so setClickable can reach it. It is null until onCreateView runs, so
     * setClickable must not be called before the view exists.
     */
    private Button btnConfirm;

    public void setListener(DialogCallbackNick listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_nick, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        EditText editNick = view.findViewById(R.id.dialog_edit);
        btnConfirm = view.findViewById(R.id.btn_dialog_ok);
        btnConfirm.setOnClickListener(v -> {
            String nick = editNick.getText().toString().trim();
            // A blank or all-space entry trims to empty and is ignored without any feedback.
            if (nick.length() != 0) {
                // Disabled before the callback so repeated taps cannot send the nickname twice
                // while the host is still handling it.
                btnConfirm.setClickable(false);
                listener.onCallbackDialogNick(nick);
            }
        });
        return view;
    }

    public void setClickable() {
        btnConfirm.setClickable(true);
    }
}
