/*
 * Drives BillingManager through the entry points that engine code calls, then checks the results
 * as recorded Engine calls, posted notification titles and the manager's own fields. setUp clears
 * Engine and BillingStandIn, puts one product, gold, in the store, grants the notification
 * permission and builds the GameActivity whose billingManager every test uses. Manager work runs
 * only when drain or await pumps its executor and the main looper, so each action is followed by
 * one of them before anything is asserted. tearDown stops the executor and the timeout timer and
 * clears the player, so background work stays within its own test.
 */
package com.belrebex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.Purchase.PurchaseState;
import com.belrebex.engine.Engine;
import com.belrebex.napoleon_android.R;
import com.google.android.gms.games.PlayGamesStandIn;
import com.google.android.gms.games.Player;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import w2.BillingStandIn;

/** The engine's billing entry points on the BillingManager that GameActivity built, against the billing stand-in. */
@RunWith( RobolectricTestRunner.class )
public class BillingManagerTest
{
    /**
     * Its player id is what the account id in the purchase test is hashed from.
     */
    static final Player PLAYER = new Player()
    {
        public String getPlayerId() { return "player-1"; }
        public String getDisplayName() { return "Player One"; }
    };

    GameActivity activity;
    BillingManager billing;

    @Before
    public void setUp() throws Exception
    {
        Engine.reset();
        BillingStandIn.reset();
        // Only gold is in the store at first, and the micros amount 990000 matches the €0.99 price
        // string.
        BillingStandIn.addProduct( "gold", "Gold", "A bag of gold", "€0.99", 990000L, "EUR" );
        shadowOf( RuntimeEnvironment.getApplication() ).grantPermissions( Manifest.permission.POST_NOTIFICATIONS );
        // setup takes the activity through creation, start and resume, and billing is the manager
        // held by the built activity.
        activity = Robolectric.buildActivity( GameActivity.class ).setup().get();
        billing = activity.billingManager;
    }

    @After
    public void tearDown()
    {
        // shutdownNow stops the executor threads and timeoutTimer is cancelled, so no retry
        // outlives its test. The timer is null after a failed retry, as the pending test shows.
        billing.executor.executor.shutdownNow();
        if ( billing.timeoutTimer != null )
        {
            billing.timeoutTimer.cancel();
        }
        PlayGamesStandIn.setPlayer( null );
        BillingStandIn.reset();
    }

    /**
     * Lets the manager's executor and the UI thread run what is posted: each round takes every chain of
     * posted work one step further, and the longest chain here is well under 12 steps.
     */
    void drain() throws Exception
    {
        for ( int round = 0; round < 12; round++ )
        {
            // get waits at most 20 s, so a stuck executor fails with a timeout instead of hanging.
            // idle then runs the main-looper messages that are due, and these may queue executor
            // work for the next round.
            billing.executor.executor.submit( () -> {} ).get( 20, TimeUnit.SECONDS );
            shadowOf( Looper.getMainLooper() ).idle();
        }
    }

    /** Waits, no longer than needed, for work on the timers (a 1 s retry, a 5 s poll). */
    void await( BooleanSupplier done ) throws Exception
    {
        // The 30 s cap is far above the 5 s poll. On timeout the loop just ends, and the caller's
        // asserts fail.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos( 30 );
        while ( !done.getAsBoolean() && System.nanoTime() < end )
        {
            // Sleeping lets wall-clock time pass for the timers, and idle delivers what they
            // posted to the main looper.
            Thread.sleep( 20 );
            shadowOf( Looper.getMainLooper() ).idle();
        }
        // The retry reports under stateLock and queues its follow-up work before it lets go.
        synchronized ( billing.stateLock )
        {
        }
        // The closing drain carries the retry's queued follow-up work through before the caller
        // asserts.
        drain();
    }

    /** The engine adds "Gold" and "silver"; sign-in, asked for by the first drain, finds the player. */
    void signIn() throws Exception
    {
        // The player is set first, so the sign-in that the drain triggers finds it.
        PlayGamesStandIn.setPlayer( PLAYER );
        billing.addInAppProducts( new String[] { "Gold", "silver" } );
        drain();
    }

    Engine.Call last( String name )
    {
        // A name that was never called leads to get(-1), which throws and fails the test at that
        // point.
        List<Engine.Call> calls = Engine.calls( name );
        return calls.get( calls.size() - 1 );
    }

    /** The titles of the notifications posted, sorted. */
    List<String> notificationTitles()
    {
        List<String> titles = new ArrayList<>();
        for ( Notification notification : shadowOf( activity.getSystemService( NotificationManager.class ) ).getAllNotifications() )
        {
            titles.add( notification.extras.getString( Notification.EXTRA_TITLE ) );
        }
        // Sorting makes the comparison independent of posting order, and a title appears once per
        // notification.
        Collections.sort( titles );
        return titles;
    }

