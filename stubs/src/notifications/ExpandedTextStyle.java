// Stand-in for androidx.core's NotificationCompat.BigTextStyle, renamed, with its text set as a field.
package notifications;

public final class ExpandedTextStyle
{
    public CharSequence bigText;
}
