/*
 * Defines the on-device SQLite schema of four tables and exposes their column names as public
 * constants, so other classes can build queries and ContentValues against them. SQLiteOpenHelper
 * calls onCreate the first time the database is opened, which runs the four CREATE statements. It
 * calls onUpgrade when the stored version is below DATABASE_VERSION, which drops all four tables
 * and recreates them empty. DevotionalData and DownloadedContent share one column layout, so their
 * two constant sets carry identical strings. No stored rows survive an upgrade.
 */
package com.quavibex.durgaaarti.HelperClasses.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = "MySQLiteHelper";

    private static final String DATABASE_NAME = "Data_db.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * every table. Lowering it below an installed version makes the open fail, because onDowngrade
     * is not overridden and the default implementation throws.
     */
    private static final int DATABASE_VERSION = 20;

    public static final String TABLE_DEVOTIONALCONTENT = "DevotionalData";


    /**
     * Uses the platform _id name, so cursors over this table work with Android cursor adapters
     * that require that column.
     */
    public static final String COLUMN_ID = BaseColumns._ID;
    /**
     * Declared not null unique in the CREATE statement, so SQLite rejects a second row with the
     * same content id.
     */
    public static final String COLUMN_CONTENTID = "tbldevotional_contentid";
    public static final String COLUMN_ENGLISHNAME = "tbldevotional_englishname";
    public static final String COLUMN_PARENTID = "tbldevotional_parentid";
    public static final String COLUMN_ISLASTNODE = "tbldevotional_islastnode";
    public static final String COLUMN_VIEWTYPE = "tbldevotional_viewtype";
    public static final String COLUMN_ISDOWNLOAD = "tbldevotional_isdownload";
    public static final String COLUMN_APPREQVER = "tbldevotional_appversionreq";
    public static final String COLUMN_ORDER = "tbldevotional_order";
    public static final String COLUMN_LANG = "tbldevotional_lang";
    public static final String COLUMN_ISFAV = "tbldevotional_isfav";
    public static final String COLUMN_IMG = "tbldevotional_image";


    /**
     * Every column except the primary key and the content id is nullable. The favourite flag
     * becomes 0 when an insert omits it. The image column has no declared type, so SQLite keeps
     * each value in whatever type it was stored with.
     */
    private static final String TABLE_DEVOTIONALCONTENT_CREATE =
            "create table "
                    + TABLE_DEVOTIONALCONTENT + " ("
                    + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_CONTENTID + " integer not null unique, "
                    + COLUMN_ENGLISHNAME + " text, "
                    + COLUMN_PARENTID + " integer , "
                    + COLUMN_ISLASTNODE + " integer, "
                    + COLUMN_VIEWTYPE + " integer, "
                    + COLUMN_ISDOWNLOAD + " integer, "
                    + COLUMN_APPREQVER + " integer , "
                    + COLUMN_ORDER + " integer , "
                    + COLUMN_LANG + " integer, "
                    + COLUMN_ISFAV + " integer default 0, "
                    + COLUMN_IMG + ");";


    /**
     * These strings match the COLUMN_ constants above, because DownloadedContent uses the same
     * column layout as DevotionalData.
     */
    public static final String D_COLUMN_ID = BaseColumns._ID;
    public static final String D_COLUMN_CONTENTID = "tbldevotional_contentid";
    public static final String D_COLUMN_ENGLISHNAME = "tbldevotional_englishname";
    public static final String D_COLUMN_PARENTID = "tbldevotional_parentid";
    public static final String D_COLUMN_ISLASTNODE = "tbldevotional_islastnode";
    public static final String D_COLUMN_VIEWTYPE = "tbldevotional_viewtype";
    public static final String D_COLUMN_ISDOWNLOAD = "tbldevotional_isdownload";
    public static final String D_COLUMN_APPREQVER = "tbldevotional_appversionreq";
    public static final String D_COLUMN_ORDER = "tbldevotional_order";
    public static final String D_COLUMN_LANG = "tbldevotional_lang";
    public static final String D_COLUMN_ISFAV = "tbldevotional_isfav";
    public static final String D_COLUMN_IMG = "tbldevotional_image";


    public static final String TABLE_DOWNLOADCONTENT = "DownloadedContent";

    /**
     * Built the same way as TABLE_DEVOTIONALCONTENT_CREATE, so a row read from one table can be
     * written to the other with the same ContentValues keys.
     */
    private static final String TABLE_DOWNLOADCONTENT_CREATE =
            "create table "
                    + TABLE_DOWNLOADCONTENT + " ("
                    + D_COLUMN_ID + " integer primary key autoincrement, "
                    + D_COLUMN_CONTENTID + " integer not null unique, "
                    + D_COLUMN_ENGLISHNAME + " text, "
                    + D_COLUMN_PARENTID + " integer , "
                    + D_COLUMN_ISLASTNODE + " integer, "
                    + D_COLUMN_VIEWTYPE + " integer, "
                    + D_COLUMN_ISDOWNLOAD + " integer, "
                    + D_COLUMN_APPREQVER + " integer , "
                    + D_COLUMN_ORDER + " integer , "
                    + D_COLUMN_LANG + " integer, "
                    + D_COLUMN_ISFAV + " integer default 0, "
                    + D_COLUMN_IMG + ");";


    public static final String TABLE_DOWNLOADQUEUE = "DownloadQueue";


    public static final String COLUMN_DID = BaseColumns._ID;
    public static final String COLUMN_DOWNLOADCONTENTID = "download_contentid";

    /**
     * The content id has no unique constraint here, so the same id can be queued more than once,
     * and only the generated _id tells those entries apart.
     */
    private static final String TABLE_DOWNLOADQUEUE_CREATE =
            "create table "
                    + TABLE_DOWNLOADQUEUE + " ("
                    + COLUMN_DID + " integer primary key autoincrement, "
                    + COLUMN_DOWNLOADCONTENTID + " integer);";


    public static final String TABLE_NOTIFICATION = "tblnotification";

    public static final String COLUMN_NOT_ID = BaseColumns._ID;
    public static final String COLUMN_NOT_NOTID = "tblnotification_notid";
    public static final String COLUMN_NOT_TITLE = "tblnotification_title";
    public static final String COLUMN_NOT_DESC = "tblnotification_desc";
    public static final String COLUMN_NOT_IMGLINK = "tblnotification_imglink";
    public static final String COLUMN_NOT_DATETIME = "tblnotification_datetime";
    public static final String COLUMN_NOT_REDIRECTLINK = "tblnotification_redlink";

    /**
     * The notification id is required and unique. The date-time column, like the image column
     * above, has no declared type.
     */
    private static final String TABLE_NOTIFICATION_CREATE =
            "create table "
                    + TABLE_NOTIFICATION + " ("
                    + COLUMN_NOT_ID + " integer primary key autoincrement, "
                    + COLUMN_NOT_NOTID + " integer not null unique, "
                    + COLUMN_NOT_TITLE + " text, "
                    + COLUMN_NOT_DESC + " text , "
                    + COLUMN_NOT_IMGLINK + " text, "
                    + COLUMN_NOT_REDIRECTLINK + " text, "
                    + COLUMN_NOT_DATETIME + ");";

    /**
     * A null CursorFactory gives the default cursors. The database file is opened or created only
     * on the first getReadableDatabase or getWritableDatabase call, not here.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.i(TAG, "Creating Db");
        // SQLiteOpenHelper runs onCreate inside a transaction. If any statement throws, none of
        // the tables are kept, and creation is tried again on the next open.
        database.execSQL(TABLE_DEVOTIONALCONTENT_CREATE);
        database.execSQL(TABLE_DOWNLOADQUEUE_CREATE);
        database.execSQL(TABLE_NOTIFICATION_CREATE);
        database.execSQL(TABLE_DOWNLOADCONTENT_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS stops the drop from failing when an installed schema lacks one of these
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVOTIONALCONTENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADQUEUE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADCONTENT);

        // Recreating through onCreate keeps the schema defined in one place. Whatever the old
        // version was, the result is four empty tables.
        onCreate(db);
    }
}
