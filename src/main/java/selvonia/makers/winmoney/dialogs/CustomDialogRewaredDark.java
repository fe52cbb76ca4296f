package selvonia.makers.winmoney.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import selvonia.makers.winmoney.R;
import selvonia.makers.winmoney.interfaces.DialogCallbackReward;

/**
 * Tells that a short video unlocks dark mode. Its button asks the host to play the video and
 * closes; the don't-show-again box reports its state.
 */
public class CustomDialogRewaredDark extends DialogFragment {
    private DialogCallbackReward listener;

    public void setListener(DialogCallbackReward listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rewared_dark, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        CheckBox dontShow = view.findViewById(R.id.check_dont_show);
        dontShow.setOnCheckedChangeListener((buttonView, isChecked) -> listener.dontShowMeAgainSave(isChecked));
        view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> {
            listener.onWatchVideoClick();
            dismiss();
        });
        return view;
    }
}
