/*
 * Covers the account and licensing paths that GameActivity wires up at start: Play Games sign-in,
 * Drive authorization, credential requests, the licence check, the core OBB check and the push
 * token. Each test builds a fresh activity with start() and drains the main looper with idle(),
 * because most results reach the engine only through posted work. Static state in Engine,
 * PlayGamesStandIn and IdentityStandIn is reset before and after every test, and each test sets
 * the player or authorization result before the call that reads it. Licence answers come back
 * through the listener that the engine received last, and answer() runs that listener's looper and
 * then the main one.
 */
package com.belrebex.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.belrebex.engine.Engine;
import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.napoleon_android.R;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.IdentityStandIn;
import com.google.android.gms.games.PlayGamesStandIn;
import com.google.android.gms.tasks.Tasks;
import com.google.android.vending.licensing.ILicenseResultListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Sign-in, Drive authorization, credentials, the licence check, the core data check and the push token. */
@RunWith( RobolectricTestRunner.class )
public class SignInLicenceTest
{
    /**
     * Provides a real directory that the OBB tests register as external storage, so the activity's
     * OBB dir points at a place the test can write to.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The scope that an authorization result must list before hasDriveAccess() reports true.
     */
    static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";

    /**
     * Runs both before and after each test, so recorded calls and the static player or
     * authorization result can't leak across tests; a null player means nobody signs in.
     */
    @Before
    @After
    public void reset()
    {
        Engine.reset();
        PlayGamesStandIn.setPlayer( null );
        IdentityStandIn.setAuthorizationResult( null );
    }

    static GameActivity start()
    {
        // setup() takes the activity through create, start and resume, and the following idle runs
        // the work those steps posted.
        GameActivity activity = Robolectric.buildActivity( GameActivity.class ).setup().get();
        idle();
        return activity;
    }

