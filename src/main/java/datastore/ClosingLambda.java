/*
 * Suspend lambda of two arguments that ignores its collector and completes at once with Unit,
 * failing only when it is resumed with a failed result.
 */
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ClosingLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public ClosingLambda(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ClosingLambda(2, completion);
   }

   @Override
   public final Object invoke(Object collector, Object completion) {
      // create ignores the collector, so a fresh instance is built and run at once; its return
      // value is dropped and Unit is returned regardless.
      ClosingLambda lambda = (ClosingLambda) this.create((kotlinx.coroutines.flow.FlowCollector) collector, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if resumed with a failed Result; otherwise there is no work to do.
      kotlin.ResultKt.throwOnFailure(result);
      return Unit.INSTANCE;
   }
}
