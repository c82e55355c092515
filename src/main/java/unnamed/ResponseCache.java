/*
 * Loads cached responses for a request and saves a response list for it. A shared default instance
 * is provided.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.JvmField;

public interface ResponseCache {
    List<CachedResponse> loadForRequest(HttpRequest request);

    void saveFromResponse(HttpRequest request, List<CachedResponse> response);

    /** Default instance. */
    @JvmField
    ResponseCache DefaultResponseCache = new DefaultResponseCacheImpl();
}
