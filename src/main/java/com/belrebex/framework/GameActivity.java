package com.belrebex.framework;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.PowerManager;

import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.WindowInfoTracker;

import com.belrebex.framework.fragments.ActiveDialog;
import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.framework.fragments.DialogCallback;
import com.belrebex.framework.fragments.MouseCaptureOverlay;
import com.belrebex.framework.fragments.OverlayFragment;
import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.nativeframework.types.CursorIcon;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import textinput.TextInputController;

/**
 * The game's activity. The engine reaches the managers through the public fields and calls the
 * UI methods, which post their work to the UI thread.
 */
public class GameActivity extends FeralGameActivityInterface implements DialogCallback, AppRestarter
{
    /** Guards the licence callback, so onLicensed runs once. */
    public static final Object lock = new Object();
    /** Held while a dialog is shown, updated or completed. */
    public static final Object dialogLock = new Object();

    public KeystoreCipher cipher;
    public VibrationManager vibrationManager;
    public InputDeviceListener inputDeviceListener;
    public AudioRouteMonitor audioRouteMonitor;
    public DisplayCutoutWatcher displayCutoutWatcher;
    public SystemUiInsetsListener systemUiInsetsListener;
    public ThermalStatusListener thermalStatusListener;
    public NetworkChangeCallback networkChangeCallback;
    public FoldStateObserver foldStateObserver;
    public OffscreenWebView webView;
    public OverlayFragment overlayFragment;
    public CredentialManagerImpl credentialManager;
    public PlayGamesService playGamesService;
    public BillingManager billingManager;
    public AssetPackHandler assetPackHandler;
    public CloudSaveSync saveSync;
    public CloudBackupController cloudBackup;
    public LicenseServiceConnection licenseConnection;

    public Intent broadcastIntent;
    public Intent powerIntent;
    public boolean powerSaveMode;
    public CursorIcon cursorIcon;
    public Point maximumBounds = new Point();

    public Object overlayDialog;
    public MouseCaptureOverlay mouseOverlay;
    public boolean canShowFragments;
    public TextInputController textInputController;
    public LocaleList localeList;
    public AlertDialogFragment messageDialog;
    public int requestCode;
    public int customDialogId;

    public boolean resumed;
    public final List<Runnable> deferredRunnables = new ArrayList<>();
    public boolean driveSyncPending;
    /** False while a sync prompt is open and unanswered, or while the pass its "Yes" started runs. */
    public boolean syncPromptDone = true;
    public boolean waitingForSyncPrompt;
    public Runnable cloudSyncDone;
    public String playerName;

    public GameActivity()
    {
        super( 0 );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        localeList = getResources().getConfiguration().getLocales();
        findMachineType();

        cipher = new KeystoreCipher();
        vibrationManager = new VibrationManager( this );
        inputDeviceListener = new InputDeviceListener( this );
        inputDeviceListener.vibrationManager = vibrationManager;
        inputDeviceListener.mouseActivity = this;
        inputDeviceListener.keyboardActivity = this;
        inputDeviceListener.ready = true;

        AudioManager audioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
        audioRouteMonitor = new AudioRouteMonitor( this, this );
        audioManager.registerAudioDeviceCallback( audioRouteMonitor, null );
        audioRouteMonitor.requestAudioFocus();

        displayCutoutWatcher = new DisplayCutoutWatcher( this );
        systemUiInsetsListener = new SystemUiInsetsListener( this );
        thermalStatusListener = new ThermalStatusListener();
        ( (PowerManager) getSystemService( Context.POWER_SERVICE ) ).addThermalStatusListener( thermalStatusListener );
        networkChangeCallback = new NetworkChangeCallback();
        ( (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE ) ).registerDefaultNetworkCallback( networkChangeCallback );
        registerReceiver( new ActivityReceiver( this, 1 ), new IntentFilter( PowerManager.ACTION_POWER_SAVE_MODE_CHANGED ) );
        foldStateObserver = new FoldStateObserver();
        new WindowInfoTrackerCallbackAdapter( WindowInfoTracker.getOrCreate( this ) ).addWindowLayoutInfoListener( this, getMainExecutor(), foldStateObserver );

        webView = new OffscreenWebView( this );
        webView.getSettings().setJavaScriptEnabled( true );
        WebViewInterface webViewBridge = new WebViewInterface();
        webView.setWebViewClient( webViewBridge );
        webView.addJavascriptInterface( webViewBridge, "WebViewInterface" );
        overlayFragment = new OverlayFragment();
        overlayFragment.host = this;
        overlayFragment.activity = this;
        canShowFragments = true;
        // Attached before the engine's first call, so that it starts hidden and its first open shows it.
        overlayFragment.showDialog();

        credentialManager = new CredentialManagerImpl( this );
        playGamesService = new PlayGamesService( this, true );
        playGamesService.activityHandler = this;
        billingManager = new BillingManager( this, playGamesService );
        playGamesService.billingManager = billingManager;
        assetPackHandler = new AssetPackHandler( this, Arrays.asList( getResources().getStringArray( R.array.asset_packs ) ) );
        saveSync = new CloudSaveSync( this );
        cloudBackup = new CloudBackupController( this, this );

        createNotificationChannel();
        startLicenseCheck();
        requestPushToken();
    }

