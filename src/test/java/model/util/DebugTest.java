/*
 * Sends Debug output to a temporary file at the BRIEF level and checks that the info and error
 * lines are written and the trace line is not. After the level is set to SILENT, an error must not
 * be written either.
 */
package model.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DebugTest {

    @Test
    public void fileAppenderKeepsMessagesAtAndAboveTheLevel() throws Exception {
        File file = File.createTempFile("debug", ".log");
        Debug.setDebugAppender(new FileDebugAppender(file));
        // With standard output turned off, the file is the only output the test reads.
        Debug.setDubToStdOut(false);
        Debug.setVerboseLevel("BRIEF");
        Debug.info("an info line");
        Debug.trace("a trace line");
        Debug.error(new IllegalStateException("a failure"));
        Debug.setVerboseLevel(Debug.SILENT);
        Debug.error("a silenced error");
        Debug.setDebugAppender(null);
        String log = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(log.contains("[INFO]  an info line"));
        assertTrue(log.contains("IllegalStateException: a failure"));
        assertFalse(log.contains("a trace line"));
        assertFalse(log.contains("a silenced error"));
    }
}
