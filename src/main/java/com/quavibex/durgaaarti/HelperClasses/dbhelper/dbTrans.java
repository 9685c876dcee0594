/*
 * Wraps the helper's writable database with one method per operation: insert, update, delete,
 * truncate, existence check, row count, maximum value and raw query. Each method opens the
 * connection, runs its statement and closes the connection in a finally block, so no handle is
 * kept between calls and callers need no setup order. Failures are caught and logged, and the
 * method returns a fallback value (false, 0, an empty string or null) instead of throwing. Table
 * and column names are spliced into the SQL text, while match values are bound as ? parameters.
 */
package com.quavibex.durgaaarti.HelperClasses.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class dbTrans {
    private static final String TAG = "dbTrans";

    /**
     * Null whenever no connection is held. CloseConnection sets it back to null after closing, so
     * the next OpenConnection asks the helper for a new handle.
     */
    private SQLiteDatabase database = null;
    /**
     * The first getWritableDatabase call on this helper runs its onCreate or onUpgrade as needed.
     */
    private MySQLiteHelper dbHelper;
    private Context _Context;

    public dbTrans(Context mContext) {
        this._Context = mContext;
        dbHelper = new MySQLiteHelper(_Context);
    }

    // Tries once; on failure the field stays null and the caller's statement fails and is logged
    public void OpenConnection() {
        // A non-null field means a handle is already held, so the helper is not asked again.
        if (database == null) {
            try {
                Log.d(TAG, "Try: Opening Connection");
                database = dbHelper.getWritableDatabase();
                Log.d(TAG, "Success: Opening Connection");
            } catch (Exception e) {
                Log.e(TAG, "Error: Opening Connection", e);
            }
        }
    }

    public void CloseConnection() {
        if (database != null) {
            try {
                if (database.isOpen()) {
                    Log.d(TAG, "Try: Closing Connection");
                    database.close();
                    database = null;
                    Log.d(TAG, "Sucess: Closing Connection");
                }
            } catch (Exception e) {
                Log.e(TAG, "Error: Closing Connection");
            }
        }
    }

    public void Insert(String TableName, ContentValues values) {
        OpenConnection();
        try {
            if (database == null) {
                Log.e(TAG, "Database is Null");
            } else {
                // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails,
                // such as a duplicate unique content id. Such a row is skipped without reaching
                // the catch block.
                database.insert(TableName, null, values);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: Insert Values !!!\n" + e.toString());
        } finally {
            CloseConnection();
        }
    }

    public void Insert(String TableName, ContentValues[] values) {
        OpenConnection();
        int i = 0;
        try {
            // Rows are inserted one at a time outside a transaction. If an exception ends the loop
            // at index i, rows 0 to i-1 stay in the table, and i is logged.
            for (; i < values.length; i++) {
                database.insert(TableName, null, values[i]);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: Insert Values: " + String.valueOf(i));
        } finally {
            CloseConnection();
        }
    }

    public void Update(String TableName, ContentValues values, String ColumnName, String Value) {
        OpenConnection();
        try {
            String[] args = new String[]{Value};
            // Every row whose column equals Value is updated. If no row matches, nothing changes
            // and no error is raised.
            database.update(TableName, values, ColumnName + "=?", args);
        } catch (Exception e) {
            Log.e(TAG, "Error: Update Values!!!\n" + e.toString());
        } finally {
            CloseConnection();
        }
    }

    public void Delete(String TableName, String ColumnName, String Value) {
        OpenConnection();
        try {
            String[] args = new String[]{Value};
            // Because a whereClause is passed, delete returns the number of rows removed, for
            // example 0 when no row matches.
            int rowsDeleted = database.delete(TableName, ColumnName + "=?", args);
            Log.d("TAG", "Rows Deleted: " + rowsDeleted);
        } catch (Exception e) {
            Log.e(TAG, "Error: Update Values!!!\n" + e.toString());
        } finally {
            CloseConnection();
        }
    }

    public void TruncateTable(String TableName) {
        OpenConnection();
        try {
            Log.d(TAG, "Try: Truncate Table");
            // A null whereClause deletes every row but keeps the table and its schema.
            database.delete(TableName, null, null);
            Log.d(TAG, "Sucess: Truncate Table");
        } catch (Exception e) {
            Log.e(TAG, "Error: Truncate Table");
        } finally {
            CloseConnection();
        }
    }

    public boolean CheckExists(String TableName, String ColumnName, String Value) {
        OpenConnection();
        try {
            Log.d(TAG, "Try: Checking Is Exists...");
            String[] args = new String[]{Value};
            // count(*) always returns exactly one row, so moveToFirst succeeds even on an empty
            // table. A count of 3 gives true and 0 gives false. An exception also returns false,
            // so a failure and a missing value look the same to the caller.
            Cursor cursor = database.rawQuery("Select count(*) FROM " + TableName + " where " + ColumnName + " =?", args);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count == 0) {
                Log.d(TAG, "Success: It Not Exists...");
                return false;
            } else {
                Log.d(TAG, "Success: It Exists...");
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: Checking Exists!!!" + e.toString());
            return false;
        } finally {
            CloseConnection();
        }
    }

    public int GetCount(String TableName) {
        OpenConnection();
        try {
            Log.d(TAG, "Try: Getting Count From Table: " + TableName);
            Cursor cursor = database.rawQuery("Select count(*) FROM " + TableName, null);
            cursor.moveToFirst();
            // The caller gets 0 both for an empty table and for any failure, and cannot tell the
            // two apart.
            int count = cursor.getInt(0);
            cursor.close();
            Log.d(TAG, "Sucess: Getting Count From Table: " + TableName + " Got: " + String.valueOf(count));
            return count;
        } catch (Exception e) {
            Log.e(TAG, "Error: Getting Count From Table: " + TableName);
            return 0;
        } finally {
            CloseConnection();
        }
    }

    public String GetMaxDate(String TableName, String ColumnName) {
        OpenConnection();
        try {
            Log.d(TAG, "Try: Getting MaxDate From Table: " + TableName);
            // On an empty table, max returns one row holding NULL, which becomes an empty string.
            // Values are compared by SQLite's ordering rules, so text values compare character by
            // character.
            Cursor cursor = database.rawQuery("Select max(" + ColumnName + ") FROM " + TableName, null);
            cursor.moveToFirst();
            String result = cursor.getString(0);
            cursor.close();
            return result != null ? result : "";
        } catch (Exception e) {
            Log.e(TAG, "Error: Getting Count MaxDate Table: " + TableName + e.toString());
            return "";
        } finally {
            CloseConnection();
        }
    }

    public Cursor GetResults(String Query) {
        Cursor c;
        OpenConnection();
        try {
            Log.d(TAG, "Try: Getting Result From Query\n" + Query);
            // Returns the cursor itself, which the caller must close, or null if the query throws.
            // The getCount call in the log line makes the query run here.
            c = database.rawQuery(Query, null);
            Log.d(TAG, "Sucess: Getting Result From Query, Got: " + String.valueOf(c.getCount()));
            return c;
        } catch (Exception e) {
            Log.e(TAG, "Error: Getting Result From Query");
            return null;
        } finally {
            CloseConnection();
        }
    }


}
