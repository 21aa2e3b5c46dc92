/*
 * Shows one image slide: onCreateView inflates the slide layout, reads an image address from the
 * fragment arguments under the URI key, and has Picasso load it into a 16:9 image view. The
 * fragment's arguments must be set, with that key, before it is shown.
 */
package weapon.gunsmod.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import weapon.gunsmod.app.R;
import weapon.gunsmod.app.view.ImageView_16_9;

public class SlideFragment extends Fragment {

    public static String URI = "URI";

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);

        Bundle bundle = getArguments();
        String uri = bundle.getString(URI);

        ImageView_16_9 iv = view.findViewById(R.id.iv);
        Picasso.get().load(uri).into(iv);

        return view;
    }
}
