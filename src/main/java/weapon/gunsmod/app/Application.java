/*
 * Holds process-wide state for the activities. onCreate builds a Retrofit client from the url
 * string resource with a Gson converter and keeps the Api made from it. Api stays null until
 * onCreate has run. A static Data cache is filled by setData or setDataWithoutInit, and both also
 * persist the data through PreferencesHelper. getData reads the persisted copy when the cache is
 * empty and then initialises the ad and metrics helpers.
 */
package weapon.gunsmod.app;

import android.app.Activity;

import androidx.multidex.MultiDexApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import weapon.gunsmod.app.helper.AdsHelper;
import weapon.gunsmod.app.helper.AppMetricaHelper;
import weapon.gunsmod.app.helper.PreferencesHelper;
import weapon.gunsmod.app.model.Data;

public class Application extends MultiDexApplication {

    private Retrofit retrofit;
    private static Api api;
    /**
     * Null at process start until one of the setters or getData fills it.
     */
    private static Data mData;

    @Override
    public void onCreate() {
        super.onCreate();

        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(Api.class);
    }

    public static void setData(Activity activity, Data data) {
        Application.mData = data;
        PreferencesHelper.setData(activity, Application.mData);
        AdsHelper.init(activity);
        AppMetricaHelper.init(activity);
    }

    public static void setDataWithoutInit(Activity activity, Data data) {
        Application.mData = data;
        PreferencesHelper.setData(activity, Application.mData);
    }

    /**
     * Only the first call with an empty cache reads the stored copy and inits the helpers. Later
     * calls return the cached value untouched.
     */
    public static Data getData(Activity activity) {
        if (Application.mData == null) {
            Application.mData = PreferencesHelper.getData(activity);
            AdsHelper.init(activity);
            AppMetricaHelper.init(activity);
        }
        return Application.mData;
    }

    public static Api getApi() {
        return api;
    }
}
