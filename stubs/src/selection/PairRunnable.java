// Stand-in for a renamed WorkManager runnable over two values.
package selection;

public final class PairRunnable implements Runnable
{
    public PairRunnable( int kind, Object first, Object second )
    {
    }

    @Override
    public void run()
    {
    }
}
