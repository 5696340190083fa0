// Stand-in for androidx.core's ContextCompat.getMainExecutor, renamed; hands on to it.
package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public final class MainThread
{
    public static Executor getMainExecutor( Context context )
    {
        return ContextCompat.getMainExecutor( context );
    }
}