    static void idle()
    {
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /** Runs the billing work queued so far, and the work it queues in turn. */
    static void flushBilling( GameActivity activity ) throws Exception
    {
        for ( int i = 0; i < 3; i++ )
        {
            // Each pass waits for an empty task submitted behind the queued work, and get fails
            // the test with a TimeoutException after 10 s instead of hanging; three passes reach
            // work queued by work that was itself queued.
            activity.billingManager.executor.executor.submit( () -> {} ).get( 10, TimeUnit.SECONDS );
        }
    }

    static String latestDialogTitle()
    {
        return shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getTitle().toString();
    }

    static AlertDialogFragment shownFragment( Activity activity )
    {
        // Returns null when no alert fragment has been added under that tag, which the OBB tests
        // use to mean no dialog.
        return (AlertDialogFragment) activity.getFragmentManager().findFragmentByTag( "alert_dialog" );
    }

    static List<Object> startupStates()
    {
        // Keeps the first argument of each nativeStartupState call in call order, so a test can
        // compare the whole sequence of states.
        List<Object> states = new ArrayList<>();
        for ( Engine.Call call : Engine.calls( "nativeStartupState" ) )
        {
            states.add( call.args[ 0 ] );
        }
        return states;
    }

    @Test
    public void playGamesSignInReportsThePlayerAndResumesAGuestBillingRun() throws Exception
    {
        GameActivity activity = start();
        PlayGamesService games = activity.playGamesService;
        activity.playerName = "earlier";
        // No player is set at this point, so sign-in fails, clears the earlier name and leaves no
        // account ID.
        games.authState.signIn();
        idle();
        assertNull( activity.playerName );
        assertFalse( games.isConnected() );
        assertNull( games.getAccountID() );

        // A billing run without an account waits as a guest and asks for the sign-in.
        PlayGamesStandIn.setPlayer( BillingManagerTest.PLAYER );
        activity.billingManager.queryDetails( new ArrayList<>( List.of( "sku" ) ) );
        flushBilling( activity );
        // Before the main looper runs, the sign-in hasn't delivered the player, so the billing run
        // still has no account to report.
        assertTrue( Engine.calls( "nativeSetObfuscatedAccountID" ).isEmpty() );
        idle();
        flushBilling( activity );

        assertEquals( "Player One", activity.playerName );
        assertTrue( games.isConnected() );
        assertEquals( "player-1", games.getAccountID() );
        // The engine receives the MD5 hash of the account ID made by the activity's cipher, not
        // the raw ID.
        assertEquals( activity.getCipher().hashMD5( "player-1".getBytes() ), Engine.calls( "nativeSetObfuscatedAccountID" ).get( 0 ).args[ 0 ] );
    }

    @Test
    public void driveAuthorizationGrantsDriveFileDirectlyOrAfterTheResolution()
    {
        GameActivity activity = start();
        PlayGamesService games = activity.playGamesService;
        PlayGamesStandIn.setPlayer( BillingManagerTest.PLAYER );
        // A granted result that has a token, includes the drive.file scope and carries no pending
        // intent needs no player consent.
        IdentityStandIn.setAuthorizationResult( new AuthorizationResult( "token", List.of( DRIVE_FILE ), null ) );
        assertTrue( games.ensureSignedIn() );
        idle();
        assertTrue( games.hasDriveAccess() );
        assertEquals( "token", games.getAuthorizationData().getAccessToken() );
        assertEquals( "Player One", activity.playerName );
        // The engine hears exactly once that the Drive request finished.
        assertEquals( 1, Engine.calls( "nativeGoogleDriveAccessRequestComplete" ).size() );

        // A result that needs the player's consent starts its resolution; the answer comes back as 1002.
        activity = start();
        games = activity.playGamesService;
        // An immutable PendingIntent is enough to make the result count as needing resolution.
        PendingIntent consent = PendingIntent.getActivity( activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE );
        IdentityStandIn.setAuthorizationResult( new AuthorizationResult( null, List.of(), consent ) );
        games.ensureSignedIn();
        idle();
        assertEquals( 1002, shadowOf( activity ).getLastIntentSenderRequest().requestCode );
        assertTrue( games.authState.awaitingResolution );
        assertFalse( games.hasDriveAccess() );

        // This is the result in place when the answer to 1002 arrives, and the handling ends with
        // token2, so it must be set before onActivityResult.
        IdentityStandIn.setAuthorizationResult( new AuthorizationResult( "token2", List.of( DRIVE_FILE ), null ) );
        activity.onActivityResult( 1002, Activity.RESULT_OK, new Intent() );
        assertTrue( games.hasDriveAccess() );
        assertEquals( "token2", games.getAuthorizationData().getAccessToken() );
        // The same result also completes the pending authorization task successfully.
        assertTrue( games.authState.authorizationSource.getTask().isSuccessful() );
    }

    @Test
    public void driveAuthorizationErrorPathsReportSignedOutWithoutAccess()
    {
        // The stand-ins as they are: nobody signs in, so no authorization is asked for.
        GameActivity activity = start();
        PlayGamesService games = activity.playGamesService;
        activity.playerName = "earlier";
        games.ensureSignedIn();
        idle();
        assertNull( activity.playerName );
        assertFalse( games.hasDriveAccess() );
        assertFalse( games.authState.awaitingResolution );
        // The engine is told once that the Drive request finished, even though nobody signed in.
        assertEquals( 1, Engine.calls( "nativeGoogleDriveAccessRequestComplete" ).size() );

        // A granted result without drive.file gives no Drive access.
        PlayGamesStandIn.setPlayer( BillingManagerTest.PLAYER );
        // The player and result are set before start(), so the next activity sees them from its
        // first sign-in.
        IdentityStandIn.setAuthorizationResult( new AuthorizationResult( "token", List.of( "profile" ), null ) );
        activity = start();
        games = activity.playGamesService;
        games.ensureSignedIn();
        idle();
        assertFalse( games.hasDriveAccess() );

        // The resolution can't be started: signed out, and a later ensureSignedIn asks again.
        activity = start();
        games = activity.playGamesService;
        // Starting the resolution now throws, which sends the flow down its failure branch.
        shadowOf( activity ).setThrowIntentSenderException( true );
        IdentityStandIn.setAuthorizationResult( new AuthorizationResult( null, List.of(), PendingIntent.getActivity( activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE ) ) );
        games.ensureSignedIn();
        idle();
        assertNull( activity.playerName );
        // The pending authorization is dropped, which lets the next ensureSignedIn begin a new
        // one.
        assertNull( games.authState.authorizationSource );
        assertFalse( games.authState.awaitingResolution );

        // The resolution ends without a result, then a stray second answer arrives.
        shadowOf( activity ).setThrowIntentSenderException( false );
        games.ensureSignedIn();
        idle();
        assertTrue( games.authState.awaitingResolution );
        // With no result and a cancelled answer the resolution fails; the second cancel arrives
        // after that and changes nothing, and neither call throws.
        IdentityStandIn.setAuthorizationResult( null );
        activity.onActivityResult( 1002, Activity.RESULT_CANCELED, null );
        activity.onActivityResult( 1002, Activity.RESULT_CANCELED, null );
        assertNull( activity.playerName );
        assertFalse( games.hasDriveAccess() );
        assertFalse( games.authState.authorizationSource.getTask().isSuccessful() );
    }

    @Test
    public void credentialRequestsReportFailureWithoutAProvider() throws Exception
    {
        GameActivity activity = start();
        CredentialManagerImpl credentials = activity.credentialManager;
        // Every request is made with no credential provider available, so each one that reports
        // back reports a failure.
        credentials.requestCredentials();
        credentials.signInWithGoogle();
        credentials.createOrUpdateCredentials( "user", "secret" );
        credentials.clearCredentialState();
        idle();

        assertEquals( 1, Engine.calls( "nativeCredentialsRequestCallback" ).size() );
        // The request callback gets false together with two null values.
        assertArrayEquals( new Object[] { false, null, null }, Engine.calls( "nativeCredentialsRequestCallback" ).get( 0 ).args );
        assertEquals( 1, Engine.calls( "nativeSignInWithGoogleCallback" ).size() );
        assertArrayEquals( new Object[] { false, null }, Engine.calls( "nativeSignInWithGoogleCallback" ).get( 0 ).args );
        // Nothing was stored, so the same credentials are offered again next time.
        assertTrue( credentials.userCache.isEmpty() );
    }

    @Test
    public void licenceTimeoutShowsTheRetryDialogWhoseButtonsRestartOrAskSupport()
    {
        GameActivity activity = start();
        shadowOf( activity.licenseConnection.handler.getLooper() ).idleFor( Duration.ofSeconds( 10 ) );
        idle();
        // States arrive in order: 31507, the request's nonce, then this third one, which carries
        // 4874 and no listener after the 10 s timeout.
        Engine.Call timeout = Engine.calls( "nativeStartupState" ).get( 2 );
        assertArrayEquals( new Object[] { 4874L, null }, timeout.args );
        assertEquals( activity.getString( R.string.Activation_GoogleLicenceValidationProblem ), latestDialogTitle() );
        // After the timeout the licence policy denies access.
        assertFalse( activity.licenseConnection.policy.allowAccess() );

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button reports state 3 and leaves the activity running.
        dialog.getButton( AlertDialog.BUTTON_NEUTRAL ).performClick();
        idle();
        assertEquals( 3L, Engine.calls( "nativeStartupState" ).get( 3 ).args[ 0 ] );
        assertFalse( activity.isFinishing() );

        // The positive button finishes this activity and starts a new GameActivity, and startup
        // still never completes.
        dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
        idle();
        assertTrue( activity.isFinishing() );
        assertEquals( GameActivity.class.getName(), shadowOf( activity ).getNextStartedActivity().getComponent().getClassName() );
        assertTrue( Engine.calls( "nativeStartupComplete" ).isEmpty() );
    }

    /** The answer the licensing service would give to the request the engine was handed last. */
    static LicenseResultListener lastRequest()
    {
        // The listener is the second argument of the most recent nativeStartupState call, so a new
        // check must be started and idled before this reads it.
        List<Engine.Call> states = Engine.calls( "nativeStartupState" );
        return (LicenseResultListener) states.get( states.size() - 1 ).args[ 1 ];
    }

    static void answer( LicenseResultListener listener, int code, String signedData, String signature )
    {
        listener.verifyLicense( code, signedData, signature );
        // verifyLicense hands the answer to the check's own looper, which then posts the outcome
        // to the main looper, so both must run in that order.
        shadowOf( listener.owner.handler.getLooper() ).idle();
        idle();
    }

    @Test
    public void licenceAnswersThatAreNotVerifiedAreRefused() throws Exception
    {
        GameActivity activity = start();
        LicenseResultListener listener = lastRequest();
        // A LICENSED response in the pipe-separated form, carrying this request's nonce, the
        // package name and the version code so those fields match the request.
        String licensed = "0|" + listener.request.nonce + "|" + activity.getPackageName() + "|" + listener.request.versionCode + "|user|1";

        // LICENSED without signed data, as the service sends it through the binder: invalid.
        Parcel data = Parcel.obtain();
        // The answer goes in as a raw binder transaction, with transaction code 1 and FLAG_ONEWAY,
        // carrying code 0 and empty signed data and signature.
        data.writeInterfaceToken( ILicenseResultListener.Stub.DESCRIPTOR );
        data.writeInt( 0 );
        data.writeString( "" );
        data.writeString( "" );
        listener.transact( 1, data, null, IBinder.FLAG_ONEWAY );
        data.recycle();
        // Advancing 10 s lets any pending timeout run as well, yet exactly three states are
        // recorded.
        shadowOf( listener.owner.handler.getLooper() ).idleFor( Duration.ofSeconds( 10 ) );
        idle();
        assertEquals( List.of( 31507L, (long) listener.request.nonce, 4874L ), startupStates() );
        assertEquals( "Purchase required", latestDialogTitle() );
        assertEquals( "This copy of the game is not licensed. Please buy it from Google Play.", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage().toString() );
        // The answered request is removed, so the late answer below finds no request to act on.
        assertTrue( listener.owner.activeRequests.isEmpty() );

        // A late answer to the finished request is ignored.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        answer( listener, 0, licensed, "AAAA" );
        assertEquals( shown, ShadowAlertDialog.getLatestAlertDialog() );

        // A LICENSED answer that claims a signature: without the key nothing verifies.
        activity.startLicenseCheck();
        idle();
        listener = lastRequest();
        licensed = "0|" + listener.request.nonce + "|" + activity.getPackageName() + "|" + listener.request.versionCode + "|user|1";
        answer( listener, 0, licensed, "AAAA" );
        assertEquals( activity.getString( R.string.Activation_GoogleLicenceValidationProblem ), latestDialogTitle() );
        assertFalse( listener.owner.policy.allowAccess() );

        // A code the service never sends, then the service's own retry code.
        activity.startLicenseCheck();
        idle();
        // The unknown code 99 leads to the invalid-licence title, while 257 leads to the
        // validation-problem title.
        answer( lastRequest(), 99, null, null );
        assertEquals( activity.getString( R.string.Activation_GoogleLicenceInvalid ), latestDialogTitle() );
        activity.startLicenseCheck();
        idle();
        answer( lastRequest(), 257, null, null );
        assertEquals( activity.getString( R.string.Activation_GoogleLicenceValidationProblem ), latestDialogTitle() );

        // No licensing service to bind: a retry at once, with nothing handed to the engine.
        shown = ShadowAlertDialog.getLatestAlertDialog();
        int states = startupStates().size();
        // With binding to the licensing action refused, the check fails before any request is
        // created.
        shadowOf( activity.getApplication() ).declareActionUnbindable( "com.android.vending.licensing.ILicensingService" );
        activity.startLicenseCheck();
        idle();
        // A new dialog is shown, but the state count is unchanged because nothing reached the
        // engine.
        assertNotSame( shown, ShadowAlertDialog.getLatestAlertDialog() );
        assertEquals( activity.getString( R.string.Activation_GoogleLicenceValidationProblem ), latestDialogTitle() );
        assertEquals( states, startupStates().size() );
        assertTrue( Engine.calls( "nativeStartupComplete" ).isEmpty() );
    }

    @Test
    public void coreDataCheckFindsTheCoreObb() throws IOException
    {
        // getObbDir() then resolves under the temporary folder, so the test can create or break
        // the core file.
        ShadowEnvironment.addExternalDir( folder.getRoot().getPath() );
        GameActivity activity = start();
        // One byte is enough for checkObbFiles to find the core file.
        Files.write( new File( activity.getObbDir(), "game_core.obb" ).toPath(), new byte[] { 1 } );
        assertTrue( activity.playGamesService.checkObbFiles() );
        idle();
        assertNull( shownFragment( activity ) );
    }

    @Test
    public void coreDataMissingOrUnreadableShowsItsDialog() throws IOException
    {
        ShadowEnvironment.addExternalDir( folder.getRoot().getPath() );
        GameActivity activity = start();
        assertFalse( activity.playGamesService.checkObbFiles() );
        idle();
        assertEquals( activity.getString( R.string.GenericUI_RequireCorrectData ), shownFragment( activity ).message );

        activity = start();
        // A symbolic link to a missing file leaves the name in place but the file unreadable,
        // which brings up the data permission dialog instead of the missing-data message.
        Files.createSymbolicLink( new File( activity.getObbDir(), "game_core.obb" ).toPath(), new File( folder.getRoot(), "gone" ).toPath() );
        assertFalse( activity.playGamesService.checkObbFiles() );
        idle();
        assertEquals( activity.getString( R.string.GenericUI_RequestAndroidDataPermission_Header ), shownFragment( activity ).title );
    }

    @Test
    public void pushTokenReachesTheEngineOnlyFromASuccessfulTask()
    {
        // Three tasks reach three listeners: a result, a failure and a cancellation, and only the
        // result is passed on to the engine.
        new TokenCompleteListener( 1 ).onComplete( Tasks.forResult( "push-token" ) );
        new TokenCompleteListener( 1 ).onComplete( Tasks.forException( new IOException( "offline" ) ) );
        new TokenCompleteListener( 1 ).onComplete( Tasks.forCanceled() );
        assertEquals( 1, Engine.calls( "nativeTokenObtained" ).size() );
        assertEquals( "push-token", Engine.calls( "nativeTokenObtained" ).get( 0 ).args[ 0 ] );
    }
}
