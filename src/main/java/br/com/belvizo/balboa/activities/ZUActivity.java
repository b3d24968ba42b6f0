package br.com.belvizo.balboa.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import br.com.belvizo.balboa.fragments.ZUParentalControl;

import com.android.vending.billing.IInAppBillingService;

/**
 * Base of every screen: sets the content view, binds the Play billing service into mService and
 * offers the parental gate, alerts and a loading indicator.
 */
public abstract class ZUActivity extends FragmentActivity {

    public static IInAppBillingService mService;

    private ProgressDialog loading;

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = IInAppBillingService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConn);
    }

    /**
     * The listener runs only once an adult has answered the gate's question right.
     */
    public void showParentalControl(ZUParentalControl.ParentalControlListenerSuccess listener) {
        ZUParentalControl parentalControl = new ZUParentalControl();
        parentalControl.listener = listener;
        parentalControl.show(getSupportFragmentManager(), "ZUParentalControl");
    }

    /**
     * Screens that are the activity form of a lib fragment (shop, promo) close themselves;
     * ZUMainActivity closes its fragments instead.
     */
    public void closeFragments() {
        finish();
    }

    /**
     * finishOnOk: tapping OK also closes this screen.
     */
    public void showAlertDialog(String title, String message, final boolean finishOnOk) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishOnOk)
                            finish();
                    }
                }).show();
    }

    /**
     * An intent for one of the app's own screens, named by its class in the app's package.
     */
    protected Intent appScreen(String name) {
        return new Intent().setClassName(this, getPackageName() + "." + name);
    }

    public void showLoading() {
        if (loading == null)
            loading = ProgressDialog.show(this, null, null, true);
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
