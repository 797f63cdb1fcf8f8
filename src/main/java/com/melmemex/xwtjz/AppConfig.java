/*
 * Holds two external-storage directory paths, downloads and previews, each ending in a separator
 * so a file name can be appended directly.
 */
package com.melmemex.xwtjz;

import android.os.Environment;

import java.io.File;

/**
 * 应用程序配置类：文件保存路径
 */

public class AppConfig {
    public final static String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "Between" + File.separator + "download" + File.separator;
    public final static String DEFAULT_SAVE_FILE_PATH_PREVIEW = Environment.getExternalStorageDirectory() + File.separator + "Between" + File.separator + "preview" + File.separator;
}
