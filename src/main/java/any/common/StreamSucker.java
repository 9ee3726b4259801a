package any.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Background thread that reads a Reader to its end and holds what it read, so that a process's
 * pipe never fills while another of its streams is read.
 */
public class StreamSucker extends Thread {
    private Reader reader;
    private StringBuffer held = new StringBuffer();

    private StreamSucker(Reader reader) {
        this.reader = reader;
        setDaemon(true);
    }

    /**
     * Starts reading in the background.
     * @throws IOException declared for callers that set up the reading of a process's streams
     */
    public static StreamSucker eatAndHold(Reader reader) throws IOException {
        StreamSucker sucker = new StreamSucker(reader);
        sucker.start();
        return sucker;
    }

    public void run() {
        char[] buffer = new char[4096];
        int n;
        try {
            while ((n = reader.read(buffer)) >= 0) {
                held.append(buffer, 0, n);
            }
        } catch (IOException ie) {
            // What was read before the error is held.
        }
    }

    /**
     * Waits for the end of the reading and gives back what was held, in the platform charset.
     */
    public InputStream regurgitateStream() throws InterruptedException {
        join();
        return new ByteArrayInputStream(held.toString().getBytes());
    }
}
