/*
 * Drives the device-facing managers that GameActivity builds, as the engine would, and checks what
 * reaches the engine through the Engine call log. The areas covered are audio routing and focus,
 * input devices, vibration, thermal state, cutouts, system bars, fold state, network, power
 * saving, the keystore cipher, asset packs, notifications and the cache-folder file provider. Most
 * tests build an activity with start(), feed it system changes through Robolectric shadows or
 * direct callback calls, then drain the main looper or the manager's own scheduler, timer or
 * executor before asserting, since those reports are posted rather than made inline. setUp and
 * tearDown reset the static state that tests and managers share: the engine log, notification ids
 * and action ids, the pack folder property, the key store provider and the vibration tuning
 * fields.
 */
package com.belrebex.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import androidx.window.layout.DisplayFeature;
import androidx.window.layout.WindowLayoutInfo;

import com.belrebex.engine.Engine;
import com.belrebex.framework.firebase.FeralCloudMessagingService;
import com.belrebex.framework.fragments.ActiveDialog;
import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.framework.fragments.ProgressBarComponent;
import com.belrebex.nativeframework.types.CursorIcon;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/** The device jobs as the engine drives them, through the managers GameActivity builds. */
@RunWith( RobolectricTestRunner.class )
public class DeviceJobsTest
{
    /**
     * System property naming the folder the asset pack tests fill with pack files; cleared in
     * tearDown.
     */
    private static final String PACKS = "belrebex.assetpacks.dir";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp()
    {
        Engine.reset();
        // Notification ids and registered action ids are static and grow over tests, so each test
        // starts from zero and an empty list.
        FeralNotificationActivity.nextId = 0;
        FeralNotificationActivity.actionIds.clear();
    }

    @After
    public void tearDown()
    {
        System.clearProperty( PACKS );
        // registerKeyStore adds a provider under this name; removing it keeps the in-memory store
        // out of later tests.
        Security.removeProvider( "AndroidKeyStore" );
        // The vibration test changes these static fields; they go back to true and 100, the
        // settings the first half of that test relies on.
        VibrationManager.ignoreAmplitudeControl = true;
        VibrationManager.pulsePeriod = 100;
    }

    @Test
    public void externalAudioAndFocusReachTheEngineAfterTheDebounce() throws Exception
    {
        GameActivity activity = start();
        AudioManager audio = activity.getSystemService( AudioManager.class );
        // Roles 2 and 1 are the AudioPort sink and source roles, matching an output and an input
        // device; the ids and addresses only need to differ.
        AudioDeviceInfo headphones = audioDevice( AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, 2, 7, "00:11:22:33:44:55" );
        AudioDeviceInfo microphone = audioDevice( AudioDeviceInfo.TYPE_USB_HEADSET, 1, 8, "usb" );
        shadowOf( audio ).addOutputDevice( headphones, true );
        shadowOf( audio ).addInputDevice( microphone, true );
        // Device callbacks arrive on the main looper; waiting on the monitor's pendingRefresh
        // future lets the debounced refresh finish before the check.
        idle();
        activity.audioRouteMonitor.pendingRefresh.get( 20, TimeUnit.SECONDS );
        // One report for the burst: the sink is there and routed, the source is there.
        assertEquals( List.of( List.of( true, true, true ) ), args( "nativeExternalAudioChanges" ) );

        shadowOf( audio ).removeOutputDevice( headphones, true );
        shadowOf( audio ).removeInputDevice( microphone, true );
        idle();
        activity.audioRouteMonitor.pendingRefresh.get( 20, TimeUnit.SECONDS );
        // Index 1 is the report after removal: sink gone, not routed, source gone.
        assertEquals( List.of( false, false, false ), args( "nativeExternalAudioChanges" ).get( 1 ) );

        // The listener of the activity's focus request is taken from the shadow and called
        // directly.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf( audio ).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange( AudioManager.AUDIOFOCUS_LOSS_TRANSIENT );
        focus.onAudioFocusChange( AudioManager.AUDIOFOCUS_GAIN );
        // The first report predates these two calls; the transient loss then reports false and the
        // gain true.
        assertEquals( List.of( List.of( true ), List.of( false ), List.of( true ) ), args( "nativeAudiofocusChanges" ) );
    }

