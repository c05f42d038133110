/*
 * Turns one subtitle time string into milliseconds in the public millis field, using the layout
 * named by the format string passed with it.
 */
package pl.quadetec.subtitles.Utils;

/**
 * Converts a time string in one of three fixed layouts to milliseconds. Any other format leaves
 * millis at 0.
 */
public class Time{
    public int millis;
    /**
     * The format is compared ignoring case, and a null format throws NullPointerException. A
     * malformed or too short time makes the constructor throw NumberFormatException or
     * StringIndexOutOfBoundsException.
     */
    public Time(String format, String time){
        if(format.equalsIgnoreCase("hh:mm:ss,ms")){
            // Reads fixed positions, e.g. "01:02:03,450" gives 3723450 ms.
            int hour = Integer.parseInt(time.substring(0, 2));
            // Positions are fixed, so the hour needs two digits: "1:02:03,450" fails at the first
            // parse, on "1:".
            int minute = Integer.parseInt(time.substring(3, 5));
            int second = Integer.parseInt(time.substring(6, 8));
            // This local millis shadows the field, which is why the field is written through
            // this.millis.
            int millis = Integer.parseInt(time.substring(9, 12));
            this.millis = hour * 3600000;
            this.millis += minute * 60000;
            this.millis += second * 1000;
            this.millis += millis;
        }else if(format.equalsIgnoreCase("h:mm:ss.cs")){
            int hour = Integer.parseInt(time.substring(0, 1));
            int minute = Integer.parseInt(time.substring(2, 4));
            int second = Integer.parseInt(time.substring(5, 7));
            // Centiseconds are scaled by 10, e.g. "1:02:03.45" gives 3723450 ms.
            int c = Integer.parseInt(time.substring(8, 10));
            this.millis = hour * 3600000;
            this.millis += minute * 60000;
            this.millis += second * 1000;
            this.millis += c * 10;
        }else if(format.equalsIgnoreCase("h:m:s:f/fps")){
            // Example: "0:01:02:12/24" gives fps 24 and fields 0, 1, 2 and 12, so millis = 500 +
            // 2000 + 60000 = 62500.
            String[]parts = time.split("/");
            float fps = Float.parseFloat(parts[1]);
            parts = parts[0].split(":");
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            int second = Integer.parseInt(parts[2]);
            int f = Integer.parseInt(parts[3]);
            // Frames are scaled by 1000 / fps and the fraction is cut off, e.g. 12 frames at 24
            // fps add 500 ms.
            float frames = f * 1000.f;
            frames /= fps;
            this.millis = (int) frames;
            this.millis += second * 1000;
            this.millis += minute * 60000;
            this.millis += hour * 3600000;
        }
    }
}
