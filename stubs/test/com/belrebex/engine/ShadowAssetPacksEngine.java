// Stand-in for the game engine's side of asset packs: a pack loads when its files exist (see Engine).
package com.belrebex.engine;

import com.belrebex.nativeframework.FeralAssetPacksHandlerInterface;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements( FeralAssetPacksHandlerInterface.class )
public class ShadowAssetPacksEngine
{
    @Implementation protected static void nativeAvailableAssets( String[] names ) { Engine.record( "nativeAvailableAssets", (Object) names ); }

    @Implementation
    protected static boolean nativeLoadAssetPackData( String name, boolean signed, String signaturePath, String packPath,
                                                      long signatureOffset, long packOffset, long signatureSize, long packSize )
    {
        Engine.record( "nativeLoadAssetPackData", name, signed, signaturePath, packPath, signatureOffset, packOffset, signatureSize, packSize );
        return packPath != null && new File( packPath ).isFile() && ( !signed || ( signaturePath != null && new File( signaturePath ).isFile() ) );
    }

    @Implementation protected static void nativeLoadAssetProgress( String name, int status, long bytesDownloaded, long totalBytes, double progress, int errorCode ) { Engine.record( "nativeLoadAssetProgress", name, status, bytesDownloaded, totalBytes, progress, errorCode ); }
    @Implementation protected static void nativeProgressAssetCompleted( String name ) { Engine.record( "nativeProgressAssetCompleted", name ); }
}
