/*
 * Fetches notifications from a SOAP service and keeps a local copy in the table tblnotification,
 * trimmed to the newest ten by datetime. The fetch sends the id of the newest locally stored
 * notification plus a passcode, and maps the returned SoapObject into fields. Storing works as an
 * upsert keyed by notification id, followed by trimming: Maintain_Latest_10_Notifications
 * repeatedly calls RemoveOldest_Notification, which looks up the oldest id and then deletes it.
 * Most local helpers swallow exceptions, so failures show up as empty or null results, or as
 * nothing happening.
 */
package com.quavibex.durgaaarti.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.quavibex.durgaaarti.Adapters.CServiceAdapter;
import com.quavibex.durgaaarti.HelperClasses.dbhelper.dbTrans;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;

import java.io.Serializable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CNotification implements Serializable {

    //region Notification Parameters
    public String _Title;
    public String _Desc;
    public String _ImageLink;
    public Bitmap _ImageBitmap;
    public String _RedirectLink;
    public String _Date;
    public int _NotiId;
    //endregion
    private static final String TAG = "CNotification";

    public static int GetCount(Context _Context)
    {
        dbTrans db = new dbTrans(_Context);
        return db.GetCount("tblnotification");
    }
    /**
     * Returns null when the service gives nothing back, or when any property is missing or _id is
     * not an integer, since the catch resets the result.
     */
    public static CNotification GetNotification_For_Display(Context _Context)
    {
        CNotification objCnotification = null;
        try {
            // Create a request to your service
            PropertyInfo param1 = new PropertyInfo();
            param1.setName("LastNotiId");
            // If the local lookup fails this sends an empty string, and it sends null if the
            // cursor is null.
            param1.setValue(GetNewest_NotificationId(_Context));
            param1.setType(String.class);

            PropertyInfo param2 = new PropertyInfo();
            param2.setName("PassCode");
            param2.setValue(AppConfig.PassCode);
            param2.setType(String.class);
            PropertyInfo[] paramArray = new PropertyInfo[]{param1, param2};

            SoapObject TblData = CServiceAdapter.GiveMeResult(AppConfig.ServiceURL, AppConfig.ServerURL + "GetNotification", "GetNotification", AppConfig.ServerURL, paramArray);
            if (TblData != null)
            {
                objCnotification=new CNotification();

                objCnotification._NotiId = Integer.valueOf(TblData.getProperty("_id").toString());
                objCnotification._Title = TblData.getProperty("_n").toString();
                objCnotification._Desc = TblData.getProperty("_d").toString();
                objCnotification._ImageLink = TblData.getProperty("_i").toString();
                objCnotification._RedirectLink = TblData.getProperty("_l").toString();
                objCnotification._Date = TblData.getProperty("_da").toString();

            }
            else
            {
                Log.d(TAG,"No Notification Found !!!");
            }
        } catch (Exception e){
            e.printStackTrace();
            objCnotification = null;
        }

        return objCnotification;
    }

    /**
     * String.valueOf turns a null field into the text "null" rather than leaving the column empty.
     */
    public static void InsertNotification_Local(CNotification _Notification,Context _Context)
    {
        ContentValues values=new ContentValues();
        dbTrans db = new dbTrans(_Context);
        values.put("tblnotification_notid", String.valueOf(_Notification._NotiId));
        values.put("tblnotification_title", String.valueOf(_Notification._Title));
        values.put("tblnotification_desc", String.valueOf(_Notification._Desc));
        values.put("tblnotification_imglink", String.valueOf(_Notification._ImageLink));
        values.put("tblnotification_redlink", String.valueOf(_Notification._RedirectLink));
        values.put("tblnotification_datetime", String.valueOf(_Notification._Date));

        // Updating an existing notid instead of inserting keeps one row per notification id.
        if(db.CheckExists("tblnotification","tblnotification_notid",values.getAsString("tblnotification_notid")))
        {
            db.Update("tblnotification",values,"tblnotification_notid",values.getAsString("tblnotification_notid"));
        }
        else {
            db.Insert("tblnotification", values);
        }
        // Trimming runs after every store, so the table goes back to at most ten rows once each
        // insert is done.
        Maintain_Latest_10_Notifications(_Context);
    }

    /**
     * Only _NotiId is filled from the row. Id stays the empty string if reading the row throws.
     */
    public static String GetNewest_NotificationId(Context _Context)
    {
        String Id = "";
        try {
            dbTrans db = new dbTrans(_Context);
            Cursor tblData = db.GetResults("SELECT * from tblnotification order by tblnotification_datetime desc limit 1");
            if (tblData != null) {
                tblData.moveToFirst();
                Id = String.valueOf(cursorToNotification(tblData)._NotiId);
                tblData.close();
            } else
            {
                Id= null;
            }
        } catch (Exception ex) {
        }
        return Id;
    }

    /**
     * Mirrors GetNewest_NotificationId but sorts ascending, giving the row with the earliest
     * datetime.
     */
    public static String GetOldest_NotificationId(Context _Context)
    {
        String Id = "";
        try {
            dbTrans db = new dbTrans(_Context);
            Cursor tblData = db.GetResults("SELECT * from tblnotification order by tblnotification_datetime asc limit 1");
            if (tblData != null) {
                tblData.moveToFirst();
                Id = String.valueOf(cursorToNotification(tblData)._NotiId);
                tblData.close();
            } else
            {
                Id= null;
            }
        } catch (Exception ex) {
        }
        return Id;
    }

    public static void RemoveNotification_Local (int NotificationId,Context _Context)
    {
        try {
            dbTrans db = new dbTrans(_Context);
            db.Delete("tblnotification", "tblnotification_notid", String.valueOf(NotificationId));
            db.CloseConnection();
        } catch (Exception e){}
    }

    /**
     * An empty or null id makes Integer.valueOf throw, and the catch leaves the table untouched.
     */
    public static void RemoveOldest_Notification(Context _Context)
    {
        try {
            String NotificationId = GetOldest_NotificationId(_Context);
            RemoveNotification_Local(Integer.valueOf(NotificationId),_Context);
        } catch (Exception ex){}
    }

    /**
     * Removes at most ten rows per call. For example, with 25 rows, ten removals bring it to 15,
     * then the 11th pass breaks with 15 left. The cap also ends the loop if removals stop
     * shrinking the count.
     */
    public static void Maintain_Latest_10_Notifications(Context _Context)
    {
        try {
            int safe_loop_count = 0;
            while (GetCount(_Context) > 10) {
                safe_loop_count++;
                if(safe_loop_count<=10)
                {
                    Log.e(TAG, "Count is Greater then 10");
                    RemoveOldest_Notification(_Context);
                }
                else
                {
                    break;
                }
            }
        } catch (Exception e){}
    }
    private static CNotification cursorToNotification(Cursor cursor) {
        CNotification noti = new CNotification();

        noti._NotiId = cursor.getInt(1);

        return noti;
    }


}