    /** A purchase the store holds, delivered to the purchases listener. */
    void deliver( String sku, String token, int state, boolean acknowledged, long time ) throws Exception
    {
        BillingStandIn.addPurchase( sku, token, state, acknowledged, time );
        // Only this token is handed to the purchases listener, with code 0, and the drain lets the
        // manager react to it.
        BillingStandIn.deliverPurchases( 0, token );
        drain();
    }

    @Test
    public void productDetailsReachTheEngineOnceSignedIn() throws Exception
    {
        // A guest's second call joins the lookup that the first one left queued.
        BillingStandIn.addProduct( "silver", "Silver", "A bag of silver", "€0.49", 490000L, "EUR" );
        billing.addInAppProducts( new String[] { "Gold" } );
        billing.addInAppProducts( new String[] { "silver" } );
        drain();
        // Without a player nothing reaches the engine, however far the queue is drained.
        assertTrue( Engine.calls( "nativeProductDetails" ).isEmpty() );
        PlayGamesStandIn.setPlayer( PLAYER );
        // notifyNativeIsLoaded, called after the player is set, runs the kept lookup, which
        // produces the first details call.
        billing.notifyNativeIsLoaded();
        drain();

        // The engine's "Gold" is stored lowercased, and the details keep the order gold, silver.
        assertEquals( List.of( "gold", "silver" ), billing.inAppSkus );
        FeralBillingClientAPI.SkuDetails[] details = (FeralBillingClientAPI.SkuDetails[]) Engine.calls( "nativeProductDetails" ).get( 0 ).args[0];
        assertEquals( 2, details.length );
        FeralBillingClientAPI.SkuDetails gold = details[0];
        assertEquals( Arrays.asList( "gold", "Gold", "A bag of gold", "€0.99", 990000L, "EUR" ),
                Arrays.asList( gold.getSku(), gold.getTitle(), gold.getDescription(), gold.getPrice(), gold.getPriceAmountMicros(), gold.getPriceCurrencyCode() ) );
        assertEquals( "silver", details[1].getSku() );

        // A product the store doesn't sell is not among the details.
        billing.addInAppProducts( new String[] { "bronze" } );
        drain();
        // Adding bronze makes a second details call, which still holds only gold and silver.
        assertEquals( 2, Engine.calls( "nativeProductDetails" ).size() );
        assertEquals( 2, ( (FeralBillingClientAPI.SkuDetails[]) last( "nativeProductDetails" ).args[0] ).length );
    }

    @Test
    public void purchaseSendsTheAccountAndEndsRefusedOrCompleted() throws Exception
    {
        signIn();
        billing.requestPurchase( "gold" );
        drain();

        String accountId = Base64.encodeToString( MessageDigest.getInstance( "MD5" ).digest( "player-1".getBytes() ), Base64.NO_PADDING );
        assertEquals( accountId, BillingStandIn.lastFlow().b );
        assertEquals( accountId, last( "nativeSetObfuscatedAccountID" ).args[0] );
        // The stand-in's BILLING_UNAVAILABLE (3) reaches the engine as 8.
        assertEquals( List.of( 8, "gold" ), Arrays.asList( last( "nativeRequestPurchaseCompleted" ).args ) );
        assertEquals( List.of( "Purchase failed" ), notificationTitles() );
        // Refused twice: the "Processing" dialog of neither stays open.
        billing.requestPurchase( "gold" );
        drain();
        // After the second refusal the manager's dialog field is cleared and the last shown dialog
        // is closed.
        assertNull( billing.dialog );
        assertFalse( ShadowDialog.getLatestDialog().isShowing() );

        // With launch answer 0 the launch itself ends nothing, and the request waits for the
        // delivered purchase.
        BillingStandIn.setLaunchAnswer( 0 );
        billing.requestPurchase( "gold" );
        drain();
        deliver( "gold", "t1", PurchaseState.PURCHASED, false, 1000L );
        // An unacknowledged purchase goes to nativeAcknowledgePurchase and leaves the request
        // open, so the completions are still just the two refusals.
        assertEquals( "t1", ( (FeralBillingClientAPI.Purchase) last( "nativeAcknowledgePurchase" ).args[0] ).getPurchaseToken() );
        assertEquals( 2, Engine.calls( "nativeRequestPurchaseCompleted" ).size() );

        billing.requestPurchase( "gold" );
        drain();
        deliver( "gold", "t2", PurchaseState.PURCHASED, true, 2000L );
        Object[] processed = last( "nativeProcessPurchaseItems" ).args;
        // An already acknowledged purchase skips that step: nativeProcessPurchaseItems gets true
        // and false around the t2 array, and the request completes with 0.
        assertEquals( List.of( true, false ), List.of( processed[0], processed[2] ) );
        assertEquals( "t2", ( (FeralBillingClientAPI.Purchase[]) processed[1] )[0].getPurchaseToken() );
        assertEquals( List.of( 0, "gold" ), Arrays.asList( last( "nativeRequestPurchaseCompleted" ).args ) );
        // Two refusals and one success, once sorted, give one completion notice and two failure
        // notices.
        assertEquals( List.of( "Purchase complete", "Purchase failed", "Purchase failed" ), notificationTitles() );
    }

