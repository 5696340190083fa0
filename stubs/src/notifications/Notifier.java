// Stand-in for a renamed WorkManager holder of a value handed to observers.
package notifications;

public class Notifier
{
    public Object payload;
}
