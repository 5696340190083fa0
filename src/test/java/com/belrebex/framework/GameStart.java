package com.belrebex.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.belrebex.engine.Engine;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (not a test): runs GameActivity under Robolectric with the engine stand-in, then prints
 * the native calls the start made and the dialog the screen shows. mvn -B -ntp -Dtest=GameStart test
 */
@RunWith( RobolectricTestRunner.class )
public class GameStart
{
    @Test
    public void start()
    {
        Engine.reset();
        GameActivity activity = Robolectric.buildActivity( GameActivity.class ).setup().get();
        // The licensing service gives no answer here: its 10 s timeout runs on the check's own thread.
        ShadowLooper.idleMainLooper();
        shadowOf( activity.licenseConnection.handler.getLooper() ).idleFor( Duration.ofSeconds( 10 ) );
        shadowOf( Looper.getMainLooper() ).idle();

        System.out.println( "Native calls at start:" );
        for ( Engine.Call call : Engine.calls() )
        {
            System.out.println( "  " + call );
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println( "Screen:" );
        if ( dialog != null && dialog.isShowing() )
        {
            System.out.println( "  " + shadowOf( dialog ).getTitle() );
            System.out.println( "  " + ( (TextView) dialog.findViewById( android.R.id.message ) ).getText() );
            System.out.println( "  [" + dialog.getButton( AlertDialog.BUTTON_POSITIVE ).getText() + "] [" + dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).getText()
                                + "] [" + dialog.getButton( AlertDialog.BUTTON_NEUTRAL ).getText() + "]" );
        }
        else
        {
            System.out.println( "  (no dialog)" );
        }
    }
}
