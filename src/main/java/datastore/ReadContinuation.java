/*
 * Suspend frame for FileDataStore.readFile that keeps the read state and the open FileInputStream
 * across suspensions. Resuming saves the result, sets the top bit of label and calls readFile
 * again with this frame.
 */
package datastore;

import java.io.FileInputStream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public Object state;
   public FileInputStream stream;
   public final FileDataStore store;

   public ReadContinuation(FileDataStore store, ContinuationImpl completion) {
      super(completion);
      this.store = store;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return FileDataStore.readFile(this.store, this);
   }
}
