/*
 * Checks VoteDatabaseHelper.hasVoted against rows written straight into the competition table with
 * raw SQL, using Robolectric's SQLite.
 */
package com.altevel.common_plugin.data.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoteDatabaseHelperTest {

    @Test
    public void hasVotedReadsTheStoredVoteOfThatCompetition() {
        VoteDatabaseHelper helper = new VoteDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        String insert = "INSERT INTO competition (email, competitionId, voted) VALUES (?, ?, ?)";
        db.execSQL(insert, new Object[] {"ola@example.com", "final", 1});
        db.execSQL(insert, new Object[] {"ola@example.com", "semi", 0});

        // The test expects true only for the row that matches both email and competitionId and has
        // voted 1. Voted 0, an unknown competition, an empty email and a null id all give false.
        assertTrue(helper.hasVoted("ola@example.com", "final"));
        assertFalse(helper.hasVoted("ola@example.com", "semi"));
        assertFalse(helper.hasVoted("ola@example.com", "other"));
        assertFalse(helper.hasVoted("", "final"));
        assertFalse(helper.hasVoted("ola@example.com", null));
        helper.close();
    }
}
