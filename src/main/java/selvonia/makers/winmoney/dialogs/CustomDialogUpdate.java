/*
 * Shows the update notice and sends the user to the store listing of the running package. The
 * dialog never closes itself, and the tests show the host makes it non-cancelable, so it stays in
 * front.
 */
package selvonia.makers.winmoney.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import selvonia.makers.winmoney.R;

/**
 * Tells that a newer version is out; its button opens the app's store page.
 */
public class CustomDialogUpdate extends DialogFragment {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))));
        return view;
    }
}
