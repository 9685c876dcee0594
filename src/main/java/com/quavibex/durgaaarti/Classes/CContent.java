/*
 * Models devotional catalog entries and moves them between four sources: a local SQLite database
 * with the tables DevotionalData and DownloadedContent, JSON catalog files in the app cache or
 * bundled assets, a SOAP web service, and per-content files under the app's data folders. Records
 * from each source are mapped into CContent objects by cursorToContent,
 * Convert_JsonObj_to_CContent or inline SOAP property reads. They are written back through the two
 * upsert methods, which are keyed on content id. Catalog lookup prefers a cached JSON file, then
 * an asset file, then a fresh download, and starts DownloadCatalogService to refresh the cache
 * whenever it serves a cached or asset file. Removal from either table walks up the parent chain,
 * deleting parents left without children. Every method is static, and instances only carry field
 * values.
 */
package com.quavibex.durgaaarti.Classes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.quavibex.durgaaarti.Adapters.CServiceAdapter;
import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.HelperClasses.dbhelper.dbTrans;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Others.Utils;
import com.quavibex.durgaaarti.Services.DownloadCatalogService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CContent implements Serializable {

    /**
     * Key for the tbldevotional_contentid column in both tables, and the folder name under the
     * data and cache paths.
     */
    public	int _ContentId ;
    /**
     * Derived from a language number, where 0 maps to Hindi and anything else to Others; the
     * insert methods never write it.
     */
    public Language _Lang;
    public int _Appverreq;
    public String  _ContentNameEnglish = "";
    /**
     * A value of 1 marks a leaf entry, and the search and delete-list queries return only rows
     * with that value.
     */
    public	int _IsLastNode ;
    public	int _IsDownload ;
    public	String _ImagePath;
    /**
     * A value of 0 means top level, which is where the removal cascades stop climbing.
     */
    public	int _ParentId ;
    /**
     * Decides which files IsContentDownloaded requires: 5 needs lyrics only, 1 needs lyrics, audio
     * and data, and any other value counts as not downloaded.
     */
    public	int _ViewType;
    public Boolean IsContentDownloaded;
    public byte[] _ImageBitmap;
    public Boolean _IsFavContent;
    /**
     * First sort key for the parent-id listings; the English name breaks ties.
     */
    public int _Order;
    /**
     * Raw language number written to tbldevotional_lang by the insert methods; among the readers
     * only GetParents_ContentId_Server sets it, so elsewhere it stays 0.
     */
    public int _LanguageId;
    private List<CContent> lst;

    /**
     * Filled only from cursor column 10.
     */
    public int _IsFav ;

    public CContent(int ContentId){
        _ContentId =ContentId;
    }

    private static final String TAG = "CContent";

    public CContent()
    {

    }



    /**
     * Reports whether a Version.txt exists in the content's folder under the external data path;
     * the path is built once for the log line and once for the check.
     */
    public static boolean CheckAppExists(Context _Context, int ContentId)
    {

        Log.e(TAG, FileUtility.GetExternalPath_Data(_Context) + "/" + ContentId + "/Version.txt");
        if(Utils.CheckFileExists(FileUtility.GetExternalPath_Data(_Context) + "/" + ContentId + "/Version.txt") == true){
            Log.e(TAG, "File Exists");
            return true;

        }else{
            Log.e(TAG, "File Not Exists");
            return  false;
        }
    }

    /**
     * Searches DevotionalData for leaf entries whose English name contains SearchText, sorted by
     * name. No match gives an empty array; a null cursor or any exception gives null. A null
     * SearchText stays null and is concatenated as the text null.
     */
    public static CContent[] GetContents(Context _Context, String SearchText)
    {
        CContent[] _Contents = null;
        try{

        dbTrans db = new dbTrans(_Context);
        // Escape quotes so the search text stays inside the SQL string literal
        String safeText = SearchText == null ? null : SearchText.replace("'", "''");
        Cursor c = db.GetResults("Select * from DevotionalData where tbldevotional_englishname like '%"+safeText+"%' and tbldevotional_islastnode=1 order by tbldevotional_englishname");

        if(c != null)
        {
            // The array is sized from the row count, so the walking index cannot run past it.
            _Contents = new CContent[c.getCount()];

            int index = 0;

            // On an empty cursor moveToFirst leaves the position after the last row, so the loop
            // body never runs and the empty array is returned.
            c.moveToFirst();
            while(!c.isAfterLast()) {
                _Contents[index] = new CContent();
                _Contents[index] = cursorToContent(c);
                index++;
                c.moveToNext();
            }
            c.close();

        }else
        {
            return null;
        }


        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error Getting Contents\n"+ex.toString());
            _Contents = null;
        }
        return _Contents;
    }

    /**
     * Lists every leaf row of DevotionalData by English name, with the same empty and null results
     * as GetContents.
     */
    public static CContent[] GetContents_ForDelete(Context _Context)
    {
        CContent[] _Contents = null;
        try{

            dbTrans db = new dbTrans(_Context);
            Cursor c = db.GetResults("Select * from DevotionalData where tbldevotional_islastnode=1  order by tbldevotional_englishname");

            if(c != null)
            {
                _Contents = new CContent[c.getCount()];

                int index = 0;

                c.moveToFirst();
                while(!c.isAfterLast()) {
                    _Contents[index] = new CContent();
                    _Contents[index] = cursorToContent(c);
                    index++;
                    c.moveToNext();
                }
                c.close();

            }else
            {
                return null;
            }


        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error Getting Contents\n"+ex.toString());
            _Contents = null;
        }
        return _Contents;
    }

    /**
     * Delegates the DevotionalData row count to dbTrans.
     */
    public static int GetCount(Context _Context)
    {
        dbTrans db = new dbTrans(_Context);
        return db.GetCount("DevotionalData");

    }

    /**
     * Reads no file: it transforms the given string itself, lowering each character's code by its
     * index plus the string's length. For a 3-character input the first character drops by 3, the
     * second by 4 and the third by 5.
     */
    public static String ReadFile(String filepath) {

        String sReturnString = "";

        for(int i=0;i<filepath.length();i++) {
            sReturnString = sReturnString + (char) ((int)filepath.charAt(i) - i - filepath.length());
        }

        return sReturnString;
    }

    /**
     * Concatenates two arrays, con1 first; both must be non-null. With lengths 2 and 3 the result
     * has 5 slots, and i carries on from the first loop, so con2[0] lands at index 2.
     */
    public static CContent[] Add(CContent[] con1, CContent[] con2)
    {

        CContent[] cont = new CContent[con1.length + con2.length];

        int i=0;
        for( i = 0;i<con1.length; i++)
        {
            cont[i] = con1[i];
        }

        for(int j=0;j<con2.length;j++)
        {
            cont[i]  = con2[j];
            i++;
        }
        return  cont;
    }

    /**
     * Maps by column position, not name, so the table's column order must match: 1 content id, 2
     * English name, 3 parent, 4 last-node flag, 5 view type, 6 download flag, 7 app version, 8
     * order, 9 language, 10 fav, 11 image path. Column 0 is not read.
     */
    private static CContent cursorToContent(Cursor cursor)
    {
        CContent content = new CContent();
        content._ContentId = cursor.getInt(1);
        content._ContentNameEnglish = cursor.getString(2);
        content._ParentId = cursor.getInt(3);
        content._IsLastNode = cursor.getInt(4);
        content._ViewType = cursor.getInt(5);
        content._IsDownload = cursor.getInt(6);
        content._Appverreq = cursor.getInt(7);
        content._Order = cursor.getInt(8);
        // The language column is read as a double and compared with 0, so only an exact zero maps
        // to Hindi.
        if(cursor.getDouble(9) == 0){
            content._Lang = Language.Hindi;
        }else{
            content._Lang = Language.Others;
        }
        content._IsFav = cursor.getInt(10);
        content._ImagePath = cursor.getString(11);
        return content;

    }

/**
 * Calls the GetAllContent_Search_Text_Service SOAP operation with the search text and offset, then
 * parses the string reply with the same JSON converter used for catalog files. Returns null when
 * no reply comes back or when any element fails to convert.
 */
public static CContent[] GetSearchContent_Server(int NeedFrom, String Searchtext)
{

    PropertyInfo[] _PI = new PropertyInfo[2];
    _PI[0] = new PropertyInfo();
    _PI[0].setName("Searchtext");
    _PI[0].setValue(Searchtext);
    _PI[0].setType(String.class);

    _PI[1] = new PropertyInfo();
    _PI[1].setName("NeedFrom");
    _PI[1].setValue(NeedFrom);
    _PI[1].setType(String.class);

    CContent[] _Contents = null;

    String JsonString = CServiceAdapter.GiveMeResult_String(AppConfig.ServiceURL,AppConfig.ServerURL + "GetAllContent_Search_Text_Service", "GetAllContent_Search_Text_Service",AppConfig.ServerURL,_PI);
    if (JsonString != null) {

        _Contents = Convert_JsonString_to_CContent(JsonString);
        if (_Contents == null ){
            return null;
        }

    } else {
        Log.e("TAG","No Content Found !!!");
    }

    return _Contents;

}

    /**
     * Fetches the content's hindi.crypt into the cache folder for that id, not the external data
     * folder that IsContentDownloaded checks. The folder is created first so the local path's
     * directory exists. Returns the download result, or false if anything throws.
     */
    public static Boolean DownloadTemp_Lyrics_From_Server(Context _Context, int ContentID)
    {

        Boolean status;
        try{


            String RemoteFilePath =  AppConfig.DataURL + "/" + ContentID + "/hindi.crypt";
            String LocalFilePath = FileUtility.GetCachePath_Data(_Context) + "/" + ContentID + "/hindi.crypt";
            FileUtility.CreateFolder(FileUtility.GetCachePath_Data(_Context) + "/" + ContentID);

            return FileUtility.DownloadFile(RemoteFilePath, LocalFilePath, _Context);


        }
        catch (Exception ex){
            Log.e("", ex.toString());
            status = false;
        }
        return status;
    }

    /**
     * Same flow as DownloadTemp_Lyrics_From_Server, but for data.txt.
     */
    public static Boolean DownloadTemp_DataFile_From_Server(Context _Context, int ContentID)
    {

        Boolean status;
        try{


            String RemoteFilePath =  AppConfig.DataURL + "/" + ContentID + "/data.txt";
            String LocalFilePath = FileUtility.GetCachePath_Data(_Context) + "/" + ContentID + "/data.txt";
            FileUtility.CreateFolder(FileUtility.GetCachePath_Data(_Context) + "/" + ContentID);

            return FileUtility.DownloadFile(RemoteFilePath, LocalFilePath, _Context);


        }
        catch (Exception ex){
            Log.e("", ex.toString());
            status = false;
        }
        return status;
    }

    public static int[] GetContent_SyncData_Local(Context _Context, String FilePath)
    {
        File file = new File(FilePath);
        int[] Ids;


        try
        {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
            int NoofSlides = Integer.valueOf(line);
            Ids = new int[NoofSlides];
            for (int i = 0; i < NoofSlides; i++) {
                Ids[i] = Integer.valueOf(br.readLine());
            }
            br.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            Ids = null;
        }
        catch (IOException e) {
            e.printStackTrace();
            Ids = null;
        }
        return Ids;
    }

    /**
     * Upserts each content into DownloadedContent keyed on content id: an existing row is updated,
     * otherwise a new row is inserted. Every value is stored in its string form, and
     * tbldevotional_lang takes _LanguageId rather than _Lang.
     */
    public static void InsertDownloadedContent_Local(CContent[] C,Context _Context)
    {
        int i;
        ContentValues[] Q = new ContentValues[C.length];

        dbTrans db = new dbTrans(_Context);

        for(i=0;i<C.length;i++)
        {
            Q[i] = new ContentValues();
            Q[i].put("tbldevotional_contentid", String.valueOf(C[i]._ContentId));
            Q[i].put("tbldevotional_englishname",String.valueOf(C[i]._ContentNameEnglish));
            Q[i].put("tbldevotional_parentid",String.valueOf(C[i]._ParentId));
            Q[i].put("tbldevotional_islastnode",String.valueOf(C[i]._IsLastNode));
            Q[i].put("tbldevotional_viewtype",String.valueOf(C[i]._ViewType));
            Q[i].put("tbldevotional_isdownload",String.valueOf(C[i]._IsDownload));
            Q[i].put("tbldevotional_appversionreq", String.valueOf(C[i]._Appverreq));
            Q[i].put("tbldevotional_order",String.valueOf(C[i]._Order));
            Q[i].put("tbldevotional_lang", String.valueOf(C[i]._LanguageId));
            Q[i].put("tbldevotional_image",String.valueOf(C[i]._ImagePath));

            if(db.CheckExists("DownloadedContent","tbldevotional_contentid",Q[i].getAsString("tbldevotional_contentid"))){

                db.Update("DownloadedContent", Q[i], "tbldevotional_contentid", Q[i].getAsString("tbldevotional_contentid"));

            }else{
                db.Insert("DownloadedContent", Q[i]);
            }

        }
    }

    /**
     * Lists the DownloadedContent children of parentid, ordered by _Order and then name, with the
     * same empty and null results as GetContents.
     */
    public static CContent[] GetDownloadedContent_Local(Context _Context, int parentid)
    {
        CContent[] _Contents = null;
        try{

            dbTrans db = new dbTrans(_Context);
            Cursor c = db.GetResults("Select * from DownloadedContent where tbldevotional_parentid = " + parentid + " order by tbldevotional_order, tbldevotional_englishname");

            if(c != null)
            {
                Log.e(TAG, "No. of Offline : " + c.getCount());
                _Contents = new CContent[c.getCount()];

                int index = 0;

                c.moveToFirst();
                while(!c.isAfterLast()) {
                    _Contents[index] = new CContent();
                    _Contents[index] = cursorToContent(c);
                    index++;
                    c.moveToNext();
                }
                c.close();

            }else
            {
                return null;
            }


        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error Getting Contents\n"+ex.toString());
            _Contents = null;
        }
        return _Contents;
    }

    /**
     * Checks only for a DownloadedContent row; IsContentDownloaded checks the files instead.
     */
    public static boolean IsDownloaded(Context _Context, int ContentId)
    {
        dbTrans db = new dbTrans(_Context);
        return db.CheckExists("DownloadedContent", "tbldevotional_contentid", String.valueOf(ContentId));
    }


    /**
     * Looks at files under the external data folder for the content id and consults no table;
     * which files are needed depends on _ViewType.
     */
    public static boolean IsContentDownloaded(Context _Context, CContent content)
    {

        String lyricsfile =  FileUtility.GetExternalPath_Data(_Context) + "/" + content._ContentId + "/hindi.crypt";
        String audiofile =  FileUtility.GetExternalPath_Data(_Context) + "/" + content._ContentId + "/audio.mp3";
        String datafile = FileUtility.GetExternalPath_Data(_Context) + "/" + content._ContentId + "/data.txt";


        if(content._ViewType == 5) // only the lyrics file is needed
        {
            if(FileUtility.IsFileExistsLocal(lyricsfile))
            {
                return true;
            }
            else
            {
                return  false;
            }

        }
        else if(content._ViewType == 1)
        {

            if ((FileUtility.IsFileExistsLocal(lyricsfile)) && (FileUtility.IsFileExistsLocal(audiofile)) && (FileUtility.IsFileExistsLocal(datafile)))
            {
                return true;
            }
            else
            {
                return  false;
            }

        }

        // Any view type other than 5 or 1 counts as not downloaded.
        return  false;
    }

    /**
     * Fetches one entry by id over SOAP and reads its fields by property name, returning null when
     * no reply comes back. _Appverreq, _Order and _LanguageId are not set here and stay 0.
     */
    public static CContent GetContent_ContentId_Server(int ContentID)
    {
        PropertyInfo PI[] = new PropertyInfo[1];
        PI[0] = new PropertyInfo();
        PI[0].setName("ContentId");
        PI[0].setValue(ContentID);
        PI[0].setType(Integer.class);

        SoapObject Tbl = CServiceAdapter.GiveMeResult(AppConfig.ServiceURL,AppConfig.ServerURL + "GetContent_ContentID", "GetContent_ContentID",AppConfig.ServerURL,PI);
        CContent c = null;
        if (Tbl != null) {


            c = new CContent();
            c._ContentId = Integer.valueOf(Tbl.getProperty("ContentId").toString());
            c._ContentNameEnglish = Tbl.getProperty("EnglishName").toString();
            c._ImagePath = Tbl.getProperty("_ImagePath").toString();
            c._IsLastNode = Integer.valueOf(Tbl.getProperty("IsLastNode").toString());
            c._ViewType = Integer.valueOf(Tbl.getProperty("ViewType").toString());
            c._IsDownload = Integer.valueOf(Tbl.getProperty("_IsDownload").toString());
            c._ParentId = Integer.valueOf(Tbl.getProperty("ParentId").toString());

            // A language of 0 maps to Hindi and any other number to Others, the same rule the
            // cursor and JSON readers use.
            if(Integer.valueOf(Tbl.getProperty("Language").toString()) == 0){
                c._Lang = Language.Hindi;
            }else{
                c._Lang = Language.Others;
            }

        } else {
            Log.e("TAG","No Content Found !!!");
        }
        return c;
    }

    /**
     * The row is read before the delete because its parent id is needed afterwards, so the row
     * must exist. RemoveDownloadedParent_Local can call back here for the parent, so removal
     * climbs until it reaches parent 0 or a parent that still has children. For example, deleting
     * leaf 30 when it is the only child of 20, and 20 the only child of top-level 10, removes 30,
     * then 20, then 10.
     */
    public static void RemoveDownloadedContent_Local(int ContentId,Context _Context)
    {
        CContent C1 = GetDownloadedContent_by_ContentId_Local(_Context, ContentId);

        dbTrans db = new dbTrans(_Context);
        db.Delete("DownloadedContent", "tbldevotional_contentid", String.valueOf(ContentId));
        db.CloseConnection();

        if(C1._ParentId != 0) {
            RemoveDownloadedParent_Local(C1._ParentId,_Context);
        }
    }

    /**
     * Deletes the given entry only when no DownloadedContent row names it as parent.
     * GetDownloadedChildCounts_Local also answers 0 if its query throws.
     */
    public static void RemoveDownloadedParent_Local(int ContentId,Context _Context)
    {
        CContent C1 =  GetDownloadedContent_by_ContentId_Local(_Context,ContentId);
        if(GetDownloadedChildCounts_Local(C1._ContentId,_Context)==0)
        {
            RemoveDownloadedContent_Local(C1._ContentId,_Context);
        }
    }

    /**
     * Builds a CContent from the first matching row. With no match the cursor has no current row,
     * so the read throws and the catch returns null.
     */
    public static CContent GetDownloadedContent_by_ContentId_Local(Context _Context, int contentid)
    {
        CContent _Contents = null;
        try{

            dbTrans db = new dbTrans(_Context);
            Cursor c = db.GetResults("Select * from DownloadedContent where tbldevotional_contentid = " +contentid);

            if(c != null)
            {
                _Contents = new CContent();

                c.moveToFirst();

                _Contents = cursorToContent(c);
                c.close();

            }else
            {
                return null;
            }


        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error Getting Contents\n"+ex.toString());
            _Contents = null;
        }
        return _Contents;
    }

    /**
     * Counts the DownloadedContent rows whose parent is parentId; any exception leaves the count
     * at 0.
     */
    public static int GetDownloadedChildCounts_Local(int parentId,Context _Context)
    {
        int count=0;
        try
        {
            dbTrans db = new dbTrans(_Context);
            Cursor c = db.GetResults("Select count(*) from DownloadedContent where tbldevotional_parentid=" +parentId);
            c.moveToFirst();
            count=c.getInt(0);
            c.close();

        }
        catch (Exception e1)
        {}
        return count;
    }

    /**
     * Each property of the SOAP reply is itself a row object, so the array gets one entry per
     * property. Unlike the other server readers it fills the raw _LanguageId, which
     * InsertContent_Local writes to tbldevotional_lang, and it leaves _Lang null.
     */
    public static CContent[] GetParents_ContentId_Server(int ContentId)
    {
        PropertyInfo PI[] = new PropertyInfo[1];
        PI[0] = new PropertyInfo();
        PI[0].setName("ContentId");
        PI[0].setValue(ContentId);
        PI[0].setType(Integer.class);

        SoapObject _Tbl = CServiceAdapter.GiveMeResult(AppConfig.ServiceURL,AppConfig.ServerURL + "GetAllParentsContent_ContentId_Service", "GetAllParentsContent_ContentId_Service",AppConfig.ServerURL,PI);
        CContent[] c = null;
        if (_Tbl != null) {

            c = new CContent[_Tbl.getPropertyCount()];
            for (int i = 0; i < _Tbl.getPropertyCount(); i++) {

                SoapObject Tbl = (SoapObject)_Tbl.getProperty(i);

                c[i] = new CContent();
                c[i]._ContentId = Integer.valueOf(Tbl.getProperty("ContentId").toString());
                c[i]._ContentNameEnglish = Tbl.getProperty("EnglishName").toString();
                c[i]._ImagePath = Tbl.getProperty("_ImagePath").toString();
                c[i]._IsLastNode = Integer.valueOf(Tbl.getProperty("IsLastNode").toString());
                c[i]._ViewType = Integer.valueOf(Tbl.getProperty("ViewType").toString());
                c[i]._IsDownload = Integer.valueOf(Tbl.getProperty("_IsDownload").toString());
                c[i]._ParentId = Integer.valueOf(Tbl.getProperty("ParentId").toString());
                c[i]._Appverreq = Integer.valueOf(Tbl.getProperty("AppVersion").toString());
                c[i]._Order = Integer.valueOf(Tbl.getProperty("Order").toString());
                c[i]._LanguageId =Integer.valueOf (Tbl.getProperty("Language").toString());
            }


        } else {
            Log.e("TAG", "No Content Found !!!");
        }
        return c;

    }

    /**
     * Same upsert as InsertDownloadedContent_Local, but into DevotionalData.
     */
    public static void InsertContent_Local(CContent[] C,Context _Context)
    {
        int i;
        ContentValues[] Q = new ContentValues[C.length];

        dbTrans db = new dbTrans(_Context);

        for(i=0;i<C.length;i++)
        {
            Q[i] = new ContentValues();
            Q[i].put("tbldevotional_contentid", String.valueOf(C[i]._ContentId));
            Q[i].put("tbldevotional_englishname",String.valueOf(C[i]._ContentNameEnglish));
            Q[i].put("tbldevotional_parentid",String.valueOf(C[i]._ParentId));
            Q[i].put("tbldevotional_islastnode",String.valueOf(C[i]._IsLastNode));
            Q[i].put("tbldevotional_viewtype",String.valueOf(C[i]._ViewType));
            Q[i].put("tbldevotional_isdownload",String.valueOf(C[i]._IsDownload));
            Q[i].put("tbldevotional_appversionreq", String.valueOf(C[i]._Appverreq));
            Q[i].put("tbldevotional_order",String.valueOf(C[i]._Order));
            Q[i].put("tbldevotional_lang", String.valueOf(C[i]._LanguageId));
            Q[i].put("tbldevotional_image",String.valueOf(C[i]._ImagePath));

            if(db.CheckExists("DevotionalData","tbldevotional_contentid",Q[i].getAsString("tbldevotional_contentid"))){

                db.Update("DevotionalData", Q[i], "tbldevotional_contentid", Q[i].getAsString("tbldevotional_contentid"));

            }else{
                db.Insert("DevotionalData", Q[i]);
            }

        }

    }

    /**
     * Lists the DevotionalData children of parentid, ordered by _Order and then name, with the
     * same empty and null results as GetContents.
     */
    public static CContent[] GetContent_Local(Context _Context, int parentid)
    {
        CContent[] _Contents = null;
        try{

            dbTrans db = new dbTrans(_Context);
            Cursor c = db.GetResults("Select * from DevotionalData where tbldevotional_parentid = " + parentid + " order by tbldevotional_order, tbldevotional_englishname");

            if(c != null)
            {
                Log.e(TAG, "No. of Offline : " + c.getCount());
                _Contents = new CContent[c.getCount()];

                int index = 0;

                c.moveToFirst();
                while(!c.isAfterLast()) {
                    _Contents[index] = new CContent();
                    _Contents[index] = cursorToContent(c);
                    index++;
                    c.moveToNext();
                }
                c.close();

            }else
            {
                return null;
            }


        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error Getting Contents\n"+ex.toString());
            _Contents = null;
        }
        return _Contents;
    }


    /**
     * Same parent-climbing removal as RemoveDownloadedContent_Local, applied to DevotionalData;
     * the row is read before the delete so its parent id is still known.
     */
    public static void RemoveContent_Local(int ContentId,Context _Context)
    {
        CContent C1 = GetContent_by_ContentId_Local(_Context, ContentId);

        dbTrans db = new dbTrans(_Context);
        db.Delete("DevotionalData", "tbldevotional_contentid", String.valueOf(ContentId));
        db.CloseConnection();

        if(C1._ParentId != 0) {
            RemoveParent_Local(C1._ParentId,_Context);
        }
    }

    /**
     * Removes the entry only when GetChildCounts_Local reports no children, which also happens
     * when that count query throws.
     */
    public static void RemoveParent_Local(int ContentId,Context _Context)
    {
        CContent C1 = GetContent_by_ContentId_Local(_Context,ContentId);
        if(GetChildCounts_Local(C1._ContentId,_Context)==0)
        {
            RemoveContent_Local(C1._ContentId,_Context);
        }
    }

    /**
     * Counts the DevotionalData rows whose parent is parentId; any exception leaves the count at
     * 0.
     */
    public static int GetChildCounts_Local(int parentId,Context _Context)
    {
        int count=0;
        try
        {
            dbTrans db = new dbTrans(_Context);
            Cursor c = db.GetResults("Select count(*) from DevotionalData where tbldevotional_parentid=" +parentId);
            c.moveToFirst();
            count=c.getInt(0);
            c.close();

        }
        catch (Exception e1)
        {
        }
        return count;
    }

    /**
     * Builds a CContent from the first matching DevotionalData row, or returns null when there is
     * no row, because the cursor read then throws.
     */
    public static CContent GetContent_by_ContentId_Local(Context _Context, int contentid)
    {
        CContent _Contents = null;
        try{

            dbTrans db = new dbTrans(_Context);
            Cursor c = db.GetResults("Select * from DevotionalData where tbldevotional_contentid = " +contentid);

            if(c != null)
            {
                _Contents = new CContent();

                c.moveToFirst();

                _Contents = cursorToContent(c);
                c.close();

            }else
            {
                return null;
            }


        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error Getting Contents\n"+ex.toString());
            _Contents = null;
        }
        return _Contents;
    }


    /**
     * Answers whether any DevotionalData row has this content id.
     */
    public static Boolean isFavContent(Context _Context, int ContentId)
    {
        dbTrans db = new dbTrans(_Context);
        return(db.CheckExists("DevotionalData", "tbldevotional_contentid", String.valueOf(ContentId))) ? true : false;
    }

    /**
     * ParentId names the catalog file: for ParentId 12 it tries the cache file 12.json, then the
     * asset Catalog/12.json, then a download from CatalogUrl into the cache path. The two local
     * paths also start DownloadCatalogService with the parent id, so the cache can be refreshed
     * while local data is shown.
     */
    public static CContent[] GetCatalogContents(Activity _Activity,Context _Context, int ParentId, int NeedFrom) {

        String CatalogFilePath;
        String AssetFilePath;
        String RemoteFilePath;
        CContent[] _Contents;

        CatalogFilePath = FileUtility.GetCachePath_Catalog(_Context) + "/" + ParentId + ".json";
        AssetFilePath = "Catalog/" + ParentId + ".json";

        // A cached file that fails to parse has already been deleted by
        // ReadCatalogContent_FromFile, and control falls through to the asset or download path.
        if (FileUtility.IsFileExistsLocal(CatalogFilePath)) {

            _Contents = ReadCatalogContent_FromFile(CatalogFilePath);

            if (_Contents != null) {
                Intent serviceIntent = new Intent(_Activity, DownloadCatalogService.class);
                serviceIntent.putExtra(AppConfig.CONTENT_PARAM_PARENTID, ParentId);
                _Context.startService(serviceIntent);
                return (_Contents);
            }
        }

        Log.e(TAG, "Local File Not Exists...");

        if (FileUtility.IsFileExistsAssets(_Context, AssetFilePath)) {
            Log.e(TAG, "Asset File Exists...");

            // Asset data is returned even when it converts to null, and the refresh service is
            // still started.
            _Contents = GetContentsFromAssetFile(_Context, ParentId);
            Intent serviceIntent = new Intent(_Activity, DownloadCatalogService.class);
            serviceIntent.putExtra(AppConfig.CONTENT_PARAM_PARENTID, ParentId);
            _Context.startService(serviceIntent);

        } else {

            // With no cached or asset file, the download writes straight to the cache path, so the
            // next call takes the first branch. No refresh service is started on this path.
            RemoteFilePath = AppConfig.CatalogUrl + "/" + ParentId + ".json";
            Boolean status = FileUtility.DownloadFile(RemoteFilePath, CatalogFilePath, _Context);

            if (status) {

                _Contents = ReadCatalogContent_FromFile(CatalogFilePath);

            } else {
                _Contents = null;
            }

        }

        return (_Contents);
    }

    /**
     * Reads Catalog/<ParentId>.json from the app assets and converts it, returning null on any
     * conversion failure.
     */
    public static CContent[] GetContentsFromAssetFile(Context _Context, int ParentId)
    {
        String AssetFilePath;
        String JsonString;
        CContent[] _Contents;

        AssetFilePath = "Catalog/" + ParentId + ".json";
        JsonString = FileUtility.ReadFileAsset(_Context, AssetFilePath);
        _Contents = Convert_JsonString_to_CContent(JsonString);

        return  _Contents;
    }

    /**
     * Returns a window of at most 580 entries starting at NeedFrom, which must not exceed
     * contents.length. With 1000 entries, NeedFrom 0 gives indices 0 to 579, and NeedFrom 500
     * gives 500 entries, indices 500 to 999, because 1000 is less than 1080.
     */
    public  static  CContent[] GiveMePartialContent(int NeedFrom, CContent[] contents)
    {
        CContent[] par_content;
        int partiallength = 580;

        if(contents.length>= ( partiallength+ NeedFrom) ) {
            par_content  = new CContent[partiallength];
        }else{
            par_content  = new CContent[(contents.length-(NeedFrom))];
        }


        int j = 0;
        for(int i = NeedFrom; i < (par_content.length+NeedFrom); i++)
        {
            par_content[j] = contents[i];
            j++;
        }
        return  par_content;

    }

    /**
     * If the file's JSON fails to convert, the file is deleted so that later lookups stop reading
     * it and fetch the catalog again.
     */
    public static CContent[] ReadCatalogContent_FromFile(String CatalogFilePath)
    {

        String JsonString;
        CContent[] _Contents;

        JsonString = FileUtility.ReadFileLocal(CatalogFilePath);
        _Contents = Convert_JsonString_to_CContent(JsonString);

        if(_Contents == null){
            //Delete File
            FileUtility.DeleteFile(CatalogFilePath);
            _Contents = null;
        }

        return _Contents;
    }

    /**
     * Parses a JSON array of compact objects into contents. A JSONException yields null, while a
     * null input throws NullPointerException out of the method, since only JSONException is
     * caught.
     */
    public static CContent[] Convert_JsonString_to_CContent(String JSonString)
    {

        try {

            // Every occurrence of the text null becomes a quoted dash. A null image path is then
            // read as "-", while a null numeric field such as ci fails getInt and makes the whole
            // result null.
            JSonString = JSonString.replace("null", "\"-\"");
            JSONArray jsonArray = new JSONArray(JSonString);

            CContent[] contents = new CContent[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                contents[i] = Convert_JsonObj_to_CContent(obj);

                // One unconvertible element discards the whole array.
                if(contents[i] == null)
                {
                    return  null;
                }
            }

            return contents;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps the short keys ci, en, im, il, vt, ido, av, o and l onto fields, and returns null if
     * any key is missing or has the wrong type. _ParentId, _IsFav and _LanguageId are not among
     * these keys and stay 0.
     */
    public static CContent Convert_JsonObj_to_CContent(JSONObject obj)
    {
        CContent c = new CContent();

        try {
            c._ContentId = obj.getInt("ci");
            c._ContentNameEnglish = obj.getString("en");
            c._ImagePath = obj.getString("im");
            c._IsLastNode = obj.getInt("il");
            c._ViewType = obj.getInt("vt");
            c._IsDownload = obj.getInt("ido");
            c._Appverreq = obj.getInt("av");
            c._Order = obj.getInt("o");

            // A language of 0 maps to Hindi and any other number to Others.
            if (obj.getInt("l") == 0) {
                c._Lang = Language.Hindi;
            } else {
                c._Lang = Language.Others;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            c=null;
        }
        return  c;

    }


}
