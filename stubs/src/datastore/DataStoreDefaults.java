// Stand-in for androidx.datastore's renamed defaults.
package datastore;

public final class DataStoreDefaults
{
    public static final x3.l_2 defaultScope = new x3.l_2();
}
