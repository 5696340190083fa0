/*
 * Drives GameActivity through its full start under Robolectric with no answer from the licensing
 * service, then checks the engine calls recorded along the way. The licence check's own looper is
 * advanced past its 10 s wait, so start ends in the licence-problem dialog instead of completing.
 */
package com.belrebex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.belrebex.engine.Engine;
import com.belrebex.napoleon_android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith( RobolectricTestRunner.class )
public class GameActivityTest
{
    @Test
    public void startReportsToTheEngineAndFailsClosedIntoTheLicenceDialog()
    {
        // Clears the recorded engine calls so that calls from an earlier test in the same JVM
        // don't satisfy the assertions below.
        Engine.reset();
        GameActivity activity = Robolectric.buildActivity( GameActivity.class ).setup().get();
        // The main looper runs first so the licence check gets queued, then the check's looper
        // jumps 10 s, then the main looper again shows the dialog that the timeout posts back.
        shadowOf( Looper.getMainLooper() ).idle();
        shadowOf( activity.licenseConnection.handler.getLooper() ).idleFor( Duration.ofSeconds( 10 ) );
        shadowOf( Looper.getMainLooper() ).idle();

        List<String> names = new ArrayList<>();
        for ( Engine.Call call : Engine.calls() )
        {
            names.add( call.name );
        }
        assertTrue( names.toString(), names.containsAll( List.of( "nativeInitialise", "nativeAudiofocusChanges", "nativeAvailableAssets" ) ) );
        // The first startup state reported carries 31507 as its first argument.
        assertEquals( 31507L, Engine.calls( "nativeStartupState" ).get( 0 ).args[0] );
        // Start must stop at the licence dialog, so no completion reaches the engine.
        assertTrue( Engine.calls( "nativeStartupComplete" ).isEmpty() );

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue( dialog.isShowing() );
        assertEquals( activity.getString( R.string.Activation_GoogleLicenceValidationProblem ), shadowOf( dialog ).getTitle().toString() );
    }
}
