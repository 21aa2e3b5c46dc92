/*
 * Start-up screen. It first makes sure GDPR consent is stored, showing GdprDialog if not.
 * onGdprResult then fetches Data from the server, or opens NetworkActivity when offline. A
 * successful response is stored through Application.setData, which also inits the helpers, and
 * MainActivity opens after the configured start delay. A failed request only shows a toast.
 * Meanwhile, default data is cached without init, so the cache holds data before the response
 * arrives.
 */
package weapon.gunsmod.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import weapon.gunsmod.app.Application;
import weapon.gunsmod.app.R;
import weapon.gunsmod.app.dialog.GdprDialog;
import weapon.gunsmod.app.helper.NetworkHelper;
import weapon.gunsmod.app.helper.PreferencesHelper;
import weapon.gunsmod.app.model.Data;

public class LoadActivity extends BaseFullscreenActivity {

    private View flRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        // When the action bar is absent this call throws, and the exception is ignored.
        try {
            getSupportActionBar().hide();
        } catch (Exception ignored) {}

        flRoot = findViewById(R.id.flRoot);

        if (!PreferencesHelper.getGdpr(this)) {
            GdprDialog gdprDialog = new GdprDialog();
            gdprDialog.show(getSupportFragmentManager(), "GdprDialog");
        } else {
            onGdprResult();
        }

        Application.setDataWithoutInit(this, Data.getDefault());
    }

    private void loadData() {
        Application.getApi().getData(getHeaders()).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                if (response.isSuccessful()) {
                    loadDataFinish(response.body());
                } else {
                    // Non-success HTTP answers are handled like network failures: a toast and no
                    // navigation.
                    showError();
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                showError();
            }
        });
    }

    private void showError() {
        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    private void loadDataFinish(final Data data) {
        Application.setData(this, data);

        // The delay runs on a worker thread so the main thread is not blocked; the start itself is
        // posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Thread.sleep takes the configured value as milliseconds; an interrupt just
                    // ends the wait early.
                    Thread.sleep(data.getConfig().getAppStartDelay());
                } catch (InterruptedException ignored) {}

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LoadActivity.this, MainActivity.class));
                    }
                });
            }
        }).start();
    }

    @Override
    protected View getFullscreenView() {
        return flRoot;
    }

    /**
     * Also reached directly from onCreate when consent is already stored.
     */
    public void onGdprResult() {
        if (NetworkHelper.isOnline(this)) {
            loadData();
        } else {
            startActivity(new Intent(this, NetworkActivity.class));
        }
    }

    private Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("X-BUNDLE", getPackageName());
        // The locale string takes the form of Locale.toString, e.g. en_US.
        map.put("X-LOCALE", getResources().getConfiguration().locale.toString());
        return map;
    }
}
