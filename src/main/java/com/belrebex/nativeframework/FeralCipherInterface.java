package com.belrebex.nativeframework;

/** Native side of the cipher: the engine encrypts, decrypts and hashes through it. */
public abstract class FeralCipherInterface
{
    protected FeralCipherInterface( int unused )
    {
    }

    public abstract byte[] decryptBase64( String alias, String data );
    public abstract String encryptBase64( String alias, byte[] data );
    public abstract String hashMD5( byte[] data );
}
