// Stand-in for a renamed coroutine mutex.
package m4;

public class c_2
{
}
