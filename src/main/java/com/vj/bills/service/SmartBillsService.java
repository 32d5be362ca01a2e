/*
 * Runs app initialization to the end and then generates all recurring items through the injected
 * processor. onHandleWork creates a semaphore with zero permits and starts AppInitializer with an
 * InitCompletionListener, whose onComplete releases a permit. It then blocks on acquire, so
 * generation waits until initialization reports completion. If the wait is interrupted, the error
 * is logged and generation still runs. Failures in generation are logged and swallowed.
 */
package com.vj.bills.service;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.Semaphore;

import javax.inject.Inject;

import unnamed.AppInitializer;
import unnamed.CompletionListener;
import unnamed.RecurringTxProcessor;
import unnamed.RoboIntentService;

public final class SmartBillsService extends RoboIntentService {

    @Inject
    public RecurringTxProcessor worker;
    /**
     * Replaced on every onHandleWork call, and may be null before the first one, which
     * releaseSemaphore checks for.
     */
    public Semaphore semaphore;

    public static void notifyDone(SmartBillsService service) {
        service.releaseSemaphore();
    }

    public final void releaseSemaphore() {
        try {
            if (semaphore != null) {
                semaphore.release();
            }
        } catch (Exception ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignore) {
            }
        }
    }

    public class InitCompletionListener implements CompletionListener {

        @Override
        public void onComplete() {
            notifyDone(SmartBillsService.this);
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        super.onHandleWork(intent);
        // Zero permits means acquire blocks until the completion listener releases one.
        semaphore = new Semaphore(0);
        try {
            AppInitializer initializer = new AppInitializer(getApplicationContext(), new InitCompletionListener());
            initializer.execute();
            // wait until the initializer reports completion
            semaphore.acquire();
        } catch (InterruptedException ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignore) {
            }
            // Releasing here frees a permit on the interrupted path. The code then falls through
            // to generation without waiting for initialization to finish.
            releaseSemaphore();
        }

        try {
            // Runs after initialization has completed or the wait was interrupted. Any exception
            // is logged so the work item still completes.
            worker.generateAll();
        } catch (Exception ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignore) {
            }
        }
    }
}
