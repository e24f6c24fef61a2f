/*
 * Listens for Firebase registration-token refreshes and sends each non-null token, together with
 * the app id, to a backend endpoint in a Volley POST. The reply comes back to this object's
 * onResponse, because the service passes itself as the response listener.
 */
package vr.studios.hungryzombie.application;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

import vr.studios.hungryzombie.constants.WebConstants;
import vr.studios.hungryzombie.ws.VolleyService;
import vr.studios.hungryzombie.ws.api.data.RequestParam;
import vr.studios.hungryzombie.ws.interfaces.VolleyResponseListener;
import vr.studios.hungryzombie.ws.models.Response;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService implements VolleyResponseListener {

    /**
     * Firebase calls this when the device token changes. The token is then read again from
     * FirebaseInstanceId and not passed in.
     */
    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Log the refresh without exposing the token
        Log.e("ContentValues", "Refreshed token received: " + (refreshedToken != null));

        // A null token is never posted.
        if (refreshedToken != null) {
            callWSToStoreToken(refreshedToken);
        }
    }

    public void callWSToStoreToken(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put(RequestParam.APP_ID, WebConstants.APP_ID);
        params.put(RequestParam.DEVICE_TOKEN, token);
        String url = "https://backend.example/admin/service/storeGCM";


        // The params map carries exactly two entries, the app id and the device token.
        VolleyService.PostMethod(url, Response.class, params, this);

    }

    @Override
    public void onResponse(Object response, String url, boolean isSuccess, VolleyError error) {

        switch (url) {


        }

    }
}
