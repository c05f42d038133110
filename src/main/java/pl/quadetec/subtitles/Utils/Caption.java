/*
 * Holds one subtitle's start and end times and its text, which starts empty.
 */
package pl.quadetec.subtitles.Utils;

public class Caption{
    public Time start;
    public Time end;
    public String text;

    public Caption(){
        text = "";
    }
}
