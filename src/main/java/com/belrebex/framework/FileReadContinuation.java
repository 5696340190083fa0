/*
 * Serves as two Play Services callbacks, chosen by how the instance is built. As a Continuation it
 * appends the first line of a file to a StringBuilder, deletes the file and wakes a thread waiting
 * on a lock object. As an AcknowledgeListener it forwards the acknowledgement result to the
 * BillingManager executor in a ResultTask. Each method casts the four Object fields to different
 * types, so an instance built for one use throws ClassCastException if the other method is called.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import billing.AcknowledgeListener;
import billing.BillingResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

// Google Play Services callback implementations.
public final class FileReadContinuation implements Continuation, AcknowledgeListener {
    /**
     * The four untyped fields are reused by both callbacks with different types. In onResult they
     * hold an AcknowledgePurchaseTask, two strings and a purchase, so the field names do not match that
     * use.
     */
    public final Object output;
    public final Object owner;
    public final Object outputFile;
    public final Object lock;

    public FileReadContinuation(Object owner, Object outputFile, Object output, Object lock) {
        this.owner = owner;
        this.outputFile = outputFile;
        this.output = output;
        this.lock = lock;
    }

    /**
     * Runs the ResultTask on the owner's executor, so acknowledgement results are handled in line
     * with the rest of the billing work.
     */
    public void onResult(BillingResult billingResult) {
        AcknowledgePurchaseTask acknowledgePurchaseTask = (AcknowledgePurchaseTask) this.owner;
        String str = (String) this.outputFile;
        String str2 = (String) this.output;
        FeralBillingClientAPI.Purchase feralBillingClientAPI$Purchase = (FeralBillingClientAPI.Purchase) this.lock;

        BillingManager billingManager = acknowledgePurchaseTask.owner;
        ResultTask resultTask = new ResultTask(billingManager, billingResult, str, str2, feralBillingClientAPI$Purchase, 0);
        billingManager.executor.execute(resultTask);
    }

    /**
     * On success only the first line is read; an empty file leaves sb unchanged. An IOException
     * finishes the activity. The reader is closed on both paths, with any close error added as
     * suppressed.
     */
    @Override
    public Object then(Task task) {
        CloudSaveSync cloudSaveSync = (CloudSaveSync) this.owner;
        File file = (File) this.outputFile;
        StringBuilder sb = (StringBuilder) this.output;
        Object lock = this.lock;

        if (task.isSuccessful()) {
            String line = null;
            try {
                BufferedReader rd = new BufferedReader(new FileReader(file));
                try {
                    line = rd.readLine();
                } catch (Throwable th) {
                    try {
                        rd.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                    throw th;
                }
                rd.close();
            } catch (IOException e) {
                e.printStackTrace();
                cloudSaveSync.activity.finish();
            }
            if (line != null) {
                sb.append(line);
            }
        }
        // The file is deleted and the lock notified whatever the outcome, so a waiting thread is
        // woken even after a failed task; notify wakes one thread already waiting.
        file.delete();
        synchronized (lock) {
            lock.notify();
        }
        return null;
    }
}