    @Test
    public void inputDevicesAreReportedWhileTrackingIsOn() throws Exception
    {
        GameActivity activity = start();
        InputDeviceListener input = activity.inputDeviceListener;
        CursorIcon cursor = new CursorIcon();
        activity.cursorIcon = cursor;
        InputManager manager = activity.getSystemService( InputManager.class );
        // The pad has gamepad and joystick sources and one X-axis range, so its report carries
        // motion ranges.
        shadowOf( manager ).addInputDevice( InputDeviceBuilder.newBuilder().setId( 11 ).setName( "Pad" ).setVendorId( 0x45e ).setProductId( 0x2e0 )
                .setSources( InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK ).addMotionRange( MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0f, 0f, 0f ).build() );
        shadowOf( manager ).addInputDevice( inputDevice( 12, "Mouse", InputDevice.SOURCE_MOUSE, 0 ) );
        shadowOf( manager ).addInputDevice( inputDevice( 13, "Keys", InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC ) );

        // Turning tracking on reports the devices already present; the reports run on the
        // listener's scheduler, hence awaitAdds.
        input.setTrackingEnable( true );
        awaitAdds( input );
        Map<Integer, List<Object>> added = new HashMap<>();
        for ( Engine.Call call : Engine.calls( "nativeInputDeviceAdded" ) )
        {
            // Keyed by device id, keeping arguments 1 to 5: a type letter, name, vendor, product
            // and keyboard type.
            added.put( (Integer) call.args[0], Arrays.asList( call.args ).subList( 1, 6 ) );
        }
        assertEquals( List.of( "g", "Pad", 0x45e, 0x2e0, 0 ), added.get( 11 ) );
        // inputDevice builds mouse and keyboard with vendor and product 1, so those show as 1 and
        // 1.
        assertEquals( List.of( "m", "Mouse", 1, 1, 0 ), added.get( 12 ) );
        assertEquals( List.of( "k", "Keys", 1, 1, InputDevice.KEYBOARD_TYPE_ALPHABETIC ), added.get( 13 ) );
        // Argument 6 of the gamepad's report is its MotionRange array.
        InputDevice.MotionRange[] ranges = (InputDevice.MotionRange[]) Engine.calls( "nativeInputDeviceAdded" ).stream().filter( c -> c.args[1].equals( "g" ) ).findFirst().get().args[6];
        assertEquals( MotionEvent.AXIS_X, ranges[0].getAxis() );
        assertTrue( input.isGamepadConnected() && input.isMouseConnected() && input.isKeyboardConnected() );
        assertEquals( 1, Engine.calls( "nativeOnKeyboardConnected" ).size() );

        // Only the first mouse connects the cursor.
        shadowOf( manager ).addInputDevice( inputDevice( 14, "Trackpad", InputDevice.SOURCE_MOUSE, 0 ) );
        // The trackpad arrives through the listener callback; it is reported as a fourth device
        // but raises no second mouse-connected report and leaves the cursor icon as set.
        input.onInputDeviceAdded( 14 );
        awaitAdds( input );
        assertEquals( 4, Engine.calls( "nativeInputDeviceAdded" ).size() );
        assertEquals( 1, Engine.calls( "nativeOnMouseConnected" ).size() );
        assertEquals( cursor, activity.cursorIcon );

        // Only the gamepad's removal reaches nativeInputDeviceRemoved; the keyboard's gives
        // keyboard-disconnected, and with the trackpad still present no mouse disconnect is
        // reported.
        input.onInputDeviceRemoved( 11 );
        input.onInputDeviceRemoved( 13 );
        input.onInputDeviceRemoved( 12 );
        assertEquals( List.of( List.of( 11 ) ), args( "nativeInputDeviceRemoved" ) );
        assertEquals( 1, Engine.calls( "nativeOnKeyboardDisconnected" ).size() );
        assertTrue( Engine.calls( "nativeOnMouseDisconnected" ).isEmpty() );
        assertFalse( input.isGamepadConnected() || input.isKeyboardConnected() );

        input.setTrackingEnable( false );
        // Turning tracking off reports the mouse disconnected.
        assertEquals( 1, Engine.calls( "nativeOnMouseDisconnected" ).size() );
        assertFalse( input.isMouseConnected() );
    }

