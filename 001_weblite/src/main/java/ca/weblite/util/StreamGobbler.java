package ca.weblite.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream (e.g. the output of a process) on its own thread until it ends,
 * so that the process does not block on a full pipe.  Each line is printed with
 * the stream's type.
 */
public class StreamGobbler extends Thread {
    private final InputStream is;
    private final String type;
    
    /**
     * @param is The stream to drain.
     * @param type A label for the stream (e.g. "error" or "output").
     */
    public StreamGobbler(InputStream is, String type){
        this.is = is;
        this.type = type;
    }
    
    @Override
    public void run(){
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))){
            String line;
            while ( (line = reader.readLine()) != null ){
                System.out.println(type+"> "+line);
            }
        } catch (IOException ex){
            ex.printStackTrace(System.err);
        }
    }
}
