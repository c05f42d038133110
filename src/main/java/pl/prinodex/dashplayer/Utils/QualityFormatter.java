package pl.prinodex.dashplayer.Utils;

import com.google.android.exoplayer2.Format;

public class QualityFormatter {

    /**
     * Formatuje označenie aktualnie odtwarzanej ścieżki
     *
     * @param selectedTrackFormat obiekt zawierający m. in. szerokość, wysokość, bitrate, język, ...
     * @param trackType           tryb (1 - wysokość obrazu / 0 - język)
     * @return "720p", jeżeli trackType == 1
     * "Polski", jeżeli trackType == 0
     * w przeciwnym wypadku zwraca null, a w razie błędu "320p"
     */
    public static String formatQuality(Format selectedTrackFormat, int trackType) {
        try {
            if (trackType == 1) {
                return mapHeight(selectedTrackFormat.height) + "p";
            }
            if (trackType == 0) {
                return languageName(selectedTrackFormat.language);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return "320p";
        }
    }

    /**
     * Normalizuje wysokość danej jakości
     * 350 -> 320
     * 551 -> 576
     *
     * @param heightPixels wysokość w pikselach
     */
    public static int mapHeight(int heightPixels) {

        // Buckets by hundreds using integer division: 350 -> 3 -> 320, 551 -> 5 -> 576, 1080 -> 10
        // -> 1080. Heights in buckets 0, 4, 6, 8, 9 or above 10 pass through unchanged.
        switch (heightPixels / 100) {
            case 1:
                return 144;
            case 2:
                return 240;
            case 3:
                return 320;
            case 5:
                return 576;
            case 7:
                return 720;
            case 10:
                return 1080;
            default:
                return heightPixels;
        }
    }

    public static String languageName(String languageFormatString) {

        // Only "pl" and "en" are recognised; null or any other code gives an empty string.
        if (languageFormatString != null) {
            if (languageFormatString.equals("pl")) {
                return "Polski";
            }

            if (languageFormatString.equals("en")) {
                return "Angielski";
            }
        }

        return "";
    }
}
