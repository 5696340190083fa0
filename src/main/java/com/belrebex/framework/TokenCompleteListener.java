/*
 * Completion listener for token tasks; AuthContinuation uses kind 0 for its server-side access
 * request.
 */
package com.belrebex.framework;

import com.belrebex.nativeframework.firebase.FeralCloudMessagingServiceInterface;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Kind 0 ignores the result; other kinds pass an obtained messaging token to native code
public final class TokenCompleteListener implements OnCompleteListener {
    public final int kind;

    public TokenCompleteListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task) {
        switch (kind) {
            case 0 -> task.isSuccessful();
            default -> {
                Exception ex = task.getException();
                // Only a task without an exception can report a token. On failure the message is
                // read but not passed on.
                if (ex == null) {
                    task.isSuccessful();

                    // A null result never reaches native code.
                    if (task.isSuccessful() && task.getResult() != null) {
                        FeralCloudMessagingServiceInterface.nativeTokenObtained((String)task.getResult());
                    }
                } else {
                    ex.getMessage();
                }
                return;
            }
        }
    }
}
