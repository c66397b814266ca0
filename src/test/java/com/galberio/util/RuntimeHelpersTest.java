/*
 * Tests runtime helpers: CallStack's recursion check, Timing's per-class statistics written
 * through log4j, SyncUtils.waitUntil on a dynamic flag or a value supplier with a limit, a Pipe
 * thread copying one stream to another, and the error paths of Validator and RethrowErrorHandler.
 * The Timing test captures the log text with a WriterAppender and puts back the logger's appenders
 * and level in finally, so other tests see the logger unchanged.
 */
package com.galberio.util;

import static org.junit.Assert.*;

import com.galberio.dynamic.DynamicBoolean;
import com.galberio.dynamic_util.RethrowErrorHandler;
import com.galberio.dynamic_util.SyncUtils;
import com.galberio.dynamic_util.Validator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class RuntimeHelpersTest
{
    @Test
    public void callStackReportsEndlessRecursion()
    {
        CallStack.push("a");
        CallStack.push("b");
        // Pushing a name already on the stack throws, with the chain from its first push in the
        // message: a -> b -> a.
        RuntimeException e = assertThrows(RuntimeException.class, () -> CallStack.push("a"));
        assertEquals("Endless recursion: a -> b -> a", e.getMessage());

        CallStack.push("c");
        // Popping d, which was never pushed, throws.
        assertThrows(RuntimeException.class, () -> CallStack.pop("d"));
    }

    @Test
    public void timingGathersStatisticsPerClass()
    {
        Logger log = Logger.getLogger(Timing.class);
        Level level = log.getLevel();
        StringWriter text = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), text);
        log.addAppender(appender);
        // INFO is enabled here so the statistics line the pattern below expects reaches the
        // appender.
        log.setLevel(Level.INFO);
        try
        {
            Timing.startStatistics();
            long start = Timing.start();
            // The returned value serves as the start for timing the next step.
            start = Timing.logTime("A", "one", start);
            Timing.logTime("A", "two", start);
            Timing.logStatistics("run");
        }
        finally
        {
            log.removeAppender(appender);
            log.setLevel(level);
        }
        // Both calls for A are folded into one line with a total, a count of 2 and an average;
        // (?s) lets .* match across the log's line breaks.
        assertTrue(text.toString(), text.toString().matches("(?s).*A: \\d+ ms, 2 calls, average=\\d+ ms.*"));
    }

    @Test
    public void waitUntilReturnsOnceTrueAndTimesOut() throws Exception
    {
        final DynamicBoolean flag = new DynamicBoolean("flag");
        // Another thread sets the flag, and waitUntil must return once it reads true, within the
        // 5000 limit.
        Thread setter = new Thread(() -> flag.set(true));
        setter.start();
        SyncUtils.waitUntil(flag, 5000);
        setter.join();
        // A non-zero number counts as true and returns even with a 0 limit, while 0.0 and null
        // count as false and end in InterruptedException after 50.
        SyncUtils.waitUntil(() -> 1, 0);
        assertThrows(InterruptedException.class, () -> SyncUtils.waitUntil(() -> 0.0, 50));
        assertThrows(InterruptedException.class, () -> SyncUtils.waitUntil(() -> null, 50));
    }

    @Test
    public void pipeForwardsUntilInterrupted() throws Exception
    {
        // close only records that it ran, so the bytes stay readable and toString shows the data
        // followed by that flag.
        ByteArrayOutputStream to = new ByteArrayOutputStream()
        {
            boolean closed;

            @Override
            public void close()
            {
                closed = true;
            }

            @Override
            public String toString()
            {
                return new String(toByteArray()) + closed;
            }
        };
        Pipe pipe = new Pipe(new ByteArrayInputStream("data".getBytes()), to);
        pipe.setCloseOut(true);
        pipe.start();
        // The expected datatrue shows that all input was forwarded and that, with
        // setCloseOut(true), the output was closed when the pipe ended.
        pipe.interrupt();
        pipe.join(5000);
        assertFalse(pipe.isAlive());
        assertEquals("datatrue", to.toString());
    }

    @Test
    public void validatorAndRethrowErrorHandlerThrow()
    {
        // The message is the given name followed by is null.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> Validator.checkNotNull(null, "x"));
        assertEquals("x is null", e.getMessage());
        Validator.checkNoElementsNull(List.of(1));
        assertThrows(IllegalArgumentException.class, () -> Validator.checkNoElementsNull(Arrays.asList(1, null)));

        RethrowErrorHandler handler = new RethrowErrorHandler();
        IllegalStateException runtime = new IllegalStateException();
        // A RuntimeException is rethrown as itself; a checked IOException comes back as the cause
        // of the thrown RuntimeException.
        assertSame(runtime, assertThrows(RuntimeException.class, () -> handler.error("m", runtime)));
        IOException checked = new IOException();
        assertSame(checked, assertThrows(RuntimeException.class, () -> handler.error("m", checked)).getCause());
    }
}
