package com.altevel.common_plugin.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.altevel.common_plugin.PluginConfig;

/**
 * Opens the database whose name and version come from PluginConfig.appInfo. onCreate creates the
 * competition table that hasVoted reads; onUpgrade changes nothing.
 */
public class VoteDatabaseHelper extends SQLiteOpenHelper {

    public VoteDatabaseHelper(Context context) {
        super(context,
            PluginConfig.appInfo.getDatabaseName(),
            null,
            PluginConfig.appInfo.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE competition (email TEXT, competitionId TEXT, voted INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * check if vote is casted for current email and competition id
     *
     * @param email         account email
     * @param competitionId current competition id
     *
     * @return whether or not vote was casted
     */
    public boolean hasVoted(String email, String competitionId) {
        // A null or empty email or competition id counts as not voted, and the database is never
        // opened.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(competitionId)) {
            return false;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + "voted" + " FROM " + "competition"
                + " WHERE " + "email" + " = ? "
                + " AND " + "competitionId" + " = ?",
            new String[] {email, competitionId});

        boolean hasVoted = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first matching row is read, and any non-zero voted value counts as a
                // vote.
                hasVoted = cursor.getInt(cursor.getColumnIndex("voted")) != 0;
            }
            cursor.close();
        }
        return hasVoted;
    }

}
