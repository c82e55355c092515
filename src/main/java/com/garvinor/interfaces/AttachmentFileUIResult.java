/*
 * Callback reporting a file result: name, paths, size, media-type flags and an error message.
 */
package com.garvinor.interfaces;

public interface AttachmentFileUIResult {
    void onResult(Object result, boolean isResult, String filename, String fileAbsolutePath, String absolutePathURL, String fileSize, boolean IsImage, boolean isVideo,boolean isAudio,  String errorMessage);
}
