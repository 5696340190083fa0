// Stand-in for a renamed WorkManager runnable over two values.
package selection;

public final class PairRunnable implements Runnable
{
    public final int kind;
    public final Object first;
    public final Object second;

    public PairRunnable( int kind, Object first, Object second )
    {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run()
    {
    }
}
