// Stand-in for the missing ad SDK's background task base.
package com.dorvero.android.ads.util;

import android.os.AsyncTask;

public abstract class BackgroundTask extends AsyncTask<Object, Void, Object> {
}
