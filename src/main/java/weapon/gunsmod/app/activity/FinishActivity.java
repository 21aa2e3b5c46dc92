/*
 * Last screen after the download: it shows recommended apps and offers starting the mod, a bonus
 * dialog or help. Each ad-gated button stores its action in adsFlag and calls showBtnAds. afterAds
 * then runs the stored action and resets the flag. That happens directly when no ad is ready, or
 * from onResume once the activity is back in front. Data and the main extension are read from the
 * Application cache.
 */
package weapon.gunsmod.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import weapon.gunsmod.app.Application;
import weapon.gunsmod.app.R;
import weapon.gunsmod.app.adapter.RecommendedAdapter;
import weapon.gunsmod.app.dialog.BonusDialog;
import weapon.gunsmod.app.helper.AdsHelper;
import weapon.gunsmod.app.helper.AppMetricaHelper;
import weapon.gunsmod.app.helper.FileHelper;
import weapon.gunsmod.app.helper.IntentHelper;
import weapon.gunsmod.app.model.Data;
import weapon.gunsmod.app.model.MainExtension;
import weapon.gunsmod.app.model.RecommendedApp;
import weapon.gunsmod.app.view.Button;
import weapon.gunsmod.app.view.RecommendedRecyclerView;
import weapon.gunsmod.app.view.TextView;

public class FinishActivity extends BaseActivity implements RecommendedAdapter.OnItemClickListener {

    @BindView(R.id.tvRecommended) TextView tvRecommended;
    @BindView(R.id.rv) RecommendedRecyclerView rv;
    @BindView(R.id.tvText) TextView tvText;
    @BindView(R.id.btnBonus) Button btnBonus;

    private Data mData;
    private MainExtension mainExtension;

    /**
     * Pending action for afterAds: ADS_GP_LIST recommended list item, ADS_RUN start mod, ADS_BONUS
     * bonus; ADS_NULL means none.
     */
    private int adsFlag = AdsHelper.ADS_NULL;
    /**
     * Index into getRecommendedApps, used only for ADS_GP_LIST.
     */
    private int gp_list_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        ButterKnife.bind(this);
        getSupportActionBar().hide();

        mData = Application.getData(this);
        mainExtension = mData.getMainExtension();

        // With no bonus extensions the bonus button is hidden, so ADS_BONUS cannot be chosen.
        if (mData.getBonusExtensions() == null) btnBonus.setVisibility(View.GONE);

        // This activity becomes the list's click listener, so taps arrive in
        // onRecommendedItemClick.
        rv.init(this, tvRecommended);

        // Asks AdsHelper for the ad tied to opening this screen.
        AdsHelper.show(this, "FinishActivity", "onCreate");
        AppMetricaHelper.send(this, "FinishActivity");
    }

    @OnClick(R.id.btnStart)
    void btnStartCl() {
        adsFlag = AdsHelper.ADS_RUN;
        showBtnAds("FinishActivity", "ADS_RUN");
    }

    @OnClick(R.id.btnBonus)
    void btnBonusCl() {
        adsFlag = AdsHelper.ADS_BONUS;
        showBtnAds("FinishActivity", "ADS_BONUS");
    }

    @OnClick(R.id.btnHelp)
    void btnHelpCl() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    @Override
    protected void afterAds() {
        // Each branch resets the flag before acting, so a stored action runs at most once even
        // though onResume calls this again.
        if (adsFlag == AdsHelper.ADS_RUN) {
            adsFlag = AdsHelper.ADS_NULL;
            // The mod is started by the file name taken from the main extension's file uri.
            IntentHelper.startMcpeMod(this, FileHelper.getNameByUri(mainExtension.getFile()));
        } else if (adsFlag == AdsHelper.ADS_BONUS) {
            adsFlag = AdsHelper.ADS_NULL;
            BonusDialog dialogBonus = new BonusDialog();
            dialogBonus.show(getSupportFragmentManager(), "BonusDialog");
        } else if (adsFlag == AdsHelper.ADS_GP_LIST) {
            adsFlag = AdsHelper.ADS_NULL;
            // Uses the position saved at click time to pick the app from the cached list.
            RecommendedApp recommended = mData.getRecommendedApps().get(gp_list_position);
            IntentHelper.startGp(this, recommended.getUrl());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a pending action on return from an ad; with ADS_NULL nothing happens.
        afterAds();
    }

    @Override
    public void onRecommendedItemClick(int position) {
        adsFlag = AdsHelper.ADS_GP_LIST;
        // Saved before showBtnAds because afterAds may run inside that call when no ad is loaded.
        gp_list_position = position;
        showBtnAds("FinishActivity", "ADS_GP_LIST");
    }
}