    @Test
    public void vibrationReachesTheVibratorOfTheDevice() throws Exception
    {
        Vibrator system = RuntimeEnvironment.getApplication().getSystemService( Vibrator.class );
        // Set on the system vibrator before start(), so the activity's managers are built with
        // amplitude control present.
        shadowOf( system ).setHasAmplitudeControl( true );
        GameActivity activity = start();
        VibrationManager vibration = activity.vibrationManager;
        // Device id 0 is the phone's own vibrator, the one cancelAll is expected to stop below.
        VibratorWrapper device = vibration.getDevice( 0 );
        ShadowVibrator vibrator = shadowOf( device.vibrator );

        // 128 of 255 is played as on/off pulses: 50 ms on in each 100 ms, repeated.
        vibration.vibrate( 0, 128 );
        // Vibration work runs on the wrapper's timer; a marker 20 ms out runs after what was due
        // before it.
        awaitTimer( device.timer, 20 );
        long[] pulse = vibrator.getPattern();
        // With amplitude control ignored, 128 of 255 is about half, so each 100 ms period
        // (pulsePeriod) holds 50 ms on; repeat index 0 loops the pattern.
        assertEquals( 50L, pulse[2] );
        assertEquals( 100L, pulse[1] + pulse[2] + pulse[3] );
        assertEquals( 0, vibrator.getRepeat() );

        vibration.vibrateWaveform( 0, new int[] { 50, 0, 200 }, new long[] { 30L, 20L, 40L } );
        awaitTimer( device.timer, 20 );
        assertArrayEquals( new long[] { 30L, 20L, 40L }, vibrator.getPattern() );
        // A waveform plays its timings as the pattern, with repeat -1 for once.
        assertEquals( -1, vibrator.getRepeat() );

        vibration.stopVibration( 0 );
        await( vibrator::isCancelled );
        // Stopping cancels the vibrator and drops the wrapper's timer.
        assertNull( device.timer );

        // While a rumble holds amplitude 100, each chunk of a long waveform is raised by it once.
        VibrationManager.ignoreAmplitudeControl = false;
        // A 2 ms period lets the rumble's pulses and the waveform's chunks run within the 60 ms
        // wait.
        VibrationManager.pulsePeriod = 2;
        vibration.vibrate( 0, 100 );
        awaitTimer( device.timer, 20 );
        vibration.vibrateWaveform( 0, new int[] { 10, 20, 30, 40 }, new long[] { 5L, 5L, 5L, 5L } );
        awaitTimer( device.timer, 60 );
        // The last two segments are 30 + 100 and 40 + 100: each waveform amplitude raised once by
        // the held rumble.
        assertEquals( List.of( 130, 140 ), lastAmplitudes() );

        // cancelAll stops the input devices' vibrators and the phone's own, still rumbling here.
        shadowOf( activity.getSystemService( InputManager.class ) ).addInputDevice( InputDeviceBuilder.newBuilder().setId( 21 ).setName( "Pad" ).setVendorId( 1 )
                .setSources( InputDevice.SOURCE_GAMEPAD ).setHasVibrator( true ).build() );
        // Looks up the pad just added; vibrating it gives it a timer while device 0 still holds
        // one from the rumble.
        VibratorWrapper pad = vibration.getDevice( 21 );
        vibration.vibrate( 21, 200 );
        assertNotNull( pad.timer );
        assertNotNull( device.timer );
        // cancelAll is static and clears the timers and pending tasks of the wrappers made here.
        VibrationManager.cancelAll();
        assertNull( pad.timer );
        assertNull( pad.pendingTask );
        assertNull( device.timer );
    }

