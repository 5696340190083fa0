/*
 * Runs the save-sync path end to end against a DriveServer. Each test builds one or more
 * Robolectric GameActivity sessions holding a Drive token and writes save files into the session's
 * external files folder. It then starts a pass through saveSync.start and waits until the engine
 * log shows nativeSyncCompleteCallback with the pass result. The engine call log and
 * DriveStorage.LOOKUP_CACHE are static and shared by every session, so setUp clears them, and
 * tests clear the cache again before building another session. Stored saves are checked by reading
 * the server's copy back as a zip and comparing its MD5 comment and app properties.
 */
package com.belrebex.framework;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belrebex.drive.DriveServer;
import com.belrebex.engine.Engine;
import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.napoleon_android.R;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.gson.JsonObject;

import android.os.Looper;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

import drive.DriveStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class CloudSaveTest
{
    /**
     * Token the server accepts and every session presents; failuresReportFalseAndTouchNothing
     * changes the server's token to show a refused one.
     */
    static final String TOKEN = "token-1";
    /**
     * Two file times with T1 older than T2; they are set as file mtimes and expected back as the
     * LAST_SYNC property, so a newer T2 write must replace a T1 copy.
     */
    static final long T1 = 1_600_000_000_000L;
    static final long T2 = 1_700_000_000_000L;

    /** Another device of the same player: same app and server, its own files folder. */
    public static class OtherDevice extends GameActivity
    {
        /**
         * Gives this activity a device2 folder under the internal files folder, so two sessions in
         * one Robolectric app keep separate save trees while sharing the server and token.
         */
        @Override
        public File getExternalFilesDir( String type )
        {
            File dir = new File( getFilesDir(), "device2" );
            // Created here because the test helpers resolve save paths under this folder and write
            // into it at once.
            dir.mkdirs();
            return dir;
        }
    }

    DriveServer server;
    GameActivity activity;
    /**
     * Server-side prefix of every stored path: the package name as top folder, joined with
     * relative save paths in the assertions.
     */
    String root;

    @Before
    public void setUp() throws Exception
    {
        Engine.reset();
        DriveStorage.LOOKUP_CACHE.clear();
        server = new DriveServer( TOKEN );
        // Set before any session is built, so the sessions of the test reach this server rather
        // than the real service.
        System.setProperty( DriveStorage.ROOT_URL_SETTING, server.rootUrl() );
        activity = device( GameActivity.class, TOKEN );
        root = activity.getPackageName() + "/";
    }

    @After
    public void tearDown()
    {
        server.stop();
        // Cleared so later test classes do not inherit the URL of a stopped server.
        System.clearProperty( DriveStorage.ROOT_URL_SETTING );
        DriveStorage.LOOKUP_CACHE.clear();
    }

    /** A game session: the player's Drive authorization (none for a null token) and the engine's save folders. */
    static GameActivity device( Class<? extends GameActivity> type, String token )
    {
        GameActivity device = Robolectric.buildActivity( type ).setup().get();
        if ( token != null )
        {
            // Only the drive.file scope is granted; a null token skips this, leaving the session
            // without Drive access.
            device.playGamesService.authState.requestAuthorization( new AuthorizationResult( token, List.of( "https://www.googleapis.com/auth/drive.file" ), null ) );
        }
        device.saveSync.registerDirectory( "", false );
        device.saveSync.registerDirectory( "slots", true );
        return device;
    }

    /**
     * Resolves through the device's own getExternalFilesDir, so OtherDevice paths land in its
     * device2 folder.
     */
    static File file( GameActivity device, String path )
    {
        return new File( device.getExternalFilesDir( null ), path );
    }

    static void write( GameActivity device, String path, String text, long time ) throws Exception
    {
        File file = file( device, path );
        file.getParentFile().mkdirs();
        Files.writeString( file.toPath(), text );
        // Set after writing, because the write itself stamps the current time; the pass reads this
        // mtime.
        file.setLastModified( time );
    }

    /** Starts a pass as the engine does and returns what it reports. */
    static boolean sync( GameActivity device, boolean force ) throws Exception
    {
        // Counting the callbacks first lets the wait pick out this pass's report, not an earlier
        // one.
        int before = Engine.calls( "nativeSyncCompleteCallback" ).size();
        // start returning true means the pass was accepted; a false start fails the test here
        // rather than timing out.
        assertTrue( device.saveSync.start( force ) );
        // Returns null, which keeps await polling, until a callback exists at index before; its
        // first argument is the Boolean result.
        return await( () -> Engine.calls( "nativeSyncCompleteCallback" ).size() > before ? (Boolean) Engine.calls( "nativeSyncCompleteCallback" ).get( before ).args[0] : null );
    }

    static <T> T await( Callable<T> until ) throws Exception
    {
        // A 20 s limit; the assertion inside the loop fails with "timed out" once it passes.
        long end = System.currentTimeMillis() + 20000;
        T value;
        while ( ( value = until.call() ) == null )
        {
            // Runs tasks posted to the main thread, which Robolectric's paused looper would
            // otherwise hold back from the pass.
            shadowOf( Looper.getMainLooper() ).idle();
            assertTrue( "timed out", System.currentTimeMillis() < end );
            Thread.sleep( 10 );
        }
        return value;
    }

    /** The engine's blocking calls, on a thread of their own. */
    static <T> T call( Callable<T> engineCall ) throws Exception
    {
        FutureTask<T> task = new FutureTask<>( engineCall );
        new Thread( task ).start();
        // FutureTask wraps a failure of the call in ExecutionException, and get throws
        // TimeoutException after 20 s.
        return task.get( 20, TimeUnit.SECONDS );
    }

    /** Checks the stored save: a one-entry zip of the text, commented with its MD5, which is also its ETAG. */
    void assertStored( String path, String text, long time ) throws Exception
    {
        JsonObject stored = server.find( root + path );
        assertNotNull( path, stored );
        // ZipFile needs a file, so the server's bytes are copied into a temp file first.
        File zip = File.createTempFile( "stored", ".zip" );
        zip.deleteOnExit();
        Files.write( zip.toPath(), server.content( stored ) );
        try ( ZipFile archive = new ZipFile( zip ) )
        {
            // %032x pads the digest to 32 hex digits, keeping the leading zeros BigInteger drops;
            // a digest starting with byte 0x0a still prints as "0a…".
            String md5 = String.format( "%032x", new BigInteger( 1, MessageDigest.getInstance( "MD5" ).digest( text.getBytes( UTF_8 ) ) ) );
            assertEquals( 1, archive.size() );
            // The single entry is named by the file name alone, e.g. s1.sav for
            // Documents/slots/s1.sav.
            assertEquals( text, new String( archive.getInputStream( archive.getEntry( new File( path ).getName() ) ).readAllBytes(), UTF_8 ) );
            assertEquals( md5, archive.getComment() );
            JsonObject properties = stored.getAsJsonObject( "appProperties" );
            assertEquals( md5, properties.get( "ETAG" ).getAsString() );
            // LAST_SYNC holds the file's mtime in milliseconds, as a decimal string.
            assertEquals( String.valueOf( time ), properties.get( "LAST_SYNC" ).getAsString() );
        }
    }

    @Test
    public void syncPassPushesAndASecondDevicePulls() throws Exception
    {
        write( activity, "Documents/a.sav", "alpha", T1 );
        write( activity, "Documents/slots/s1.sav", "slot one", T1 );
        write( activity, "Documents/slots/deep/d1.sav", "deep one", T1 );
        // A forced first pass on an empty server uploads all three files, the nested d1.sav
        // included.
        assertTrue( sync( activity, true ) );
        assertStored( "Documents/a.sav", "alpha", T1 );
        assertStored( "Documents/slots/s1.sav", "slot one", T1 );
        assertStored( "Documents/slots/deep/d1.sav", "deep one", T1 );

        // A fresh cache and engine log let the second device list the server for itself and keep
        // its count reports apart.
        DriveStorage.LOOKUP_CACHE.clear();
        Engine.reset();
        GameActivity other = device( OtherDevice.class, TOKEN );
        assertTrue( sync( other, true ) );
        for ( String path : List.of( "Documents/a.sav", "Documents/slots/s1.sav", "Documents/slots/deep/d1.sav" ) )
        {
            assertEquals( Files.readString( file( activity, path ).toPath() ), Files.readString( file( other, path ).toPath() ) );
            // Pulled files take the stored time as their mtime.
            assertEquals( T1, file( other, path ).lastModified() );
        }
        // One count per folder listing: Documents holds a.sav; the recursive slots listing holds s1.sav, deep and d1.sav.
        List<Object> counts = new ArrayList<>();
        Engine.calls( "nativeSetCloudFileCount" ).forEach( count -> counts.add( count.args[0] ) );
        // Sorted so the check does not depend on the order the listings report in.
        counts.sort( null );
        assertEquals( List.of( 1, 3 ), counts );

        // A file with no app properties (as one put there by other means) is listed, and a new session's pass takes it.
        server.find( root + "Documents/a.sav" ).remove( "appProperties" );
        DriveStorage.LOOKUP_CACHE.clear();
        // A fresh session's forced pass is expected to pull the file even without its ETAG and
        // LAST_SYNC properties.
        GameActivity session = device( GameActivity.class, TOKEN );
        assertTrue( sync( session, true ) );
        assertEquals( "alpha", Files.readString( file( session, "Documents/a.sav" ).toPath() ) );
    }

    @Test
    public void changesAndDeletesFollowThePassMode() throws Exception
    {
        // First pass, forced (merge): local-only files go up.
        write( activity, "Documents/a.sav", "alpha", T1 );
        write( activity, "Documents/b.sav", "beta", T1 );
        write( activity, "Documents/slots/deep/d1.sav", "deep one", T1 );
        assertTrue( sync( activity, true ) );
        // The id is kept to show that the later update rewrites the same server file instead of
        // creating another.
        String id = server.find( root + "Documents/a.sav" ).get( "id" ).getAsString();

        // Later passes, forced (push): a newer file is updated in place, files and folders deleted here go.
        write( activity, "Documents/a.sav", "alpha two", T2 );
        file( activity, "Documents/b.sav" ).delete();
        file( activity, "Documents/slots/deep/d1.sav" ).delete();
        // The emptied folder is removed too, so the pass sees the folder itself gone.
        file( activity, "Documents/slots/deep" ).delete();
        assertTrue( sync( activity, true ) );
        assertStored( "Documents/a.sav", "alpha two", T2 );
        assertEquals( id, server.find( root + "Documents/a.sav" ).get( "id" ).getAsString() );
        assertNull( server.find( root + "Documents/b.sav" ) );
        assertNull( server.find( root + "Documents/slots/deep" ) );
        // A further forced pass with nothing changed still reports success.
        assertTrue( sync( activity, true ) );

        // A new session's first pass, not forced (restore): the cloud's files come back, local-only ones go.
        DriveStorage.LOOKUP_CACHE.clear();
        // The new session is the same activity class and so shares this folder: c.sav now exists
        // only here and a.sav only on the server.
        write( activity, "Documents/c.sav", "gamma", T1 );
        file( activity, "Documents/a.sav" ).delete();
        GameActivity session = device( GameActivity.class, TOKEN );
        assertTrue( sync( session, false ) );
        assertEquals( "alpha two", Files.readString( file( session, "Documents/a.sav" ).toPath() ) );
        assertFalse( file( session, "Documents/c.sav" ).exists() );

        // Later passes, not forced (pull): files deleted here come back, local-only ones stay here.
        file( session, "Documents/a.sav" ).delete();
        write( session, "Documents/c.sav", "gamma", T1 );
        assertTrue( sync( session, false ) );
        assertEquals( "alpha two", Files.readString( file( session, "Documents/a.sav" ).toPath() ) );
        assertTrue( file( session, "Documents/c.sav" ).exists() );
        // A pull pass uploads nothing, so the local-only file never reaches the server.
        assertNull( server.find( root + "Documents/c.sav" ) );
    }

    @Test
    public void saveLockIsWrittenSeenByAnotherDeviceAndReleased() throws Exception
    {
        // The engine asks isConnected first, which builds the Drive client.
        assertTrue( activity.saveSync.isConnected() );
        call( () -> { activity.saveSync.writeLock( "owner A" ); return null; } );
        // The lock lives on the server as feral.lock under the package folder, with the owner text
        // as its content.
        assertEquals( "owner A", new String( server.content( server.find( root + "feral.lock" ) ), UTF_8 ) );
        assertFalse( file( activity, "feral.lock" ).exists() );

        DriveStorage.LOOKUP_CACHE.clear();
        GameActivity other = device( OtherDevice.class, TOKEN );
        assertTrue( other.saveSync.isConnected() );
        // A lock that is there already is left as it is.
        call( () -> { other.saveSync.writeLock( "owner B" ); return null; } );
        // readLock returns the stored owner, showing B's write left A's lock in place.
        assertEquals( "owner A", call( other.saveSync::readLock ) );
        call( () -> { other.saveSync.releaseLock(); return null; } );
        assertNull( server.find( root + "feral.lock" ) );
        // With no lock on the server, readLock gives an empty string.
        assertEquals( "", call( activity.saveSync::readLock ) );
    }

    @Test
    public void createOrSyncDialogRunsTheChosenStepToCompletion() throws Exception
    {
        AtomicInteger completed = new AtomicInteger();
        // A counter replaces cloudSyncDone so the test can wait for the chosen step to finish.
        activity.cloudSyncDone = completed::incrementAndGet;
        // Posting action 8 of cloudBackup and draining the looper must bring up the alert dialog
        // checked below.
        activity.postTask( true, new app.dispatch.ActionRunnable( activity.cloudBackup, 8 ) );
        shadowOf( Looper.getMainLooper() ).idle();
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getFragmentManager().findFragmentByTag( "alert_dialog" );
        assertEquals( activity.getString( R.string.GenericUI_CreateOrSyncSaveProfile_Title ), dialog.titleView.getText().toString() );
        assertEquals( activity.getString( R.string.GenericUI_GoogleDriveFileDeletion_SyncButton ), dialog.buttons[0].getText().toString() );

        dialog.buttons[0].performClick();
        await( () -> completed.get() > 0 ? true : null );
        // The current folder is named by the package name, root without its trailing slash, and
        // that folder exists on the server.
        assertEquals( root.substring( 0, root.length() - 1 ), activity.cloudBackup.currentFolder.name );
        assertNotNull( server.find( root ) );
    }

    @Test
    public void endOfGameSyncSendsTheSavesBeforeTheGameCloses() throws Exception
    {
        write( activity, "Documents/a.sav", "alpha", T1 );
        assertTrue( sync( activity, true ) );
        write( activity, "Documents/a.sav", "alpha two", T2 );
        // With force true, endGame starts a pass and shows the synchronising message while
        // driveSyncPending is set; the activity finishes only after the pass.
        activity.endGame( true );
        assertTrue( activity.driveSyncPending );
        assertEquals( activity.getString( R.string.GenericUI_GoogleDriveSynchronising_Body ), activity.messageDialog.message );
        await( () -> activity.isFinishing() ? true : null );
        assertFalse( activity.driveSyncPending );
        assertNull( activity.messageDialog );
        assertStored( "Documents/a.sav", "alpha two", T2 );

        // Cancelled while the pass waits for the Drive executor: the game closes at once.
        GameActivity cancelled = device( GameActivity.class, TOKEN );
        CountDownLatch held = new CountDownLatch( 1 );
        // A task blocking on the latch holds the Drive client's executor, so the pass endGame
        // queues stays waiting behind it.
        cancelled.saveSync.driveClient.executor.execute( () -> { try { held.await(); } catch ( InterruptedException e ) { } } );
        cancelled.endGame( true );
        UiJobsTest.press( cancelled.messageDialog, activity.getString( R.string.GenericUI_Cancel ) );
        assertTrue( cancelled.isFinishing() );
        assertTrue( cancelled.cloudBackup.destroyed );
        assertFalse( cancelled.driveSyncPending );
        held.countDown();
        // Once released, the queued work drains; waiting for busy to clear keeps it from running
        // past the test.
        await( () -> cancelled.saveSync.busy.get() ? null : true );

        // Not forced: the game closes without a sync.
        GameActivity unforced = device( GameActivity.class, TOKEN );
        unforced.endGame( false );
        assertTrue( unforced.isFinishing() );
        assertNull( unforced.messageDialog );
    }

    @Test
    public void failuresReportFalseAndTouchNothing() throws Exception
    {
        // No Drive access: not connected, no pass, the end-of-game sync ends at once, not one request.
        GameActivity unauthorised = device( GameActivity.class, null );
        assertFalse( unauthorised.saveSync.isConnected() );
        assertFalse( unauthorised.saveSync.start( true ) );
        unauthorised.endGame( true );
        assertTrue( unauthorised.isFinishing() );
        // The server records each request it receives; an empty list shows neither the pass nor
        // endGame reached it.
        assertTrue( server.requests.isEmpty() );

        // A token Drive refuses (401); once the player is authorized again, the new token is used.
        write( activity, "Documents/a.sav", "alpha", T1 );
        write( activity, "Documents/b.sav", "beta", T1 );
        // The server now accepts only token-2 while the session still presents token-1, so the
        // pass fails.
        server.token = "token-2";
        assertFalse( sync( activity, true ) );
        activity.playGamesService.authState.requestAuthorization( new AuthorizationResult( "token-2", List.of( "https://www.googleapis.com/auth/drive.file" ), null ) );
        assertTrue( sync( activity, true ) );

        // A listing whose second page fails: a first pass, not forced, would delete local-only files.
        write( activity, "Documents/c.sav", "gamma", T1 );
        // One file per page plus a failure status makes the listing fail after its first page.
        server.pageSize = 1;
        server.failStatus = 503;
        DriveStorage.LOOKUP_CACHE.clear();
        GameActivity session = device( GameActivity.class, "token-2" );
        // The pass reports false and the local-only c.sav is left in place.
        assertFalse( sync( session, false ) );
        assertTrue( file( session, "Documents/c.sav" ).exists() );
    }
}
