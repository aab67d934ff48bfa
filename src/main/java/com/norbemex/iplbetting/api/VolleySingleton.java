/*
 * Creates one Volley RequestQueue lazily and shares it across the process. getInstance is
 * synchronized so that concurrent first calls build only one instance. The first caller's Context
 * is kept, and the queue is built from its application context, so contexts passed in later calls
 * are ignored.
 */
package com.norbemex.iplbetting.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton
{
    private static VolleySingleton instance;
    private RequestQueue requestQueue;
    private static Context appContext;

    private VolleySingleton(Context context)
    {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized VolleySingleton getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue()
    {
        if (requestQueue == null)
        {
            // The application context keeps the long-lived queue from holding on to an Activity.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request)
    {
        getRequestQueue().add(request);
    }
}
