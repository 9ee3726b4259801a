package any.common;

import java.io.IOException;

/**
 * Background thread that destroys the watched process, and what it started, once its timeout has
 * run out, checking every sleepPeriod ms. Only one process is watched at a time. watch() starts a
 * new thread after stopWatch() ended the last one.
 */
public class ProcessTimeGuard implements Runnable {
    // mutex semaphore
    private Object sem = new Object();

    // currently watched process
    private Process pid;
    private long pidTimeout;

    private long sleepPeriod;
    private boolean running;
    private volatile boolean wasTimeout;
    private boolean stopWatch;

    private static Logger log = Logger.getInstance();

    private static final String LOG_PREF = "TimeGuard: ";
    
    /**
     * @param sleepPeriod time between checks in ms
     */
    public ProcessTimeGuard(long sleepPeriod) {
        this.sleepPeriod = sleepPeriod;
        log.debug(LOG_PREF + "inistaized with sleepPeriod " + sleepPeriod);
    }

    public void run() {
        try {
            while (!stopWatch) {
    
                // wait event
                synchronized (sem) {
                    if (pid != null) {
                        if (pidTimeout < 0) {
                            log.debug(LOG_PREF + "destroy pid " + pid + " after timeout");
                            wasTimeout = true;
                            // What the process started goes first: it would keep the process's
                            // streams open, and it is no longer a descendant once the process ends.
                            pid.descendants().forEach(ProcessHandle::destroyForcibly);
                            pid.destroy();
                            try {
                                pid.getOutputStream().close();
                                pid.getErrorStream().close();
                                pid.getInputStream().close();
                            } catch (IOException ie) {
                                log.debug(LOG_PREF + "stream close error " + ie.getMessage());
                                ie.printStackTrace();
                            }
                            // reset waitfor process
                            pid = null;
                        } else {
                            // Each pass subtracts a full sleepPeriod, even when notifyAll ended
                            // the wait early, so the countdown is approximate. With timeout 1000
                            // and period 300, it goes 700, 400, 100, -200, and the process is
                            // destroyed on the fifth pass.
                            pidTimeout -= sleepPeriod;
                        }
                    }
                    try {
                        // wait to start again
                        sem.wait(sleepPeriod);
                        log.debug(LOG_PREF + "pid=" + pid + "  pidTimeout=" + pidTimeout);
                    } catch (InterruptedException e) {
                        log.debug(LOG_PREF + e.getMessage());
                        e.printStackTrace();
                        // An interrupt ends the loop through the stopWatch flag.
                        stopWatch();
                    }
                }
    
            }
        } finally {
            // Clearing running lets the next watch() call start the thread again.
            running = false;
            log.debug(LOG_PREF + "thread stopped");
        }
    }
    
    /**
     * Add process to waiting
     * @param pid process to watch
     * @param pidTimeout timeout in ms
     */
    public void watch(Process pid, long pidTimeout) {
        synchronized (sem) {
            // if not run or not active
            if ((stopWatch == true) || (running == false)) { 
                stopWatch = false;
                running = true;
                new Thread(this).start();
            }
            // A new watch replaces the previous process, which is then neither watched nor
            // destroyed.
            this.pid = pid;
            this.wasTimeout = false;
            this.pidTimeout = pidTimeout;
            sem.notifyAll();
        }
    }
    
    /**
     * True only if the most recently watched process was destroyed for timeout. The field is
     * volatile, as the guard thread sets it and the caller reads it without holding sem.
     */
    public boolean wasTimeoutClose() {
        return wasTimeout;
    }
    
    /**
     * Stop the watcher thread
     */
    public void stopWatch() {
        synchronized (sem) {
            stopWatch = true;
            sem.notifyAll();
        }
        log.debug(LOG_PREF + "closed");
    }
}
