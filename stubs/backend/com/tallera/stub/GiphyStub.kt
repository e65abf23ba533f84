// Stand-in for Giphy's GIF search (stubs/backend), a service that can't be reached here: a small
// server on 127.0.0.1 that searches a few placeholder GIFs by their words and answers
// GET v1/gifs/search?api_key=&q=&limit= in Giphy's shape ({"data":[{"images":{"fixed_height":{"url"}}}]}),
// which MatchRepository.searchGifs reads. It takes one key; any other is refused.
package com.tallera.stub

import com.google.gson.Gson
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class GiphyStub(val apiKey: String = "stub-giphy-key") {

    /** A placeholder GIF: its name, the words it is found by, and its one colour. */
    class Gif(val name: String, val words: List<String>, val color: Color)

    val gifs = listOf(
        Gif("coracao", listOf("coração", "amor", "love", "trending"), Color(0xE9, 0x1E, 0x63)),
        Gif("risada", listOf("risada", "feliz", "haha", "trending"), Color(0xFF, 0xC1, 0x07)),
        Gif("gato", listOf("gato", "fofo", "cat"), Color(0x79, 0x55, 0x48)),
        Gif("festa", listOf("festa", "dança", "party", "trending"), Color(0x67, 0x3A, 0xB7)),
        Gif("oi", listOf("oi", "olá", "tchau", "hello"), Color(0x00, 0x96, 0x88))
    )

    private val server = MockWebServer()
    private val gson = Gson()
    private val bytes = gifs.associate { it.name to gifBytes(it.color) }

    /** The API base that BuildConfig.GIPHY_API_URL is pointed at: ".../v1/gifs/". */
    val baseUrl: String get() = server.url("/v1/gifs/").toString()

    /** The GIFs with a word that begins with one of [query]'s words. */
    fun search(query: String): List<Gif> {
        val words = query.lowercase().split(Regex("\\s+")).filter { it.isNotBlank() }
        // Here a word matches only as a prefix of a listed word, so other queries find nothing.
        // Giphy's search is not limited to such word lists.
        return gifs.filter { gif -> words.isNotEmpty() && words.any { word -> gif.words.any { it.startsWith(word) } } }
    }

    private fun json(code: Int, body: Any) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl ?: return json(404, mapOf("message" to "Not found"))
                val path = url.encodedPath
                if (path.startsWith("/media/")) {
                    val gif = bytes[path.removePrefix("/media/").removeSuffix(".gif")] ?: return json(404, mapOf("message" to "Not found"))
                    return MockResponse().setHeader("Content-Type", "image/gif").setBody(Buffer().write(gif))
                }
                if (path != "/v1/gifs/search") return json(404, mapOf("message" to "Not found"))
                if (url.queryParameter("api_key") != apiKey) return json(401, mapOf("message" to "Invalid authentication credentials"))
                val limit = url.queryParameter("limit")?.toIntOrNull() ?: 25
                val data = search(url.queryParameter("q").orEmpty()).take(limit).map { gif ->
                    val gifUrl = server.url("/media/${gif.name}.gif").toString()
                    mapOf("id" to gif.name, "title" to gif.words.first(), "images" to mapOf("fixed_height" to mapOf("url" to gifUrl)))
                }
                return json(200, mapOf("data" to data))
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        return baseUrl
    }

    fun shutdown() = server.shutdown()

    private fun gifBytes(color: Color): ByteArray {
        val image = BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, 80, 80); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "gif", it) }.toByteArray()
    }
}
