/*
 * Declares the credential calls the engine makes and the callbacks that answer them.
 */
package com.belrebex.nativeframework;

/** Native side of the credential manager. */
public abstract class FeralGoogleCredentialManagerInterface
{
    protected FeralGoogleCredentialManagerInterface( int unused )
    {
    }

    public abstract void clearCredentialState();
    public abstract void createOrUpdateCredentials( String user, String password );
    public abstract void requestCredentials();
    public abstract void signInWithGoogle();

    /**
     * Answers requestCredentials.
     */
    public static native void nativeCredentialsRequestCallback( boolean success, String user, String password );
    /**
     * Answers signInWithGoogle.
     */
    public static native void nativeSignInWithGoogleCallback( boolean success, String token );
}