    @Test
    public void acknowledgementMakesThePurchaseOwnedAndItsFailureReportsNine() throws Exception
    {
        signIn();
        BillingStandIn.addPurchase( "gold", "t1", PurchaseState.PURCHASED, false, 1000L );
        BillingStandIn.addPurchase( "gold", "t2", PurchaseState.PURCHASED, false, 2000L );
        // Both unacknowledged purchases come in one delivery, and each is handed to the engine to
        // acknowledge.
        BillingStandIn.deliverPurchases( 0, "t1", "t2" );
        drain();
        assertEquals( 2, Engine.calls( "nativeAcknowledgePurchase" ).size() );

        // Acknowledging t1 marks it in the store, makes gold owned at time 1000 and completes the
        // request with 0.
        billing.acknowledgePurchase( "gold", "t1" );
        drain();
        assertTrue( BillingStandIn.purchase( "t1" ).isAcknowledged() );
        assertEquals( 1000L, billing.getPurchaseTime( "gold" ) );
        assertEquals( "t1", ( (FeralBillingClientAPI.Purchase[]) last( "nativeProcessPurchaseItems" ).args[1] )[0].getPurchaseToken() );
        assertEquals( List.of( 0, "gold" ), Arrays.asList( last( "nativeRequestPurchaseCompleted" ).args ) );

        // The failed acknowledgement of t2 empties acknowledgingPurchases, ends the request with 9
        // and adds a failure notice.
        billing.acknowledgePurchaseFailed( "gold", "t2" );
        drain();
        assertTrue( billing.acknowledgingPurchases.isEmpty() );
        assertEquals( List.of( 9, "gold" ), Arrays.asList( last( "nativeRequestPurchaseCompleted" ).args ) );
        assertEquals( List.of( "Purchase complete", "Purchase failed" ), notificationTitles() );
    }

    @Test
    public void consumingAnOwnedPurchaseReportsItsToken() throws Exception
    {
        signIn();
        deliver( "gold", "t1", PurchaseState.PURCHASED, true, 1000L );

        billing.consumePurchase( "gold", "t1" );
        drain();
        // The owned purchase's sku and token come back together with true.
        assertEquals( List.of( "gold", "t1", true ), Arrays.asList( last( "nativeConsumePurchaseCompleted" ).args ) );
    }

    @Test
    public void onlyAcknowledgedPurchasesCountAsOwned() throws Exception
    {
        signIn();
        // Before any delivery, gold has no purchase time and returns -1.
        assertEquals( -1L, billing.getPurchaseTime( "gold" ) );

        deliver( "gold", "t1", PurchaseState.PURCHASED, true, 1234L );
        deliver( "silver", "t2", PurchaseState.PURCHASED, false, 5678L );
        deliver( "silver", "t3", PurchaseState.PENDING, true, 5678L );
        assertEquals( 1234L, billing.getPurchaseTime( "gold" ) );
        // silver holds only an unacknowledged purchase and an acknowledged pending one, so neither
        // gives it a time.
        assertEquals( -1L, billing.getPurchaseTime( "silver" ) );
    }

    @Test
    public void pendingPurchaseIsRetriedEverySecondThenPolledEveryFive() throws Exception
    {
        signIn();
        BillingStandIn.setLaunchAnswer( 0 );
        billing.requestPurchase( "gold" );
        drain();
        deliver( "gold", "p1", PurchaseState.PENDING, false, 1000L );
        // A pending purchase switches the open dialog to the pending message.
        assertEquals( activity.getString( R.string.RemoteResources_IAPProcessingPendingBody ), billing.dialog.message );

        // The 1 s retry finds the purchase gone: failed (10).
        BillingStandIn.removePurchase( "p1" );
        await( () -> Engine.calls( "nativeRequestPurchaseCompleted" ).size() == 1 );
        assertEquals( List.of( 10, "gold" ), Arrays.asList( last( "nativeRequestPurchaseCompleted" ).args ) );
        assertNull( billing.timeoutTimer );

        // Two more wait for the 5 s poll: the player leaves each pending dialog with its button (6).
        for ( String token : new String[] { "p2", "p3" } )
        {
            billing.requestPurchase( "gold" );
            drain();
            deliver( "gold", token, PurchaseState.PENDING, false, 1000L );
            // buttons[0] leaves the pending dialog and ends the request with 6, yet p2 and p3 stay
            // in pendingPurchases for the poll.
            billing.dialog.buttons[0].performClick();
            drain();
            assertEquals( List.of( 6, "gold" ), Arrays.asList( last( "nativeRequestPurchaseCompleted" ).args ) );
        }
        assertEquals( 2, billing.pendingPurchases.size() );
        // retryTask is set while pending purchases wait for the poll.
        assertNotNull( billing.retryTask );

        BillingStandIn.setPurchaseState( "p2", PurchaseState.PURCHASED );
        BillingStandIn.removePurchase( "p3" );
        // p2 completes and p3 fails. By the time retryTask clears, pendingPurchases is empty,
        // leaving p1's failure, p2's completion and p3's failure as the notices.
        await( () -> billing.retryTask == null );
        assertTrue( billing.pendingPurchases.isEmpty() );
        assertEquals( List.of( "Purchase complete", "Purchase failed", "Purchase failed" ), notificationTitles() );
    }

