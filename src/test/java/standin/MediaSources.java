/*
 * Reads the private "dataSource" field of a Robolectric DataSource by reflection, so a test can
 * compare it with the URL the player was given.
 */
package standin;

import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * The URL that a ShadowMediaPlayer data source was set from (Robolectric keeps it in a private field).
 */
public final class MediaSources {
    private MediaSources() {
    }

    public static String urlOf(DataSource ds) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(ds);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a missing field, fails the calling test instead of
            // reaching it as a checked exception.
            throw new AssertionError(e);
        }
    }
}
