/*
 * Checks that a ProcessTimeGuard watching a shell that sleeps 30 seconds cuts off the blocked read
 * of its output within ten seconds, and that the guard reports it closed the process on a timeout.
 */
package any.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ProcessTimeGuardTest {

    @Test
    void aTimedOutProcessEndsWithWhatItStarted() throws Exception {
        ProcessTimeGuard guard = new ProcessTimeGuard(100L);
        Process proc = new ProcessBuilder("sh", "-c", "sleep 30; true").start();
        long start = System.currentTimeMillis();

        guard.watch(proc, 500L);
        try {
            proc.getInputStream().readAllBytes();
        } catch (IOException closed) {
            // The guard closes the stream it cut off.
        } finally {
            // stopWatch sits in finally, so the guard is stopped even when the read throws.
            guard.stopWatch();
        }

        assertTrue(System.currentTimeMillis() - start < 10000L, "read took " + (System.currentTimeMillis() - start) + " ms");
        assertTrue(guard.wasTimeoutClose());
    }
}
