/*
 * Exposes a Flow, plus a collectIn entry point that takes a two-argument function and a suspend
 * lambda as its completion.
 */
package datastore;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public interface FlowProvider {
   Object collectIn(Function2 collector, SuspendLambda completion);

   kotlinx.coroutines.flow.Flow flow();
}
