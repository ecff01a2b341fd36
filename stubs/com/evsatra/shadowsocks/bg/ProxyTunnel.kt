// Stand-in for the native proxy and the tun device, which are not rebuilt here: it relays TCP
// between a local port and the server as it is, with no encryption, and counts the bytes.
package com.evsatra.shadowsocks.bg

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

class ProxyTunnel(private val host: String, private val port: Int) : Closeable {
    private val server = ServerSocket()
    private val sockets = HashSet<Socket>()
    private val sent = AtomicLong()
    private val received = AtomicLong()

    /** Bytes sent to the server, and received from it. */
    val tx get() = sent.get()
    val rx get() = received.get()
    /** The local port that clients connect to. */
    val localPort get() = server.localPort

    /** Opens the local port once the server answers; throws when it cannot be reached. */
    fun start() {
        connect().close()
        server.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
        thread(isDaemon = true, name = "tunnel-accept") {
            while (true) {
                val client = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { relay(client) }
            }
        }
    }

    private fun connect(): Socket {
        val socket = Socket()
        socket.connect(InetSocketAddress(host, port), 5000)
        return socket
    }

    private fun relay(client: Socket) {
        val remote = try { connect() } catch (e: Exception) { client.close(); return }
        synchronized(sockets) { sockets += client; sockets += remote }
        thread(isDaemon = true) { pump(remote.getInputStream(), client.getOutputStream(), received, client, remote) }
        pump(client.getInputStream(), remote.getOutputStream(), sent, client, remote)
    }

    private fun pump(input: InputStream, output: OutputStream, counter: AtomicLong, vararg ends: Socket) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        try {
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                counter.addAndGet(n.toLong())
                output.write(buffer, 0, n)
                output.flush()
            }
        } catch (_: Exception) {
        } finally {
            ends.forEach { it.close() }
        }
    }

    override fun close() {
        server.close()
        synchronized(sockets) { sockets.forEach { it.close() } }
    }
}
