/*
 * Shows the help text from the cached Data as HTML with tappable links. Its placeholders are first
 * filled with this app's storage path, name, package id and a referrer string. The fileName extra
 * only changes the ad event: onCreateFromError when it is present, onCreate otherwise.
 */
package weapon.gunsmod.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import weapon.gunsmod.app.Application;
import weapon.gunsmod.app.R;
import weapon.gunsmod.app.helper.AdsHelper;
import weapon.gunsmod.app.helper.AppMetricaHelper;
import weapon.gunsmod.app.view.TextView;

public class HelpActivity extends AppCompatActivity {

    public static final String FILE_NAME = "fileName";

    @BindView(R.id.tvText) TextView tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        getSupportActionBar().hide();

        String fileName = getIntent().getStringExtra(FILE_NAME);
        String htmlText = Application.getData(this).getHelpText();
        // Each replace swaps every occurrence of its token; a token missing from the text leaves
        // it unchanged.
        htmlText = htmlText
                .replace("#PATH#", "/sdcard/" + getString(R.string.path) + "/")
                .replace("#APPNAME#", getString(R.string.app_name))
                .replace("#PACKAGEID#", getPackageName())
                .replace("#REFERRER#", "utm_campaign%3Dsea%26utm_source%3D" + getPackageName());
        tvText.setText(Html.fromHtml(htmlText));
        // Without this, links in the parsed HTML would not respond to taps.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());

        if (fileName == null) {
            AdsHelper.show(this, "HelpActivity", "onCreate");
        } else {
            AdsHelper.show(this, "HelpActivity", "onCreateFromError");
        }
        AppMetricaHelper.send(this, "HelpActivity");
    }
}
