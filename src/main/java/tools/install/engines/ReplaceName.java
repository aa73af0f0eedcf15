/*
 * Replaces every <pattern> token, meaning the given pattern wrapped in angle brackets, with a
 * replacement string. replaceString works on the source string itself, while replace treats the
 * source as a file name and rewrites that file through a temporary copy. The command-line entry
 * point takes the file, the pattern and the replacement.
 */
package tools.install.engines;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;

public class ReplaceName {
    private String replaceSource, pattern, replacer;

    public ReplaceName( String source, String pattern, String replacer ) {
        replaceSource = source;
        this.pattern = "<" + pattern + ">";
        this.replacer = replacer;
    }

    public String replaceString() {
        int patternIdx = 0;
        String temp = replaceSource;
        int patternStringLength = pattern.length();
        // Scanning resumes just after the inserted text, so a replacer that contains the token is
        // not expanded again. Example: source "a<X>b<X>", pattern "X", replacer "yy": the match at
        // 1 gives "ayyb<X>" and scanning resumes at 3; the match at 4 gives "ayybyy"; then no
        // further match is found.
        while( patternIdx != -1 ) {
            patternIdx = temp.indexOf( pattern, patternIdx );

            if( patternIdx != -1) {
                String firstpart = temp.substring( 0, patternIdx );
                String secondpart = temp.substring( patternIdx + patternStringLength  );
                temp = firstpart + replacer + secondpart;
                patternIdx = patternIdx + replacer.length();
            }
        }

        return temp;
    }

    public void replace() {
        int reader = 0;
        int patternIdx = 0;
        int patternStringLength = pattern.length();

        try {
            File inFile = new File( replaceSource );
            FileInputStream fr = new FileInputStream( inFile );
            ByteArrayOutputStream b = new ByteArrayOutputStream();

            while( reader != -1 ) {
                reader = fr.read();

                if( reader != -1 ) {
                    b.write( reader );
                }
            }
            fr.close();
            // Bytes are decoded with the platform default charset here, and FileWriter later
            // re-encodes them with that same default.
            String temp = b.toString();

            while( patternIdx != -1 ) {
                patternIdx = temp.indexOf( pattern, patternIdx );

                if( patternIdx != -1 ) {
                    String firstpart = temp.substring( 0, patternIdx );
                    String secondpart = temp.substring( patternIdx + patternStringLength  );
                    temp = firstpart + replacer + secondpart;
                    patternIdx = patternIdx + replacer.length();
                }
            }
            // The result is written to the source name plus "temp" first; the original file is
            // then deleted and the copy is renamed over it.
            File tempFile = new File( replaceSource + "temp");
            StringReader tFR = new StringReader( temp );
            OutputStreamWriter outOStr = new FileWriter( tempFile );

            reader = 0;
            while( reader != -1 ) {
                reader = tFR.read();

                if( reader != -1 ) {
                    outOStr.write( reader );
                }
            }
            outOStr.close();

            inFile.delete();

            tempFile.renameTo( inFile );

        } catch( FileNotFoundException fnf ) {
            System.out.println( "Could not find file" );
        } catch( IOException ioe ) {
            System.out.println( "IOException while reading file" );
        }
    }

    public static void main( String[] args ) {
        try {
            ReplaceName rp = new ReplaceName( args[0], args[1], args[2] );
            rp.replace();
        } catch( ArrayIndexOutOfBoundsException oob ) {
            System.out.println( "Not enough arguments" );
        }
    }
}
