/*
 * Wraps a SocketAdapterFactory as a SocketAdapter: socket matching goes straight to the factory,
 * while TLS setup and protocol queries go to an adapter that the factory creates lazily.
 */
package unnamed

import javax.net.ssl.SSLSocket

class DelegatingSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) :
        SocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return socketAdapterFactory.matchesSocket(sslSocket)
    }

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // If the factory rejects the socket and no delegate exists yet, this does nothing, and
        // getSelectedProtocol returns null.
        getDelegate(sslSocket)?.configureTls(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun isSupported(): Boolean = true

    /** Creates the real adapter on first use, once the factory accepts the socket. */
    @Synchronized
    private fun getDelegate(socket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.matchesSocket(socket)) {
            delegate = socketAdapterFactory.create(socket)
        }

        return delegate
    }

    /**
     * Written only inside the synchronized getDelegate; once set, it serves every later socket
     * without asking the factory again.
     */
    private var delegate: SocketAdapter? = null

    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean

        fun create(socket: SSLSocket): SocketAdapter
    }
}
