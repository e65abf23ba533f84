/*
 * Keeps one STOMP-over-WebSocket session for a single match and forwards its events to one
 * ChatWebSocketListener. connect stores the match and listener, and openConnection replaces any
 * old socket with a new OkHttp socket. When the socket opens, a CONNECT frame is sent, and the
 * server's CONNECTED reply triggers the SUBSCRIBE to the match topic. Incoming MESSAGE bodies are
 * routed by their JSON event field to the typing, all-read or chat-message callbacks. Closes,
 * failures and ERROR frames schedule a reconnect on the main looper with a growing delay, until
 * disconnect stops that cycle.
 */
package com.tallera.util

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tallera.data.model.ChatMessage
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * WebSocket client for chat using the STOMP native endpoint.
 *
 * Connects to /api/chat/ws-native and performs a full STOMP handshake.
 *
 * Frame format:  COMMAND\nheader:value\n\nbody\0
 */
@Singleton
class ChatWebSocketManager @Inject constructor(
    private val gson: Gson,
    private val sessionManager: SessionManager
) {

    /**
     * The socket that sends go through; sends are dropped while it is null.
     */
    private var webSocket: WebSocket? = null
    // The listener of the open socket; callbacks from a socket cancelled since are ignored.
    @Volatile private var socketListener: WebSocketListener? = null
    /**
     * Cleared only by disconnect, so the same listener survives every reconnect.
     */
    private var currentListener: ChatWebSocketListener? = null
    /**
     * Topic subscribed after each CONNECTED frame; disconnect keeps it.
     */
    private var currentMatchId: String? = null
    private var reconnectRunnable: Runnable? = null
    /**
     * Delay for the next reconnect; it doubles after each scheduling and is reset by onOpen.
     */
    private var retryDelay = INITIAL_RETRY_DELAY_MS
    /**
     * Stops a close and a failure on the same socket from queuing two attempts.
     */
    private var isReconnecting = false
    /**
     * False only after disconnect; connect turns it back on.
     */
    private var shouldReconnect = true

    /**
     * Becomes true as soon as the socket opens, before the STOMP CONNECTED reply, and false on
     * close, failure, ERROR or socket replacement.
     */
    private var isConnected: Boolean = false

    fun getIsConnected(): Boolean = isConnected

    /** True while [listener] is the one that the last connect handed in. */
    fun isListening(listener: ChatWebSocketListener): Boolean = currentListener === listener

    /** True while the socket serves the chat of [matchId]. */
    fun isListeningTo(matchId: String?): Boolean = currentListener != null && currentMatchId == matchId

    // ── URL builder ────────────────────────────────────────────────────────

    // Connect directly to the native STOMP endpoint (no SockJS).
    private val wsUrl: String
        get() {
            val base = com.tallera.BuildConfig.API_BASE_URL
                .trimEnd('/')
                .replaceFirst("https://", "wss://")
                .replaceFirst("http://", "ws://")
            return "$base/chat/ws-native"
        }

    // ── Connect ────────────────────────────────────────────────────────────

    fun connect(matchId: String, listener: ChatWebSocketListener) {
        // Stored first so the CONNECTED handler and later reconnects use this match and listener.
        currentMatchId = matchId
        currentListener = listener
        shouldReconnect = true
        openConnection()
    }

    private fun openConnection() {
        // The old socket's listener is detached before the new one is made, so the old socket's
        // late callbacks cannot report a disconnect or schedule a reconnect.
        closeExistingWebSocket()

        // A read timeout of 0 keeps an idle chat socket open, while pings every 30 s detect a dead
        // link.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build()

        // The token goes in the HTTP upgrade request here and again in the STOMP CONNECT frame;
        // with no token, both are left out.
        val token = sessionManager.getTokenSync()
        val request = Request.Builder()
            .url(wsUrl)
            .apply {
                if (!token.isNullOrEmpty()) header("Authorization", "Bearer $token")
            }
            .build()

        // socketListener is assigned before newWebSocket runs, so the identity check already
        // matches on the first callback.
        webSocket = client.newWebSocket(request, createStompListener().also { socketListener = it })
    }

    /**
     * Clearing socketListener first makes every callback the cancelled socket still delivers
     * return early.
     */
    private fun closeExistingWebSocket() {
        socketListener = null
        webSocket?.cancel()
        webSocket = null
        isConnected = false
    }

    // ── WebSocket listener ─────────────────────────────────────────────────

    private fun createStompListener() = object : WebSocketListener() {

        private var isReadingFrame = false
        private val frameBuffer = StringBuilder()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            // Every callback below starts with this check, so a replaced socket cannot touch
            // shared state.
            if (this !== socketListener) return
            isConnected = true
            // The backoff starts again at 1 s after any successful open.
            retryDelay = INITIAL_RETRY_DELAY_MS
            // The socket can open before newWebSocket returns: CONNECT goes out on this one.
            this@ChatWebSocketManager.webSocket = webSocket
            sendStompConnect()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (this !== socketListener) return
            processIncomingFrame(text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // STOMP frames are always text; binary frames indicate a protocol error.
            onClosing(webSocket, 1000, "unexpected binary message")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            if (this !== socketListener) return
            isConnected = false
            currentListener?.onDisconnected()
            scheduleReconnect()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (this !== socketListener) return
            isConnected = false
            val errorMsg = t.message ?: "Unknown WebSocket error"
            currentListener?.onError(errorMsg)
            scheduleReconnect()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (this !== socketListener) return
            isConnected = false
            currentListener?.onDisconnected()
            if (shouldReconnect) scheduleReconnect()
        }
    }

    // ── STOMP frame handling ───────────────────────────────────────────────

    private fun processIncomingFrame(text: String) {
        // SockJS wraps the STOMP frame in a JSON array: a["<command>\n\n<body>\u0000"]
        // Unwrap it before parsing so COMMAND detection works on the raw STOMP text.
        val raw = if (text.startsWith("a[")) {
            runCatching {
                val arr = gson.fromJson(text, Array<String>::class.java)
                arr?.firstOrNull()
            }.getOrNull() ?: text
        } else text

        val lines = raw.split(STOMP_FRAME_JOIN)
        val command = lines.firstOrNull()?.trim() ?: return

        when (command) {
            // STOMP CONNECTED — now subscribe to the chat topic
            "CONNECTED" -> {
                // Subscribing only after CONNECTED means each reconnect subscribes again.
                isConnected = true
                currentListener?.onConnected()
                currentMatchId?.let { subscribeToChannel(it) }
            }

            // Broker pushed a message to our subscribed topic
            "MESSAGE" -> {
                // body is everything after the blank line separating headers from body
                val blankLineIdx = raw.indexOf("\n\n")
                if (blankLineIdx == -1) return
                // The body is the text after the first blank line, without its trailing NUL
                // terminators.
                val body = raw.substring(blankLineIdx + 2).trimEnd('\u0000')
                if (body.isBlank()) return

                runCatching {
                    // Peek at the event type before full deserialization
                    val peek = gson.fromJson(body, JsonObject::class.java)
                    // TYPING and ALL_READ become their own callbacks; any other or missing event
                    // is read as a ChatMessage.
                    when (peek.get("event")?.asString) {
                        "TYPING" -> {
                            // runCatching is inline, so these returns leave processIncomingFrame:
                            // an event missing a field is dropped with no error callback.
                            val userId  = peek.get("userId")?.asLong   ?: return
                            val mId     = peek.get("matchId")?.asString ?: return
                            currentListener?.onTyping(userId, mId)
                        }
                        "ALL_READ" -> {
                            val mId      = peek.get("matchId")?.asString ?: return
                            val byUserId = peek.get("byUserId")?.asLong  ?: return
                            currentListener?.onAllRead(mId, byUserId)
                        }
                        else -> {
                            // Regular chat message
                            val msg = gson.fromJson(body, ChatMessage::class.java)
                            currentListener?.onMessage(msg)
                        }
                    }
                }.onFailure {
                    // Invalid JSON or a mistyped field ends here as one error callback, and the
                    // socket stays open.
                    currentListener?.onError("Failed to parse message: ${it.message}")
                }
            }

            // STOMP server-side error — close and reconnect
            "ERROR" -> {
                currentListener?.onError("STOMP error: $raw")
                // After disconnect, the error is only reported. Otherwise the socket is dropped
                // without its own close callbacks, and a new connection is scheduled.
                if (shouldReconnect) {
                    isConnected = false
                    closeExistingWebSocket()
                    scheduleReconnect()
                }
            }

            // RECEIPT, HEARTBEAT, etc. — ignore
            else -> Unit
        }
    }

    // ── STOMP commands ─────────────────────────────────────────────────────

    private fun sendStompConnect() {
        val token = sessionManager.getTokenSync()
        val frame = buildString {
            append("CONNECT").append(STOMP_FRAME_JOIN)
            append("accept-version:1.1,1.0").append(STOMP_FRAME_JOIN)
            if (!token.isNullOrEmpty()) {
                append("Authorization:Bearer $token").append(STOMP_FRAME_JOIN)
            }
            // 0,10000 means the client sends no heart-beats and asks the server for one every 10
            // s.
            append("heart-beat:0,10000").append(STOMP_FRAME_JOIN)
            append(STOMP_FRAME_JOIN) // blank line → end of headers
            // The NUL character ends the frame.
            append(NULL_CHAR)
        }
        webSocket?.send(frame)
    }

    private fun subscribeToChannel(matchId: String) {
        // Match 42 subscribes to /topic/chat.42.
        val destination = "/topic/chat.$matchId"
        val frame = buildString {
            append("SUBSCRIBE").append(STOMP_FRAME_JOIN)
            // One fixed id suffices because each socket carries a single subscription.
            append("id:$SUBSCRIPTION_ID").append(STOMP_FRAME_JOIN)
            append("destination:$destination").append(STOMP_FRAME_JOIN)
            append(STOMP_FRAME_JOIN)
            append(NULL_CHAR)
        }
        webSocket?.send(frame)
    }

    /**
     * Send a message through the STOMP channel.
     */
    fun sendMessage(senderId: Long, matchId: String, content: String, type: String) {
        // The message is reported as failed rather than queued for later.
        if (!isConnected) {
            currentListener?.onError("WebSocket not connected, cannot send")
            return
        }
        val destination = "/app/chat.send"
        // For example, {"senderId":5,"matchId":"42","content":"hi","type":"TEXT"}.
        val payload = gson.toJson(
            mapOf(
                "senderId" to senderId,
                "matchId" to matchId,
                "content" to content,
                "type" to type
            )
        )
        val frame = buildString {
            append("SEND").append(STOMP_FRAME_JOIN)
            append("destination:$destination").append(STOMP_FRAME_JOIN)
            append("content-type:application/json").append(STOMP_FRAME_JOIN)
            append(STOMP_FRAME_JOIN) // blank line
            append(payload).append(STOMP_FRAME_JOIN)
            append(NULL_CHAR)
        }
        webSocket?.send(frame)
    }

    /**
     * Notify the server the user is typing.
     */
    fun sendTyping(senderId: Long, matchId: String) {
        // Typing notices are dropped without any callback while disconnected.
        if (!isConnected) return
        val destination = "/app/chat.typing"
        val payload = gson.toJson(mapOf("userId" to senderId, "matchId" to matchId))
        val frame = buildString {
            append("SEND").append(STOMP_FRAME_JOIN)
            append("destination:$destination").append(STOMP_FRAME_JOIN)
            append("content-type:application/json").append(STOMP_FRAME_JOIN)
            append(STOMP_FRAME_JOIN)
            append(payload).append(STOMP_FRAME_JOIN)
            append(NULL_CHAR)
        }
        webSocket?.send(frame)
    }

    fun disconnect() {
        // Cleared before closing, so no late callback can schedule a new attempt.
        shouldReconnect = false
        cancelReconnect()
        closeExistingWebSocket()
        currentListener = null
    }

    // ── Reconnection ───────────────────────────────────────────────────────

    private fun scheduleReconnect() {
        // Returns at once after disconnect or while an attempt is already pending.
        if (!shouldReconnect || isReconnecting) return
        isReconnecting = true
        val delay = retryDelay
        // Attempts wait 1, 2, 4, 8 and 16 s, then 30 s each, because 32 is capped at 30.
        retryDelay = (retryDelay * 2).coerceAtMost(MAX_RETRY_DELAY_MS)

        reconnectRunnable = Runnable {
            // Cleared when the task runs, so a failure of the new socket can schedule the next
            // attempt.
            isReconnecting = false
            if (shouldReconnect && currentMatchId != null && currentListener != null) {
                openConnection()
            }
        }
        // Handlers on the main looper share one queue, so cancelReconnect can remove this task
        // through another Handler.
        Handler(Looper.getMainLooper()).postDelayed(reconnectRunnable!!, delay)
    }

    private fun cancelReconnect() {
        reconnectRunnable?.let { Handler(Looper.getMainLooper()).removeCallbacks(it) }
        reconnectRunnable = null
        isReconnecting = false
    }

    companion object {
        private const val INITIAL_RETRY_DELAY_MS = 1000L
        private const val MAX_RETRY_DELAY_MS = 30_000L
        private const val STOMP_FRAME_JOIN = "\n"
        private const val NULL_CHAR = "\u0000"
        private const val SUBSCRIPTION_ID = "sub-0"
    }
}
