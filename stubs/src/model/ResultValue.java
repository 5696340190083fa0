// Stand-in for a renamed WorkManager value handed to listeners.
package model;

public class ResultValue
{
}
