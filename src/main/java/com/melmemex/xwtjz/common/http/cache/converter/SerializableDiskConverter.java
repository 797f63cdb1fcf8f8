package com.melmemex.xwtjz.common.http.cache.converter;

/**
 * Disk cache format setting of EasyHttp (Java serialization). With CacheMode.NO_CACHE nothing is
 * written to disk, so the setting is ignored.
 */
public class SerializableDiskConverter {
}