    @Test
    public void nativeLoadedRefreshesTheQueueOnce() throws Exception
    {
        signIn();
        BillingStandIn.setLaunchAnswer( 0 );
        billing.requestPurchase( "gold" );
        drain();
        // The launched purchase heads the queue, so every refresh is one drain that stops at it.
        int drains = Engine.calls( "nativeSetObfuscatedAccountID" ).size();

        billing.notifyNativeIsLoaded();
        billing.notifyNativeIsLoaded();
        drain();
        assertEquals( drains + 1, Engine.calls( "nativeSetObfuscatedAccountID" ).size() );
    }

    @Test
    public void unknownSkusGuestsUnownedAndMismatchedAcknowledgementsGetNothing() throws Exception
    {
        // Guest: sign-in is asked for and the queue is kept; the Bridge stand-in lets nothing through.
        billing.addInAppProducts( new String[] { "gold" } );
        billing.requestPurchase( "gold" );
        drain();
        // A started signInTask shows that sign-in was asked for. queuedByCode keeps entries under
        // 100 and 400, and no reconnect is flagged.
        assertNotNull( activity.playGamesService.authState.signInTask );
        assertEquals( Set.of( 100, 400 ), billing.queuedByCode.keySet() );
        assertFalse( billing.reconnectPending );
        assertEquals( -1L, billing.getPurchaseTime( "gold" ) );
        assertNull( BillingStandIn.lastFlow() );
        assertTrue( Engine.calls( "nativeProductDetails" ).isEmpty() );
        assertTrue( Engine.calls( "nativeRequestPurchaseCompleted" ).isEmpty() );

        // Signed in, the kept queue runs: details, a consume of nothing owned, then the refused purchase.
        PlayGamesStandIn.setPlayer( PLAYER );
        // t9 was never delivered, so the consume reports gold with a null token and false.
        billing.consumePurchase( "gold", "t9" );
        drain();
        assertEquals( 1, Engine.calls( "nativeProductDetails" ).size() );
        assertEquals( Arrays.asList( "gold", null, false ), Arrays.asList( last( "nativeConsumePurchaseCompleted" ).args ) );
        // The kept purchase request ends refused with 8, like the refusals in the purchase test.
        assertEquals( List.of( 8, "gold" ), Arrays.asList( last( "nativeRequestPurchaseCompleted" ).args ) );

        billing.requestPurchase( "ruby" );
        billing.consumePurchase( "ruby", "t9" );
        drain();
        // ruby is unknown to the store, so its request ends with 1 and its consume gets a null
        // token and false.
        assertEquals( List.of( 1, "ruby" ), Arrays.asList( last( "nativeRequestPurchaseCompleted" ).args ) );
        assertEquals( Arrays.asList( "ruby", null, false ), Arrays.asList( last( "nativeConsumePurchaseCompleted" ).args ) );

        billing.addInAppProducts( new String[] { "silver" } );
        deliver( "gold", "t1", PurchaseState.PURCHASED, false, 1000L );
        int completions = Engine.calls( "nativeRequestPurchaseCompleted" ).size();
        // Three mismatched calls follow: silver with gold's token, gold with an unknown token, and
        // a failure report for silver with t1. None of them acknowledges t1, removes it from
        // acknowledgingPurchases or completes a request.
        billing.acknowledgePurchase( "silver", "t1" );
        billing.acknowledgePurchase( "gold", "t9" );
        billing.acknowledgePurchaseFailed( "silver", "t1" );
        drain();
        assertFalse( BillingStandIn.purchase( "t1" ).isAcknowledged() );
        assertTrue( billing.acknowledgingPurchases.containsKey( "t1" ) );
        assertEquals( completions, Engine.calls( "nativeRequestPurchaseCompleted" ).size() );
    }
}
