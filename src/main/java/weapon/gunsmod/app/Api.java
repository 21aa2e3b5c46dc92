/*
 * Declares the single Retrofit GET call that fetches the initial Data and sends the caller's
 * headers with it.
 */
package weapon.gunsmod.app;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

import weapon.gunsmod.app.model.Data;

public interface Api {
    @GET("/api/v2/initial-request")
    Call<Data> getData(@HeaderMap Map<String, String> headers);
}
