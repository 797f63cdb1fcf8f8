/*
 * Compression runs as a builder: compress takes the context and source file, setMaxSize and
 * putGear set the limit and mode, and asListObservable runs compressFile off the main thread.
 * compressFile decodes the file, turns it upright from its EXIF orientation and encodes it as JPEG
 * at quality 90. Only under CUSTOM_GEAR does it keep shrinking the image until the bytes fit; any
 * other gear writes that single quality-90 encode.
 */
package com.melmemex.xwtjz.common.utils.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 图片压缩: re-encodes an image file as a JPEG in the app's cache directory. With the custom gear
 * the result is at most setMaxSize kilobytes.
 */
public class Luban {

    /**
     * 自定义档位: obey the size set with setMaxSize.
     */
    public static final int CUSTOM_GEAR = 4;

    private static final String CACHE_DIR = "luban_disk_cache";

    private final Context mContext;
    private final File mFile;
    private int mMaxSize;    //最大体积, KB
    /**
     * Defaults to 0, and only CUSTOM_GEAR changes behaviour.
     */
    private int mGear;

    private Luban(Context context, File file) {
        mContext = context;
        mFile = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    public Luban setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    /**
     * Compresses on an io thread and emits the one-file list on the main thread; a file that
     * cannot be read or written ends in onError.
     */
    public Observable<List<File>> asListObservable() {
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                // The list always holds exactly one file.
                return Collections.singletonList(compressFile());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private File compressFile() throws IOException {
        // decodeFile returns null instead of throwing for data that is not an image, hence the
        // explicit check.
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not an image: " + mFile);
        }
        bitmap = rotate(bitmap, readDegree(mFile.getAbsolutePath()));

        // The multiplication is done in long so large limits cannot overflow an int;
        // setMaxSize(100) gives 102400 bytes.
        long maxBytes = mMaxSize * 1024L;
        int quality = 90;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // Lower the quality step by step, then halve the size, until the JPEG fits.
        while (mGear == CUSTOM_GEAR && stream.size() > maxBytes) {
            // Quality drops through 90, 80 and so on down to 10 first; only then is the bitmap
            // halved, for example from 2000x1500 to 1000x750, and quality starts again at 90.
            if (quality > 10) {
                quality -= 10;
            } else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                quality = 90;
            } else {
                // A 1-pixel side cannot be halved, so the loop stops and the last encode is
                // written even if it is still over the limit.
                break;
            }
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        File dir = new File(mContext.getCacheDir(), CACHE_DIR);
        // exists is checked first because mkdirs returns false for a directory that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The file is named by the current time in milliseconds and placed in the app's own cache
        // directory.
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            stream.writeTo(fos);
        } finally {
            // The stream is closed even when writing fails, so the error reaches onError without
            // leaving the stream open.
            fos.close();
        }
        return out;
    }

    /**
     * 读取拍照角度, so the re-encoded image, which carries no EXIF data, stays upright.
     */
    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF data counts as no rotation.
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating by 90 or 270 degrees swaps the width and height in the new bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
