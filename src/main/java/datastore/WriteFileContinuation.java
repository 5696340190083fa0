/*
 * Suspend frame for DataFileWriter.writeData that keeps two FileOutputStream handles, tmpFile and
 * writeFile, alive across suspensions. Resuming stores the result, sets the top bit of label and
 * calls writeData with a null first argument.
 */
package datastore;

import java.io.FileOutputStream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WriteFileContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public FileOutputStream tmpFile;
   public FileOutputStream writeFile;
   public final DataFileWriter writer;

   public WriteFileContinuation(DataFileWriter writer, ContinuationImpl completion) {
      super(completion);
      this.writer = writer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.writer.writeData(null, this);
   }
}