    @Test
    public void systemStateReachesTheEngine()
    {
        ActivityController<GameActivity> controller = Robolectric.buildActivity( GameActivity.class ).setup();
        GameActivity activity = controller.get();
        idle();
        shadowOf( activity.getSystemService( PowerManager.class ) ).setCurrentThermalStatus( PowerManager.THERMAL_STATUS_SEVERE );
        idle();
        // The thermal change is reported once with the new status.
        assertEquals( List.of( List.of( PowerManager.THERMAL_STATUS_SEVERE ) ), args( "nativeThermalStatusChanged" ) );

        // The first insets pass reports no cutout. Turned with an engine dialog open, the game keeps
        // running, and the next pass brings the cutout as fractions of the 470 x 320 bounds.
        assertEquals( 0, Engine.calls( "nativeSetCutouts" ).get( 0 ).args[0] );
        // Kept to show that the configuration change does not rebuild the license connection.
        LicenseServiceConnection licence = activity.licenseConnection;
        // An engine alert dialog with id 5 stays open through the rotation.
        activity.showAlertDialog( -1f, 5, "Options", null, null, new String[] { "OK" }, new int[] { 1 }, null );
        idle();
        // Landscape qualifiers plus configurationChange; controller.get() still returning this
        // activity shows it handled the change without a restart.
        RuntimeEnvironment.setQualifiers( "+land" );
        controller.configurationChange();
        idle();
        View decor = activity.getWindow().getDecorView();
        // A cutout 120 px wide and 47 px tall at the top edge, from x 100 to 220, is set on the
        // insets state and applied.
        decor.getViewRootImpl().getInsetsController().getState().setDisplayCutout( new DisplayCutout( Insets.of( 0, 47, 0, 0 ), null, new Rect( 100, 0, 220, 47 ), null, null ) );
        decor.requestApplyInsets();
        idle();
        assertSame( activity, controller.get() );
        assertSame( licence, activity.licenseConnection );
        assertTrue( ( (AlertDialogFragment) ActiveDialog.getDialogByID( 5 ) ).getDialog().isShowing() );
        List<Engine.Call> passes = Engine.calls( "nativeSetCutouts" );
        Object[] cutouts = passes.get( passes.size() - 1 ).args;
        assertEquals( 1, cutouts[0] );
        // Each edge is a fraction of the 470 x 320 bounds: left 100/470, top 0, right 220/470,
        // bottom 47/320.
        assertArrayEquals( new float[] { 100 / 470f, 0f, 220 / 470f, 47 / 320f }, new float[] { ( (float[]) cutouts[1] )[0], ( (float[]) cutouts[2] )[0], ( (float[]) cutouts[3] )[0], ( (float[]) cutouts[4] )[0] }, 1e-6f );

        // Bars brought up are reported, and hidden again 2 s later.
        Engine.reset();
        decor.dispatchApplyWindowInsets( new WindowInsets.Builder().setVisible( WindowInsets.Type.systemBars(), true ).build() );
        // At 1900 ms only the shown report exists; 100 ms later, at 2 s, the hide follows.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 1900 ) );
        assertEquals( List.of( List.of( 1 ) ), args( "nativeSystemUiVisibilityChange" ) );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 100 ) );
        assertEquals( List.of( List.of( 1 ), List.of( 0 ) ), args( "nativeSystemUiVisibilityChange" ) );

        // A hinge 10 px tall across the full 320 px width.
        DisplayFeature hinge = () -> new Rect( 0, 230, 320, 240 );
        activity.foldStateObserver.accept( new WindowLayoutInfo( List.of( hinge ) ) );
        activity.foldStateObserver.accept( new WindowLayoutInfo( List.of( hinge ) ) );
        activity.foldStateObserver.accept( new WindowLayoutInfo( List.of() ) );
        // The first layout with a feature reports (true, true), the same layout again (true,
        // false), and an empty layout (false, true).
        assertEquals( List.of( List.of( true, true ), List.of( true, false ), List.of( false, true ) ), args( "nativeOnFoldStateChange" ) );

        ConnectivityManager connectivity = activity.getSystemService( ConnectivityManager.class );
        // The callback is registered with ConnectivityManager; losing then regaining the network
        // reports false then true.
        assertTrue( shadowOf( connectivity ).getNetworkCallbacks().contains( activity.networkChangeCallback ) );
        activity.networkChangeCallback.onLost( connectivity.getActiveNetwork() );
        activity.networkChangeCallback.onAvailable( connectivity.getActiveNetwork() );
        assertEquals( List.of( List.of( false ), List.of( true ) ), args( "nativeNetworkConfigurationChanged" ) );

        shadowOf( activity.getSystemService( PowerManager.class ) ).setIsPowerSaveMode( true );
        // The broadcast reaches the activity's receiver, which stores the new mode and the intent
        // it got.
        activity.sendBroadcast( new Intent( PowerManager.ACTION_POWER_SAVE_MODE_CHANGED ) );
        idle();
        assertTrue( activity.powerSaveMode );
        assertEquals( PowerManager.ACTION_POWER_SAVE_MODE_CHANGED, activity.powerIntent.getAction() );
    }

    @Test
    public void cipherRoundTripsUnderItsAliasAndHashesMd5()
    {
        // Registered before start() builds the activity and its cipher.
        registerKeyStore();
        KeystoreCipher cipher = start().cipher;
        byte[] save = "slot 1: Austerlitz".getBytes( StandardCharsets.UTF_8 );
        String sealed = cipher.encryptBase64( "saves", save );
        // Sealing and opening under the same alias returns the original bytes.
        assertArrayEquals( save, cipher.decryptBase64( "saves", sealed ) );
        // A damaged value and a failed encrypt fail alone: the key stays, and what it sealed still opens.
        assertNull( cipher.decryptBase64( "saves", sealed.substring( 0, 30 ) ) );
        assertNull( cipher.encryptBase64( "saves", null ) );
        assertArrayEquals( save, cipher.decryptBase64( "saves", sealed ) );
        // The expected hash text includes its trailing newline.
        assertEquals( "kAFQmDzST7DWlj99KOF/cg\n", cipher.hashMD5( "abc".getBytes( StandardCharsets.US_ASCII ) ) );
    }

    @Test
    public void assetPackLoadsAfterItsFetchAndCanBeCancelled() throws Exception
    {
        File packs = folder.newFolder();
        // data_core has a 100-byte signature and a 3000-byte pack, music one 10-byte pack; sizes
        // come from setLength.
        File signature = file( new File( packs, "data_core/data_core.pack.sig" ), 100 );
        File pack = file( new File( packs, "data_core/data_core.pack" ), 3000 );
        file( new File( packs, "music/music.pack" ), 10 );
        System.setProperty( PACKS, packs.getPath() );
        GameActivity activity = start();
        AssetPackHandler handler = activity.assetPackHandler;

        // loadBundle returns false while the pack still has to be fetched and true once it is
        // loaded, as at the end.
        assertFalse( handler.loadBundle( "data_core" ) );
        handler.waitForProgress();
        // Runs main tasks one at a time, at most 10, until two progress reports exist, catching
        // the dialog mid-fetch.
        for ( int i = 0; i < 10 && Engine.calls( "nativeLoadAssetProgress" ).size() < 2; i++ )
        {
            shadowOf( Looper.getMainLooper() ).runOneTask();
        }
        ProgressBarComponent progress = (ProgressBarComponent) handler.progressDialog.components[0];
        assertEquals( "Downloading data_core", progress.mTitle );
        // The total is the two data_core files, 100 + 3000 = 3100 bytes; halfway is 1550.
        assertEquals( "50% complete (1.550 KB of 3.100 KB)", progress.mExplanation );
        awaitPacks( handler );
        List<Object> statuses = new ArrayList<>();
        for ( List<Object> call : args( "nativeLoadAssetProgress" ) )
        {
            statuses.add( call.get( 1 ) );
        }
        // The second argument of each report is a status; the fetch passes through 1, 2, 3 and 4
        // in order.
        assertEquals( List.of( 1, 2, 3, 4 ), statuses );
        // Reported as game data (true) with the signature and pack paths, then two zeros and the
        // two file sizes.
        assertEquals( List.of( List.of( "data_core", true, signature.getPath(), pack.getPath(), 0L, 0L, 100L, 3000L ) ), args( "nativeLoadAssetPackData" ) );
        assertEquals( List.of( List.of( "data_core" ) ), args( "nativeProgressAssetCompleted" ) );
        assertNull( handler.progressDialog );
        assertTrue( handler.loadBundle( "data_core" ) );

        // A pack that is not game data can be cancelled: it completes without being loaded.
        Engine.reset();
        assertFalse( handler.loadBundle( "music" ) );
        handler.waitForProgress();
        // Cancelled after its fetch starts: its load is reported with false and no paths or sizes,
        // and its first status is 6.
        handler.cancelLoadBundle( "music" );
        awaitPacks( handler );
        assertEquals( List.of( Arrays.asList( "music", false, null, null, 0L, 0L, 0L, 0L ) ), args( "nativeLoadAssetPackData" ) );
        assertEquals( List.of( List.of( "music" ) ), args( "nativeProgressAssetCompleted" ) );
        assertEquals( 6, args( "nativeLoadAssetProgress" ).get( 0 ).get( 1 ) );
        assertNull( handler.progressDialog );

        // The progress dialog of a pack still under way is closed by the engine, or by the player's Cancel.
        handler.loadBundle( "extras" );
        idle();
        handler.waitForProgress();
        idle();
        AlertDialogFragment waiting = handler.progressDialog;
        // The engine's stop closes the dialog and removes its fragment.
        handler.stopWaitingForProgress();
        idle();
        assertNull( handler.progressDialog );
        assertFalse( waiting.isAdded() );
        handler.waitForProgress();
        idle();
        assertEquals( "Cancel", handler.progressDialog.buttons[2].getText().toString() );
        // The third button is Cancel; pressing it closes the dialog as well.
        handler.progressDialog.buttons[2].performClick();
        idle();
        assertNull( handler.progressDialog );
    }

    @Test
    public void notificationsArePostedOnPushAndOpenTheirTarget()
    {
        GameActivity activity = start();
        shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.POST_NOTIFICATIONS );
        NotificationManager notifications = activity.getSystemService( NotificationManager.class );
        // Posted with id 7, a URL and no action: it lands on the push channel and its content
        // intent views the URL.
        FeralNotificationActivity.showNotification( activity, "Campaign", "A new battle awaits", "https://example.com/news", null, 7 );
        Notification posted = shadowOf( notifications ).getNotification( 7 );
        assertEquals( "push", posted.getChannelId() );
        assertEquals( "Campaign", posted.extras.getCharSequence( Notification.EXTRA_TITLE ).toString() );
        assertEquals( "A new battle awaits", posted.extras.getCharSequence( Notification.EXTRA_TEXT ).toString() );
        Intent target = shadowOf( posted.contentIntent ).getSavedIntent();
        assertEquals( Intent.ACTION_VIEW, target.getAction() );
        assertEquals( Uri.parse( "https://example.com/news" ), target.getData() );

        // The trampoline finishes and relays a URL extra as a view intent for it.
        assertEquals( Uri.parse( "https://example.com/news" ), trampoline( "feral_url", "https://example.com/news" ).getData() );
        FeralNotificationActivity.addActionId( "reward" );
        // A registered action id relaunches GameActivity with the action and a feral_id of 10000
        // or more; an unknown one is dropped.
        Intent relaunch = trampoline( "feral_action_id", "reward" );
        assertEquals( GameActivity.class.getName(), relaunch.getComponent().getClassName() );
        assertEquals( "reward", relaunch.getStringExtra( "feral_action_id" ) );
        assertTrue( relaunch.getIntExtra( "feral_id", 0 ) >= 10000 );
        assertFalse( trampoline( "feral_action_id", "unknown" ).hasExtra( "feral_action_id" ) );

        FeralCloudMessagingService service = Robolectric.buildService( FeralCloudMessagingService.class ).create().get();
        // Both a notification payload and a data-only message post a notification.
        service.onMessageReceived( message( true ) );
        service.onMessageReceived( message( false ) );
        assertEquals( 2, shadowOf( notifications ).size() );
        // Pushed notifications take 10000 plus nextId, so the last one posted is 10000 + nextId -
        // 1.
        Notification pushed = shadowOf( notifications ).getNotification( 10000 + FeralNotificationActivity.nextId - 1 );
        assertEquals( "Sale", pushed.extras.getCharSequence( Notification.EXTRA_TITLE ).toString() );
        assertEquals( "https://example.com/sale", shadowOf( pushed.contentIntent ).getSavedIntent().getDataString() );

        // Two launch notifications with their own actions: the older one still opens with its own.
        FeralNotificationActivity.addActionId( "battle" );
        FeralNotificationActivity.showNotification( activity, "Reward", "Claim it", null, "reward", 1 );
        FeralNotificationActivity.showNotification( activity, "Battle", "Join it", null, "battle", 2 );
        // The first launch notification still carries "reward" after the second is posted with
        // "battle".
        assertEquals( "reward", shadowOf( shadowOf( notifications ).getNotification( 1 ).contentIntent ).getSavedIntent().getStringExtra( "feral_action_id" ) );
    }

    @Test
    public void cacheFoldersAreSharedThroughTheFileProvider()
    {
        GameActivity activity = start();
        // Type 0, 1 and 2 map to these folder names in the cache folder; each is shared under a
        // content URI with its name as the path segment.
        String[] names = { "email_attachments", "shared_contents", "internal_sync" };
        for ( int type = 0; type < names.length; type++ )
        {
            File dir = AttachmentFileProvider.createCacheDir( activity, type );
            assertEquals( new File( activity.getCacheDir(), names[type] ), dir );
            assertTrue( dir.isDirectory() );
            assertEquals( Uri.parse( "content://com.belrebex.napoleon_android.FileProvider/" + names[type] + "/save.dat" ),
                          AttachmentFileProvider.getShareUri( activity, new File( dir, "save.dat" ) ) );
        }
    }

    @Test
    public void errorPathsFailClosed() throws Exception
    {
        // An empty pack folder, so data_core cannot be found.
        System.setProperty( PACKS, folder.newFolder().getPath() );
        registerKeyStore();
        GameActivity activity = start();

        // Without POST_NOTIFICATIONS nothing is posted.
        FeralNotificationActivity.showNotification( activity, "Campaign", "A new battle awaits", null, null, 0 );
        Robolectric.buildService( FeralCloudMessagingService.class ).create().get().onMessageReceived( message( true ) );
        assertEquals( 0, shadowOf( activity.getSystemService( NotificationManager.class ) ).size() );

        // A missing data pack fails into the failure dialog; Retry fetches again, and fails again.
        AssetPackHandler handler = activity.assetPackHandler;
        handler.loadBundle( "data_core" );
        idle();
        AlertDialogFragment failure = handler.failureDialog;
        assertEquals( "Download failed", failure.title );
        // The first report has status 5, zero sizes and progress, and -2 as its last argument.
        assertEquals( List.of( "data_core", 5, 0L, 0L, 0.0, -2 ), args( "nativeLoadAssetProgress" ).get( 0 ) );
        assertEquals( "Retry", failure.buttons[0].getText().toString() );
        // Retry fetches again: a new failure dialog is shown and a second report sent.
        failure.buttons[0].performClick();
        idle();
        assertNotSame( failure, handler.failureDialog );
        assertTrue( handler.failureDialog.getDialog().isShowing() );
        assertEquals( 2, args( "nativeLoadAssetProgress" ).size() );

        // Text sealed under one alias does not open under another.
        String sealed = activity.cipher.encryptBase64( "saves", new byte[] { 1, 2, 3 } );
        // A different alias finds no matching key, so decrypt gives null.
        assertNull( activity.cipher.decryptBase64( "other", sealed ) );

        // Type 3 is past the three known folders, and a file outside the cache folders has no
        // share URI; both give null.
        assertNull( AttachmentFileProvider.createCacheDir( activity, 3 ) );
        assertNull( AttachmentFileProvider.getShareUri( activity, new File( activity.getFilesDir(), "save.dat" ) ) );
    }

    private static GameActivity start()
    {
        // setup() creates, starts and resumes the activity; draining the looper runs what startup
        // posted.
        GameActivity activity = Robolectric.buildActivity( GameActivity.class ).setup().get();
        idle();
        return activity;
    }

    private static void idle()
    {
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /** Each recorded call of the native, as a list of its arguments. */
    private static List<List<Object>> args( String name )
    {
        // Arrays.asList keeps null arguments, which List.of would reject.
        List<List<Object>> found = new ArrayList<>();
        for ( Engine.Call call : Engine.calls( name ) )
        {
            found.add( Arrays.asList( call.args ) );
        }
        return found;
    }

    private static AudioDeviceInfo audioDevice( int type, int role, int id, String address )
    {
        // The builder sets only the type; role, address and port id are written by reflection into
        // the hidden port fields.
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType( type ).build();
        Object port = ReflectionHelpers.getField( device, "mPort" );
        ReflectionHelpers.setField( port, "mRole", role );
        ReflectionHelpers.setField( port, "mAddress", address );
        ReflectionHelpers.setField( ReflectionHelpers.getField( port, "mHandle" ), "mId", id );
        return device;
    }

    private static InputDevice inputDevice( int id, String name, int sources, int keyboardType )
    {
        return InputDeviceBuilder.newBuilder().setId( id ).setName( name ).setVendorId( 1 ).setProductId( 1 ).setSources( sources ).setKeyboardType( keyboardType ).build();
    }

    /** Device adds run 250 ms late on the listener's scheduler, in order. */
    private static void awaitAdds( InputDeviceListener input ) throws Exception
    {
        // An empty task 250 ms out on the same scheduler runs after the adds queued before it.
        input.scheduler.schedule( () -> { }, 250L, 0L, TimeUnit.MILLISECONDS ).get( 20, TimeUnit.SECONDS );
    }

    /** Waits until the timer has run what was due before the delay. */
    private static void awaitTimer( Timer timer, long delay ) throws InterruptedException
    {
        CountDownLatch done = new CountDownLatch( 1 );
        // A Timer runs its tasks one after another on a single thread, so this marker runs only
        // after tasks due earlier.
        timer.schedule( new TimerTask()
        {
            @Override
            public void run()
            {
                done.countDown();
            }
        }, delay );
        assertTrue( done.await( 20, TimeUnit.SECONDS ) );
    }

    private static void await( BooleanSupplier condition ) throws InterruptedException
    {
        // Polls every 10 ms, up to about 20 s, then asserts the condition.
        for ( int i = 0; i < 2000 && !condition.getAsBoolean(); i++ )
        {
            Thread.sleep( 10 );
        }
        assertTrue( condition.getAsBoolean() );
    }

    /** The amplitudes (0 to 255) of the last waveform the vibrator played. */
    private static List<Integer> lastAmplitudes()
    {
        // ShadowVibrator keeps played segments in a static list; the last two are read and each
        // 0-to-1 amplitude scaled by 255 and rounded.
        List<?> segments = ReflectionHelpers.getStaticField( ShadowVibrator.class, "vibrationEffectSegments" );
        List<Integer> amplitudes = new ArrayList<>();
        for ( Object segment : segments.subList( segments.size() - 2, segments.size() ) )
        {
            amplitudes.add( Math.round( (Float) ReflectionHelpers.callInstanceMethod( segment, "getAmplitude" ) * 255 ) );
        }
        return amplitudes;
    }

    /** Lets the pack states run on the main thread and the pack loads on the handler's task runner. */
    private static void awaitPacks( AssetPackHandler handler ) throws Exception
    {
        idle();
        // Waiting for an empty task queued behind the loads lets them finish, and the next idle
        // runs what they posted.
        handler.taskRunner.executor.submit( () -> { } ).get( 20, TimeUnit.SECONDS );
        idle();
    }

    private static File file( File file, int size ) throws Exception
    {
        file.getParentFile().mkdirs();
        try ( RandomAccessFile out = new RandomAccessFile( file, "rw" ) )
        {
            // setLength gives a file of a known size without writing its content.
            out.setLength( size );
        }
        return file;
    }

    /** The intent FeralNotificationActivity starts for the extra, once it has finished. */
    private static Intent trampoline( String extra, String value )
    {
        // create() alone is enough: the activity is already finishing, and the intent it started
        // is read from the shadow.
        FeralNotificationActivity activity = Robolectric.buildActivity( FeralNotificationActivity.class, new Intent().putExtra( extra, value ) ).create().get();
        assertTrue( activity.isFinishing() );
        return shadowOf( activity ).getNextStartedActivity();
    }

    /** A cloud message, with a notification payload or data only. */
    private static RemoteMessage message( boolean notification )
    {
        Bundle bundle = new Bundle();
        bundle.putString( "feral_url", "https://example.com/sale" );
        if ( notification )
        {
            // The gcm.n keys form the notification part; feral_url travels as data in both kinds.
            bundle.putString( "gcm.n.e", "1" );
            bundle.putString( "gcm.n.title", "Sale" );
            bundle.putString( "gcm.n.body", "Half price" );
        }
        return new RemoteMessage( bundle );
    }

    private static void registerKeyStore()
    {
        // Clears keys left by an earlier test before the provider is added again.
        MemoryKeyStore.keys.clear();
        Provider provider = new Provider( "AndroidKeyStore", "1.0", "In-memory key store for the tests" ) { };
        // Registering under the name AndroidKeyStore makes the cipher's lookups by that name
        // resolve to these two classes.
        provider.put( "KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName() );
        provider.put( "KeyGenerator.AES", MemoryKeyGenerator.class.getName() );
        Security.addProvider( provider );
    }

    /** Robolectric has no AndroidKeyStore: this one keeps secret keys in memory. */
    public static final class MemoryKeyStore extends KeyStoreSpi
    {
        /**
         * Static, so keys made by the generator are seen by every store instance.
         */
        static final Map<String, SecretKey> keys = new HashMap<>();

        /**
         * Null for an unknown alias, a secret key entry otherwise.
         */
        @Override public KeyStore.Entry engineGetEntry( String alias, KeyStore.ProtectionParameter protection ) { return keys.containsKey( alias ) ? new KeyStore.SecretKeyEntry( keys.get( alias ) ) : null; }
        @Override public Key engineGetKey( String alias, char[] password ) { return keys.get( alias ); }
        @Override public boolean engineContainsAlias( String alias ) { return keys.containsKey( alias ); }
        @Override public boolean engineIsKeyEntry( String alias ) { return keys.containsKey( alias ); }
        @Override public void engineDeleteEntry( String alias ) { keys.remove( alias ); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration( keys.keySet() ); }
        @Override public int engineSize() { return keys.size(); }
        /**
         * Loading and storing do nothing, since the map is the whole store.
         */
        @Override public void engineLoad( InputStream stream, char[] password ) { }
        @Override public void engineStore( OutputStream stream, char[] password ) { }
        @Override public Certificate[] engineGetCertificateChain( String alias ) { return null; }
        @Override public Certificate engineGetCertificate( String alias ) { return null; }
        @Override public Date engineGetCreationDate( String alias ) { return null; }
        /**
         * Keys enter only through MemoryKeyGenerator; setting them directly is refused.
         */
        @Override public void engineSetKeyEntry( String alias, Key key, char[] password, Certificate[] chain ) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry( String alias, byte[] key, Certificate[] chain ) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry( String alias, Certificate certificate ) { throw new UnsupportedOperationException(); }
        @Override public boolean engineIsCertificateEntry( String alias ) { return false; }
        @Override public String engineGetCertificateAlias( Certificate certificate ) { return null; }
    }

    /** Generates an AES key into MemoryKeyStore under the alias of the KeyGenParameterSpec. */
    public static final class MemoryKeyGenerator extends KeyGeneratorSpi
    {
        /**
         * Set by the spec form of engineInit; generation files the key under it.
         */
        private String alias;

        /**
         * Only a KeyGenParameterSpec is accepted; any other spec fails the cast.
         */
        @Override protected void engineInit( AlgorithmParameterSpec spec, SecureRandom random ) { alias = ( (KeyGenParameterSpec) spec ).getKeystoreAlias(); }
        @Override protected void engineInit( SecureRandom random ) { throw new UnsupportedOperationException(); }
        @Override protected void engineInit( int size, SecureRandom random ) { throw new UnsupportedOperationException(); }

        @Override
        protected SecretKey engineGenerateKey()
        {
            // A random 16-byte AES key, filed under the alias and replacing any key already there.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes( bytes );
            SecretKey key = new SecretKeySpec( bytes, "AES" );
            MemoryKeyStore.keys.put( alias, key );
            return key;
        }
    }
}
