/*
 * Shows a consent notice that cannot be cancelled, with a "Learn more." phrase in its text linked
 * to the ad network's privacy policy. Pressing the button stores consent in preferences, tells the
 * host LoadActivity and dismisses the dialog.
 */
package weapon.gunsmod.app.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import weapon.gunsmod.app.R;
import weapon.gunsmod.app.activity.LoadActivity;
import weapon.gunsmod.app.helper.PreferencesHelper;
import weapon.gunsmod.app.view.Button;
import weapon.gunsmod.app.view.TextView;

public class GdprDialog extends DialogFragment implements View.OnClickListener {

    private Button btnYes;
    private TextView tvText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_gdpr, container);
        btnYes = v.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(this);
        tvText = v.findViewById(R.id.tvText);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so the button is the only way to leave.
        setCancelable(false);

        String text = getString(R.string.app_name) + " " + getString(R.string.dialog_gdpr_text);
        int startPosition = text.indexOf("Learn more.");
        // If the phrase is missing, startPosition is -1 and this end position is meaningless,
        // which is why the span is guarded by the check below.
        int endPosition = startPosition + "Learn more.".length();
        SpannableString ss = new SpannableString(text);
        // The link phrase may be missing from translated texts
        if (startPosition >= 0) {
            ss.setSpan(new URLSpan("https://www.appodeal.com/privacy-policy"), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod, the URLSpan would be drawn but would not respond to taps.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setText(ss);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Consent is saved before LoadActivity is told, so the activity's handler can read it. The
        // cast requires the host to be LoadActivity.
        PreferencesHelper.setGdpr(getActivity());
        ((LoadActivity) getActivity()).onGdprResult();
        dismiss();
    }
}
