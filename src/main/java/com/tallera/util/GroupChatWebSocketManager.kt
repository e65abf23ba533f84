/*
 * Keeps one STOMP-over-WebSocket session open for a single group chat and passes its decoded
 * events to one GroupChatWebSocketListener. connect stores the group and listener, then opens a
 * socket. When the socket opens, a CONNECT frame is sent, and the three topic subscriptions are
 * sent only after the broker replies CONNECTED. Incoming MESSAGE frames are routed by their
 * subscription header. Each socket gets its own listener object, and callbacks from any listener
 * other than the current one are dropped, so a cancelled socket cannot disturb the next one.
 * Closes, failures and STOMP errors trigger a delayed reconnect whose delay doubles up to a cap
 * until disconnect is called.
 */
package com.tallera.util

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tallera.data.model.ExploreGroupMessage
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
 * Native WebSocket STOMP client for group chat.
 *
 * Subscribes to:
 *   /topic/explore-group.{groupId}         → messages
 *   /topic/explore-group.{groupId}.delete   → deleted IDs
 *   /topic/explore-group.{groupId}.typing   → typing indicators
 */
@Singleton
class GroupChatWebSocketManager @Inject constructor(
    private val gson: Gson,
    private val sessionManager: SessionManager
) {

    /**
     * The subscription ids are sent in SUBSCRIBE and come back in the subscription header of
     * MESSAGE frames, which is how incoming bodies are routed.
     */
    companion object {
        private const val NULL_CHAR = "\u0000"
        private const val FRAME_JOIN = "\n"
        private const val SUB_MESSAGES = "sub-messages"
        private const val SUB_DELETES = "sub-deletes"
        private const val SUB_TYPING = "sub-typing"
        private const val INITIAL_RETRY_DELAY_MS = 1000L
        private const val MAX_RETRY_DELAY_MS = 30000L
    }

    private var webSocket: WebSocket? = null
    // The listener of the open socket; callbacks from a socket cancelled since are ignored.
    @Volatile private var socketListener: WebSocketListener? = null
    private var isConnected: Boolean = false
    /**
     * Backoff state: it is reset to 1000 on each successful open and otherwise doubles per
     * scheduled attempt, giving delays of 1000, 2000, 4000, 8000, 16000 and then 30000, because
     * 32000 is capped.
     */
    private var retryDelay: Long = INITIAL_RETRY_DELAY_MS
    private var shouldReconnect: Boolean = true
    private var groupId: String? = null
    private var listener: GroupChatWebSocketListener? = null
    private var reconnectRunnable: Runnable? = null
    /**
     * Stops onClosing and onClosed, which can both fire for one socket, from queuing two
     * reconnects.
     */
    private var isReconnecting: Boolean = false

    fun isConnected(): Boolean = isConnected

    // ---- URL builder ----

    private fun buildWebSocketUrl(): String {
        val apiUrl = com.tallera.BuildConfig.API_BASE_URL.trimEnd('/')
        val base = apiUrl
            .replaceFirst("https://", "wss://")
            .replaceFirst("http://", "ws://")
        return "$base/chat/ws-native"
    }

    // ---- Connect ----

    fun connect(groupId: String, listener: GroupChatWebSocketListener) {
        this.groupId = groupId
        this.listener = listener
        shouldReconnect = true
        openConnection()
    }

    private fun openConnection() {
        closeExistingWebSocket()

        // A read timeout of 0 disables it so an idle chat socket is not dropped, while the 30
        // second ping keeps the connection alive.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build()

        val token = sessionManager.getTokenSync()
        val requestBuilder = Request.Builder().url(buildWebSocketUrl())
        if (!token.isNullOrEmpty()) {
            requestBuilder.header("Authorization", "Bearer $token")
        }

        // The also block sets socketListener before newWebSocket starts, so the identity checks in
        // the callbacks already match this socket's listener.
        webSocket = client.newWebSocket(requestBuilder.build(), createStompListener().also { socketListener = it })
    }

    private fun closeExistingWebSocket() {
        // Clearing the listener before cancel makes the failure callback that cancel produces fail
        // the identity check, so it neither reports an error nor schedules a reconnect.
        socketListener = null
        webSocket?.cancel()
        webSocket = null
        isConnected = false
    }

    // ---- STOMP listener ----

    private fun createStompListener(): WebSocketListener {
        return object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                if (this !== socketListener) return
                isConnected = true
                retryDelay = INITIAL_RETRY_DELAY_MS
                // The socket can open before newWebSocket returns: CONNECT goes out on this one.
                this@GroupChatWebSocketManager.webSocket = webSocket
                sendStompConnect()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                if (this !== socketListener) return
                processIncomingFrame(text)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                // ignore binary
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                if (this !== socketListener) return
                isConnected = false
                listener?.onDisconnected()
                scheduleReconnect()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (this !== socketListener) return
                isConnected = false
                listener?.onError(t.message ?: "WebSocket error")
                scheduleReconnect()
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (this !== socketListener) return
                isConnected = false
                listener?.onDisconnected()
                // onClosing has already tried to schedule a reconnect for this socket, and the
                // isReconnecting flag keeps this call from adding a second one.
                if (shouldReconnect) scheduleReconnect()
            }
        }
    }

    // ---- STOMP frame processing ----

    private fun processIncomingFrame(rawFrame: String) {
        var frame = rawFrame

        // Unwrap frames that arrive as a JSON string array
        if (frame.startsWith("a[")) {
            try {
                // If parsing throws, the frame keeps its raw text and is handled like a plain
                // STOMP frame.
                val parts: Array<String>? = gson.fromJson(rawFrame, Array<String>::class.java)
                if (!parts.isNullOrEmpty()) frame = parts[0]
            } catch (_: Exception) { }
        }

        // The STOMP command is the first line, and unknown commands fall through the when and are
        // ignored.
        val firstLine = frame.split(FRAME_JOIN).firstOrNull()?.trim() ?: return

        when (firstLine) {
            "CONNECTED" -> {
                isConnected = true
                listener?.onConnected()
                // Subscribing waits for CONNECTED because the broker only accepts SUBSCRIBE frames
                // after the session is acknowledged.
                groupId?.let { subscribeAll(it) }
            }

            "MESSAGE" -> {
                val bodyStart = frame.indexOf(FRAME_JOIN + FRAME_JOIN)
                if (bodyStart == -1) return
                var body = frame.substring(bodyStart + 2)
                // Trim trailing STOMP frame terminator
                body = body.trimEnd { it == '\u0000' }
                if (body.isBlank()) return

                val subscription = extractHeader(frame, "subscription")
                try {
                    when (subscription) {
                        SUB_DELETES -> {
                            // body is raw messageId string
                            listener?.onMessageDeleted(body.trim().trim('"'))
                        }
                        SUB_TYPING -> {
                            val json = gson.fromJson(body, JsonObject::class.java)
                            // A typing event without a userId is dropped silently.
                            val userId = json.get("userId")?.asLong ?: return
                            val userName = json.get("userName")?.asString
                            listener?.onTyping(userId, userName)
                        }
                        else -> {
                            val msg = gson.fromJson(body, ExploreGroupMessage::class.java)
                            listener?.onMessage(msg!!)
                        }
                    }
                } catch (e: Exception) {
                    listener?.onError("Parse error: ${e.message}")
                }
            }

            "ERROR" -> {
                listener?.onError("STOMP error: $frame")
                if (shouldReconnect) {
                    isConnected = false
                    // Closing clears socketListener first, so this socket's cancel callbacks are
                    // ignored and the reconnect comes only from the next line.
                    closeExistingWebSocket()
                    scheduleReconnect()
                }
            }
        }
    }

    private fun extractHeader(frame: String, key: String): String? {
        // Returns the value after the first line that starts with "key:", trimmed, so
        // "subscription:sub-deletes" gives "sub-deletes"; the body lines are scanned as well.
        return frame.split(FRAME_JOIN)
            .firstOrNull { it.startsWith("$key:") }
            ?.substring("$key:".length)?.trim()
    }

    // ---- STOMP client frames ----

    private fun sendStompConnect() {
        val token = sessionManager.getTokenSync()
        val frame = buildString {
            append("CONNECT").append(FRAME_JOIN)
            append("accept-version:1.1,1.0").append(FRAME_JOIN)
            if (!token.isNullOrEmpty()) {
                append("Authorization:Bearer $token").append(FRAME_JOIN)
            }
            // Under STOMP, 0,10000 means the client sends no heartbeats and asks the broker for
            // one every 10 seconds.
            append("heart-beat:0,10000").append(FRAME_JOIN)
            append(FRAME_JOIN)
            // The NUL character terminates the frame, and the blank line before it ends the
            // headers of a frame with no body.
            append(NULL_CHAR)
        }
        webSocket?.send(frame)
    }

    private fun subscribeAll(groupId: String) {
        subscribe(SUB_MESSAGES, "/topic/explore-group.$groupId")
        subscribe(SUB_DELETES, "/topic/explore-group.$groupId.delete")
        subscribe(SUB_TYPING, "/topic/explore-group.$groupId.typing")
    }

    private fun subscribe(id: String, destination: String) {
        val frame = buildString {
            append("SUBSCRIBE").append(FRAME_JOIN)
            append("id:").append(id).append(FRAME_JOIN)
            append("destination:$destination").append(FRAME_JOIN)
            append(FRAME_JOIN)
            append(NULL_CHAR)
        }
        webSocket?.send(frame)
    }

    // ---- Typing ----

    fun sendTyping(userId: Long, userName: String, groupId: String) {
        // Typing events are dropped rather than queued while the session is not connected.
        if (!isConnected) return
        val body = gson.toJson(mapOf("userId" to userId, "userName" to userName, "groupId" to groupId))
        val frame = buildString {
            append("SEND").append(FRAME_JOIN)
            append("destination:/app/explore-group.typing").append(FRAME_JOIN)
            append("content-type:application/json").append(FRAME_JOIN)
            append(FRAME_JOIN)
            append(body).append(FRAME_JOIN)
            append(NULL_CHAR)
        }
        webSocket?.send(frame)
    }

    // ---- Reconnect ----

    fun disconnect() {
        // Clearing shouldReconnect first means callbacks that are still in flight and a reconnect
        // that is already queued both find it false and do not reopen the socket.
        shouldReconnect = false
        cancelReconnect()
        closeExistingWebSocket()
        listener = null
    }

    private fun scheduleReconnect() {
        if (!shouldReconnect || isReconnecting) return
        isReconnecting = true

        val delay = retryDelay
        // The delay used now is the old value, and only the next attempt waits longer.
        retryDelay = minOf(retryDelay * 2, MAX_RETRY_DELAY_MS)

        reconnectRunnable = Runnable {
            isReconnecting = false
            // shouldReconnect is checked again at run time because disconnect may have been called
            // while this runnable was waiting.
            if (shouldReconnect) openConnection()
        }

        // Posting to the main looper makes openConnection, and the field writes it does, run on
        // the main thread after the delay.
        Handler(Looper.getMainLooper()).postDelayed(reconnectRunnable!!, delay)
    }

    private fun cancelReconnect() {
        reconnectRunnable?.let { Handler(Looper.getMainLooper()).removeCallbacks(it) }
        reconnectRunnable = null
        isReconnecting = false
    }


}
