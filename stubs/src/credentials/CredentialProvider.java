// Stand-in for androidx.credentials' CredentialProvider: a provider that serves create and clear requests.
package credentials;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import callbacks.ResultCallback;

public interface CredentialProvider
{
    void onCreateCredential( Context context, PasswordCreateRequest request, CancellationSignal cancellationSignal, Executor executor, ResultCallback callback );

    void onClearCredential( ClearStateRequest request, CancellationSignal cancellationSignal, Executor executor, ResultCallback callback );
}
