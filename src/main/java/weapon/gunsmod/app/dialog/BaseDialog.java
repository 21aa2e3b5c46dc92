/*
 * Base for dialogs that may show an ad before running an action.
 */
package weapon.gunsmod.app.dialog;

import androidx.fragment.app.DialogFragment;

import com.appodeal.ads.Appodeal;

import weapon.gunsmod.app.helper.AdsHelper;
import weapon.gunsmod.app.model.Placement;

public abstract class BaseDialog extends DialogFragment {

    protected abstract void afterAds();

    /**
     * When there is no placement for this screen and event, or its ad types are not loaded yet,
     * afterAds runs at once. Otherwise the ad is shown, and the subclasses here run their action
     * from onResume once the ad closes.
     */
    protected void showBtnAds(String screen, String event) {
        Placement placement = AdsHelper.getPlacement(getActivity(), screen, event);
        if (placement != null && Appodeal.isLoaded(placement.getTypes())) {
            AdsHelper.show(getActivity(), placement);
        } else {
            afterAds();
        }
    }
}
