// Stand-in for androidx.datastore's renamed state.
package datastore;

public class DataSnapshot
{
}
