/*
 * Blocks on a "no connection" screen until the device is online, then opens LoadActivity and
 * closes itself. The connection is checked on every start, after the user returns from system
 * settings, and on every connectivity broadcast while the activity is started. The receiver built
 * in onCreate is registered in onStart and unregistered in onStop.
 */
package weapon.gunsmod.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import weapon.gunsmod.app.R;
import weapon.gunsmod.app.helper.NetworkHelper;

public class NetworkActivity extends AppCompatActivity {

    @BindView(R.id.tvSubtitle)
    TextView tvSubtitle;

    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        // OR-ing the underline bit keeps the paint flags the view already has.
        tvSubtitle.setPaintFlags(tvSubtitle.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        broadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkInternet();
            }
        };
    }

    @OnClick(R.id.tvSubtitle) void tvSubtitleCl(){
        // The request code is not read later. The result only serves as a signal that the user
        // came back from the settings screen.
        startActivityForResult(new Intent(Settings.ACTION_SETTINGS),0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, because the system settings screen gives no useful
        // result. Coming back is enough reason to check again.
        checkInternet();
    }

    private void checkInternet(){
        // Once a connection is seen this activity starts LoadActivity and finishes, so a check that
        // runs after that (onActivityResult's, right after onStart's) does nothing.
        if(!isFinishing()&&NetworkHelper.isOnline(this)){
            startActivity(new Intent(this,LoadActivity.class));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkInternet();
        // This is registered in onStart because onStop unregisters it. Registering it in onCreate
        // instead would make a second onStop throw when unregistering.
        registerReceiver(broadcastReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(broadcastReceiver);
    }
}
