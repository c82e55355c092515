/*
 * Declares the Retrofit endpoints for authorizing, refreshing tokens, creating folders, uploading
 * media, and starting and reading analyses, and builds the client that calls them. create gathers
 * device and app identity once. It then installs an OkHttp interceptor that stamps every request
 * with identity headers, logs the request, forwards it, and logs the response or the failure
 * before returning it or rethrowing. Renewing a token is left to the supplied Authenticator, which
 * OkHttp calls on 401 responses. isUnauthenticatedUrl lets the authenticating code tell which URLs
 * carry no token.
 */
package app.network.api

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import com.google.gson.JsonElement
import com.calnevia.live.api.model.AddFolderResponse
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.api.model.AnalysesResponse
import com.calnevia.live.api.model.AuthRequest
import com.calnevia.live.api.model.AuthResponse
import com.calnevia.live.api.model.EventSessionsRequest
import com.calnevia.live.api.model.FoldersResponse
import com.calnevia.live.api.model.Media
import com.calnevia.live.api.model.RefreshTokenRequest
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import okhttp3.Authenticator
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AppLogger
import unnamed.CameraLogEvent
import unnamed.CameraLogEvent.LogDetails
import unnamed.CameraLogEvent.LogDetails.LogDetailType
import unnamed.CameraLogEvent.LogEventType
import unnamed.DeviceInfo
import unnamed.SdkConfig
import unnamed.gson

interface ApiService {

    /**
     * Paths without a leading slash resolve under the base URL's own path, while paths starting
     * with "/" replace it from the host root. isAuthorizeUrl relies on the authorize paths being
     * relative.
     */
    @POST("api/authorize/auth")
    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    suspend fun authorize(
        @Header("X-Lamb-TraceID") traceId: String,
        @Body request: AuthRequest
    ): AuthResponse

    @POST("api/authorize/refresh")
    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    /**
     * The current access token goes in a header, not in the body, and this call carries no trace
     * id.
     */
    suspend fun refreshToken(
        @Header("X-Forensic-Access-Token") accessToken: String,
        @Body request: RefreshTokenRequest
    ): AuthResponse

    @POST("/api/event_sessions")
    suspend fun createEventSession(
        @Header("X-Lamb-TraceID") traceId: String,
        @Body request: EventSessionsRequest
    )

    /**
     * Shares the endpoint with createFolderMetadata; this one also sends a media part next to the
     * JSON "payload" part.
     */
    @Multipart
    @POST("/api/folders")
    suspend fun createFolderWithMedia(
        @Header("X-Lamb-TraceID") traceId: String,
        @Part media: MultipartBody.Part,
        @Part("payload") metadata: RequestBody
    ): FoldersResponse

    @POST("/api/folders/{folder_id}/analyses")
    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    suspend fun createAnalyses(
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("folder_id") folderId: String,
        @Body analysesRequest: AnalysesRequest
    ): List<AnalysesResponse>

    /**
     * Has no trace header and returns raw JSON; isUnauthenticatedUrl recognises it by the end of
     * its URL.
     */
    @GET("/api/ab-testings-configs")
    suspend fun getAbTestingConfigs() : JsonElement

    @Multipart
    @POST("/api/folders")
    suspend fun createFolderMetadata(
        @Header("X-Lamb-TraceID") traceId: String,
        @Part("payload") payload: RequestBody
    ): AddFolderResponse

    @Multipart
    @POST("/api/folders/{folder_id}/media")
    suspend fun uploadMedia(
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("folder_id") folderId: String,
        @Part media: MultipartBody.Part,
        @Part("payload") metadata: RequestBody
    ): List<Media>

    @GET("api/folders/{folder_id}/media/")
    suspend fun getMedia(@Path("folder_id") folderId: String): List<Media>

    @GET("/api/folders/{folder_id}/analyses")
    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    suspend fun getAnalyses(
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("folder_id") folderId: String
    ): List<AnalysesResponse>

    @GET("/api/analyses/{analyse_id}")
    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    suspend fun getAnalysis(
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("analyse_id") analyseId: String
    ): AnalysesResponse

    @DELETE("/api/folders/{folder_id}")
    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    suspend fun deleteFolder(
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("folder_id") folderId: String
    )

    companion object Factory {

        fun create(baseUrl: String, authenticator: Authenticator): ApiService {
            // Uses brand unless it is empty or "unknown", falls back to manufacturer, and turns an
            // empty result into "unknown" before appending the model. With brand "", manufacturer
            // "Maker" and model "X1" this gives "Maker X1"; with every field empty it gives
            // "unknown unknown".
            val deviceName = (DeviceInfo.brand.takeUnless { it.isEmpty() || it == "unknown" }
                ?: DeviceInfo.manufacturer)
                .ifEmpty { "unknown" } + " ${DeviceInfo.model.ifEmpty { "unknown" }}"

            val context = SdkConfig.appContextNotNull
            val packageName = context.packageName
            // These values are read once per create and captured by the interceptor lambda, so
            // later changes are not seen by an existing client.
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // longVersionCode exists only from API 28 (P); older devices fall back to the int
            // versionCode.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toString()
            }

            // Each 90-second limit applies separately to connecting, reading and writing.
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    interceptRequest(deviceName, context, packageInfo, versionCode, baseUrl, chain)
                }
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .authenticator(authenticator)
                .build()

