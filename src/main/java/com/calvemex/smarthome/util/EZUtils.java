package com.calvemex.smarthome.util;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Helpers for the cloud cameras.
 */
public class EZUtils {

    /** The device's channel at that index, or null when it has none. */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        // A negative or past-the-end index gives null instead of throwing, so callers need only a
        // null check.
        if (cameras == null || cameraIndex < 0 || cameraIndex >= cameras.size()) {
            return null;
        }
        return cameras.get(cameraIndex);
    }

    /** Writes the snapshot as a JPEG, making its folders first. */
    public static void saveCapturePictrue(String filePath, Bitmap bitmap) throws InnerException {
        File file = new File(filePath);
        File dir = file.getParentFile();
        // The isDirectory check comes first because mkdirs returns false for a folder that already
        // exists, which would otherwise throw.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new InnerException("无法创建目录 " + dir);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress can fail by returning false without throwing, so that case gets the same
            // InnerException as an I/O error. 90 is the JPEG quality out of 100.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new InnerException("图片保存失败");
            }
        } catch (IOException e) {
            throw new InnerException("图片保存失败", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the data is already written or the error was reported above
                }
            }
        }
    }
}
