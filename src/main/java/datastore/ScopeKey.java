/*
 * Single shared key under which ChainedDataScope registers itself in a coroutine context.
 */
package datastore;

import kotlin.coroutines.CoroutineContext;

public final class ScopeKey implements CoroutineContext.Key {
   public static final ScopeKey INSTANCE = new ScopeKey();
}
