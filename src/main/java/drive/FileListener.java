package drive;

import com.google.api.services.drive.model.File;

/**
 * Receives one Drive file metadata object per call.
 */
public interface FileListener {
   void onFile(File file);
}
