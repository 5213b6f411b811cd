/*
 * Returns SyncProperties for a path. One loaded instance is kept in a static field that all cache
 * objects share, and it is reloaded only when a different path is asked for.
 */
package com.talvetra.framework.im.sync;

import java.io.File;

public class SyncPropertiesCache
{

    private static SyncProperties cachedProperties;

    public final SyncProperties getProperties(String path) throws Exception
    {
        if (cachedProperties != null && cachedProperties.getPath().equals(path))
        {
            return cachedProperties;
        }
        else
        {
            cachedProperties = loadProperties(path);
            return cachedProperties;
        }
    }

    /**
     * If the first load throws, the file at path is deleted and loading is tried once more. A
     * second failure goes on to the caller.
     */
    protected SyncProperties loadProperties(String path) throws Exception
    {
        try
        {
            return new SyncProperties(path);
        }
        catch (Exception ex)
        {
            new File(path).delete();
            return new SyncProperties(path);
        }

    }

    /**
     * Returns a new SyncQueue on each call; nothing is cached.
     */
    public SyncQueue createConfig()
    {
        return new SyncQueue();
    }
}
