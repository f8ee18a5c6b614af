package com.obvelix.ytsc.utils.http.listener;

import android.os.AsyncTask;

/**
 * A request that runs in the background and answers on the main thread.
 */
public abstract class HttpAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Starts the request on the shared pool, so requests don't wait for each other.
     */
    public void asyncExecute() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }
}
