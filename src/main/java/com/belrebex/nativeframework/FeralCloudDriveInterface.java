package com.belrebex.nativeframework;

/** Native side of the cloud save sync. */
public abstract class FeralCloudDriveInterface
{
    protected FeralCloudDriveInterface( int unused )
    {
    }

    public static native void nativeSetCloudFileCount( int count );
    public static native void nativeSyncCompleteCallback( boolean success );
}
