/*
 * Static helpers for an Android app's file work: finding and creating folders under the cache,
 * internal and external app directories, copying from streams, files and assets, downloading over
 * HTTP, reading whole files as UTF-8 text, checking existence and modification times, and
 * deleting. Most methods catch their own exceptions and report failure through a return value (-1,
 * 0, false, null or an empty string) plus a log line, so callers must check results rather than
 * catch. CreateFolder underpins the path and copy methods, and IsFileExistsLocal gates the
 * file-to-file copies. Remote reads and the three-argument DownloadFile stage data in the single
 * cacheDir/temp file, which each call overwrites.
 */
package com.quavibex.durgaaarti.HelperClasses.File;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quavibex.durgaaarti.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class FileUtility {
    final static private String TAG = "FileUtility";


    /**
     * Makes sure cacheDir/Catalog exists and returns its absolute path, or "" when the folder
     * cannot be created or an exception occurs; an existing folder (status 0) counts as success.
     */
    public static String GetCachePath_Catalog(Context _Context) {
        try {
            String fpath = _Context.getCacheDir() + "/Catalog";
            int status = CreateFolder(fpath);
            if (status != -1) {
                File mFile = new File(_Context.getCacheDir(), "Catalog");
                return mFile.getAbsolutePath();
            }
        }
        catch (Exception e) { }
        Log.e(TAG, "Error Getting External File Path !!!");
        return "";
    }


    /**
     * Same pattern as GetCachePath_Catalog but for cacheDir/Data; "" signals failure, so a caller
     * that builds file paths from the result must test for it first.
     */
    public static String GetCachePath_Data(Context _Context) {
        try {
            String fpath = _Context.getCacheDir() + "/Data";
            int status = CreateFolder(fpath);
            if (status != -1) {
                File mFile = new File(_Context.getCacheDir(), "Data");
                return mFile.getAbsolutePath();
            }
        }
        catch (Exception e) { }
        Log.e(TAG, "Error Getting External File Path !!!");
        return "";
    }


    /**
     * Resolves the Data folder inside the app-specific external files directory, creating it if
     * needed, and returns "" on failure.
     */
    public static String GetExternalPath_Data(Context _Context) {
        try {
            String fpath = _Context.getExternalFilesDir(null) + "/Data";
            int status = CreateFolder(fpath);
            if (status != -1) {
                // The leading slash in "/Data" does not make this an absolute path: File(parent,
                // child) appends the child to the parent, so this matches the fpath string built
                // above.
                File file = new File(_Context.getExternalFilesDir(null), "/Data");
                return file.getAbsolutePath();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting External File Path !!!", ex);
        }
        return "";
    }



    // Returns 1 if created, 0 if it already exists, -1 on failure
    public static int CreateFolder(String FolderName) {
        int _result = -1;
        try {
            Log.d(TAG, "Try Creating Folder...");
            File root = new File(FolderName);
            if (!root.exists()) {
                if (root.mkdirs())
                {
                    Log.d(TAG, "Creating Folder Successfull...");
                    _result = 1;
                }
                else
                    Log.d(TAG, "Can not Create Folder !!!");
            }
            else
            {
                Log.d(TAG, "Folder Already Exists...");
                _result = 0;
            }
        }
        catch (Exception ex) {
            Log.d(TAG, "Error Creating Folder !!!", ex);
        }
        return _result;
    }



    /**
     * Only builds the path cacheDir/DataFiles and does not create the folder, unlike
     * GetInternalPath, so writers must call CreateFolder on the result first.
     */
    public static String GetCachePath(Context _Context) {

        String _result = "";
        try {
            Log.d(TAG, "Try Getting Cache File Path...");
            File file = new File(_Context.getCacheDir(), "DataFiles");
            _result = file.getAbsolutePath();
            Log.d(TAG, "Getting Cache File Path Successfull...");
        }
        catch (Exception ex) {
            Log.d(TAG, "Error Getting Cache File Path !!!", ex);
        }

        return _result;
    }



    /**
     * Creates filesDir/DataFiles when it is missing and returns its absolute path. The
     * CreateFolder status is ignored, so a path is returned even if creation failed.
     */
    public static String GetInternalPath(Context _Context) {

        String _result = "";
        try {
            Log.d(TAG, "Try Getting Internal File Path...");
            String internalFolder = _Context.getFilesDir() + "/DataFiles";
            CreateFolder(internalFolder);

            File file = new File(_Context.getFilesDir(), "DataFiles");
            _result = file.getAbsolutePath();
            Log.d(TAG, "Getting Internal File Path Successfull...");
        }
        catch (Exception ex) {
            Log.d(TAG, "Error Getting External File Path !!!", ex);
        }

        return _result;
    }



    /**
     * Returns the app-specific external files directory itself; the empty child name adds no
     * subfolder, and nothing is created here.
     */
    public static String GetExternalPath(Context _Context) {

        String _result = "";
        try {
            Log.d(TAG, "Try Getting External File Path...");
            File file = new File(_Context.getExternalFilesDir(null), "");
            _result = file.getAbsolutePath();
            Log.d(TAG, "Getting External File Path Successfull...");
        }
        catch (Exception ex) {
            Log.d(TAG, "Error Getting External File Path !!!", ex);
        }

        return _result;
    }




    /**
     * Copies the whole stream into DestFolder/DestFileName, creating the folder first and
     * overwriting any existing file. Returns 1 on success and -1 otherwise. The stream is closed
     * here only on the success path, so the caller must not reuse it afterwards.
     */
    public static int CopyFile(InputStream in, String DestFolder, String DestFileName) {
        int _result = -1;
        try {
            int status = CreateFolder(DestFolder);
            if (status != -1) {
                Log.d(TAG, "Try Copying File...");
                OutputStream out = new FileOutputStream(DestFolder + "/" + DestFileName);
                // available() is only an estimate for such streams, so a fixed buffer is used.
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, so the > 0 test ends the loop; the 1024-byte
                // buffer lets a source of any size pass through in chunks.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                Log.d(TAG, "Copying File Successfull...");
                _result = 1;
            }
            else {
                Log.d(TAG, "Error Copying File !!!");
            }
        } catch (Exception ex) {
            Log.d(TAG, "Error Copying File !!!", ex);
        }
        return _result;
    }


    /**
     * Three-valued result: 1 when copied, 0 when the source file does not exist, and -1 when the
     * destination folder cannot be created or an I/O error occurs. The destination file is
     * overwritten.
     */
    public static int CopyFile(String LocalFileName, String DestFolder, String DestFileName) {
        int retFlag = 0;
        try {
            int status = CreateFolder(DestFolder);
            if (status != -1) {
                Log.d(TAG, "Try Copying File...");
                if (IsFileExistsLocal(LocalFileName)) {
                    InputStream in = new FileInputStream(LocalFileName);
                    OutputStream out = new FileOutputStream(DestFolder + "/"+ DestFileName);
                    // The buffer is sized from the source's available() count, so a small local
                    // file is usually copied in a single read and write.
                    byte[] buf = new byte[in.available()];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    Log.d(TAG, "Copying File Successfull...");
                    retFlag = 1;
                }
                else {
                    Log.d(TAG, "Source File DoesNot Exists !!!");
                }
            }
            else {
                retFlag = -1;
                Log.d(TAG, "Error Copying File !!!");
            }
        } catch (Exception ex) {
            Log.d(TAG, "Error Copying File !!!", ex);
            retFlag = -1;
        }
        return retFlag;
    }



    /**
     * Copies to a full destination path and does not create its folder, so the parent must already
     * exist. Returns 1 when copied, 0 when the source is missing and -1 on any exception.
     */
    public static int CopyFile(String LocalFileName, String DestFileName) {
        int retFlag = 0;

        try {
            Log.d(TAG, "Try Copying File...");
            if (IsFileExistsLocal(LocalFileName))
            {
                InputStream in = new FileInputStream(LocalFileName);
                OutputStream out = new FileOutputStream(DestFileName);

                byte[] buf = new byte[in.available()];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

                Log.d(TAG, "Copying File Successfull...");
                retFlag = 1;
            }
            else
            {
                Log.d(TAG, "Source File DoesNot Exists !!!");
            }
        }
        catch (Exception ex) {
            retFlag = -1;
            Log.d(TAG, "Error Copying File !!!", ex);
        }

        return retFlag;
    }






    /**
     * Copies a file from the APK assets into DestFolder/DestFileName. Returns 1 only on success
     * and -1 otherwise.
     */
    public static int CopyFileFromAsset(Context _Context, String AssetFilePath, String DestFolder, String DestFileName) {
        int retFlag = -1;

        try {
            AssetManager assetManager = _Context.getResources().getAssets();

            try
            {
                // An IOException from opening the asset or copying is logged and -1 is returned.
                InputStream in = assetManager.open(AssetFilePath);
                // The asset is opened before the folder is created, so a missing asset fails with
                // an IOException and returns -1 without leaving an empty destination folder
                // behind.
                int status = CreateFolder(DestFolder);
                if (status != -1) {
                    Log.d(TAG, "Try Copying File...");
                    OutputStream out = new FileOutputStream(DestFolder + "/" + DestFileName);
                    byte[] buf = new byte[in.available()];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    Log.d(TAG, "Copying File Successfull...");
                    retFlag = 1;
                } else {
                    Log.d(TAG, "Error Copying File !!!");
                }
            }
            catch (IOException ioEx){
                Log.d(TAG, "Error Copying File !!!", ioEx);
            }
        } catch (Exception ex) {
            Log.d(TAG, "Error Copying File !!!", ex);
        }


        return retFlag;
    }



    /**
     * Streams the HTTP response body into LocalFileSavePath in 1 KB chunks, overwriting that file.
     * Returns false on any exception, including a bad URL or a failed connection; the response
     * code is not checked here. It is private and used only through the public DownloadFile and
     * ReadFileRemote, which both point it at cacheDir/temp.
     */
    private static Boolean DownloadFile(String RemoteFilePath, String LocalFileSavePath) {
        try {
            URL myUrl = new URL(RemoteFilePath);

            HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();

            // For an HTTP connection getContent yields the response stream, and the cast relies on
            // that; opening it also performs the request.
            InputStream input = (InputStream) connection.getContent();

            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(new File(LocalFileSavePath)));
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }

            outputStream.close();
            input.close();

            return true;
        } catch (Exception e) {
            Log.d("", e.toString());
            return false;
        }
    }



    /**
     * Downloads into cacheDir/temp first, so a failed transfer never truncates the destination.
     * True only when both the download and the copy to LocalFileSavePath succeeded.
     */
    public static Boolean DownloadFile(String RemoteFilePath, String LocalFileSavePath, Context _Context) {
        try {
            // Every call uses this same temp file, which is left in place after the copy and is
            // overwritten by the next download or ReadFileRemote.
            String TempLocalFile = _Context.getCacheDir() + "/temp";
            Boolean status = DownloadFile(RemoteFilePath, TempLocalFile);

            if (status) {
                return FileUtility.CopyFile(TempLocalFile, LocalFileSavePath) == 1;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }




    /**
     * Downloads straight into LocalFileSavePath while showing a progress notification under
     * NotifyId. The title is DisplayName, and tapping the notification fires pIntent when one is
     * given. Returns true when the whole body was written, false on any exception.
     */
    public static Boolean DownloadFile_Notify(String RemoteFilePath, String LocalFileSavePath, int NotifyId, String DisplayName, Context _Context, PendingIntent pIntent) {
        try {

            NotificationManager mNotifyManager = (NotificationManager) _Context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_Context);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle(DisplayName);
            if (pIntent != null)
                mBuilder.setContentIntent(pIntent);
            mBuilder.setContentText("Starting Download...");
            // An indeterminate bar is shown until the size is known; it turns determinate once the
            // first chunk arrives.
            mBuilder.setProgress(100, 0, true);
            mNotifyManager.notify(NotifyId, mBuilder.build());


            URL url = new URL(RemoteFilePath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // The expected byte count comes from the Content-Length header and is the divisor for
            // the percentage below.
            int lengthOfFile = connection.getContentLength();

            InputStream input = (InputStream) connection.getContent();

            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(new File(LocalFileSavePath)));
            byte data[] = new byte[1024];
            int count;
            long total = 0;
            while ((count = input.read(data)) != -1) {
                total += count;
                // total is a long, so total * 100 does not overflow for large files. Example: with
                // lengthOfFile 2048, after the first 1024-byte chunk downper = 102400 / 2048 = 50.
                int downper = (int) ((total * 100) / lengthOfFile);

                outputStream.write(data, 0, count);

                mBuilder.setProgress(100, downper, false);
                mBuilder.setContentText("Downloading..." + downper + " %");
                // The notification is re-posted after every chunk, reusing NotifyId so the same
                // entry is updated instead of a new one appearing.
                mNotifyManager.notify(NotifyId, mBuilder.build());
            }


            outputStream.close();
            input.close();


            // A max of 0 removes the progress bar and leaves only the completion text. If an
            // exception occurs earlier, the notification keeps its last progress text.
            mBuilder.setProgress(0, 0, false);
            mBuilder.setContentText("Downloading Completed...");
            mNotifyManager.notify(NotifyId, mBuilder.build());


            return true;
        } catch (Exception e) {
            Log.d("", e.toString());
            return false;
        }
    }








    /**
     * Reads the stream into a buffer sized by available() using a single read call, closes it and
     * decodes the bytes as UTF-8. Returns "" on any exception.
     */
    public static String ReadFile(InputStream is) {
        String result = "";
        try {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer, "UTF-8");
        }
        catch (Exception ex) {
        }
        return result;
    }


    /**
     * Returns the file's text, or "" when the file cannot be opened, so a missing file and an
     * empty file look the same to the caller.
     */
    public static String ReadFileLocal(String LocalFilePath) {
        String result = "";
        try {
            InputStream is = new FileInputStream(LocalFilePath);
            result = FileUtility.ReadFile(is);
        }
        catch (Exception ex) {
        }
        return result;
    }




    /**
     * Returns the asset's text as UTF-8, or "" when the asset cannot be opened.
     */
    public static String ReadFileAsset(Context _Context, String AssetFilePath) {
        String result = "";
        try {
            AssetManager assetManager = _Context.getResources().getAssets();
            InputStream is = assetManager.open(AssetFilePath);
            if(is != null){
                result = FileUtility.ReadFile(is);
            }
        }
        catch (IOException ex) {
        }
        return result;
    }




    /**
     * Downloads the URL into cacheDir/temp and then reads that file back as text. A failed
     * download gives "", and the temp file is left behind afterwards.
     */
    public static String ReadFileRemote(Context _Context, String RemoteFilePath) {
        String result = "";
        try {
            String TempLocalFile = _Context.getCacheDir() + "/temp";
            Boolean status = DownloadFile(RemoteFilePath, TempLocalFile);
            if(status){
                result = FileUtility.ReadFileLocal(TempLocalFile);
            }
        }
        catch (Exception ex) {
            Log.d("", ex.toString());
        }
        return result;
    }











    /**
     * True for any existing path, directories included. It is the gate the file-to-file CopyFile
     * overloads use to return 0 for a missing source.
     */
    public static Boolean IsFileExistsLocal(String FileName) {
        Boolean _result = false;
        try {
            Log.d(TAG, "Try Checking File Exists or Not...");
            File file = new File(FileName);
            if (!file.exists()) {
                Log.d(TAG, "File Not Exists...");
            }
            else
            {
                _result = true;
                Log.d(TAG, "File Exists...");
            }
        }
        catch(Exception ex) {
            Log.d(TAG, "Error Checking File Exists or Not !!!", ex);
        }
        return _result;
    }


    /**
     * Tests for an asset by trying to open it: a thrown IOException means it is absent. The
     * finally block closes any stream that was opened on either path.
     */
    public static Boolean IsFileExistsAssets(Context _Context, String FilePath) {
        try {
            Log.d(TAG, "Try Checking File Exists or Not...");
            AssetManager assetManager = _Context.getResources().getAssets();
            InputStream is = null;
            try
            {
                is = assetManager.open(FilePath);
                if(is != null){
                    return true;
                }
            }
            catch(IOException ex) {
                return  false;
            }
            finally {
                try{
                    if(is != null)  { is.close();}
                }
                catch(IOException ioEx) {
                }
            }
        }
        catch(Exception ex) {
            Log.d(TAG, "Error Checking File Exists or Not !!!", ex);
        }
        return false;
    }



    /**
     * Sends a request and returns true only for a 200 response; any other status, including 204 or
     * 404, or any exception gives false. The connection is disconnected on both status branches.
     */
    public static Boolean IsFileExistsRemote(String RemoteFilePath) {
        Boolean _result = true;
        try {
            URL myUrl = new URL(RemoteFilePath);
            HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                _result = true;
                connection.disconnect();
            } else {
                _result = false;
                connection.disconnect();
            }
        } catch (Exception ex) {
            Log.d("", ex.toString());
            _result = false;
        }
        return _result;
    }








    /**
     * Returns the file's modification time as a Calendar in the default time zone, or null when
     * the file does not exist.
     */
    public static Calendar LastModifiedTimeLocal(String FileName) {
        Calendar _result = null;
        try {
            Log.d(TAG, "Try Checking File Exists or Not...");
            File file = new File(FileName);
            if (!file.exists()) {
                Log.d(TAG, "File Not Exists...");
            }
            else {
                Log.d(TAG, "File Exists...");
                Log.d(TAG, "Try Getting Last Modified Time...");
                long lastModified = file.lastModified(); // time in mill
                _result = Calendar.getInstance();
                _result.setTimeInMillis(lastModified);
                Log.d(TAG, "Got Last Modified Time...");
            }
        }
        catch(Exception ex) {
            Log.d(TAG, "Error Getting Last Modified Time !!!", ex);
        }
        return _result;
    }


    /**
     * getLastModified reads the Last-Modified response header and returns 0 when it is absent, so
     * the result is null both then and on any exception.
     */
    public static Calendar LastModifiedTimeRemote(String RemoteFilePath) {
        Calendar _result = null;
        try {
            URL myUrl = new URL(RemoteFilePath);
            HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
            long lastModified = connection.getLastModified(); // time in mill
            if (lastModified != 0) {
                _result = Calendar.getInstance();
                _result.setTimeInMillis(lastModified);
                Log.d(TAG, "Got Last Modified Time...");
                connection.disconnect();
            }
        } catch (Exception ex) {
            Log.d("", ex.toString());
        }
        return _result;
    }





    /**
     * Returns the result of File.delete, so false when nothing was deleted.
     */
    public static Boolean DeleteFile(String FileName) {
        Boolean _result = false;

        try {
            Log.d(TAG, "Try Deleting File...");
            File f = new File(FileName);
            _result = f.delete();
            Log.d(TAG, "File Deleted: " + _result);
        }
        catch(Exception ex) {
            Log.d(TAG, "Error Deleting File!!!",ex);
        }

        return _result;
    }


    /**
     * Returns true unless an exception escapes DeleteRecursive. Single entries that fail to delete
     * are only logged there, so true does not confirm the folder is gone.
     */
    public static Boolean DeleteFolder(String FolderPath) {
        Boolean retFlag;

        try
        {
            Log.d(TAG, "Try Deleting Folder");
            File f = new File(FolderPath);
            DeleteRecursive(f);
            Log.d(TAG, "Deleting Folder Successfull...");
            retFlag = true;
        }
        catch(Exception ex) {
            Log.d(TAG, "Error Deleting Folder...", ex);
            retFlag = false;
        }

        return retFlag;
    }

    /**
     * Deletes the children before the entry itself, because File.delete refuses a non-empty
     * directory. For a plain file the loop is skipped and the file is deleted directly.
     */
    public static void DeleteRecursive(File FileName) {

        if (FileName.isDirectory()) {
            String[] children = FileName.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(FileName, children[i]);
                Log.d(TAG, children[i]);
                DeleteRecursive(child);
            }
        }

        if(!FileName.delete()) {
            Log.d(TAG, "Error Deleting File...");
        }
    }

    /**
     * Deletes the direct entries of the folder whose names end with ext (".mp3" matches
     * "song.mp3"). It does not descend into subfolders, and it does nothing when FolderName is not
     * a directory. Each delete has its own try, so one failure does not stop the rest.
     */
    public static void DeleteFiles_FromFolder_By_Extension(File FolderName, String ext) {
        if (FolderName.isDirectory()) {
            String[] children = FolderName.list();
            for (int i = 0; i < children.length; i++) {
                if(children[i].endsWith(ext)) {
                    try{
                        Log.d(TAG, "Try Deleting File: " + children[i]);
                        File child = new File(FolderName, children[i]);
                        child.delete();
                        Log.d(TAG, "File Deleted Successfully...");
                    }
                    catch(Exception ex){
                        Log.d(TAG, "Error Delete File !!!", ex);
                    }
                }
            }
        }
    }



}
