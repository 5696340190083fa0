// Stand-in for the licensing library's (LVL) LicenseCheckerCallback.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback
{
    void allow( int reason );

    void dontAllow( int reason );

    void applicationError( int errorCode );
}
