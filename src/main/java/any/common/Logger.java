package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * Log lines tagged with the owner's class name. They go to standard output once
 * setAppendToStdout(true) was called; before that nothing is written.
 */
public class Logger {
    private static Logger instance = new Logger(Logger.class);

    private Object owner;
    private String ownerName;
    private boolean appendToStdout;

    public Logger(Object owner) {
        this.owner = owner;
        this.ownerName = (owner instanceof Class ? (Class) owner : owner.getClass()).getName();
    }

    /**
     * The one shared instance, for helpers that have no owner of their own.
     */
    public static Logger getInstance() {
        return instance;
    }

    public void setAppendToStdout(boolean appendToStdout) {
        this.appendToStdout = appendToStdout;
    }

    public void debug(String text) {
        if (appendToStdout) {
            System.out.println("[" + ownerName + "] " + text);
        }
    }

    public void logCollectorEntryInformation() {
        if (owner instanceof CollectorV2) {
            debug("Collector " + ownerName + " release " + ((CollectorV2) owner).getReleaseNumber() + " started");
        } else {
            debug(ownerName + " started");
        }
    }

    public void logResultMessages(Message[] msg) {
        for (int i = 0; i < msg.length; i++) {
            debug("Result " + msg[i].getName() + ": " + msg[i].getDataVector().size() + " rows");
        }
    }
}
