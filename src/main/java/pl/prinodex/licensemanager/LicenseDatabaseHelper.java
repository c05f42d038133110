/*
 * Opens the license SQLite database file and creates its one table, license, which
 * LicenseDatabaseManager reads and writes.
 */
package pl.prinodex.licensemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LicenseDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "license_database.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database file.
     */
    private static final int DATABASE_VERSION = 2;

    public LicenseDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. mediaId, quality and login are NOT
        // NULL, so inserts need non-null strings there, and licenseData holds the raw license
        // bytes.
        db.execSQL(
                "create table license" +
                        "(_id integer primary key autoincrement, " +
                        "validFrom integer, " +
                        "validTo integer, " +
                        "mediaId text not null, " +
                        "cpid integer, " +
                        "licenseType integer, " +
                        "licenseMode integer, " +
                        "quality text not null, " +
                        "login text not null, " +
                        "requestType integer, " +
                        "url text, " +
                        "licenseData blob);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the table
        db.execSQL("DROP TABLE IF EXISTS license");

        // re-create database
        onCreate(db);
    }
}
