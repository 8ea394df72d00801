package com.common;

/**
 * A worker thread that calls {@link #doRun()} over and over until {@link #stopThread()} is called.
 */
public abstract class AbstractWorkerThread extends Thread {
    private volatile boolean keepRunning = true;

    public void stopThread() {
        keepRunning = false;
    }

    @Override
    public final void run() {
        while (keepRunning) {
            doRun();
        }
    }

    public abstract void doRun();
}
