/*
 * Tracks Play asset pack downloads requested by the native side and loads each pack once its files
 * are on the device. loadBundle first tries startDownload, which looks up a pack's location and
 * queues an AssetPackLoadRunnable. If the pack is absent, loadBundle records it in index-aligned
 * lists and asks AssetPackManager to fetch it. Each onStateUpdate callback folds the pack's bytes
 * and progress into those lists, refreshes the progress dialog, forwards the state to native code,
 * and on completion calls startDownload again. List and dialog state is guarded by lock, which is
 * reentrant, so nested calls between these methods do not block.
 */
package com.belrebex.framework;

import android.content.res.Resources;
import android.os.Handler;

import com.belrebex.framework.fragments.ActiveDialog;
import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.FeralAssetPacksHandlerInterface;
import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class AssetPackHandler extends FeralAssetPacksHandlerInterface implements AssetPackStateUpdateListener {
    public final GameActivity activity;

    /**
     * Names of packs fetched and not yet completed; addPack adds a name and markPackCompleted
     * removes it.
     */
    public final ArrayList downloadingPacks;
    public final ArrayList readyPacks;
    /**
     * Every pack passed to addPack, in order. Its index selects the matching entry in packBytes,
     * packProgress, packBytesPending, packProgressPending and packTotalBytes, which addPack
     * appends together so the six lists stay the same length.
     */
    public final ArrayList requestedPacks;
    public final ArrayList packBytes;
    public final ArrayList packProgress;
    public final ArrayList packBytesPending;
    public final ArrayList packProgressPending;
    public final ArrayList packTotalBytes;
    public final androidx.core.graphics.TaskRunner taskRunner;

    public AlertDialogFragment progressDialog;
    public AlertDialogFragment failureDialog;
    public boolean confirmationShown;
    public final Object lock;
    public final Handler mainHandler;
    public final AssetPackTimeoutRunnable timeoutRunnable;
    public final List packNames;
    /**
     * When non-zero, onStateUpdate uses this as the overall total instead of summing
     * packTotalBytes.
     */
    public long totalBytesHint;
    public long bytesDownloaded;
    public long lastBytesDownloaded;
    public float progressPercent;
    public float lastProgressPercent;

    public AssetPackHandler(GameActivity gameActivity, List packNames) {
        super(0);
        this.activity = gameActivity;
        this.bytesDownloaded = 0L;
        this.lastProgressPercent = 0.0f;
        this.lastBytesDownloaded = 0L;
        this.progressPercent = 0.0f;
        this.packNames = packNames;
        this.downloadingPacks = new ArrayList();
        this.readyPacks = new ArrayList();
        this.requestedPacks = new ArrayList();
        this.packBytes = new ArrayList();
        this.packProgress = new ArrayList();
        this.packBytesPending = new ArrayList();
        this.packProgressPending = new ArrayList();
        this.packTotalBytes = new ArrayList();
        this.taskRunner = new androidx.core.graphics.TaskRunner((ExecutorService) null);
        this.confirmationShown = false;
        this.lock = new Object();
        this.totalBytesHint = 0L;

        // Hands the full pack name list to the native side as a String array before any download
        // starts.
        FeralAssetPacksHandlerInterface.nativeAvailableAssets(
                (String[]) packNames.toArray(new String[0]));

        AssetPackManager manager =
                AssetPackManagerFactory.getInstance(gameActivity);
        // Registering this object routes every pack state change to onStateUpdate.
        manager.registerListener(this);

        this.mainHandler = new Handler(gameActivity.getMainLooper());
        this.timeoutRunnable = new AssetPackTimeoutRunnable(this);
        // Schedules timeoutRunnable on the main thread 20 seconds after construction.
        mainHandler.postDelayed(timeoutRunnable, 20000L);
    }

    /**
     * True for exactly "data_core" or any name starting with "data_support", so "data_support_2"
     * matches and "data_core_2" does not. These packs are skipped by cancelLoadBundle and are the
     * only ones that raise the failure dialog.
     */
    public static boolean isDataPack(String packName) {
        return packName.equals("data_core") || packName.startsWith("data_support");
    }

    public boolean isPackReady(String packName) {
        synchronized (lock) {
            return readyPacks.contains(packName);
        }
    }

    /**
     * Returns true when the pack is in readyPacks, or when it already has an on-device location
     * and a load task was queued. Returns false only when the pack is neither ready nor present,
     * which tells loadBundle to fetch it.
     */
    public boolean startDownload(String packName) {
        boolean alreadyReady;
        boolean packReady;
        AssetLocation sigLoc;
        AssetLocation pkLoc;
        AssetLocation manLoc;

        synchronized (lock) {
            boolean ready = readyPacks.contains(packName);
            packReady = false;
            sigLoc = null;
            if (!ready) {
                AssetPackManager manager = AssetPackManagerFactory.getInstance(activity);
                // A non-null pack location means the pack is installed, so the three expected
                // files can be looked up; for "data_core" these are "data_core.pack.sig",
                // "data_core.pack" and "data_core.manifest".
                if (manager.getPackLocation(packName) != null) {
                    String sigFile = packName + ".pack.sig";
                    String pkFile = packName + ".pack";
                    String manifestFile = packName + ".manifest";

                    sigLoc = manager.getAssetLocation(packName, sigFile);
                    pkLoc = manager.getAssetLocation(packName, pkFile);
                    manLoc = manager.getAssetLocation(packName, manifestFile);
                    packReady = true;
                } else {
                    manLoc = null;
                    pkLoc = null;
                }
                alreadyReady = false;
            } else {
                pkLoc = null;
                manLoc = null;
                alreadyReady = true;
            }
        }

        // The lookups above run under lock, but the task choice happens after the lock is
        // released. A signature plus pack file wins over a manifest; with neither, the runnable
        // still gets the pack name, with null paths and zero offsets and sizes.
        if (packReady) {
            if (sigLoc != null && pkLoc != null) {
                // Signed pack file
                taskRunner.execute(new AssetPackLoadRunnable(
                        this, packName, true,
                        sigLoc.path(), pkLoc.path(),
                        sigLoc.offset(), pkLoc.offset(),
                        sigLoc.size(), pkLoc.size()));
                return true;
            }
            if (manLoc != null) {
                taskRunner.execute(new AssetPackLoadRunnable(
                        this, packName, false, null, manLoc.path(),
                        0L, manLoc.offset(), 0L, manLoc.size()));
                return true;
            }
            taskRunner.execute(new AssetPackLoadRunnable(
                    this, packName, false, null, null, 0L, 0L, 0L, 0L));
            return true;
        }
        // For a pack still in downloadingPacks this removes it and updates progress; for any other
        // pack markPackCompleted does nothing.
        markPackCompleted(packName);
        return alreadyReady;
    }

    /**
     * Only non-data packs currently being downloaded are cancelled; after asking the manager to
     * cancel, it queues a load runnable with no file locations. The pack is not removed from
     * downloadingPacks here.
     */
    @Override
    public void cancelLoadBundle(String bundleId) {
        synchronized (lock) {
            if (bundleId != null && !bundleId.isEmpty()
                    && !isDataPack(bundleId)) {
                if (downloadingPacks.contains(bundleId)) {
                    AssetPackManager manager =
                            AssetPackManagerFactory.getInstance(activity);
                    manager.cancel(Collections.singletonList(bundleId));
                    taskRunner.execute(new AssetPackLoadRunnable(
                            this, bundleId, false, null, null,
                            0L, 0L, 0L, 0L));
                }
            }
        }
    }

    /**
     * With a null name the progress dialog is dismissed unconditionally. With a downloading pack
     * it is dismissed only when that was the last one, so with two packs downloading the first
     * completion keeps the dialog open.
     */
    public void markPackCompleted(String packName) {
        synchronized (lock) {
            boolean shouldDismissProgress = true;
            if (packName != null) {
                if (downloadingPacks.contains(packName)) {
                    downloadingPacks.remove(packName);
                    // Setting the pack's downloaded bytes to its total makes the sums in
                    // onStateUpdate count it as finished. The index lookup relies on addPack
                    // having put every downloading pack into requestedPacks.
                    Long reqTotalBytes = (Long) packTotalBytes.get(
                            requestedPacks.indexOf(packName));
                    packBytes.set(requestedPacks.indexOf(packName), reqTotalBytes);
                    shouldDismissProgress = downloadingPacks.isEmpty();
                    FeralAssetPacksHandlerInterface.nativeProgressAssetCompleted(packName);
                } else {
                    shouldDismissProgress = false;
                }
            }
            if (shouldDismissProgress && progressDialog != null) {
                stopWaitingForProgress();
            }
        }
    }

    /**
     * Not synchronized itself; its caller, loadBundle, holds lock. Each new pack starts with zero
     * bytes, progress and total.
     */
    public void addPack(String packName) {
        downloadingPacks.add(packName);
        requestedPacks.add(packName);
        Long reqTotalBytes = 0L;
        packBytes.add(reqTotalBytes);
        packProgress.add(0);
        packBytesPending.add(reqTotalBytes);
        packProgressPending.add(0);
        packTotalBytes.add(reqTotalBytes);
    }

    /**
     * Shows at most one failure dialog, and only for a data pack still in downloadingPacks; other
     * failures get no dialog. The progress dialog is dismissed first so the two are not shown
     * together.
     */
    public void showDownloadFailure(String assetPack) {
        boolean downloading;
        synchronized (lock) {
            downloading = downloadingPacks.contains(assetPack);
        }
        if (failureDialog == null && isDataPack(assetPack) && downloading) {
            GameActivity context = activity;
            Resources resources = context.getResources();
            stopWaitingForProgress();
            DispatchAction action = new DispatchAction(0, this, assetPack);
            String title = resources.getString(R.string.RemoteResources_DownloadFailed);
            String message = resources.getString(R.string.RemoteResources_AssetPackDownloadFailed);
            String positive = resources.getString(R.string.GenericUI_Retry);
            String negative = resources.getString(R.string.GenericUI_QuitGameGeneric);
            failureDialog = AlertDialogFragment.showFailureDialog(context, action, title, message, positive, negative);
        }
    }

    /**
     * Returns true only when startDownload finds the pack ready or installed. Null, empty or
     * already-downloading names return false without any work, and so does a newly started fetch.
     */
    @Override
    public boolean loadBundle(String bundleId) {
        synchronized (lock) {
            if (bundleId != null && !bundleId.isEmpty() && !downloadingPacks.contains(bundleId)) {
                if (!startDownload(bundleId)) {
                    // Resetting the flag lets onStateUpdate show the confirmation dialog again for
                    // this new fetch.
                    confirmationShown = false;
                    addPack(bundleId);
                    AssetPackManager manager = AssetPackManagerFactory.getInstance(activity);
                    FetchCompleteListener listener = new FetchCompleteListener(this, bundleId);
                    manager.fetch(Collections.singletonList(bundleId)).addOnCompleteListener(listener);
                } else {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Example with two requested packs at 30 and 70 of 100 bytes each, progress at 30 and 70
     * percent, and a zero totalBytesHint. Downloaded is 100, total is 200, and progressPercent is
     * (30 + 70) / 2 = 50, so while a pack is downloading the dialog shows 50 percent. A state for
     * a pack not in requestedPacks uses only its own numbers.
     */
    @Override
    public void onStateUpdate(AssetPackState state) {
        synchronized (lock) {
            Resources resources = this.activity.getResources();
            this.progressPercent = 0.0F;
            long downloaded;
            long total;
            if (this.requestedPacks.contains(state.name())) {
                int index = this.requestedPacks.indexOf(state.name());
                this.packBytes.set(index, state.bytesDownloaded());
                this.packProgress.set(index, state.transferProgressPercentage());
                this.packTotalBytes.set(index, state.totalBytesToDownload());
                downloaded = 0L;
                for (Object bytes : this.packBytes) {
                    downloaded += (Long) bytes;
                }
                for (Object progress : this.packProgress) {
                    this.progressPercent += ((Integer) progress).intValue();
                }
                total = this.totalBytesHint;
                if (total == 0L) {
                    long totalSum = 0L;
                    for (Object bytes : this.packTotalBytes) {
                        totalSum += (Long) bytes;
                    }
                    total = totalSum;
                }
            } else {
                downloaded = state.bytesDownloaded();
                total = state.totalBytesToDownload();
                this.progressPercent = state.transferProgressPercentage();
            }
            this.bytesDownloaded = downloaded;
            // The progress sum is averaged over all requested packs, including those already
            // complete.
            this.progressPercent /= (float) this.requestedPacks.size();
            if (this.progressDialog != null) {
                float fraction;
                String title;
                String detail;
                // While any pack is still downloading, the dialog shows the byte-based percentage;
                // once none remain, the text follows this state's status.
                if (!this.downloadingPacks.isEmpty()) {
                    fraction = (float) downloaded / total;
                    title = resources.getString(R.string.RemoteResources_UICurrentlyDownloading);
                    detail = resources.getString(R.string.Startup_DownloadPercentCompleteNoTime)
                            .replace("#{percent_complete}", Integer.toString((int) (100.0F * fraction)))
                            .replace("#{bytes_complete}", ByteFormatter.formatBytes(this.activity, Long.valueOf(downloaded)))
                            .replace("#{bytes_total}", ByteFormatter.formatBytes(this.activity, Long.valueOf(total)));
                } else {
                    int status = state.status();
                    // 2: downloading, 3: transferring, 4: completed
                    if (status != 2) {
                        if (status != 3 && status != 4) {
                            title = resources.getString(R.string.RemoteResources_UICurrentlyDownloading);
                            detail = resources.getString(R.string.RemoteResources_Processing);
                            fraction = 0.0F;
                        } else {
                            title = resources.getString(R.string.RemoteResources_UICurrentlyInstalling);
                            detail = resources.getString(R.string.RemoteResources_Installing);
                            fraction = state.transferProgressPercentage() / 100.0F;
                        }
                    } else {
                        fraction = (float) downloaded / total;
                        title = resources.getString(R.string.RemoteResources_UICurrentlyDownloading);
                        detail = resources.getString(R.string.Startup_DownloadPercentCompleteNoTime)
                                .replace("#{percent_complete}", Integer.toString((int) (100.0F * fraction)))
                                .replace("#{bytes_complete}", ByteFormatter.formatBytes(this.activity, Long.valueOf(downloaded)))
                                .replace("#{bytes_total}", ByteFormatter.formatBytes(this.activity, Long.valueOf(total)));
                    }
                }
                String titleText;
                // With exactly one pack downloading, or none requested, the title names only this
                // state's pack. Otherwise it lists every requested pack joined with commas, such
                // as "a, b, c".
                if (this.requestedPacks.isEmpty() || this.downloadingPacks.size() == 1) {
                    titleText = title.replace("#{resource_name}", state.name());
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < this.requestedPacks.size() - 1; i++) {
                        builder.append((String) this.requestedPacks.get(i));
                        builder.append(", ");
                    }
                    int last = this.requestedPacks.size() - 1;
                    titleText = title.replace("#{resource_name}", builder.append((String) this.requestedPacks.get(last)).toString());
                }
                this.progressDialog.updateProgress(titleText, detail, fraction, 0);
            }
        }
        // This native report is sent for every state after lock is released, with the percentage
        // turned into a fraction, so 45 becomes 0.45.
        FeralAssetPacksHandlerInterface.nativeLoadAssetProgress(
                state.name(),
                state.status(),
                state.bytesDownloaded(),
                state.totalBytesToDownload(),
                state.transferProgressPercentage() / 100.0,
                state.errorCode()
        );
        String packName = state.name();
        int status = state.status();
        // A zero status is handled like a failure by the call at the end of this method.
        if (status != 0) {
            // 9: requires user confirmation
            if (status != 9) {
                // 4: completed
                if (status == 4) {
                    // The pack is now installed, so startDownload finds its location and queues
                    // the load task.
                    this.startDownload(packName);
                    return;
                }
                // 5: failed, 6: canceled
                if (status == 5 || status == 6) {
                    this.showDownloadFailure(packName);
                    return;
                }
                // 7: waiting for Wi-Fi
                if (status != 7) {
                    return;
                }
            }
            // Both waiting for Wi-Fi and needing confirmation lead here. The dialog is requested
            // once per loadBundle call because confirmationShown is reset only there.
            if (!this.confirmationShown) {
                AssetPackManager manager = AssetPackManagerFactory.getInstance(this.activity);
                manager.showConfirmationDialog(this.activity).addOnSuccessListener(new ConfirmationListener());
                this.confirmationShown = true;
            }
            return;
        }
        this.showDownloadFailure(packName);
    }

    @Override
    public void stopWaitingForProgress() {
        synchronized (lock) {
            ActiveDialog progressDialog = this.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
                this.progressDialog = null;
            }
        }
    }

    @Override
    public void waitForProgress() {
        synchronized (lock) {
            // With nothing downloading there is nothing to wait on, so the null argument makes
            // markPackCompleted dismiss any open dialog.
            if (this.downloadingPacks.isEmpty()) {
                this.markPackCompleted(null);
            } else if (this.progressDialog == null) {
                boolean hasDataPack = false;
                for (Object pack : this.downloadingPacks) {
                    if (isDataPack((String) pack)) {
                        hasDataPack = true;
                        break;
                    }
                }
                String cancelText = this.activity.getResources().getString(R.string.GenericUI_Cancel);
                GameActivity context = this.activity;
                String message = context.getResources().getString(R.string.RemoteResources_DownloadingData);
                // Data packs cannot be cancelled
                if (hasDataPack) {
                    cancelText = null;
                }
                this.progressDialog = AlertDialogFragment.showProgressDialog(
                        0, context, new CallbackAdapter(this, 0), -1.0F, null, message, null, cancelText, 1);
            }
        }
    }
}
