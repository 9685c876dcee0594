/*
 * Stateless static helpers: file checks and reads go through FileUtility, and network state,
 * version code and screen size come from the Context or Activity passed in.
 */
package com.quavibex.durgaaarti.Others;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;

public class Utils {
    private static final String TAG = "Utils";

    public static boolean CheckFileExists(String FilePath) {
        return FileUtility.IsFileExistsLocal(FilePath);
    }

    public static boolean CheckInternetExists(Context _Context) {
        ConnectivityManager cm = (ConnectivityManager) _Context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline.
        return info != null && info.isConnected();
    }

    /**
     * The installed version code, or 0 when it cannot be read.
     */
    public static int GetPackageVersion(Context _Context) {
        try {
            // A lookup failure such as NameNotFoundException, or any other exception, is logged
            // under TAG before the fallback is returned.
            return _Context.getPackageManager().getPackageInfo(_Context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            return 0;
        }
    }

    /**
     * The file's text as it is stored; "" when it cannot be read.
     */
    public static String GetTextFileContent(Context _Context, String FilePath) {
        return FileUtility.ReadFileLocal(FilePath);
    }

    public static boolean IsBigScreen(Activity _Activity) {
        // The mask keeps only the size bits of screenLayout. The size constants rise from small to
        // xlarge, so large and xlarge pass, while undefined, small and normal fail.
        int size = _Activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
