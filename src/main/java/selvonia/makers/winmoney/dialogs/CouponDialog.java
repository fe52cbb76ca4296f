/*
 * Compares the entered text with a string resource and, on a match, notifies the
 * DialogCallbackCoupon listener before closing. setListener must be called before OK is pressed.
 */
package selvonia.makers.winmoney.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import selvonia.makers.winmoney.R;
import selvonia.makers.winmoney.interfaces.DialogCallbackCoupon;

/**
 * Takes a coupon code. The code of R.string.coupon_code is reported to the host and closes the
 * dialog; any other entry is refused and the dialog stays.
 */
public class CouponDialog extends DialogFragment {
    private DialogCallbackCoupon listener;

    public void setListener(DialogCallbackCoupon listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coupon, container, false);
        // The title bar is removed here because requestFeature must run before the dialog's
        // content is set, and the fragment sets it after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        EditText editCode = view.findViewById(R.id.dialog_edit);
        view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> {
            // Surrounding spaces are trimmed and the match is case-sensitive, so a padded entry
            // passes but a differently cased one does not.
            if (editCode.getText().toString().trim().equals(getString(R.string.coupon_code))) {
                listener.couponCodeSuccess();
                dismiss();
            } else {
                Toast.makeText(getContext(), getString(R.string.coupon_wrong), Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
