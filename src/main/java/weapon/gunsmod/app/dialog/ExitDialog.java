/*
 * Asks the user to confirm leaving the app. "No" just dismisses the dialog. "Yes" may show an ad
 * and then dismisses the dialog and finishes the host activity. When an ad is shown, the exit
 * waits until the dialog resumes after the ad.
 */
package weapon.gunsmod.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import weapon.gunsmod.app.R;
import weapon.gunsmod.app.helper.AppMetricaHelper;
import weapon.gunsmod.app.view.Button;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private Button btnYes;
    private Button btnNo;
    private boolean exit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_exit, container);
        btnYes = v.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(this);
        btnNo = v.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        AppMetricaHelper.send(getActivity(), "ExitDialog");
        return v;
    }

    @Override
    public void onClick(View v) {
        // Any view other than btnNo, which here means btnYes, counts as confirming.
        if (v.getId() == R.id.btnNo) {
            dismiss();
        } else {
            // exit is set before showBtnAds, so that if an ad is shown, onResume finishes the
            // activity when the ad closes.
            exit = true;
            showBtnAds("ExitDialog", "ADS_EXIT");
        }

    }

    @Override
    protected void afterAds() {
        // The dialog is dismissed before the activity is finished, while getActivity() is still
        // attached.
        dismiss();
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before afterAds, so the exit runs only once.
        if (exit) {
            exit = false;
            afterAds();
        }
    }
}