    /** Starts the licence check; onLicensed continues the startup once it allows. */
    public void startLicenseCheck()
    {
        licenseConnection = new LicenseServiceConnection( this, this, new LicensePolicy() );
        licenseConnection.checkAccess( new LicenseCallback( this, licenseConnection ) );
    }

    public void requestPushToken()
    {
        try
        {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener( new TokenCompleteListener( 1 ) );
        }
        catch ( IllegalStateException notConfigured )
        {
            // No Firebase app is configured for this build, so there is no token to ask for.
        }
    }

    public void createNotificationChannel()
    {
        NotificationManager manager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
        manager.createNotificationChannel( new NotificationChannel( "push", getString( R.string.app_name ), NotificationManager.IMPORTANCE_DEFAULT ) );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause()
    {
        resumed = false;
        super.onPause();
    }

    /** Runs the startup work queued while the activity was in the background. */
    public void onDeferredWorkDone()
    {
        ArrayList<Runnable> pending = new ArrayList<>( deferredRunnables );
        deferredRunnables.clear();
        for ( Runnable runnable : pending )
        {
            runnable.run();
        }
    }

    /** Called once the licence check allows; the rest of the startup runs guarded. */
    public void onLicensed()
    {
        runOnUiThread( new app.dispatch.DispatchRunnable( 1, this, (Runnable) () -> {
            if ( playGamesService.checkObbFiles() )
            {
                proceedStartup( false );
            }
        } ) );
    }

    /** Reports a finished startup to the engine, once an open sync prompt has been answered. */
    public void proceedStartup( boolean afterPrompt )
    {
        if ( !afterPrompt && !syncPromptDone )
        {
            waitingForSyncPrompt = true;
            return;
        }
        waitingForSyncPrompt = false;
        FeralGameActivityInterface.nativeStartupComplete( 0, false, false, startupFlags() );
    }

    /** Bit 0: the core data is available. */
    public int startupFlags()
    {
        return playGamesService != null && playGamesService.obbAvailable ? 1 : 0;
    }

    @Override
    public void restartApp()
    {
        Intent intent = getPackageManager().getLaunchIntentForPackage( getPackageName() );
        finishAffinity();
        startActivity( intent );
    }

    /** Runs the task on the UI thread when asked, otherwise here. */
    public void postTask( boolean uiThread, Runnable task )
    {
        if ( uiThread )
        {
            runOnUiThread( task );
        }
        else
        {
            task.run();
        }
    }

    public KeystoreCipher getCipher()
    {
        return cipher;
    }

    public void setCursorIcon( CursorIcon icon )
    {
        cursorIcon = icon;
    }

    /** Reads the largest size the window can take; the cutouts are reported as fractions of it. */
    public void findMachineType()
    {
        maximumBounds.set( getWindowManager().getMaximumWindowMetrics().getBounds().width(),
                           getWindowManager().getMaximumWindowMetrics().getBounds().height() );
    }

    public String getLocalizedString( int id )
    {
        return getString( id );
    }

    public SharedPreferences getAppPreferences()
    {
        return getSharedPreferences( getPackageName(), Context.MODE_PRIVATE );
    }

    /** 0 without a network, 1 on Wi-Fi or Ethernet, 2 on any other transport. */
    public int getNetworkType()
    {
        ConnectivityManager manager = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities( network ) : null;
        if ( capabilities == null )
        {
            return 0;
        }
        return capabilities.hasTransport( NetworkCapabilities.TRANSPORT_WIFI ) || capabilities.hasTransport( NetworkCapabilities.TRANSPORT_ETHERNET ) ? 1 : 2;
    }

    public boolean isDriveAvailable()
    {
        return getNetworkType() != 0;
    }

    /** True when the permission is already granted; otherwise it is asked for and false returned. */
    public boolean requestPermission( int code, String permission, String preferenceKey )
    {
        if ( checkSelfPermission( permission ) == PackageManager.PERMISSION_GRANTED )
        {
            return true;
        }
        requestPermissions( new String[] { permission }, code );
        return false;
    }

    @Override
    public void onRequestPermissionsResult( int code, String[] permissions, int[] results )
    {
        super.onRequestPermissionsResult( code, permissions, results );
        if ( code == 1 && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED )
        {
            saveSync.onReadPermissionGranted();
        }
    }

    @Override
    protected void onActivityResult( int code, int resultCode, Intent data )
    {
        super.onActivityResult( code, resultCode, data );
        if ( code == 1002 )
        {
            try
            {
                playGamesService.authState.requestAuthorization( Identity.getAuthorizationClient( this ).getAuthorizationResultFromIntent( data ) );
            }
            catch ( ApiException e )
            {
                playGamesService.authState.requestAuthorization( null );
            }
        }
    }

    /** Sign-in results from Play Games: the player's name, and whether a player is signed in. */
    public void onPlayerSignInChanged( String name, boolean signedIn )
    {
        playerName = signedIn ? name : null;
    }

    /** Button presses and state changes of the engine's dialogs. */
    @Override
    public boolean handleFragmentEvent( AlertDialogFragment fragment, int event, int button, Object[] values )
    {
        if ( fragment == messageDialog )
        {
            messageDialog = null;
        }
        synchronized ( dialogLock )
        {
            FeralGameActivityInterface.nativeDialogComplete( fragment.dialogId, button, values, event != 0 );
        }
        return false;
    }

    /** Closes an engine dialog and reports the button that closed it. */
    public void hideAlertDialog( int dialogId, int button, boolean cancelled )
    {
        synchronized ( dialogLock )
        {
            ActiveDialog dialog = ActiveDialog.getDialogByID( dialogId );
            if ( dialog != null )
            {
                dialog.dismiss();
                FeralGameActivityInterface.nativeDialogComplete( dialogId, button, null, cancelled );
            }
        }
    }

    public void hideTextInputDialog()
    {
        if ( textInputController != null && textInputController.dialog != null )
        {
            textInputController.dialog.dismiss();
        }
        textInputController = null;
    }

    /** Shows an engine dialog: a positive delay closes it after that many seconds, 0 cancels it. */
    public void showAlertDialog( float delaySeconds, int dialogId, String title, String message, String footer, String[] buttonLabels, int[] buttonIds, FeralCommonDialogInterface.Component[] components )
    {
        runOnUiThread( new DialogShowTask( this, delaySeconds, dialogId, title, message, footer, buttonLabels, buttonIds, components ) );
    }

    /** Shows the progress message dialog, or updates the one that is open. */
    public void showMessageDialog( int dialogId, float percent, String title, String message, String progressLabel, String buttonLabel, int buttonId )
    {
        runOnUiThread( new MessageDialogShowTask( this, dialogId, percent, title, message, progressLabel, buttonLabel, buttonId ) );
    }

    /** Updates the texts and percent of a dialog's index-th progress bar. */
    public void updateAlertDialog( int dialogId, String title, String explanation, float percent, int index )
    {
        runOnUiThread( new DialogUpdateRunnable( dialogId, title, explanation, percent, index ) );
    }

    /** A null text leaves the dialog's text as it is. */
    public void setAlertDialogText( int dialogId, String title, String message, String explanation )
    {
        runOnUiThread( new TaskRunnable2( dialogId, title, message, explanation ) );
    }

    /** Closes an engine dialog, reported as a press of buttonId, or as a cancel when not visible. */
    public void dismissAlertDialog( int dialogId, boolean visible, int buttonId )
    {
        runOnUiThread( new DialogButtonRunnable( this, dialogId, visible, buttonId ) );
    }

    public void setAlertDialogButtonEnabled( int dialogId, int buttonId, boolean enabled )
    {
        runOnUiThread( new DialogButtonRunnable( this, dialogId, buttonId, enabled ) );
    }

    /** An index of -1 applies to every component of the type. */
    public void setAlertDialogComponentVisibility( int dialogId, int componentType, int componentIndex, boolean visible )
    {
        runOnUiThread( new SetComponentVisibility( dialogId, componentType, componentIndex, visible ) );
    }

    public void showConfirmDialog( int style, int iconRes, boolean cancelable, boolean dismissOnTouch, String tag )
    {
        runOnUiThread( new ShowDialogRunnable( this, style, iconRes, cancelable, dismissOnTouch, tag ) );
    }

    public void showTextInputDialog( String prompt, boolean fullscreen, int inputType, int flags, boolean singleLine, String initialText, int maxLength )
    {
        runOnUiThread( new TextInputRunnable( this, prompt, fullscreen, inputType, flags, singleLine, initialText, maxLength ) );
    }

    /** Moves the pointer drawn over the overlay dialog. */
    public void moveMouseCapture( float deltaX, float deltaY )
    {
        runOnUiThread( new MouseCaptureRunnable( this, deltaX, deltaY ) );
    }

    public void loadWebViewUrl( String url )
    {
        runOnUiThread( new WebViewRunnable( this, url, 0 ) );
    }

    public void postWebViewMessage( String message )
    {
        runOnUiThread( new WebViewRunnable( this, message, 1 ) );
    }

    public void setWebViewSize( int width, int height )
    {
        runOnUiThread( new LayoutSizeRunnable( this, width, height ) );
    }

    /** The capture reaches the engine through nativeCaptureDraw with this id. */
    public void captureWebView( int captureId )
    {
        runOnUiThread( new DialogRunnable( this, captureId, 1 ) );
    }

    /** Asks whether to clear the save data: nativeDialogCompleteCustom( dialogId, "1" ) for Continue, "2" for Cancel. */
    public void showClearSaveDataDialog( int dialogId )
    {
        customDialogId = dialogId;
        requestCode = dialogId;
        runOnUiThread( new app.dispatch.DispatchRunnable( 2, this, new DialogResultHandler( this, 0 ) ) );
    }

    /**
     * The activity's own prompts, answered by button 1 (positive) or 2: kind 1 asks for a review,
     * 2 tells of the Drive save sync and 3 asks whether to use it. A sync prompt holds the end of
     * the startup until it is answered.
     */
    public void showPromptDialog( int kind, String title, String message, String positive, String negative )
    {
        if ( kind != 1 )
        {
            syncPromptDone = false;
        }
        runOnUiThread( () -> AlertDialogFragment.showDialog( this, new DialogResultHandler( this, kind ), title, message, positive, negative ) );
    }

    /** The game ends: a forced sync sends the saves to Drive first, behind its progress dialog. */
    public void endGame( boolean forceSync )
    {
        runOnUiThread( new FlagActionRunnable( 1, this, forceSync ) );
    }

    /** The progress dialog of the end-of-game sync; its button cancels the sync. */
    public void showProgressDialog( int percent, String title, String message, String progressLabel, String buttonLabel, int buttonId )
    {
        messageDialog = AlertDialogFragment.showProgressDialog( 0, this, new DialogResultHandler( this, 5 ), percent, title, message, progressLabel, buttonLabel, buttonId );
    }

    /** Starts a save sync pass: a pull brings the cloud's saves down, otherwise the local ones go up; done runs when it ends. */
    public void startCloudSync( boolean pull, Runnable done )
    {
        cloudSyncDone = done;
        if ( !saveSync.start( !pull ) )
        {
            onCloudSyncComplete();
        }
    }

    public void onCloudSyncComplete()
    {
        Runnable done = cloudSyncDone;
        cloudSyncDone = null;
        if ( done != null )
        {
            runOnUiThread( done );
        }
    }

    /** The end-of-game sync is over: the game closes. */
    public void finishSync()
    {
        if ( messageDialog != null )
        {
            messageDialog.dismiss();
            messageDialog = null;
        }
        finishAffinity();
    }

    /** The cloud backup was cancelled by the player. */
    public void abort()
    {
        driveSyncPending = false;
        onCloudSyncComplete();
    }
}
