package com.garvinor.network.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Hands requests to the app's single Volley queue, created on first use with the application
 * context.
 */
public class VollyRequestHandler {

    private static RequestQueue requestQueue;

    public VollyRequestHandler(Context context) {
        synchronized (VollyRequestHandler.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
