/*
 * A plain mutable record that pairs a name and a file name with a drive item and a cloud config.
 */
package com.belrebex.framework;

import drive.DriveItem;

public final class CacheEntry
{
    public String name;
    public String fileName;
    public DriveItem driveItem;
    public CloudConfig config;
}
