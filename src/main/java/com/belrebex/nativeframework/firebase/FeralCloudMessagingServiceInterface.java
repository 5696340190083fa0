/*
 * Lets native code receive the messaging token through nativeTokenObtained, while subclasses
 * supply the FirebaseMessagingService behaviour itself.
 */
package com.belrebex.nativeframework.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

/** Native side of the cloud messaging service. */
public abstract class FeralCloudMessagingServiceInterface extends FirebaseMessagingService
{
    protected FeralCloudMessagingServiceInterface( int unused )
    {
    }

    public static native void nativeTokenObtained( String token );
}
