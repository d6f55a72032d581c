/*
 * Builds one Volley request queue and the private "log_info" preferences store when the
 * application starts, then hands both out through static getters so any code in the process shares
 * them.
 */
package com.sellelio.capacitylock.util;

import android.app.Application;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {
    private static RequestQueue mRequestQueue;
    private static SharedPreferences share;

    @Override
    public void onCreate() {
        super.onCreate();
        mRequestQueue = Volley.newRequestQueue(this.getApplicationContext());
        share=this.getSharedPreferences("log_info",MODE_PRIVATE);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static RequestQueue getHttpQueues() {
        return mRequestQueue;
    }

    public static SharedPreferences getSharedPreferences(){
        return share;
    }

}
