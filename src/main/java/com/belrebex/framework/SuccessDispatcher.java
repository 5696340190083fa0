/*
 * One success listener type shared by several callers, where kind picks both the type target is
 * cast to and how the result is delivered. Kind 0 launches the result Intent from the
 * PlayGamesService's activity with request code 0. Kinds 1 and 2 hand the result to
 * CredentialProviderPlayServicesImpl as a result or an error. Kinds 3 to 6 invoke a
 * CompletionListener, and any other kind invokes an ActionListener. A target that does not match
 * its kind throws ClassCastException on success.
 */
package com.belrebex.framework;

import android.content.Intent;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.google.android.gms.tasks.OnSuccessListener;

import callbacks.ActionListener;
import credentials.CompletionListener;
import credentials.ErrorListener;
import credentials.ResultListener;

public final class SuccessDispatcher implements OnSuccessListener {
    public final int kind;
    public final Object target;

    public SuccessDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                PlayGamesService playGamesService = (PlayGamesService) this.target;
                GameActivity feralActivity = playGamesService.activity;
                Intent intent = (Intent) obj;
                // Request code 0 is the value the activity's onActivityResult receives for this
                // launch.
                feralActivity.startActivityForResult(intent, 0);
                break;
            case 1:
                ResultListener resultListener = (ResultListener) this.target;
                CredentialProviderPlayServicesImpl.deliverResult(resultListener, obj);
                break;
            case 2:
                ErrorListener errorListener = (ErrorListener) this.target;
                CredentialProviderPlayServicesImpl.deliverError(errorListener, obj);
                break;
            // Kinds 6, 3, 5 and 4 behave the same, so their order in the switch has no effect.
            case 6:
                CompletionListener completionListener = (CompletionListener) this.target;
                completionListener.invoke(obj);
                break;
            case 3:
                CompletionListener completionListener2 = (CompletionListener) this.target;
                completionListener2.invoke(obj);
                break;
            case 5:
                CompletionListener completionListener3 = (CompletionListener) this.target;
                completionListener3.invoke(obj);
                break;
            case 4:
                CompletionListener completionListener4 = (CompletionListener) this.target;
                completionListener4.invoke(obj);
                break;
            // Negative kinds and kinds above 6 all land here.
            default:
                ((ActionListener) this.target).invoke(obj);
                return;
        }
    }
}
