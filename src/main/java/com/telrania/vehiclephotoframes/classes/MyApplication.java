package com.telrania.vehiclephotoframes.classes;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.parse.Parse;
import com.telrania.vehiclephotoframes.R;

/**
 * Connects the Parse SDK to the content server named in the settings, and holds the one Volley
 * queue that every JSON download goes through.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private RequestQueue requestQueue;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Created on first use, on the application context, and shared from then on.
     */
    public static RequestQueue getRequestQueue() {
        if (instance.requestQueue == null) {
            instance.requestQueue = Volley.newRequestQueue(instance.getApplicationContext());
        }
        return instance.requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
