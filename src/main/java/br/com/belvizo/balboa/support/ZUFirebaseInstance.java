package br.com.belvizo.balboa.support;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

//
// Firebase instance ID token refresh listener.
//

public class ZUFirebaseInstance extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token is only written to the debug log. It is not stored or sent anywhere
        // here.
        Log.d("balboa", "Refreshed token: " + refreshedToken);
    }
}
