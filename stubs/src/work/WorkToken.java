// Stand-in for WorkManager's renamed start/stop token.
package work;

public class WorkToken
{
}
