/*
 * Performs one UI action chosen by mode. Mode 0 shows a dialog picked by argument, mode 1 posts a
 * visual state callback on the offscreen web view with argument, and any other mode passes
 * argument to hideAlertDialog.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.napoleon_android.R;

// Runnable that shows or hides dialogs, or posts a visual state callback to the web view, on the UI thread.
public final class DialogRunnable implements Runnable
{
    public final int mode;
    public final GameActivity activity;
    public final int argument;

    /**
     * The parameter order differs from the field order: the second parameter becomes argument and
     * the third becomes mode.
     */
    public DialogRunnable(GameActivity activity, int argument, int flag)
    {
        this.mode = flag;
        this.activity = activity;
        this.argument = argument;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                int callbackId = argument;
                GameActivity activity = this.activity;
                // Argument 1 asks the user to grant data read access, with quit as the negative
                // button. Any other value shows a notice that passes no title and no negative
                // label, so it offers only the continue button.
                if (callbackId == 1)
                {
                    DialogResultHandler dialogCallback = new DialogResultHandler(activity, 4);
                    String title = activity.getResources().getString(R.string.GenericUI_RequestAndroidDataPermission_Header);
                    String message = activity.getLocalizedString(R.string.GenericUI_RequestAndroidDataReadPermission_Body);
                    String positive = activity.getResources().getString(R.string.GenericUI_GrantAccess);
                    String negative = activity.getResources().getString(R.string.Startup_Quit);
                    AlertDialogFragment.showDialog(activity, dialogCallback, title, message, positive, negative);
                    break;
                }

                RequireCorrectDataCallback dialogCallback = new RequireCorrectDataCallback();
                String message = activity.getLocalizedString(R.string.GenericUI_RequireCorrectData);
                String positive = activity.getResources().getString(R.string.GenericUI_Continue);
                AlertDialogFragment.showDialog(activity, dialogCallback, null, message, positive, null);
                break;

            case 1:
                OffscreenWebView webView = this.activity.webView;
                // With no web view, nothing is posted and no callback ever runs.
                if (webView != null)
                {
                    // WebView hands this request id back to the callback's onComplete once the
                    // current content is drawn.
                    long requestId = 0;
                    OffscreenCaptureCallback visualStateCallback = new OffscreenCaptureCallback(webView, this.argument);
                    webView.postVisualStateCallback(requestId, visualStateCallback);
                }
                break;

            default:
                // Same call for every mode other than 0 and 1, passing 0 and true after argument.
                this.activity.hideAlertDialog(this.argument, 0, true);
                break;
        }
    }
}
