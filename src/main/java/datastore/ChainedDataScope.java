/*
 * Coroutine-context element that records which DataStore an update is running for and links to the
 * element of any enclosing update, so a nested update on the same store can be found by walking
 * the chain. Its key is the shared ScopeKey singleton, so a context holds at most one such element
 * at a time.
 */
package datastore;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ChainedDataScope implements CoroutineContext.Element {
   public final ChainedDataScope parent;
   public final DataStore dataStore;

   public ChainedDataScope(ChainedDataScope parent, DataStore dataStore) {
      this.parent = parent;
      this.dataStore = dataStore;
   }

   /**
    * Walks from this element up through each parent, comparing stores by identity. It throws on
    * the first match and returns quietly when the chain ends without one; e.g. chain B -> A
    * checked with A throws at the second step.
    */
   public final void checkNestedUpdate(DataStore targetStore) {
      if (this.dataStore == targetStore) {
         throw new IllegalStateException("Calling updateData inside updateData on the same DataStore instance is not supported\nsince updates made in the parent updateData call will not be visible to the nested\nupdateData call. See https://issuetracker.google.com/issues/241760537 for details.");
      } else {
         ChainedDataScope parent = this.parent;
         if (parent != null) {
            parent.checkNestedUpdate(targetStore);
         }

      }
   }

   @Override
   public final CoroutineContext plus(CoroutineContext context) {
      return CoroutineContext.Element.DefaultImpls.plus(this, context);
   }

   @Override
   public final CoroutineContext minusKey(CoroutineContext.Key key) {
      return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
   }

   @Override
   public final CoroutineContext.Element get(CoroutineContext.Key key) {
      return CoroutineContext.Element.DefaultImpls.get(this, key);
   }

   @Override
   public final CoroutineContext.Key getKey() {
      return ScopeKey.INSTANCE;
   }

   /**
    * Folds only this single element, so operation is invoked once, with the initial value and
    * this.
    */
   @Override
   public final Object fold(Object initial, Function2 operation) {
      return operation.invoke(initial, this);
   }
}
