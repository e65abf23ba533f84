// Stand-in for the TalleRa backend (stubs/backend): profile, photo, prompt, location and account
// endpoints, and the seeded users.
package com.tallera.stub

import com.tallera.data.model.PhotoInfo
import com.tallera.data.model.UpdateProfileRequest
import com.tallera.data.model.UserPrompt
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

const val SEED_PASSWORD = "senha123"

internal fun BackendStub.registerUserRoutes() {
    route("GET", "users/me") { profileFor(me, me) }
    route("PUT", "users/me") {
        val req = body(UpdateProfileRequest::class.java)
        val p = user(me)
        users[me] = p.copy(
            name = req.name ?: p.name, username = req.username ?: p.username, gender = req.gender ?: p.gender,
            seeking = req.seeking ?: p.seeking, bio = req.bio ?: p.bio, profession = req.profession ?: p.profession,
            height = req.height ?: p.height, weight = req.weight ?: p.weight, education = req.education ?: p.education,
            relationshipGoal = req.relationshipGoal ?: p.relationshipGoal, city = req.city ?: p.city,
            relationshipStatus = req.relationshipStatus ?: p.relationshipStatus, religion = req.religion ?: p.religion,
            personality = req.personality ?: p.personality, nationality = req.nationality ?: p.nationality,
            ethnicity = req.ethnicity ?: p.ethnicity, politics = req.politics ?: p.politics,
            bodyType = req.bodyType ?: p.bodyType, tattoos = req.tattoos ?: p.tattoos,
            partyStyle = req.partyStyle ?: p.partyStyle, favoriteMusic = req.favoriteMusic ?: p.favoriteMusic,
            languages = req.languages ?: p.languages, interests = req.interests ?: p.interests,
            sexuality = req.sexuality ?: p.sexuality
        )
        req.birthdate?.let { setBirthdate(me, it) }
        profileFor(me, me)
    }
    route("GET", "users/{userId}") {
        val id = long("userId")
        if (isBlocked(me, id)) throw Fail(404, "Usuário não encontrado")
        profileFor(id, me)
    }
    route("PUT", "users/me/lifestyle") {
        val b = json()
        fun s(k: String) = b.get(k)?.takeIf { !it.isJsonNull }?.asString
        val p = user(me)
        users[me] = p.copy(
            drinking = s("drinking") ?: p.drinking, smoking = s("smoking") ?: p.smoking,
            exercise = s("exercise") ?: p.exercise, diet = s("diet") ?: p.diet,
            petsPreference = s("petsPreference") ?: p.petsPreference,
            wantChildren = s("wantChildren")?.toBooleanStrictOrNull() ?: p.wantChildren
        )
        mapOf("message" to "Estilo de vida atualizado")
    }
    route("PUT", "users/me/location") {
        val b = json()
        locations[me] = b.get("lat").asDouble to b.get("lng").asDouble
        Unit
    }
    route("PUT", "users/me/passport-location") {
        if (activePlan(me) == null) throw Fail(FORBIDDEN, "O modo passaporte é exclusivo para assinantes")
        val b = json()
        passportLocations[me] = b.get("latitude").asDouble to b.get("longitude").asDouble
        mapOf("latitude" to passportLocations[me]!!.first, "longitude" to passportLocations[me]!!.second)
    }
    route("GET", "users/me/photos") { photos[me].orEmpty() }
    route("POST", "users/me/photos") {
        val (fields, files) = parts
        val upload = files.values.firstOrNull() ?: throw Fail(400, "Arquivo ausente")
        val list = photos.getOrPut(me) { mutableListOf() }
        if (list.size >= 6) throw Fail(400, "Limite de 6 fotos atingido")
        val isMain = fields["isMain"] == "true" || list.isEmpty()
        if (isMain) list.replaceAll { it.copy(isMain = false) }
        val photo = PhotoInfo(nextId(), store(upload), isMain)
        list += photo
        mapOf("id" to photo.id, "url" to photo.url, "isMain" to photo.isMain)
    }
    route("DELETE", "users/me/photos/{photoId}") {
        val list = photos[me].orEmpty().toMutableList()
        val removed = list.firstOrNull { it.id == long("photoId") } ?: throw Fail(404, "Foto não encontrada")
        list -= removed
        if (removed.isMain && list.isNotEmpty()) list[0] = list[0].copy(isMain = true)
        photos[me] = list
        Unit
    }
    route("PUT", "users/me/photos/{photoId}/main") {
        val list = photos[me] ?: throw Fail(404, "Foto não encontrada")
        if (list.none { it.id == long("photoId") }) throw Fail(404, "Foto não encontrada")
        list.replaceAll { it.copy(isMain = it.id == long("photoId")) }
        Unit
    }
    route("GET", "users/me/prompts") { prompts[me].orEmpty() }
    route("POST", "users/me/prompts") {
        val list = prompts.getOrPut(me) { mutableListOf() }
        if (list.size >= 3) throw Fail(400, "Máximo de 3 perguntas")
        val prompt = UserPrompt(nextId(), str("promptText").orEmpty(), str("answerText").orEmpty(), list.size)
        list += prompt
        users[me] = user(me).copy(prompts = list.toList())
        prompt
    }
    route("DELETE", "users/me/prompts/{promptId}") {
        prompts[me]?.removeAll { it.id == long("promptId") }
        users[me] = user(me).copy(prompts = prompts[me].orEmpty().toList())
        Unit
    }
    route("PUT", "users/me/heartbeat") {
        users[me] = user(me).copy(lastActiveAt = now(), online = true)
        mapOf("status" to "ok")
    }
    route("PUT", "users/me/fcm-token") {
        fcmTokens[me] = str("token") ?: str("fcmToken") ?: throw Fail(400, "token ausente")
        mapOf("status" to "ok")
    }
    route("DELETE", "users/me/account") {
        val id = me
        accounts.remove(id); users.remove(id); photos.remove(id)
        swipes.removeAll { it.swiperId == id || it.swipedId == id }
        Unit
    }
    route("GET", "users/me/export") {
        mapOf("data" to gson.toJson(mapOf("profile" to profileFor(me, me), "photos" to photos[me].orEmpty(),
            "prompts" to prompts[me].orEmpty(), "swipes" to swipes.filter { it.swiperId == me })))
    }
    route("GET", "users/me/verification-status") {
        mapOf("status" to (verification[me] ?: "NONE"), "verified" to user(me).verified)
    }
    route("POST", "users/me/verify") {
        val (fields, files) = parts
        if (files.isEmpty() && fields["referencePhotoUrl"].isNullOrBlank()) throw Fail(400, "Selfie ausente")
        files.values.firstOrNull()?.let { store(it) }
        verification[me] = "PENDING"
        users[me] = user(me).copy(verificationStatus = "PENDING")
        mapOf("status" to "PENDING", "message" to "Verificação enviada para análise")
    }
}

