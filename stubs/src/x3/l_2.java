// Stand-in for a renamed coroutine scope.
package x3;

public class l_2
{
}
