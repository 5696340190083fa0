/*
 * Callback that receives a Drive File and may throw IOException.
 */
package drive;

import com.google.api.services.drive.model.File;

import java.io.IOException;

public interface FileListener {
   void onFile(File file) throws IOException;
}
