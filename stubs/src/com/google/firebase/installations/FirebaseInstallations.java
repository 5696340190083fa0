// Stand-in for Firebase Installations and its renamed lambda (the real library is left out of the build).
package com.google.firebase.installations;

public class FirebaseInstallations
{
    public static void d( FirebaseInstallations installations )
    {
    }
}
