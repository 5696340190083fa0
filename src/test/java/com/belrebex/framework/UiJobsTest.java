/*
 * Robolectric tests that drive a GameActivity's dialog, prompt, text-input, overlay, mouse-capture
 * and web-view entry points and check both the resulting views and what reaches the engine. Each
 * test calls an activity method, runs the main looper with idle() or idleFor(), and then reads
 * views, fragments or the arguments of the newest recorded Engine call through last(). The static
 * ActiveDialog.dialogs registry and Engine's call record are shared across tests, so both are
 * reset around every test. The Drive part also changes a system property and
 * DriveStorage.LOOKUP_CACHE, and restores them in a finally block.
 */
package com.belrebex.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import com.belrebex.drive.DriveServer;
import com.belrebex.engine.Engine;
import com.belrebex.framework.fragments.ActiveDialog;
import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.framework.fragments.CheckboxesComponent;
import com.belrebex.framework.fragments.DatePickerComponent;
import com.belrebex.framework.fragments.EditFragment;
import com.belrebex.framework.fragments.MouseCaptureOverlay;
import com.belrebex.framework.fragments.OverlayFragment;
import com.belrebex.framework.fragments.ProgressBarComponent;
import com.belrebex.framework.fragments.SpinnerComponent;
import com.belrebex.framework.fragments.TextInputFragment;
import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import drive.DriveStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Every step that shows or changes UI is followed by idle() or idleFor(), so that posted work has
 * run before the checks read views or Engine calls.
 */
@RunWith( RobolectricTestRunner.class )
public class UiJobsTest
{
    /**
     * Replaced partway through the prompt test by a Drive-connected activity, so the steps after
     * that block run against the new instance.
     */
    GameActivity activity;

    @Before
    public void start()
    {
        // Clears the recorded engine calls, so call counts and last() see only this test's calls.
        Engine.reset();
        // The dialog registry is static; without this, ids shown by an earlier test could still
        // resolve through getDialogByID.
        ActiveDialog.dialogs.clear();
        // setup() moves the activity through create, start and resume, so its fragment manager can
        // show dialogs at once.
        activity = Robolectric.buildActivity( GameActivity.class ).setup().get();
        idle();
    }

    /**
     * Drops the dialogs this test left registered, so the next test's start does not depend on
     * them.
     */
    @After
    public void forgetDialogs()
    {
        ActiveDialog.dialogs.clear();
    }

