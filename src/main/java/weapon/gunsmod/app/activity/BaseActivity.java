/*
 * Gates a button action behind an ad. showBtnAds looks up the placement for the screen and event
 * and shows it when loaded. With no placement or nothing loaded, it calls afterAds at once.
 */
package weapon.gunsmod.app.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;

import weapon.gunsmod.app.helper.AdsHelper;
import weapon.gunsmod.app.model.Placement;

public abstract class BaseActivity extends AppCompatActivity {

    protected void showBtnAds(String screen, String event) {
        Placement placement = AdsHelper.getPlacement(this, screen, event);
        if (placement == null || !Appodeal.isLoaded(placement.getTypes())) {
            afterAds();
        } else {
            AdsHelper.show(this, placement);
        }
    }

    protected abstract void afterAds();
}
