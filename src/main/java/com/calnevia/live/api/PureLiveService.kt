/*
 * Gives callers the library's remote calls for folders, media uploads, analyses and login, using
 * only public types. Each method turns its listener into a library callback with
 * toLibraryListener, turns any media tag into the library tag, and calls the matching library
 * method. The library's request handle is wrapped in a public Cancelable before it is returned.
 * The class holds no state, so calls are independent and can be made in any order.
 */
package com.calnevia.live.api

import com.calnevia.live.adapters.toCancelable
import com.calnevia.live.adapters.toLibraryListener
import com.calnevia.live.adapters.toLibraryMediaTag
import com.calnevia.live.api.model.AddFolderResponse
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.api.model.AnalysesResponse
import com.calnevia.live.api.model.FoldersResponse
import com.calnevia.live.api.model.Media
import com.calnevia.live.core.Cancelable
import com.calnevia.live.core.StatusListener
import com.calnevia.live.core.model.PureLiveMediaTag
import unnamed.LivenessSdk

/**
 * Each call reads LivenessSdk.service at call time. A null listener is passed on as a null
 * callback, so the result is not reported. Each call returns a Cancelable wrapping the library
 * request.
 */
class PureLiveService {

    /**
     * Creates a folder; its AddFolderResponse reaches the listener.
     */
    fun addFolder(listener: StatusListener<AddFolderResponse>?): Cancelable {
        return LivenessSdk.service.createFolder(
            listener?.toLibraryListener(),
        ).toCancelable()
    }

    /**
     * Lists the analyses of the folder given by folderId.
     */
    fun getAnalyzesForFolder(
        folderId: String,
        listener: StatusListener<List<AnalysesResponse>>?,
    ): Cancelable {
        return LivenessSdk.service.listFolderAnalyses(
            folderId, listener?.toLibraryListener(),
        ).toCancelable()
    }

    /**
     * No callback is passed, so success and failure are not reported; the returned Cancelable is
     * the only handle on the request.
     */
    fun deleteAnalysisFolder(folderId: String): Cancelable {
        return LivenessSdk.service.deleteFolderAsync(folderId, null).toCancelable()
    }

    /**
     * Sends the analyses request for the given folder; the listener gets the resulting list of
     * analyses.
     */
    fun addFolderAnalyzes(
        folderId: String, analyses: AnalysesRequest, listener: StatusListener<List<AnalysesResponse>>?,
    ): Cancelable {
        return LivenessSdk.service.requestAnalyses(
            folderId, analyses, listener?.toLibraryListener(),
        ).toCancelable()
    }

    /**
     * Uploads raw bytes into an existing folder named by folderId; isVideo, the names and the tag
     * are passed through unchanged.
     */
    fun uploadMediaToFolderWithSpecificId(
        isVideo: Boolean,
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        folderId: String,
        tag: PureLiveMediaTag,
        listener: StatusListener<List<Media>>?,
    ): Cancelable {
        return LivenessSdk.service.uploadFolderMedia(
            isVideo, mediaData, mediaName, mediaFileName, folderId, tag.toLibraryMediaTag(),
            listener?.toLibraryListener(),
        ).toCancelable()
    }

    /**
     * Sends the media to uploadEtalonMedia, which takes no folder id or isVideo flag; the listener
     * gets a FoldersResponse.
     */
    fun uploadPersonalizationVideo(
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        tag: PureLiveMediaTag,
        listener: StatusListener<FoldersResponse>?,
    ): Cancelable {
        return LivenessSdk.service.uploadEtalonMedia(
            mediaData, mediaName, mediaFileName, tag.toLibraryMediaTag(), listener?.toLibraryListener(),
        ).toCancelable()
    }

    /**
     * Fetches one analysis by its id.
     */
    fun getAnalysis(
        analyseId: String, listener: StatusListener<AnalysesResponse>?,
    ): Cancelable {
        return LivenessSdk.service.getAnalysis(
            analyseId,
            listener?.toLibraryListener(),
        ).toCancelable()
    }

    /**
     * Unlike uploadMediaToFolderWithSpecificId, no folder id is passed to uploadMedia, and the
     * result is a FoldersResponse rather than a media list.
     */
    fun uploadMediaToNewFolder(
        isVideo: Boolean,
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        tag: PureLiveMediaTag,
        listener: StatusListener<FoldersResponse>?,
    ): Cancelable {
        return LivenessSdk.service.uploadMedia(
            isVideo, mediaData, mediaName, mediaFileName, tag.toLibraryMediaTag(),
            listener?.toLibraryListener(),
        ).toCancelable()
    }

    /**
     * The credentials are passed to login as given; the listener receives a String result.
     */
    fun auth(
        email: String, password: String, listener: StatusListener<String>?,
    ): Cancelable {
        return LivenessSdk.service.login(
            email, password, listener?.toLibraryListener(),
        ).toCancelable()
    }
}
