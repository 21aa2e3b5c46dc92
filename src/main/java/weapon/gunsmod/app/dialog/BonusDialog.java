/*
 * Offers a bonus file with an image slider, title and description. A single button first downloads
 * the file and then, once it is downloaded, launches it after an optional ad. The download runs in
 * DownloadService, which reports progress and outcome to a ResultReceiver. The status code
 * received is kept in status and decides what the next click does. The dialog instance is kept
 * across activity recreation, so that state can be shown again in fresh views.
 */
package weapon.gunsmod.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import weapon.gunsmod.app.Application;
import weapon.gunsmod.app.R;
import weapon.gunsmod.app.adapter.SlideAdapter;
import weapon.gunsmod.app.helper.AdsHelper;
import weapon.gunsmod.app.helper.AppMetricaHelper;
import weapon.gunsmod.app.helper.FileHelper;
import weapon.gunsmod.app.helper.IntentHelper;
import weapon.gunsmod.app.model.BonusExtensions;
import weapon.gunsmod.app.service.DownloadService;
import weapon.gunsmod.app.view.Button;
import weapon.gunsmod.app.view.LoadView;
import weapon.gunsmod.app.view.TextView;
import weapon.gunsmod.app.view.ViewPager;

public class BonusDialog extends BaseDialog implements View.OnClickListener {

    private ViewPager vp;
    private TextView tvTitle;
    private TextView tvDescription;
    private Button btnBonusStart;
    private LoadView vLoad;

    private BonusExtensions bonusExtensions;
    /**
     * Holds the last result code from DownloadService, or STATUS_NULL before any download has
     * started.
     */
    private int status = DownloadService.STATUS_NULL;
    /**
     * ADS_RUN marks a pending launch. afterAds acts only then, so an ordinary resume launches
     * nothing.
     */
    private int adsFlag = AdsHelper.ADS_NULL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept when the activity is recreated, e.g. rotated, so that a running download reports
        // to the dialog that shows.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_bonus, container);
        vp = v.findViewById(R.id.vp);
        tvTitle = v.findViewById(R.id.tvTitle);
        tvDescription = v.findViewById(R.id.tvDescription);
        btnBonusStart = v.findViewById(R.id.btnBonusStart);
        btnBonusStart.setOnClickListener(this);
        vLoad = v.findViewById(R.id.vLoad);

        initViews();
        // A kept dialog gets new views: they show the download's state again.
        if (status == DownloadService.STATUS_PROCESS) btnBonusStart.setText(getString(R.string.loading));
        if (status == DownloadService.STATUS_OK) loadFinish();

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        AppMetricaHelper.send(getActivity(), "BonusDialog");
        return v;
    }

    private void initViews() {
        // This is read again each time views are created, so the kept dialog always shows the
        // current bonus data.
        bonusExtensions = Application.getData(getActivity()).getBonusExtensions();
        vp.setAdapter(new SlideAdapter(getChildFragmentManager(), bonusExtensions.getImages()));
        tvTitle.setText(bonusExtensions.getTitle());
        tvDescription.setText(bonusExtensions.getDescription());
    }

    @Override
    public void onClick(View v) {
        // A first click, or a click after either kind of failure, starts or retries the download.
        if (status == DownloadService.STATUS_NULL
                || status == DownloadService.STATUS_ERROR_CONNECTION
                || status == DownloadService.STATUS_ERROR_STORAGE) {

            loadStart();
        } else if (status == DownloadService.STATUS_OK) {
            // The flag is set before showBtnAds. If no ad is ready, afterAds runs at once and
            // launches; if an ad is shown, the launch waits for onResume.
            adsFlag = AdsHelper.ADS_RUN;
            showBtnAds("BonusDialog","ADS_RUN");
        }
    }

    private void loadStart() {
        // The dialog cannot be dismissed until the download finishes or fails. loadFinish and
        // loadError make it cancelable again.
        setCancelable(false);
        status = DownloadService.STATUS_PROCESS;
        btnBonusStart.setText(getString(R.string.loading));

        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra(DownloadService.URL, bonusExtensions.getFile());
        // new Handler() is created here on the main thread, so onReceiveResult runs on the main
        // thread and may touch views.
        intent.putExtra(DownloadService.RECEIVER, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // status is stored before branching, because loadError reads it to choose its
                // message.
                status = resultCode;
                if (resultCode == DownloadService.STATUS_PROCESS) {
                    loadProcess(resultData.getInt(DownloadService.PROGRESS));
                } else if (resultCode == DownloadService.STATUS_OK) {
                    loadFinish();
                } else {
                    // Every code other than progress or success falls here, including both error
                    // codes.
                    loadError();
                }

            }
        });
        getActivity().startService(intent);
    }

    private void loadProcess(int progress) {
        vLoad.setProgress(progress);
    }

    private void loadFinish() {
        setCancelable(true);
        btnBonusStart.setText(getString(R.string.dialog_bonus_run));
    }

    private void loadError() {
        setCancelable(true);
        btnBonusStart.setText(getString(R.string.dialog_bonus_install));
        // The bar is reset so that a retry starts from 0.
        vLoad.setProgress(0f);
        // Any error other than a connection error is reported as a storage error.
        Toast.makeText(getActivity(), getString(status == DownloadService.STATUS_ERROR_CONNECTION
                ? R.string.load_error_connection
                : R.string.load_error_storage), Toast.LENGTH_LONG).show();

    }

    @Override
    protected void afterAds() {
        if (adsFlag == AdsHelper.ADS_RUN) {
            adsFlag = AdsHelper.ADS_NULL;
            // The flag is cleared first, so later resumes do not launch again. The file to open is
            // named from its download URI.
            IntentHelper.startMcpeMod(getActivity(), FileHelper.getNameByUri(bonusExtensions.getFile()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the one that follows a closed ad, but it acts only
        // when adsFlag is ADS_RUN.
        afterAds();
    }

}
