/*
 * Turns SRT text, read from a byte stream in the given encoding, into a Subtitles object keyed by
 * start time in milliseconds. Each block must be an id, a timing line and then text lines that end
 * at a blank line. A block that fails its id or timing check is skipped to the next blank line,
 * and a message is added to the errors string. Running out of input in the middle of a block is
 * recorded as an error rather than thrown, and the stream is closed when parsing ends.
 */
package pl.quadetec.subtitles.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SrtParser{
    public Subtitles parse(String encoding, InputStream data) throws IOException {
        Subtitles subt = new Subtitles();
        Caption caption = new Caption();

        InputStreamReader in = new InputStreamReader(data, encoding);
        BufferedReader reader = new BufferedReader(in);

        String currentLine = reader.readLine();
        int currentId = 1;
        boolean checkId = true;
        int lineNumber = 0;
        try{
            while(currentLine != null){
                // A byte order mark is blanked before trimming, so it cannot break the parse of
                // the first id.
                currentLine = currentLine.replace((char)0xFEFF, ' ').trim();
                lineNumber++;

                //read captions id
                if(!currentLine.isEmpty()){
                    checkId = true;
                    try{
                        int id = Integer.parseInt(currentLine);
                        // Ids must run 1, 2, 3 in order; on a mismatch currentId is not advanced,
                        // so later blocks are checked against the same expected number.
                        if(id != currentId) throw new Exception();
                        currentId++;
                    }catch(Exception e){
                        subt.errors += currentId + " expected at line " + lineNumber;
                        subt.errors += "\n skipping to next line\n\n";
                        checkId = false;
                    }

                    //timing
                    if(checkId){
                        try{
                            lineNumber++;
                            currentLine = reader.readLine();
                            currentLine = currentLine.trim();
                            // Start is the first 12 characters and end is the last 12:
                            // "00:00:01,000 --> 00:00:04,000" gives "00:00:01,000" and
                            // "00:00:04,000", and the text between them is not checked.
                            String strStart = currentLine.substring(0, 12);
                            String strEnd = currentLine.substring(currentLine.length() - 12, currentLine.length());
                            caption.start = new Time("hh:mm:ss,ms", strStart);
                            caption.end = new Time("hh:mm:ss,ms", strEnd);
                        }catch(Exception e){
                            subt.errors += "incorrect time format at line " + lineNumber;
                            checkId = false;
                        }
                    }
                    //text
                    if(checkId){
                        lineNumber++;
                        currentLine = reader.readLine();
                        currentLine = currentLine.trim();
                        while(!currentLine.isEmpty()){
                            caption.text += currentLine + "<br>";
                            currentLine = reader.readLine();
                            // The end of the file also ends the last caption's text.
                            currentLine = currentLine == null ? "" : currentLine.trim();
                            lineNumber++;
                        }
                        //put a caption into subtitles
                        int counter = caption.start.millis;
                        while(subt.captions.containsKey(counter))counter++;
                        // Equal start times are kept apart by stepping the key up: a second
                        // caption at 5000 ms, when 5000 is already taken, goes under 5001.
                        if(counter != caption.start.millis){
                            subt.errors += "caption with same start time found...\n\n";
                        }
                        subt.captions.put(counter, caption);
                    }

                    //if current id was incorrect skip to the new one
                    while(!currentLine.isEmpty()){
                        // Only a failed block reaches here with a non-blank line, because a
                        // successful one has already ended on a blank line.
                        currentLine = reader.readLine();
                        currentLine = currentLine.trim();
                        lineNumber++;
                    }

                    //don't forget to create new caption
                    caption = new Caption();
                }


                currentLine = reader.readLine();
            }
        }catch(NullPointerException e){
            //unexpected end of file, not all error were caught
            subt.errors += "unexpected end of file, maybe last caption is not complete.\n\n";
        }
        
        finally{
            data.close();            
        }

        return subt;
    }
}