/** A plain placeholder photo: one solid colour. */
internal fun placeholderPng(color: Color): ByteArray {
    val image = BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { this.color = color; fillRect(0, 0, 120, 160); dispose() }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

private val seeds = listOf(
    // name, email, gender, seeking, birthdate, goal, colour
    listOf("Camila", "camila@tallera.local", "FEMALE", "MALE", "1997-03-14", "SERIOUS", Color(0xE9, 0x1E, 0x63)),
    listOf("Lucas", "lucas@tallera.local", "MALE", "FEMALE", "1994-08-02", "CASUAL", Color(0x3F, 0x51, 0xB5)),
    listOf("Beatriz", "beatriz@tallera.local", "FEMALE", "MALE", "1999-11-21", "FRIENDSHIP", Color(0x00, 0x96, 0x88)),
    listOf("Rafael", "rafael@tallera.local", "MALE", "FEMALE", "1990-01-30", "SERIOUS", Color(0xFF, 0x98, 0x00)),
    listOf("Juliana", "juliana@tallera.local", "FEMALE", "MALE", "1996-06-09", "CASUAL", Color(0x9C, 0x27, 0xB0))
)

fun BackendStub.seededEmails(): List<String> = seeds.map { it[1] as String }

internal fun BackendStub.seed() {
    val ids = seeds.mapIndexed { i, s ->
        val id = createAccount(s[0] as String, s[1] as String, SEED_PASSWORD)
        users[id] = user(id).copy(
            gender = s[2] as String, seeking = s[3] as String, relationshipGoal = s[5] as String,
            bio = "Oi, eu sou ${s[0]}!", verified = i % 2 == 0, interests = listOf("Música", "Viagens"), city = "São Paulo"
        )
        setBirthdate(id, s[4] as String)
        locations[id] = -23.55 + i * 0.01 to -46.63 + i * 0.01
        val url = store(BackendStub.Upload(placeholderPng(s[6] as Color), "seed-$id.png", "image/png"))
        photos.getValue(id) += PhotoInfo(nextId(), url, true)
        id
    }
    seedLiker = ids[0]
    seedGroups(ids)
}
