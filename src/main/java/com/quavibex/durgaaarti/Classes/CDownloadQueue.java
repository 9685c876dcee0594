/*
 * Keeps a persistent queue of content ids in the local table DownloadQueue, going through dbTrans.
 * Each method opens its own dbTrans, so calls share no state beyond the table. AddQueue skips ids
 * already present, which keeps ids unique. Readers take the first row that an unordered SELECT
 * returns as the top, and Delete_TopQueue removes that row by reading it first and then deleting
 * by its id. Every failure is caught and logged, and shows up as a false or null return.
 */
package com.quavibex.durgaaarti.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quavibex.durgaaarti.HelperClasses.dbhelper.dbTrans;

public class CDownloadQueue {

    private static final String TAG = "CDownloadQueue";
    /**
     * Id of the queued content, stored in the download_contentid column.
     */
    public int _ContentId;


    public CDownloadQueue()
    {
    }

    public CDownloadQueue(int ContentId)
    {
        _ContentId = ContentId;
    }

    /**
     * Returns true both when the id is inserted and when it is already queued. False means an
     * exception was caught.
     */
    public Boolean AddQueue(Context _Context)
    {
        Boolean success = false;
        try {
            dbTrans db = new dbTrans(_Context);
            // The duplicate check stops one id from being queued twice, so later deletes by id
            // remove exactly the queued entry.
            if(!db.CheckExists("DownloadQueue","download_contentid",String.valueOf(_ContentId))) {
                ContentValues values = new ContentValues();
                values.put("download_contentid", _ContentId);
                db.Insert("DownloadQueue", values);
            }
            success = true;
        } catch (Exception ex) {
            Log.e(TAG, "Error Deleteing Queue\n" + ex.toString());
        }
        return success;
    }

    /**
     * Any exception is swallowed and reported as false, so a database error looks the same as an
     * id that is not queued.
     */
    public static Boolean IsExistsInQueue(Context _Context,int _ContentId)
    {
        Boolean success = false;
        try {
            dbTrans db = new dbTrans(_Context);
            if(db.CheckExists("DownloadQueue","download_contentid",String.valueOf(_ContentId))) {
                success =true;
            }
        } catch (Exception ex) {
        }
        return success;
    }

    public static Boolean DeleteAllQueue(Context _Context)
    {
        Boolean success = false;
        try {
            dbTrans db = new dbTrans(_Context);
            db.TruncateTable("DownloadQueue");
            success = true;
        } catch (Exception ex) {
            Log.e(TAG, "Error Truncating Queue\n" + ex.toString());
        }
        return success;
    }

    /**
     * True only means no exception was thrown, not that a matching row existed and was removed.
     */
    public static Boolean DeleteQueue(Context _Context, int id)

    {
        Boolean success = false;
        try {
            dbTrans db = new dbTrans(_Context);
            db.Delete("DownloadQueue", "download_contentid", String.valueOf(id));
            success = true;
        } catch (Exception ex) {
            Log.e(TAG, "Error Deleteing Queue\n" + ex.toString());
        }
        return success;
    }

    /**
     * Returns an array sized to the row count, or null if the cursor is null or reading fails.
     */
    static CDownloadQueue[] GetQueue(Context _Context)
    {
        CDownloadQueue[] arrQueue = null;
        try {
            dbTrans db = new dbTrans(_Context);
            Cursor tblData = db.GetResults("Select * from DownloadQueue");
            if (tblData != null) {

                arrQueue = new CDownloadQueue[tblData.getCount()];
                int count = 0;
                tblData.moveToFirst();
                while (!tblData.isAfterLast()) {
                    arrQueue[count] = new CDownloadQueue();
                    arrQueue[count] = cursorToQueue(tblData);
                    count++;
                    tblData.moveToNext();
                }
                // make sure to close the cursor
                tblData.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting Queue\n" + ex.toString());
        }
        return arrQueue;
    }
    /**
     * Returns null for an empty table, a null cursor or any error. Because the query has no ORDER
     * BY, the row it returns is whatever the database yields first.
     */
    public static CDownloadQueue GetQueue_GetTop(Context _Context)
    {
        CDownloadQueue objCQueue = null;
        try {
            dbTrans db = new dbTrans(_Context);

            Cursor tblData = db.GetResults("Select * from DownloadQueue");

            if (tblData != null) {
                objCQueue = new CDownloadQueue();
                if (tblData.getCount() > 0) {
                    tblData.moveToFirst();
                    objCQueue = cursorToQueue(tblData);
                    // make sure to close the cursor

                    tblData.close();
                } else {
                    objCQueue = null;
                    tblData.close();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting Queue\n" + ex.toString());
        }
        return objCQueue;
    }

    /**
     * Depends on GetQueue_GetTop. If that returns null, reading _ContentId throws, and the catch
     * turns it into a false return with nothing deleted.
     */
    public static Boolean Delete_TopQueue(Context _Context)
    {
        Boolean success = false;
        try {
            CDownloadQueue objCQueue = GetQueue_GetTop(_Context);
            int id = objCQueue._ContentId;
            dbTrans db = new dbTrans(_Context);
            db.Delete("DownloadQueue", "download_contentid", String.valueOf(id));
            success = true;
        } catch (Exception ex) {
            Log.e(TAG, "Error Deleteing Queue\n" + ex.toString());
        }
        return success;
    }

    /**
     * Builds a queue entry from the row under the cursor, reading the content id from column index
     * 1.
     */
    private static CDownloadQueue cursorToQueue(Cursor cursor) {
        CDownloadQueue Queue = new CDownloadQueue();
        Queue._ContentId = cursor.getInt(1);
        return Queue;
    }
}
