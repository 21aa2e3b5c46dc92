/*
 * Main screen for the downloadable mod. It shows the mod's title, HTML description and image
 * slides, a button for the first recommended app and the recommended list. Install, the first-app
 * button and list taps each store a pending action in adsFlag and go through showBtnAds; afterAds
 * runs it, directly or from onResume after an ad. Install starts DownloadService with a
 * ResultReceiver whose codes update status, the progress view and the button. Writing storage
 * needs a permission, which is asked for first and retried after the permission result or the
 * settings screen.
 */
package weapon.gunsmod.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;

import weapon.gunsmod.app.Application;
import weapon.gunsmod.app.R;
import weapon.gunsmod.app.adapter.RecommendedAdapter;
import weapon.gunsmod.app.adapter.SlideAdapter;
import weapon.gunsmod.app.dialog.ExitDialog;
import weapon.gunsmod.app.helper.AdsHelper;
import weapon.gunsmod.app.helper.AppMetricaHelper;
import weapon.gunsmod.app.helper.IntentHelper;
import weapon.gunsmod.app.model.Data;
import weapon.gunsmod.app.model.MainExtension;
import weapon.gunsmod.app.model.RecommendedApp;
import weapon.gunsmod.app.service.DownloadService;
import weapon.gunsmod.app.view.Button;
import weapon.gunsmod.app.view.LoadView;
import weapon.gunsmod.app.view.RecommendedRecyclerView;
import weapon.gunsmod.app.view.ViewPager;

public class MainActivity extends BaseActivity implements RecommendedAdapter.OnItemClickListener {

