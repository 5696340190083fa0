package com.belrebex.framework;

import java.io.File;

import drive.DriveEntry;

// Represents a save folder that will be managed by the CloudSaveSync class
public final class CloudConfig
{
    public final String name;
    public final String path;
    public final File localFile;
    public final boolean prefixed;

    /**
     * Null until the drive folder is resolved. Sync fails while any directory still has none.
     */
    public DriveEntry driveEntry;

    public CloudConfig(String name, String path, File dataFolder, boolean addPrefix)
    {
        this.name = name;
        this.path = path;
        // The local copy lives at dataFolder/name.
        this.localFile = new File(dataFolder, name);
        this.driveEntry = null;
        this.prefixed = addPrefix;
    }
}
