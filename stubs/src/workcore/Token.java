// Stand-in for WorkManager's renamed start/stop token.
package workcore;

public class Token
{
}
