/*
 * Shows the privacy layout, inflated from a context supplied through setContext, which must be
 * called before the dialog is shown; OK just dismisses.
 */
package selvonia.makers.winmoney.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import selvonia.makers.winmoney.R;

/**
 * Shows the app's terms and privacy text until closed.
 */
public class CustomDialogPrivacy extends DialogFragment {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the stored context rather than the supplied inflater, so a context that was never
        // set fails here.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
