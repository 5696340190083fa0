// Stand-in for the renamed androidx callback that receives a background call's result.
package tasks;

public interface ResultCallback
{
    void onResult( Object result );
}
