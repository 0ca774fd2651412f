/*
 * Reads every line of a Reader into a list, wrapping it in a BufferedReader only when it is not
 * one already.
 */
package me.selsarel.landsdiscordsrv.language.title;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public final class ReaderUtil {
    public static List<String> readLines(Reader input) throws IOException {
        BufferedReader reader = toBufferedReader(input);
        List<String> list = new ArrayList<>();

        // readLine strips line terminators and returns null at end of stream, so an empty reader
        // gives an empty list; the reader is left open.
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            list.add(line);
        }

        return list;
    }

    private static BufferedReader toBufferedReader(Reader reader) {
        return reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
    }
}
