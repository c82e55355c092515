/*
 * Saves bitmaps as JPEG files in the app's private faceDir directory through a lazily created
 * shared instance, and packs a long into four little-endian bytes.
 */
package com.fenvabex.mfl.face.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
    public static BitmapSaver instance;

    /**
     * Creates the instance on the first call; the whole check runs under the class lock, so
     * concurrent first calls all get the same object.
     */
    public static BitmapSaver getInstance() {
        synchronized (BitmapSaver.class) {
            if (BitmapSaver.instance == null) {
                synchronized (BitmapSaver.class) {
                    if (BitmapSaver.instance == null) {
                        BitmapSaver.instance = new BitmapSaver();
                    }
                }
            }
            return BitmapSaver.instance;
        }
    }

    /**
     * Keeps only the low 32 bits, least significant byte first: 0x01020304 yields {0x04, 0x03,
     * 0x02, 0x01}, and any higher bits are dropped.
     */
    public static byte[] toBytes(long i){
        byte[] result = new byte[4];
        result[3] = (byte) (i >> 24);
        result[2] = (byte) (i >> 16);
        result[1] = (byte) (i >> 8);
        result[0] = (byte) i;
        return result;
    }

    /**
     * Overwrites any existing file of that name; errors are only printed, so callers get no signal
     * that the write failed.
     */
    public final void saveBitmap(Bitmap bitmap, String imageName, Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("faceDir", Context.MODE_PRIVATE);
        File myFile = new File(directory, imageName+".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        directory.getAbsolutePath();
    }
}