    /**
     * idle() runs only work that is already due; delayed work such as timeouts and animations
     * needs idleFor with a duration, as several tests use.
     */
    static void idle()
    {
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /** Waits for the work queued on the shared background executor, then idles the UI thread. */
    static void drain() throws InterruptedException
    {
        // The latch is released only when the queued runnable runs, and the 20-second limit turns
        // a stalled queue into a failed assertion instead of a hang.
        CountDownLatch done = new CountDownLatch( 1 );
        new androidx.core.graphics.TaskRunner( (ExecutorService) null ).execute( done::countDown );
        assertTrue( done.await( 20, TimeUnit.SECONDS ) );
        // Results that background work posts back to the UI thread are only delivered once the
        // main looper is idled here.
        idle();
    }

    /**
     * Returns the argument array of the most recent call with this name, so a test that fires the
     * same callback several times checks only the latest one.
     */
    static Object[] last( String name )
    {
        List<Engine.Call> calls = Engine.calls( name );
        // An empty record fails with the callback's name in the message instead of an index error
        // on the next line.
        assertFalse( name + " not called", calls.isEmpty() );
        return calls.get( calls.size() - 1 ).args;
    }

    /**
     * Clicks by visible label rather than by index, so a test reads like a user choosing a button.
     */
    static void press( AlertDialogFragment dialog, String label )
    {
        // Idling first lets a dialog that was just shown finish creating its buttons.
        idle();
        for ( Button button : dialog.buttons )
        {
            // The button array can hold null slots. Every button whose text matches is clicked, so
            // two buttons with the same label would both fire.
            if ( button != null && label.equals( button.getText().toString() ) )
            {
                button.performClick();
            }
        }
        // Idling afterwards runs the handling that the click posts, such as dismissal and the
        // engine report.
        idle();
    }

    static String text( View root, int id )
    {
        // Throws if the id is missing from the layout or is not a TextView, which also fails the
        // calling test.
        return ( (TextView) root.findViewById( id ) ).getText().toString();
    }

    AlertDialogFragment shown( int id )
    {
        // Looks the dialog up through the id registry that the activity fills, not through a
        // fragment tag.
        return (AlertDialogFragment) ActiveDialog.getDialogByID( id );
    }

    /**
     * One dialog with a checkbox group, date picker, progress bar and spinner is checked end to
     * end: layout, colours, live callbacks, updates by id, the final report and removal.
     */
    @Test
    public void engineDialogReportsTheButtonAndComponentValuesAndIsControlledById() throws Exception
    {
        CheckboxesComponent boxes = new CheckboxesComponent();
        boxes.mLabels = new String[] { "Music", "Sound" };
        boxes.mIDs = new String[] { "music", "sound" };
        boxes.mValues = new boolean[] { false, true };
        boxes.mOnChangedCallbackID = 3;
        DatePickerComponent date = new DatePickerComponent();
        ProgressBarComponent progress = new ProgressBarComponent();
        // A negative percent makes the progress bar indeterminate, as checked below.
        progress.mPercent = -1f;
        SpinnerComponent spinner = new SpinnerComponent();
        spinner.mOptions = new String[] { "Easy", "Normal", "Hard" };
        spinner.mValue = 1;
        spinner.mLabel = "Level";
        // A delay of -1 shows the dialog with no timeout, unlike the positive and zero delays in
        // dialogErrorPaths. Button labels pair with the button ids 10 and 11 by position.
        activity.showAlertDialog( -1f, 5, "Options", "Choose", "Footer", new String[] { "OK", "Back" }, new int[] { 10, 11 },
                                  new FeralCommonDialogInterface.Component[] { boxes, date, progress, spinner } );
        idle();

        AlertDialogFragment dialog = shown( 5 );
        assertTrue( dialog.getDialog().isShowing() );
        View root = dialog.getView();
        assertEquals( "Options", text( root, R.id.alertTitle ) );
        assertEquals( "Choose", text( root, R.id.alertMessage ) );
        assertEquals( "Footer", text( root, R.id.alertFooter ) );
        assertEquals( "Level", text( root, R.id.spinnerLabel ) );
        assertTrue( ( (ProgressBar) root.findViewById( R.id.progressBar ) ).isIndeterminate() );

        GridView grid = root.findViewById( R.id.gridSwitches );
        SwitchCompat music = (SwitchCompat) grid.getChildAt( 0 );
        assertEquals( "Music", music.getText().toString() );
        // Every text, the spinner's option and both switch states read on the colour the window is drawn in.
        Drawable background = dialog.getDialog().getWindow().getDecorView().getBackground();
        // The window background may be wrapped in an InsetDrawable; the colour is read from the
        // drawable inside it.
        background = background instanceof InsetDrawable ? ( (InsetDrawable) background ).getDrawable() : background;
        int window = background instanceof ColorDrawable ? ( (ColorDrawable) background ).getColor() : ( (GradientDrawable) background ).getColor().getDefaultColor();
        SwitchCompat sound = (SwitchCompat) grid.getChildAt( 1 );
        TextView option = (TextView) spinner.spinner.getSelectedView();
        // The two buttons are included, so the check also covers the button text colour against
        // the window.
        for ( TextView view : new TextView[] { dialog.titleView, dialog.messageView, root.findViewById( R.id.alertFooter ), music, sound, option, dialog.buttons[0], dialog.buttons[1] } )
        {
            // 4.5:1 is the WCAG minimum contrast ratio for normal text.
            assertTrue( view.getText().toString(), ColorUtils.calculateContrast( view.getCurrentTextColor(), window ) >= 4.5 );
        }
        // Each switch's thumb colour is read for its current drawable state, so music (off) and
        // sound (on) give the colour of each state.
        int off = music.getThumbTintList().getColorForState( music.getDrawableState(), 0 );
        int on = sound.getThumbTintList().getColorForState( sound.getDrawableState(), 0 );
        assertNotEquals( off, on );
        // 3:1 is the WCAG minimum for non-text interface parts, which the thumbs must meet in both
        // states.
        assertTrue( ColorUtils.calculateContrast( off, window ) >= 3 && ColorUtils.calculateContrast( on, window ) >= 3 );
        music.performClick();
        // The report holds the dialog id 5, the group's callback id 3, the switch index 0 and its
        // new value true.
        assertArrayEquals( new Object[] { 5, 3, 0, true }, last( "nativeCheckboxesChanged" ) );
        ( (DatePicker) root.findViewById( R.id.datePicker ) ).updateDate( 2024, 2, 9 );
        // Selecting index 2 ("Hard") is what the spinner value in the final report reflects.
        spinner.spinner.setSelection( 2 );

        // 0.25 is shown as progress 25 out of 100, with "Saving" as the progress title.
        activity.updateAlertDialog( 5, "Saving", "Almost", 0.25f, 0 );
        // A null argument leaves that text as it was, as the "Choose" check below shows.
        activity.setAlertDialogText( 5, "Options 2", null, "New footer" );
        activity.setAlertDialogComponentVisibility( 5, FeralCommonDialogInterface.COMPONENT_SPINNER, -1, false );
        idle();
        assertEquals( 25, ( (ProgressBar) root.findViewById( R.id.progressBar ) ).getProgress() );
        assertEquals( "Saving", text( root, R.id.progressTitle ) );
        assertEquals( "Options 2", text( root, R.id.alertTitle ) );
        assertEquals( "Choose", text( root, R.id.alertMessage ) );
        assertEquals( "New footer", text( root, R.id.alertFooter ) );
        assertEquals( View.GONE, spinner.mView.getVisibility() );

        // A second press before the first is handled is dropped.
        dialog.buttons[0].performClick();
        // The direct click above and this press together check that only one completion is
        // reported.
        press( dialog, "OK" );
        assertEquals( 1, Engine.calls( "nativeDialogComplete" ).size() );
        Object[] args = last( "nativeDialogComplete" );
        assertEquals( 5, args[0] );
        assertEquals( 10, args[1] );
        // false marks a real button press, not a cancel.
        assertEquals( false, args[3] );
        Object[] values = (Object[]) args[2];
        assertArrayEquals( new boolean[] { true, true }, (boolean[]) values[0] );
        // The date is packed as day | month << 8 | year << 16, with a one-based month:
        // updateDate's month index 2 arrives as 3, so 9 + 768 + 132644864 = 132645641.
        assertEquals( 9 | 3 << 8 | 2024 << 16, values[1] );
        // The progress bar has no value, so its slot is null; the spinner reports the selected
        // index 2.
        assertNull( values[2] );
        assertEquals( 2, values[3] );
        assertFalse( dialog.isAdded() );
        // Completion also removes the id, so later calls with id 5 find no dialog.
        assertNull( ActiveDialog.getDialogByID( 5 ) );

        // Closed from code: reported as a press of the given button.
        activity.showAlertDialog( -1f, 6, "Wait", null, null, new String[] { "OK" }, new int[] { 1 }, null );
        idle();
        AlertDialogFragment closed = shown( 6 );
        // Passing true reports the close as a press of button 12, not as a cancel;
        // dialogErrorPaths shows false giving a cancel.
        activity.dismissAlertDialog( 6, true, 12 );
        idle();
        // drain and idle together make sure the close has been reported before last() reads it.
        drain();
        assertFalse( closed.isAdded() );
        assertArrayEquals( new Object[] { 6, 12, null, false }, last( "nativeDialogComplete" ) );
    }

    @Test
    public void messageDialogIsCreatedThenUpdatedInPlace()
    {
        // The message dialog is held in activity.messageDialog rather than in the id registry.
        activity.showMessageDialog( 8, 0.25f, "Syncing", "Please wait", "Step 1", "Stop", 3 );
        idle();
        AlertDialogFragment dialog = activity.messageDialog;
        View root = dialog.getView();
        assertEquals( "Syncing", text( root, R.id.alertTitle ) );
        assertEquals( "Step 1", text( root, R.id.progressTitle ) );
        assertEquals( 25, ( (ProgressBar) root.findViewById( R.id.progressBar ) ).getProgress() );

        // A second call while the dialog is open updates it in place; a null message keeps the old
        // text.
        activity.showMessageDialog( 9, 0.75f, "Synced", null, "Step 2", null, 4 );
        idle();
        assertSame( dialog, activity.messageDialog );
        assertEquals( "Synced", text( root, R.id.alertTitle ) );
        assertEquals( "Please wait", text( root, R.id.alertMessage ) );
        assertEquals( "Step 2", text( root, R.id.progressTitle ) );
        assertEquals( 75, ( (ProgressBar) root.findViewById( R.id.progressBar ) ).getProgress() );

        press( dialog, "Stop" );
        // The report uses the id from the first call (8) with the button id from the latest call
        // (4), and a values array with one null entry.
        assertArrayEquals( new Object[] { 8, 4, new Object[] { null }, false }, last( "nativeDialogComplete" ) );
        // The field is cleared on completion, so the next showMessageDialog builds a fresh dialog.
        assertNull( activity.messageDialog );
        assertFalse( dialog.isAdded() );
    }

    @Test
    public void clearSaveDataDeletesOnContinueOnlyAndReportsTheAnswer() throws Exception
    {
        // One file in the backup folder and one in app support, beside the first excluded path,
        // show which paths are deleted and which are kept.
        File backup = new File( activity.getFilesDir(), "feral_backup/save.dat" );
        File support = activity.getExternalFilesDir( "feral_app_support" );
        String kept = activity.getResources().getStringArray( R.array.clear_user_data_exclude_paths )[0];
        backup.getParentFile().mkdirs();
        assertTrue( backup.createNewFile() );
        new File( support, kept ).mkdirs();
        assertTrue( new File( support, "options.ini" ).createNewFile() );

        activity.showClearSaveDataDialog( 8 );
        idle();
        // Cancel deletes nothing and is reported through nativeDialogCompleteCustom with the
        // string "2".
        press( shown( 8 ), activity.getString( R.string.GenericUI_Cancel ) );
        assertTrue( backup.exists() );
        assertTrue( new File( support, "options.ini" ).exists() );
        assertArrayEquals( new Object[] { 8, "2" }, last( "nativeDialogCompleteCustom" ) );

        activity.showClearSaveDataDialog( 7 );
        idle();
        assertEquals( activity.getString( R.string.StockSpecificationAlerts_ClearSaveData_Title ), shown( 7 ).title );
        // Continue deletes the whole backup folder and every support entry except the excluded
        // path, then reports "1".
        press( shown( 7 ), activity.getString( R.string.GenericUI_Continue ) );
        assertFalse( backup.getParentFile().exists() );
        assertTrue( new File( support, kept ).exists() );
        assertFalse( new File( support, "options.ini" ).exists() );
        assertArrayEquals( new Object[] { 7, "1" }, last( "nativeDialogCompleteCustom" ) );
    }

    /**
     * Prompts are looked up by their fragment tag, because the kind-based prompts here are not
     * found through shown().
     */
    AlertDialogFragment prompt( int kind, String title, String message, String positive, String negative )
    {
        activity.showPromptDialog( kind, title, message, positive, negative );
        idle();
        return (AlertDialogFragment) activity.getFragmentManager().findFragmentByTag( "alert_dialog" );
    }

    @Test
    public void promptsActOnThePressedButtonAndASyncPromptHoldsTheStartup() throws Exception
    {
        // 1: the review opens the store page.
        press( prompt( 1, "Review", "Enjoying the game?", "Rate", "Later" ), "Rate" );
        android.content.Intent store = shadowOf( activity ).getNextStartedActivity();
        // The review button opens the app's store page in the Play Store app and stores
        // HasReviewed, checked next.
        assertEquals( "https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString() );
        assertEquals( "com.android.vending", store.getPackage() );
        assertTrue( activity.getAppPreferences().getBoolean( "HasReviewed", false ) );

        // 2 and 3: the startup that ends behind the licence while a sync prompt is open waits for its answer.
        ShadowEnvironment.addExternalDir( activity.getCacheDir().getPath() );
        Files.write( new File( activity.getObbDir(), "game_core.obb" ).toPath(), new byte[] { 1 } );
        AlertDialogFragment notice = prompt( 2, null, "Saves sync with Google Drive.", "OK", null );
        activity.onLicensed();
        idle();
        // While the notice is open, the licence alone does not finish the startup; pressing OK
        // does.
        assertTrue( Engine.calls( "nativeStartupComplete" ).isEmpty() );
        press( notice, "OK" );
        assertArrayEquals( new Object[] { 0, false, false, 1 }, last( "nativeStartupComplete" ) );

        AlertDialogFragment choice = prompt( 3, "Google Drive", "Sync your saves?", "Yes", "No" );
        activity.onLicensed();
        idle();
        assertEquals( 1, Engine.calls( "nativeStartupComplete" ).size() );
        // Declining stores UseDriveSaveSync as false and lets the held startup finish, which is
        // the second completion.
        press( choice, "No" );
        assertFalse( activity.getAppPreferences().getBoolean( "UseDriveSaveSync", true ) );
        assertEquals( 2, Engine.calls( "nativeStartupComplete" ).size() );

        // "Yes" with Drive access: the startup ends once the pass that it starts has sent the save,
        // and at once when that pass is over before the licence allows.
        DriveStorage.LOOKUP_CACHE.clear();
        DriveServer server = new DriveServer( CloudSaveTest.TOKEN );
        // Points DriveStorage at the local DriveServer for the rest of this block.
        System.setProperty( DriveStorage.ROOT_URL_SETTING, server.rootUrl() );
        try
        {
            activity = CloudSaveTest.device( GameActivity.class, CloudSaveTest.TOKEN );
            CloudSaveTest.write( activity, "Documents/a.sav", "alpha", CloudSaveTest.T1 );
            AlertDialogFragment yes = prompt( 3, "Google Drive", "Sync your saves?", "Yes", "No" );
            activity.onLicensed();
            idle();
            press( yes, "Yes" );
            assertTrue( activity.getAppPreferences().getBoolean( "UseDriveSaveSync", false ) );
            // Waits for the third startup completion, which comes only after the sync pass started
            // by "Yes".
            CloudSaveTest.await( () -> Engine.calls( "nativeStartupComplete" ).size() == 3 ? true : null );
            List<String> names = Engine.calls().stream().map( call -> call.name ).collect( Collectors.toList() );
            // The last sync callback is recorded before the last startup completion, and the
            // uploaded save appears on the server under the package name.
            assertTrue( names.lastIndexOf( "nativeSyncCompleteCallback" ) < names.lastIndexOf( "nativeStartupComplete" ) );
            assertEquals( true, last( "nativeSyncCompleteCallback" )[0] );
            assertNotNull( server.find( activity.getPackageName() + "/Documents/a.sav" ) );

            // Here "Yes" comes before the licence, and the sync pass is allowed to finish first.
            press( prompt( 3, "Google Drive", "Sync your saves?", "Yes", "No" ), "Yes" );
            CloudSaveTest.await( () -> Engine.calls( "nativeSyncCompleteCallback" ).size() == 2 ? true : null );
            activity.onLicensed();
            idle();
            // With the pass already over, onLicensed completes the startup straight away, making
            // the fourth completion.
            assertEquals( 4, Engine.calls( "nativeStartupComplete" ).size() );
        }
        finally
        {
            // Restores the shared server, property and cache even when an assertion above fails.
            server.stop();
            System.clearProperty( DriveStorage.ROOT_URL_SETTING );
            DriveStorage.LOOKUP_CACHE.clear();
        }

        // 4: the data-permission prompt asks for read access (its Quit button would end the JVM).
        new DialogRunnable( activity, 1, 0 ).run();
        idle();
        press( shown( 0 ), activity.getString( R.string.GenericUI_GrantAccess ) );
        // Granting requests read access to storage and records RequestedRead in the app
        // preferences.
        assertEquals( "android.permission.READ_EXTERNAL_STORAGE", shadowOf( activity ).getLastRequestedPermission().requestedPermissions[0] );
        assertTrue( activity.getAppPreferences().getBoolean( "RequestedRead", false ) );
    }

    @Test
    public void overlayOpensMovesAndClosesReportingToTheEngine()
    {
        // Each open or close reports the new state through nativeOverlayUpdated; the final count
        // of 4 covers open, close, drag open and close.
        OverlayFragment overlay = activity.overlayFragment;
        assertFalse( overlay.isOverlayOpened() );
        overlay.animateOpen( true );
        idle();
        assertArrayEquals( new Object[] { true }, last( "nativeOverlayUpdated" ) );
        assertTrue( overlay.dialog.isShowing() );
        assertTrue( overlay.isOverlayOpened() );
        // With no command handler the call returns null.
        assertNull( overlay.sendCommand( 1, 2, null ) );

        overlay.dialog.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
        // Closing is animated, so the looper is advanced by a second to let the animation end
        // before the report and dialog state are checked.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        assertArrayEquals( new Object[] { false }, last( "nativeOverlayUpdated" ) );
        assertFalse( overlay.dialog.isShowing() );
        assertFalse( overlay.isOverlayOpened() );

        // A drag position p opens the overlay with its content shifted by -(width - p): with a
        // 1080-pixel screen, 270 gives -810.
        overlay.animatePosition( overlay.screenWidth / 4f );
        idle();
        assertArrayEquals( new Object[] { true }, last( "nativeOverlayUpdated" ) );
        assertTrue( overlay.isOverlayOpened() );
        assertEquals( -overlay.screenWidth * 3 / 4f, overlay.contentView.getTranslationX(), 1f );
        // Ending the drag at three quarters of the width settles the content at 0 and keeps it
        // open, and it adds no report.
        overlay.animatePositionEnd( overlay.screenWidth * 3 / 4f );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        assertEquals( 0f, overlay.contentView.getTranslationX(), 1f );
        assertTrue( overlay.isOverlayOpened() );

        overlay.contentView.findViewById( R.id.btnClose ).performClick();
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        assertArrayEquals( new Object[] { false }, last( "nativeOverlayUpdated" ) );
        assertEquals( 4, Engine.calls( "nativeOverlayUpdated" ).size() );

        // A new game's first call may be showTab.
        OverlayFragment other = Robolectric.buildActivity( GameActivity.class ).setup().get().overlayFragment;
        // showTab alone opens a fresh activity's overlay, adding a fifth report.
        other.showTab( 2 );
        idle();
        assertTrue( other.dialog.isShowing() );
        assertEquals( 5, Engine.calls( "nativeOverlayUpdated" ).size() );
    }

    @Test
    public void textInputReportsTypedTextDoneAndCancel()
    {
        // A full-screen input starts with "ab" and a 5-character limit.
        activity.showTextInputDialog( null, true, 0, 0, true, "ab", 5 );
        idle();
        TextInputFragment full = (TextInputFragment) activity.getFragmentManager().findFragmentByTag( "text_input" );
        assertEquals( "ab", full.editText.getText().toString() );
        full.editText.append( "cdefg" );
        // Each edit is reported with done false; the limit cuts "abcdefg" to "abcde".
        assertArrayEquals( new Object[] { "abcde", false }, last( "nativeTextInputResult" ) );
        full.editText.onEditorAction( EditorInfo.IME_ACTION_DONE );
        idle();
        assertArrayEquals( new Object[] { "abcde", true }, last( "nativeTextInputResult" ) );
        // Finishing clears textInputController and removes the fragment.
        assertNull( activity.textInputController );
        assertFalse( full.isAdded() );

        // Windowed, with a prompt: letters of a language not in the locale list become '_', and
        // the capitals flag uppercases.
        activity.showTextInputDialog( "Your name", false, 0, 0x1000, true, null, 10 );
        idle();
        // The windowed input opens the overlay and reports it; confirming closes it again with a
        // false report.
        assertArrayEquals( new Object[] { true }, last( "nativeOverlayUpdated" ) );
        EditFragment windowed = (EditFragment) activity.textInputController.dialog;
        AlertDialog prompt = (AlertDialog) windowed.getDialog();
        assertEquals( "Your name", shadowOf( prompt ).getMessage().toString() );
        windowed.editText.append( "abПр" );
        prompt.getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
        idle();
        assertArrayEquals( new Object[] { "AB__", true }, last( "nativeTextInputResult" ) );
        assertArrayEquals( new Object[] { false }, last( "nativeOverlayUpdated" ) );

        activity.showTextInputDialog( "Your name", false, 0, 0, true, "x", 10 );
        idle();
        ( (AlertDialog) activity.textInputController.dialog.getDialog() ).getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
        idle();
        // The negative button reports a null text with done true.
        assertArrayEquals( new Object[] { null, true }, last( "nativeTextInputResult" ) );
    }

    @Test
    public void mouseCaptureDrawsOverTheOverlayAndConfirmDialogClosesOnTouch()
    {
        // Registering device 9 as a mouse is what lets moveMouseCapture show the capture overlay.
        activity.inputDeviceListener.mouseDevices.add( 9 );
        activity.overlayFragment.showTab( 1 );
        activity.overlayFragment.animateOpen( true );
        idle();
        activity.moveMouseCapture( 10f, 5f );
        idle();
        activity.moveMouseCapture( 10f, 5f );
        idle();
        MouseCaptureOverlay capture = activity.mouseOverlay;
        assertTrue( capture.dialog.isShowing() );
        // The pointer is stored exactly at the position given.
        assertEquals( 10f, capture.captureView.pointerX, 0f );
        assertEquals( 5f, capture.captureView.pointerY, 0f );

        activity.overlayFragment.animateOpen( false );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        // The overlay is now closed, so the next move tears the capture down and clears
        // mouseOverlay.
        activity.moveMouseCapture( 1f, 1f );
        idle();
        assertNull( activity.mouseOverlay );
        assertFalse( capture.isAdded() );

        // Shown as not cancelable, so only the touch on its content below closes it.
        activity.showConfirmDialog( android.R.style.Theme_DeviceDefault_Dialog, android.R.drawable.ic_dialog_info, false, true, "confirm" );
        idle();
        DialogFragment confirm = (DialogFragment) activity.getFragmentManager().findFragmentByTag( "confirm" );
        assertFalse( confirm.isCancelable() );
        assertTrue( confirm.getDialog().isShowing() );
        ( (android.view.ViewGroup) confirm.getDialog().findViewById( android.R.id.content ) ).getChildAt( 0 ).performClick();
        idle();
        assertFalse( confirm.isAdded() );
    }

    @Test
    public void offscreenWebViewLoadsPostsCapturesAndBridgesProperties()
    {
        // The platform's web view runs the visual-state callbacks and takes the messages.
        Object platform = ReflectionHelpers.getField( activity.webView, "mProvider" );
        // Collects the argument arrays of the intercepted calls in call order: the posted message,
        // then the first and second capture's callbacks.
        List<Object[]> provided = new java.util.ArrayList<>();
        // A dynamic proxy over the provider's interfaces stands between WebView and its provider.
        ReflectionHelpers.setField( WebView.class, activity.webView, "mProvider", Proxy.newProxyInstance( getClass().getClassLoader(),
            platform.getClass().getInterfaces(), ( proxy, method, args ) -> {
                // Both intercepted methods return nothing, so returning null is enough; their
                // callbacks are run by hand below.
                if ( method.getName().equals( "insertVisualStateCallback" ) || method.getName().equals( "postMessageToMainFrame" ) )
                {
                    provided.add( args );
                    return null;
                }
                // Every other call goes to the real provider, so loading, sizing and the
                // JavaScript bridge keep working.
                return method.invoke( platform, args );
            } ) );

        activity.loadWebViewUrl( "https://ui.example/menu.html" );
        activity.postWebViewMessage( "open" );
        // The first capture's callback is completed only after this, giving a one-pixel-wide
        // bitmap because no size has been set yet.
        activity.captureWebView( 3 );
        idle();
        ( (WebView.VisualStateCallback) provided.get( 1 )[1] ).onComplete( 0 );
        activity.setWebViewSize( 200, 100 );
        activity.captureWebView( 4 );
        idle();
        // Loading a page clears the cache including disk files.
        assertTrue( shadowOf( activity.webView ).didClearCacheIncludeDiskFiles() );
        assertEquals( "https://ui.example/menu.html", shadowOf( activity.webView ).getLastLoadedUrl() );
        assertEquals( "open", ( (android.webkit.WebMessage) provided.get( 0 )[0] ).getData() );
        assertEquals( 200, activity.webView.getLayoutParams().width );
        ( (WebView.VisualStateCallback) provided.get( 2 )[1] ).onComplete( 0 );
        List<Engine.Call> captures = Engine.calls( "nativeCaptureDraw" );
        assertEquals( 3, captures.get( 0 ).args[1] );
        assertEquals( 1, ( (Bitmap) captures.get( 0 ).args[0] ).getWidth() );
        Bitmap bitmap = (Bitmap) captures.get( 1 ).args[0];
        assertEquals( 4, captures.get( 1 ).args[1] );
        // The second capture uses the size set by setWebViewSize: 200 by 100.
        assertEquals( 200, bitmap.getWidth() );
        assertEquals( 100, bitmap.getHeight() );

        WebViewInterface bridge = (WebViewInterface) shadowOf( activity.webView ).getJavascriptInterface( "WebViewInterface" );
        assertEquals( "success", bridge.registerProperty( "menu", "volume", "5" ) );
        assertEquals( "success", bridge.setPropertyValue( "menu", "volume", "7" ) );
        // Setting a property that was never registered returns null.
        assertNull( bridge.setPropertyValue( "menu", "missing", "1" ) );
        assertEquals( "7", bridge.getPropertyValue( "menu", "volume" ) );
        assertEquals( "success", bridge.resetPropertyList() );
        assertNull( bridge.getPropertyValue( "menu", "volume" ) );
        // Registering with "5" sends nothing; only the set of "7" reaches nativeSetPropertyValue.
        assertArrayEquals( new Object[] { "menu", "volume", "7" }, Engine.calls( "nativeSetPropertyValue" ).get( 0 ).args );
        assertEquals( 1, Engine.calls( "nativeResetPropertyList" ).size() );
    }

    @Test
    public void dialogErrorPaths() throws Exception
    {
        // A positive delay times the dialog out as a cancel.
        activity.showAlertDialog( 1.5f, 20, "Soon gone", null, null, new String[] { "OK" }, new int[] { 1 }, null );
        // The timeout of 1.5 seconds has not fired at 1400 ms and has fired by 1600 ms, reported
        // as button 0 with canceled true.
        idle();
        AlertDialogFragment timed = shown( 20 );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 1400 ) );
        assertTrue( Engine.calls( "nativeDialogComplete" ).isEmpty() );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 200 ) );
        assertArrayEquals( new Object[] { 20, 0, null, true }, last( "nativeDialogComplete" ) );
        assertFalse( timed.isAdded() );

        // A delay of 0 shows nothing and cancels the id.
        activity.showAlertDialog( 0f, 21, "Never", null, null, null, null, null );
        idle();
        // With no dialog shown, the cancel is checked only after drain and idle.
        drain();
        assertNull( ActiveDialog.getDialogByID( 21 ) );
        assertArrayEquals( new Object[] { 21, 0, null, true }, last( "nativeDialogComplete" ) );

        // Closed from code while hidden: a cancel.
        activity.showAlertDialog( -1f, 22, "Hidden", null, null, new String[] { "OK" }, new int[] { 1 }, null );
        idle();
        // false gives a cancel: button 1 is reported with canceled true.
        activity.dismissAlertDialog( 22, false, 1 );
        idle();
        drain();
        assertArrayEquals( new Object[] { 22, 1, null, true }, last( "nativeDialogComplete" ) );

        // A disabled button; an empty spinner reports its value.
        SpinnerComponent empty = new SpinnerComponent();
        // The spinner has no options but keeps its value 4, which is reported as it is.
        empty.mOptions = new String[0];
        empty.mValue = 4;
        activity.showAlertDialog( -1f, 23, "Pick", null, null, new String[] { "OK", "No" }, new int[] { 1, 2 },
                                  new FeralCommonDialogInterface.Component[] { empty } );
        idle();
        // The button is chosen by its id 2, which is the second button.
        activity.setAlertDialogButtonEnabled( 23, 2, false );
        idle();
        AlertDialogFragment dialog = shown( 23 );
        assertFalse( dialog.buttons[1].isEnabled() );
        assertTrue( dialog.buttons[0].isEnabled() );
        press( dialog, "OK" );
        assertArrayEquals( new Object[] { 23, 1, new Object[] { 4 }, false }, last( "nativeDialogComplete" ) );
    }
}
