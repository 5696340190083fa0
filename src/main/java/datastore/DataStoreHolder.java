/*
 * Holds the coroutine scope and the lifecycle owner for a store, with the scope always taken from
 * DataStoreDefaults.defaultScope. activeStores and lock are static, so every instance shares them.
 */
package datastore;

import java.util.LinkedHashSet;

public final class DataStoreHolder {
   public static final LinkedHashSet activeStores = new LinkedHashSet<>();
   public static final Object lock = new Object();
   public final kotlinx.coroutines.CoroutineScope scope;
   public final androidx.lifecycle.m0_2 lifecycleOwner;

   public DataStoreHolder(androidx.lifecycle.m0_2 owner) {
      this.lifecycleOwner = owner;
      this.scope = DataStoreDefaults.defaultScope;
   }
}