    @BindView(R.id.vp) ViewPager vp;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvDescription) TextView tvDescription;
    @BindView(R.id.vLoad) LoadView vLoad;
    @BindView(R.id.tvRecommended) weapon.gunsmod.app.view.TextView tvRecommended;
    @BindView(R.id.rv) RecommendedRecyclerView rv;
    @BindView(R.id.btnInstall) Button btnInstall;
    @BindView(R.id.btnGp) TextView btnGp;

    /**
     * One request code serves both the runtime permission request and the settings screen, so both
     * results lead back to loadStart.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;

    private Data mData;
    private MainExtension mainExtension;
    /**
     * False while a download runs, which makes back presses do nothing.
     */
    private boolean mCancelable = true;
    /**
     * Last code reported by DownloadService, or STATUS_NULL before any download; btnInstallCl
     * reads it to choose between downloading and running.
     */
    private int status = DownloadService.STATUS_NULL;

    /**
     * Pending action for afterAds: ADS_GP first recommended app, ADS_INSTALL start download,
     * ADS_GP_LIST recommended list item; ADS_NULL means none.
     */
    private int adsFlag = AdsHelper.ADS_NULL;
    /**
     * Index into getRecommendedApps, stored for ADS_GP_LIST.
     */
    private int gp_list_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        getSupportActionBar().hide();

        // Comes from the Application cache, which falls back to stored data when empty.
        mData = Application.getData(this);

        initViews();

        AdsHelper.show(this, "MainActivity", "onCreate");
        AppMetricaHelper.send(this, "MainActivity");
    }

    private void initViews() {
        mainExtension = mData.getMainExtension();
        tvTitle.setText(mainExtension.getTitle());
        tvDescription.setText(Html.fromHtml(mainExtension.getDescription()));
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Each image of the main extension becomes one slide page.
        vp.setAdapter(new SlideAdapter(getSupportFragmentManager(), mData.getMainExtension().getImages()));

        // With an empty list the button is hidden, so ADS_GP never reads item 0 of an empty
        // list.
        if (mData.getRecommendedApps().size() > 0) {
            btnGp.setText(mData.getRecommendedApps().get(0).getTitle());
        } else {
            btnGp.setVisibility(View.GONE);
        }

        // List taps arrive in onRecommendedItemClick.
        rv.init(this, tvRecommended);
    }

    @OnClick(R.id.btnHelp)
    void btnHelpCl() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    @OnClick(R.id.btnGp)
    void btnGpCl() {
        adsFlag = AdsHelper.ADS_GP;
        showBtnAds("MainActivity", "ADS_GP");
    }

    @Override
    protected void afterAds() {
        // The flag is reset before acting so the action runs once, even though onResume also calls
        // this method.
        if (adsFlag == AdsHelper.ADS_GP) {
            adsFlag = AdsHelper.ADS_NULL;
            RecommendedApp recommended = mData.getRecommendedApps().get(0);
            IntentHelper.startGp(this, recommended.getUrl());
        } else if (adsFlag == AdsHelper.ADS_INSTALL) {
            adsFlag = AdsHelper.ADS_NULL;
            // loadStart may stop early to ask for permission; it is called again from the
            // permission or settings result.
            loadStart();
        } else if (adsFlag == AdsHelper.ADS_GP_LIST) {
            adsFlag = AdsHelper.ADS_NULL;
            RecommendedApp recommended = mData.getRecommendedApps().get(gp_list_position);
            IntentHelper.startGp(this, recommended.getUrl());
        }
    }

    @OnClick(R.id.btnInstall)
    void btnInstallCl() {
        // A download is offered when none has run yet or the last one failed. During
        // STATUS_PROCESS neither branch matches, so taps are ignored until the service reports a
        // result.
        boolean is_install = status == DownloadService.STATUS_NULL ||
                status == DownloadService.STATUS_ERROR_CONNECTION ||
                status == DownloadService.STATUS_ERROR_STORAGE;
        boolean is_run = status == DownloadService.STATUS_OK;
        if (is_install) {
            adsFlag = AdsHelper.ADS_INSTALL;
            showBtnAds("MainActivity", "ADS_INSTALL");
        } else if (is_run) {
            // After a successful download a tap opens FinishActivity directly, without an ad.
            startActivity(new Intent(this, FinishActivity.class));
        }
    }

    private void loadStart() {
        // Without the permission nothing starts here; the request result or the return from
        // settings calls loadStart again.
        if (!isWriteStorageAllowed()){
            requestStoragePermission();
            return;
        }
        // Back presses are locked and status is set to running before the service starts, so
        // repeated Install taps are ignored.
        setCancelable(false);
        status = DownloadService.STATUS_PROCESS;
        btnInstall.setText(getString(R.string.loading));
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(DownloadService.URL, mainExtension.getFile());
        // The receiver's Handler is created on the main thread, so results arrive there and may
        // update views.
        intent.putExtra(DownloadService.RECEIVER, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Every code is stored first, so loadError can read status to pick its message.
                status = resultCode;
                if (resultCode == DownloadService.STATUS_PROCESS) {
                    // Progress updates keep status at STATUS_PROCESS, so Install stays inactive
                    // meanwhile.
                    loadProcess(resultData.getInt(DownloadService.PROGRESS));
                } else if (resultCode == DownloadService.STATUS_OK) {
                    loadFinish();
                } else {
                    // Any code other than progress or OK counts as a failure, e.g.
                    // STATUS_ERROR_CONNECTION.
                    loadError();
                }
            }
        });
        startService(intent);
    }

    private void loadProcess(int value) {
        vLoad.setProgress(value);
    }

    private void loadFinish() {
        setCancelable(true);
        btnInstall.setText(getString(R.string.activity_main_run));
        // The finish screen opens as soon as the download succeeds; the button now reads run for
        // later taps.
        startActivity(new Intent(this, FinishActivity.class));
    }

    private void loadError() {
        setCancelable(true);
        btnInstall.setText(getString(R.string.activity_main_install));
        // Only the bar is reset; status keeps the error code, so the next Install tap downloads
        // again.
        vLoad.setProgress(0.0f);
        // A connection error gets its own message; every other failure code shows the storage
        // message.
        Toast.makeText(this, getString((status == DownloadService.STATUS_ERROR_CONNECTION) ? R.string.load_error_connection : R.string.load_error_storage), Toast.LENGTH_LONG).show();
    }

    private void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    @Override
    public void onBackPressed() {
        // While a download runs, back presses are swallowed; otherwise an exit dialog is shown
        // instead of closing at once.
        if (mCancelable) {
            ExitDialog exitDialog = new ExitDialog();
            exitDialog.show(getSupportFragmentManager(), "ExitDialog");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the action stored before an ad was shown, once the activity is in front again.
        afterAds();
    }

    @Override
    public void onRecommendedItemClick(int position) {
        adsFlag = AdsHelper.ADS_GP_LIST;
        gp_list_position = position;
        showBtnAds("MainActivity", "ADS_GP_LIST");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grant array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                loadStart();
            } else {
                Toast.makeText(this, getString(R.string.permission_no), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Offers a shortcut to the app settings when the storage permission was denied
    public void showNoStoragePermissionSnackbar() {
        Snackbar.make(getWindow().getDecorView().getRootView(), getString(R.string.permission_no), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.permission_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        openApplicationSettings();

                        Toast.makeText(getApplicationContext(),
                                getString(R.string.permission_help),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                })
                .show();
    }

    // Lets the user grant the permission manually in the app settings.
    // On return from the settings onActivityResult retries the download.
    public void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(appSettingsIntent, STORAGE_PERMISSION_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Retries whatever the result code; loadStart checks the permission again, so a grant
            // still missing leads back into the request flow.
            loadStart();
            return;
        }
        // Other request codes get the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //True if the permission is granted
        return result == PackageManager.PERMISSION_GRANTED;
    }

    //Requesting permission
    private void requestStoragePermission(){

        // In that case the snackbar with a settings action is shown instead of the system dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            //The user has denied the permission previously
            showNoStoragePermissionSnackbar();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }

    }
}
