/*
 * File node in the Drive tree that carries its Drive id, which stays null until one is assigned
 * when the second constructor is used, and turns its sync fields into Drive file metadata. Upload,
 * update and move tasks overwrite driveId with the id Drive returns.
 */
package drive;

import android.util.ArrayMap;

import com.google.api.services.drive.model.File;

import java.util.ArrayList;

public final class DriveFile extends DriveItem {
   public final DriveStorage service;
   public String driveId;

   public DriveFile(DriveStorage service, String driveId, DriveEntry parent, String name, String etag, String parentPath, String lastSync) {
      super(parent, name, etag, parentPath, lastSync);
      this.service = service;
      this.driveId = driveId;
   }

   public DriveFile(DriveStorage service, DriveEntry parent, String name, String etag, String parentPath, String lastSync) {
      super(parent, name, etag, parentPath, lastSync);
      this.service = service;
      this.driveId = null;
   }

   // Builds the Drive metadata for this file, optionally including its parent folder
   public final File buildMetadata(boolean withParent) {
      File metadata = new File();
      ArrayMap<String, String> properties = new ArrayMap<>();
      // ETAG and SAVE_TYPE are always written, even when their values are null, while LAST_SYNC is
      // written only when set. SAVE_TYPE holds parentPath.
      properties.put("ETAG", this.etag);
      properties.put("SAVE_TYPE", this.parentPath);
      String lastSync = this.lastSync;
      if (lastSync != null) {
         properties.put("LAST_SYNC", lastSync);
      }

      metadata.setAppProperties(properties);
      metadata.setName(this.name);
      // The parent folder's id is added only when withParent is true and a parent exists. The move
      // job in DriveCallable passes false and sets parents through its add and remove parameters
      // instead.
      if (this.parent != null && withParent) {
         ArrayList<String> parents = new ArrayList<>();
         parents.add(((DriveFolder) this.parent).folderId);
         metadata.setParents(parents);
      }

      return metadata;
   }
}
