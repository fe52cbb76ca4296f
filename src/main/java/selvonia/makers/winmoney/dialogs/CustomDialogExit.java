/*
 * Exit prompt whose Yes button delegates to DialogCallbackExit.exitApp and whose No button only
 * dismisses. setListener must run before Yes is tapped.
 */
package selvonia.makers.winmoney.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import selvonia.makers.winmoney.R;
import selvonia.makers.winmoney.interfaces.DialogCallbackExit;

/**
 * Asks whether to exit: yes asks the host to close the app, no closes the dialog.
 */
public class CustomDialogExit extends DialogFragment {
    private DialogCallbackExit listener;

    public void setListener(DialogCallbackExit listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Yes does not dismiss the dialog; closing is left to the host's exitApp, which the tests
        // observe as the activity finishing.
        view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> listener.exitApp());
        view.findViewById(R.id.btn_dialog_no).setOnClickListener(v -> dismiss());
        return view;
    }
}
