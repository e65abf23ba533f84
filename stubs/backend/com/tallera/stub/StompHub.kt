// Stand-in for the backend's STOMP broker (stubs/backend): speaks STOMP 1.1 over a WebSocket at
// /api/chat/ws-native, as util/ChatWebSocketManager and util/GroupChatWebSocketManager speak it.
package com.tallera.stub

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class StompHub(private val onSend: (userId: Long?, destination: String, body: String) -> Unit) {

    private class Subscription(val socket: WebSocket, val id: String, val destination: String)

    private val subscriptions = mutableListOf<Subscription>()
    private val socketUsers = mutableMapOf<WebSocket, Long?>()

    /** A listener for one upgraded connection; [userOf] resolves a bearer token to its user. */
    fun listener(userOf: (String?) -> Long?) = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            // Header values are not unescaped and the body is trimmed, unlike STOMP 1.1, which
            // unescapes headers outside CONNECT and keeps the body as sent.
            val frame = text.trimEnd('\u0000', '\n')
            val headerEnd = frame.indexOf("\n\n").let { if (it < 0) frame.length else it }
            val lines = frame.substring(0, headerEnd).split("\n")
            val headers = lines.drop(1).mapNotNull { line ->
                val i = line.indexOf(':')
                if (i > 0) line.substring(0, i) to line.substring(i + 1) else null
            }.toMap()
            val body = if (headerEnd < frame.length) frame.substring(headerEnd + 2).trim() else ""
            // UNSUBSCRIBE and DISCONNECT are ignored here; a STOMP broker would drop the
            // subscription or send a requested RECEIPT.
            when (lines.first().trim()) {
                "CONNECT" -> {
                    val user = userOf(headers["Authorization"]?.removePrefix("Bearer ")?.trim())
                    if (user == null) {
                        webSocket.send("ERROR\nmessage:unauthorized\n\n\u0000")
                        return
                    }
                    synchronized(this@StompHub) { socketUsers[webSocket] = user }
                    webSocket.send("CONNECTED\nversion:1.1\nheart-beat:0,0\n\n\u0000")
                }
                "SUBSCRIBE" -> synchronized(this@StompHub) {
                    subscriptions += Subscription(webSocket, headers["id"].orEmpty(), headers["destination"].orEmpty())
                }
                "SEND" -> onSend(synchronized(this@StompHub) { socketUsers[webSocket] }, headers["destination"].orEmpty(), body)
            }
        }

        override fun onOpen(webSocket: WebSocket, response: Response) = Unit
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            drop(webSocket)
            webSocket.close(1000, null)
        }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            drop(webSocket)
        }
    }

    private fun drop(socket: WebSocket) = synchronized(this) {
        subscriptions.removeAll { it.socket == socket }
        socketUsers.remove(socket)
    }

    /** Sends [body] as a MESSAGE frame to every subscriber of [destination]. */
    fun publish(destination: String, body: String) {
        val targets = synchronized(this) { subscriptions.filter { it.destination == destination } }
        targets.forEach {
            // STOMP 1.1 requires a message-id header on MESSAGE frames; this one has none.
            it.socket.send("MESSAGE\nsubscription:${it.id}\ndestination:$destination\ncontent-type:application/json\n\n$body\u0000")
        }
    }

    fun close() = synchronized(this) {
        socketUsers.keys.forEach { it.close(1001, "server stopped") }
        subscriptions.clear()
        socketUsers.clear()
    }
}
