/*
 * Passes every upload argument unchanged, in order, to the API's uploadFileDefaults and returns
 * its result.
 */
package unnamed

suspend fun uploadContinuation(
    api: MediaApi,
    isVideo: Boolean,
    data: ByteArray,
    filepath: String,
    owner: String,
    faceMode: FaceMode,
    params: Map<String, String>,
    tags: List<String>,
) = api.uploadFileDefaults(isVideo, data, filepath, owner, faceMode, params, tags)
