// Stand-in for the licensing library's (LVL) ILicenseResultListener binder interface.
package com.google.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILicenseResultListener extends IInterface
{
    void verifyLicense( int responseCode, String signedData, String signature ) throws RemoteException;

    /**
     * Unlike the AIDL-generated Stub in the licensing library, this one has no static asInterface
     * or Proxy, so no remote listener can be wrapped and called through it.
     */
    abstract class Stub extends Binder implements ILicenseResultListener
    {
        public static final String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

        public Stub()
        {
            attachInterface( this, DESCRIPTOR );
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /** Transaction 1 carries verifyLicense's arguments: an int and two strings. */
        @Override
        public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
        {
            if ( code == 1 )
            {
                data.enforceInterface( DESCRIPTOR );
                int responseCode = data.readInt();
                String signedData = data.readString();
                String signature = data.readString();
                verifyLicense( responseCode, signedData, signature );
                return true;
            }
            return super.onTransact( code, data, reply, flags );
        }
    }
}