            // The shared gson instance decodes every response. Retrofit rejects a baseUrl whose
            // path does not end in "/".
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(ApiService::class.java)
        }

        private fun interceptRequest(
            deviceName: String,
            context: Context,
            packageInfo: PackageInfo,
            versionCode: String,
            baseUrl: String,
            chain: Interceptor.Chain
        ): Response {
            // header() replaces any existing value of the same name, so these values override any
            // the call itself set.
            val request = chain.request().newBuilder().apply {
                header("X-Lamb-Device-Platform", "android")
                header("X-Lamb-Device-OS-Version", Build.VERSION.RELEASE)
                header("X-Lamb-Device-Family", deviceName)
                header(
                    "X-Lamb-Device-Locale",
                    context.resources.configuration.locale.language
                )
                header("X-Lamb-App-Identifier", context.packageName)
                header("X-Lamb-App-Version", packageInfo.versionName)
                header("X-Lamb-App-Build", versionCode)
                header("X-Lamb-OZSDK-Version", "6.4.1")
                header("X-Forensic-SDK-Version", "6.4.1")
                header("X-Forensic-SDK-Build", "60401")
                header("X-Forensic-SDK-Bundle-ID", context.packageName)
            }.build()

            val url = request.url()
            // Decides whether the logged response body has to be redacted.
            val isAuthorizeRequest = isAuthorizeUrl(baseUrl, url)
            val deviceModel = DeviceInfo.model
            val deviceOsVersion = DeviceInfo.osVersion
            // Null for calls declared without the trace header, such as getMedia or refreshToken,
            // so their log entries carry no uuid.
            val traceId = request.header("X-Lamb-TraceID")
            // log request
            AppLogger.enqueueEntry(
                CameraLogEvent.LogEntryBuilder(LogEventType.REQUEST).apply {
                    model(deviceModel)
                    osVersion(deviceOsVersion)
                    details(
                        LogDetails(
                            url = url.toString(),
                            method = request.method(),
                            uuid = traceId
                        )
                    )
                }.build()
            )

            // The result is wrapped so that a failure can be logged before getOrThrow rethrows it
            // below.
            val proceedResult = runCatching {
                chain.proceed(request)
            }

            proceedResult.onSuccess { response ->
                val responseBody = response.peekBody(2048).string()
                if (response.isSuccessful) { // log response
                    AppLogger.enqueueEntry(
                        CameraLogEvent.LogEntryBuilder(LogEventType.RESPONSE).apply {
                            model(deviceModel)
                            osVersion(deviceOsVersion)
                            details(
                                LogDetails(
                                    uuid = traceId,
                                    packet = if (isAuthorizeRequest) {
                                        "<<confidential data deleted>>"
                                    } else {
                                        responseBody
                                    }
                                )
                            )
                        }.build()
                    )
                } else { // log error
                    // A non-2xx response is logged with its status code but is still returned
                    // unchanged, so the caller sees the HTTP error as usual.
                    AppLogger.logError(
                        responseBody,
                        LogDetailType(traceId, response.code()),
                        deviceModel,
                        deviceOsVersion
                    )
                    AppLogger.logTagged("server", "request $url returned error: $responseBody")
                }
            }

            // Only a thrown exception reaches here; its status code is logged as null because no
            // response exists.
            proceedResult.exceptionOrNull()?.let { exception ->
                // log failure
                AppLogger.logError(
                    exception.message,
                    LogDetailType(traceId, null),
                    deviceModel,
                    deviceOsVersion
                )
                AppLogger.logTagged("server", "request $url failed with error: ${exception.message}")
            }
            // Returns the response, or rethrows the original exception so OkHttp and Retrofit
            // report the failure to the caller.
            return proceedResult.getOrThrow()
        }

        // The ab-testing check compares the end of the whole URL string, so it matches only when
        // nothing, such as a query, follows the path.
        fun isUnauthenticatedUrl(baseUrl: String, url: HttpUrl): Boolean =
            isAuthorizeUrl(baseUrl, url) || url.toString().endsWith("/api/ab-testings-configs")

        // Builds the base URL plus "api/authorize/" and compares encoded path prefixes. With a
        // base path of "/v1/", the prefix is "/v1/api/authorize/", which matches
        // "/v1/api/authorize/refresh". HttpUrl.get throws if baseUrl cannot be parsed.
        private fun isAuthorizeUrl(baseUrl: String, url: HttpUrl): Boolean = url.encodedPath()
            .startsWith(
                HttpUrl.get(baseUrl)
                .newBuilder()
                .addPathSegments("api/authorize/")
                .build()
                .encodedPath()
            )
    }
}
