// Stand-in for androidx.credentials' CredentialProvider: a provider that serves create and clear requests.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public interface CredentialProvider
{
    void onCreateCredential( Context context, CreatePasswordRequest request, CancellationSignal cancellationSignal, Executor executor, CredentialManagerCallback callback );

    void onClearCredential( ClearCredentialStateRequest request, CancellationSignal cancellationSignal, Executor executor, CredentialManagerCallback callback );
}
