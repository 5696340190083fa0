// Stand-in for androidx.datastore's renamed state before any data is read.
package datastore;

public class EmptySnapshot extends DataSnapshot
{
}
