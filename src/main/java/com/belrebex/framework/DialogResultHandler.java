/*
 * One callback for the activity's alert dialogs, with kind choosing the dialog. Kind 0 is a custom
 * dialog that can clear user data, 1 is the review prompt, 2 acknowledges the sync prompt, 3
 * records the cloud-sync choice, 4 is the storage-read prompt, and any other kind cancels a cloud
 * backup. Kinds 2 and 3 share startup state on GameActivity. They set syncPromptDone, and they
 * call proceedStartup(true) only when waitingForSyncPrompt is set. Every branch returns false.
 */
package com.belrebex.framework;

import android.content.Intent;
import android.net.Uri;

import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.framework.fragments.DialogCallback;
import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.FeralGameActivityInterface;

import kotlin.io.FilesKt;

import java.io.File;
import java.util.Arrays;
import java.util.List;

// Handles the result of the activity's dialogs; kind selects which dialog
public final class DialogResultHandler implements DialogCallback {
    public final GameActivity owner;
    public final int kind;

    public DialogResultHandler(GameActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean handleFragmentEvent(AlertDialogFragment dialog, int event, int button, Object[] values) {
        switch (kind) {
            case 0: {
                // Button 1 clears user data: the internal feral_backup and feral_drive directories,
                // then the entries in external feral_app_support.
                if (button == 1) {
                    File backupDirectory = new File(owner.getFilesDir(), "feral_backup");
                    if (backupDirectory.exists()) {
                        FilesKt.deleteRecursively(backupDirectory);
                    }

                    File driveDirectory = new File(owner.getFilesDir(), "feral_drive");
                    if (driveDirectory.exists()) {
                        FilesKt.deleteRecursively(driveDirectory);
                    }

                    File accessFolder = owner.getExternalFilesDir("feral_app_support");
                    if (accessFolder != null && accessFolder.exists()) {
                        // Names in clear_user_data_exclude_paths are kept. Matching is against
                        // top-level entry names only.
                        List excludeList = Arrays.asList(owner.getResources().getStringArray(R.array.clear_user_data_exclude_paths));
                        // list() can return null, and then nothing in this folder is deleted.
                        String[] filesystem = accessFolder.list();
                        if (filesystem != null) {
                            for (String name : filesystem) {
                                if (!excludeList.contains(name)) {
                                    File entry = new File(accessFolder, name);
                                    if (entry.isDirectory()) {
                                        FilesKt.deleteRecursively(entry);
                                    } else if (!entry.delete()) {
                                        entry.getAbsolutePath();
                                    }
                                }
                            }
                        }
                    }
                }

                // The id is reset before the native call, so each custom dialog is reported once.
                // This happens for every button, with the button sent as a string.
                int dialogId = owner.customDialogId;
                owner.customDialogId = 0;
                FeralGameActivityInterface.nativeDialogCompleteCustom(dialogId, String.valueOf(button));
                // When the activity is not resumed, this branch calls onDeferredWorkDone itself,
                // as queued DeferredRunnable work does.
                if (!owner.resumed) {
                    owner.onDeferredWorkDone();
                }

                return false;
            }
            case 1: {
                if (button == 1) {
                    // HasReviewed is saved before the store page is opened.
                    owner.getAppPreferences().edit().putBoolean("HasReviewed", true).apply();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + owner.getPackageName()));
                    // Restricts the VIEW intent to the com.android.vending package.
                    intent.setPackage("com.android.vending");
                    owner.startActivity(intent);
                }
                return false;
            }
            case 2: {
                // Any button counts as done.
                owner.syncPromptDone = true;
                if (owner.waitingForSyncPrompt) {
                    owner.proceedStartup(true);
                }
                return false;
            }
            case 3: {
                boolean cloudSync = button == 1;
                // The button choice is saved before the network check, so the preference stays
                // true even when this run skips sync.
                owner.getAppPreferences().edit().putBoolean("UseDriveSaveSync", cloudSync).apply();
                // A network type of 0 turns sync off for this run only.
                if (cloudSync && owner.getNetworkType() == 0) {
                    cloudSync = false;
                }

                // Startup resumes here when sync is off or start() returns false. When start()
                // returns true, it resumes once that pass has ended.
                if (cloudSync) {
                    owner.cloudSyncDone = () -> {
                        owner.syncPromptDone = true;
                        if (owner.waitingForSyncPrompt) {
                            owner.proceedStartup(true);
                        }
                    };
                }
                if (cloudSync ? !owner.saveSync.start() : !cloudSync) {
                    owner.cloudSyncDone = null;
                    owner.syncPromptDone = true;
                    if (owner.waitingForSyncPrompt) {
                        owner.proceedStartup(true);
                    }
                }
                return false;
            }
            case 4: {
                if (button == 1) {
                    // A true result goes straight on to saveSync.onReadPermissionGranted.
                    // RequestedRead is saved in either case.
                    boolean requestRead = owner.requestPermission(1, "android.permission.READ_EXTERNAL_STORAGE", "RequestedRead");
                    if (requestRead) {
                        owner.saveSync.onReadPermissionGranted();
                    }

                    owner.getAppPreferences().edit().putBoolean("RequestedRead", true).apply();
                } else if (button == 2) {
                    // Button 2 ends the process with status 1.
                    System.exit(1);
                }
                return false;
            }
            default: {
                if (button == 1) {
                    CloudBackupController controller = owner.cloudBackup;
                    // destroyed is set before the owner is aborted.
                    controller.destroyed = true;
                    controller.owner.abort();
                }
                return false;
            }
        }
    }
}
