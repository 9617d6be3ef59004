/*
 * Keeps the running Application in a static field and gives the app one Volley request queue, so
 * requests added from any screen share that queue.
 */
package pln.peduli;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application, holding the app's one Volley request queue.
 */
public class VolleyAPI extends Application {

    private static VolleyAPI mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized VolleyAPI getInstance() {
        // Null until onCreate has run.
        return mInstance;
    }

    public <T> void add(Request<T> req) {
        // The queue is built on the first add, from the application context rather than an
        // activity's.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
