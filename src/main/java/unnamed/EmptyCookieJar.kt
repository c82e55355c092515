/*
 * A no-op ResponseCache: saved entries are discarded and every load returns an empty list.
 */
package unnamed

class EmptyCookieJar : ResponseCache {
    override fun saveFromResponse(
        url: HttpRequest,
        cookies: List<CachedResponse>
    ) {}

    override fun loadForRequest(url: HttpRequest): List<CachedResponse> = emptyList()
}
