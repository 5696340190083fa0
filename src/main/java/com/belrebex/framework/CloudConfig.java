package com.belrebex.framework;

import java.io.File;

import drive.DriveEntry;

// Represents a save folder that will be managed by the CloudSaveSync class
public final class CloudConfig
{
    public final String name;
    public final String path;
    public final File localDir;
    public final boolean recursive;

    /**
     * Null until the drive folder is resolved. Sync fails while any directory still has none.
     */
    public DriveEntry driveEntry;

    public CloudConfig(String path, String name, File dataFolder, boolean recursive)
    {
        this.name = name;
        this.path = path;
        // The local copy lives at dataFolder/path.
        this.localDir = new File(dataFolder, path);
        this.driveEntry = null;
        this.recursive = recursive;
    }
}
