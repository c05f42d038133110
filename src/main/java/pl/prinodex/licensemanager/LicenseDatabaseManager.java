/*
 * Stores, looks up and deletes license blobs in the license table, keyed by the fields of a
 * BaseLicense.MediaIdentifier. openDatabase has to run first: until then database is null, and
 * each store, remove or get call fails inside its try block, which only prints the exception. Use
 * of the database field is serialised on lock. getLicense calls removeLicense to purge rows whose
 * validity window does not cover the current time.
 */
package pl.prinodex.licensemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.prinodex.commonutils.Logger2;

public class LicenseDatabaseManager {

    public LicenseDatabaseHelper helper;
    public SQLiteDatabase database;
    /**
     * Guards assignment and use of database; the cursor returned by query is read outside the
     * lock.
     */
    public final Object lock = new Object();

    public LicenseDatabaseManager(Context context) {
        helper = new LicenseDatabaseHelper(context);
    }

    public boolean isDatabaseOpen() {
        synchronized (lock) {
            if (database != null) {
                return database.isOpen();
            } else {
                return false;
            }
        }
    }

    public void openDatabase() {
        try {
            synchronized (lock) {
                // On first use, getWritableDatabase creates or upgrades the file through
                // LicenseDatabaseHelper; a failure is only printed and leaves database unchanged.
                database = helper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void storeLicense(BaseLicense.MediaIdentifier mediaIdentifier, long validFrom, long validTo, byte[] licenseData) {
        Logger2.log("LicenseDatabaseManager", "storeLicense - mediaIdentifier: " + ((mediaIdentifier != null) ? mediaIdentifier.getMediaId() : "null"));
        ContentValues values = new ContentValues();

        // The bounds must be epoch seconds, because getLicense compares them with the current time
        // divided by 1000.
        values.put("validFrom", validFrom);
        values.put("validTo", validTo);
        values.put("mediaId", mediaIdentifier.getMediaId());
        values.put("cpid", mediaIdentifier.getCpId());
        values.put("licenseType", mediaIdentifier.getQualityId());
        values.put("licenseMode", mediaIdentifier.getAccessMethod());
        values.put("quality", mediaIdentifier.getStreamType());
        values.put("login", mediaIdentifier.getLogin());
        values.put("licenseData", licenseData);
        values.put("requestType", mediaIdentifier.getRequestType());
        values.put("url", mediaIdentifier.getUrl());

        try {
            synchronized (lock) {
                // insert adds a new row on every call, so an older row for the same identifier
                // stays and getLicense reads only the first match; a -1 result is only printed.
                if (database.insert("license", null, values) == -1) {
                    System.out.println("Error while inserting to database");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeLicense(BaseLicense.MediaIdentifier mediaIdentifier) {
        Logger2.log("LicenseDatabaseManager", "removeLicense - mediaIdentifier: " + ((mediaIdentifier != null) ? mediaIdentifier.getMediaId() : "null"));
        try {
            synchronized (lock) {
                // The match uses six columns and leaves out quality, so rows for every stream type
                // of this identifier are deleted.
                database.delete(
                        "license",
                        "mediaId=? and cpid=? and licenseType=? and licenseMode=? and login=? and requestType=?",
                        new String[]{
                                mediaIdentifier.getMediaId(),
                                ((Integer) mediaIdentifier.getCpId()).toString(),
                                ((Integer) mediaIdentifier.getQualityId()).toString(),
                                ((Integer) mediaIdentifier.getAccessMethod()).toString(),
                                mediaIdentifier.getLogin(),
                                ((Integer) mediaIdentifier.getRequestType()).toString()
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] getLicense(BaseLicense.MediaIdentifier mediaIdentifier) {
        Logger2.log("LicenseDatabaseManager", "getLicense - mediaIdentifier: " + ((mediaIdentifier != null) ? mediaIdentifier.getMediaId() : "null"));
        byte[] licenseData = null;
        long validFrom;
        long validTo;
        try {
            Cursor query;
            synchronized (lock) {
                // Matches all seven identifying columns; the MediaIdentifier getters supply empty
                // strings for nulls, and the ints are passed as decimal strings.
                query = database.query(
                        "license",
                        new String[]{"validFrom", "validTo", "licenseData"},
                        "mediaId=? and cpid=? and licenseType=? and licenseMode=? and quality=? and login=? and requestType=?",
                        new String[]{
                                mediaIdentifier.getMediaId(),
                                ((Integer) mediaIdentifier.getCpId()).toString(),
                                ((Integer) mediaIdentifier.getQualityId()).toString(),
                                ((Integer) mediaIdentifier.getAccessMethod()).toString(),
                                mediaIdentifier.getStreamType(),
                                mediaIdentifier.getLogin(),
                                ((Integer) mediaIdentifier.getRequestType()).toString()
                        },
                        null,
                        null,
                        null
                );
            }

            if (query != null) {
                query.moveToFirst();
                // An empty result leaves the cursor after last, so licenseData stays null.
                if (!query.isAfterLast()) {
                    validFrom = query.getLong(0);
                    validTo = query.getLong(1);

                    long currentTimestamp = System.currentTimeMillis() / 1000;
                    // Both bounds are exclusive. With validFrom 100 and validTo 200, a current
                    // time of 150 returns the blob, while a time of 100 or 200 deletes the
                    // matching rows and returns null.
                    if (currentTimestamp > validFrom && currentTimestamp < validTo) {
                        licenseData = query.getBlob(2);
                    } else {
                        removeLicense(mediaIdentifier);
                    }
                    query.moveToNext();
                }
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return licenseData;
    }
}
