/*
 * Passes the outcome of credential-manager requests on to native code, with kind choosing how each
 * result or error is handled. The constructor used fixes kind: owner alone gives 0, owner with
 * username and password gives 1, and the int constructor takes any kind with no owner. Kinds 0 and
 * 2 always answer native with success or failure; kind 1 only records into the owner's cache;
 * other kinds ignore both result and error.
 */
package com.belrebex.framework;

import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.CustomCredential;
import androidx.credentials.PasswordCredential;

// Results of CredentialManagerImpl's requests; kind 0 get password, 1 store password, 2 Google sign-in, 3 clear state
public final class CredentialCallback implements CredentialManagerCallback {
    public final int kind;
    public final CredentialManagerImpl owner;
    public final String username;
    public final String password;

    public CredentialCallback(CredentialManagerImpl owner) {
        this(0, owner, null, null);
    }

    public CredentialCallback(CredentialManagerImpl owner, String username, String password) {
        this(1, owner, username, password);
    }

    /**
     * Owner and credentials stay null, so this suits kinds whose handling reads neither, such as
     * 2.
     */
    public CredentialCallback(int kind) {
        this(kind, null, null, null);
    }

    private CredentialCallback(int kind, CredentialManagerImpl owner, String username, String password) {
        this.kind = kind;
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void onResult(Object result) {
        switch (kind) {
            case 0 -> {
                // Only a password credential answers the request.
                if (((GetCredentialResponse)result).getCredential() instanceof PasswordCredential credential) {
                    FeralGoogleCredentialManagerInterface.nativeCredentialsRequestCallback(true, credential.getId(), credential.getPassword());
                } else {
                    // Any other credential type reaches native as a failure with null id and
                    // password, the same answer onError gives.
                    FeralGoogleCredentialManagerInterface.nativeCredentialsRequestCallback(false, null, null);
                }
            }
            // Remembers what was stored, so the same credentials are not stored twice.
            case 1 -> owner.userCache.put(username, password.hashCode());
            case 2 -> {
                // Success needs a custom credential of the Google ID token type; its data is
                // parsed and only the ID token string is sent to native.
                if (((GetCredentialResponse)result).getCredential() instanceof CustomCredential credential
                        && GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                    FeralGoogleCredentialManagerInterface.nativeSignInWithGoogleCallback(true, GoogleIdTokenCredential.createFrom(credential.getData()).getIdToken());
                } else {
                    FeralGoogleCredentialManagerInterface.nativeSignInWithGoogleCallback(false, null);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Only kinds 0 and 2 report a failure here; for kind 1 an error leaves userCache unchanged and
     * native hears nothing.
     */
    @Override
    public final void onError(Object error) {
        switch (kind) {
            case 0 -> FeralGoogleCredentialManagerInterface.nativeCredentialsRequestCallback(false, null, null);
            case 2 -> FeralGoogleCredentialManagerInterface.nativeSignInWithGoogleCallback(false, null);
            default -> {
            }
        }
    }
}
