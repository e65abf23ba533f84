/*
 * Wraps the user-related backend calls of the api client in Kotlin Result values, turning non-2xx
 * responses into failures with fixed messages and thrown exceptions into failures, so callers get
 * no exceptions. Profile reads and updates go through the gender helpers, which fill a missing
 * gender from the session manager and save any non-blank gender back to it. getMyProfile also
 * pushes the premium plan and active flag into the session. Photo upload and selfie verification
 * share createFilePart, which reads a content URI, turns images into JPEG where it can and builds
 * a multipart part. updateProfile is the only method that retries, resending trimmed payloads
 * after an HTTP 400.
 */
package com.tallera.data.repository

import android.net.Uri
import com.tallera.TalleRaApplication
import com.tallera.data.api.TalleRaApi
import com.tallera.data.model.BoostConfig
import com.tallera.data.model.CreatePromptRequest
import com.tallera.data.model.FollowStatus
import com.tallera.data.model.LifestyleRequest
import com.tallera.data.model.PassportLocationRequest
import com.tallera.data.model.PaymentResponse
import com.tallera.data.model.PhotoInfo
import com.tallera.data.model.PlanInfo
import com.tallera.data.model.UpdateProfileRequest
import com.tallera.data.model.UserProfile
import com.tallera.data.model.UserPrompt
import com.tallera.util.ImageNormalizer
import com.tallera.util.SessionManager
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Holds no state of its own: all shared state lives in the session manager, which the gender and
 * premium steps read and write.
 */
@Singleton
class UserRepository @Inject constructor(
    private val api: TalleRaApi,
    private val sessionManager: SessionManager
) {
    /**
     * Any exception thrown while reading gender becomes null, and a blank gender is treated as
     * absent, so callers only ever see a usable value or null.
     */
    private fun safeGender(profile: UserProfile?): String? =
        runCatching { profile?.gender }.getOrNull()?.takeIf { it.isNotBlank() }

    /**
     * Never overwrites the stored gender with null or blank, so a response that lacks gender keeps
     * the earlier value.
     */
    private suspend fun persistGenderIfPresent(gender: String?) {
        if (!gender.isNullOrBlank()) {
            sessionManager.saveUserGender(gender)
        }
    }

    /**
     * Server value wins; the stored session gender is used only when the profile has none. If both
     * are missing, the same instance is returned unchanged rather than a copy.
     */
    private fun withGenderFallback(profile: UserProfile): UserProfile {
        val resolvedGender = safeGender(profile) ?: sessionManager.getUserGenderBlocking()
        return if (resolvedGender.isNullOrBlank()) profile else profile.copy(gender = resolvedGender)
    }

    // Payload compatível: mantém os campos 1-11 e os dois últimos, zera os campos 12 a 23
    // e o peso (quando keepWeight é falso).
    private fun compatibilityFallback(request: UpdateProfileRequest, keepWeight: Boolean): UpdateProfileRequest {
        // Arguments are positional, so the order must match the constructor of
        // UpdateProfileRequest exactly; adding or reordering fields there silently shifts which
        // values get nulled here.
        return request.copy(
            request.component1(),
            request.component2(),
            request.component3(),
            request.component4(),
            request.component5(),
            request.component6(),
            request.component7(),
            request.component8(),
            if (keepWeight) request.weight else null,
            request.component10(),
            request.component11(),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            request.component24(),
            request.component25()
        )
    }

    /**
     * On success the profile is first given a gender fallback, then that gender is saved, then
     * premium state is stored, all before the result is returned.
     */
    suspend fun getMyProfile(): Result<UserProfile> {
        return try {
            val response = api.getMyProfile()
            if (response.isSuccessful) {
                // A successful response with a null body throws here, and the catch below turns
                // that into a failure.
                val profile = withGenderFallback(response.body()!!)
                persistGenderIfPresent(safeGender(profile))
                val premium = profile.premium
                // Prefers the plan inside the nested premium object and falls back to the flat
                // premiumPlan field; active is false unless the nested object says true, even when
                // the flat plan is set.
                val plan = premium?.plan ?: profile.premiumPlan
                sessionManager.setPremium(plan, premium?.active == true)
                Result.success(profile)
            } else {
                Result.failure(Exception("Erro ao carregar perfil"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getMyPhotos(): Result<List<PhotoInfo>> {
        return try {
            val response = api.getMyPhotos()
            if (response.isSuccessful) {
                // A successful response with no body gives an empty list rather than a failure.
                Result.success(response.body() ?: emptyList())
            } else {
                Result.failure(Exception("Erro ao carregar fotos"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getPublicProfile(userId: Long): Result<UserProfile> {
        return try {
            val response = api.getPublicProfile(userId)
            if (response.isSuccessful) {
                // A null body throws, and the catch turns that into a failure, not a success with
                // null.
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Perfil não encontrado"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getFollowStatus(userId: Long): Result<FollowStatus> {
        return try {
            val response = api.getFollowStatus(userId)
            val body = response.body()
            // Success needs both a 2xx code and a parsed body; a 2xx with an empty body is
            // reported as a failure.
            if (response.isSuccessful && body != null) {
                Result.success(body)
            } else {
                Result.failure(Exception("Erro ao carregar relação"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun followUser(userId: Long): Result<FollowStatus> {
        return try {
            val response = api.followUser(userId)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                Result.success(body)
            } else {
                Result.failure(Exception("Erro ao seguir usuário"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun unfollowUser(userId: Long): Result<FollowStatus> {
        return try {
            val response = api.unfollowUser(userId)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                Result.success(body)
            } else {
                Result.failure(Exception("Erro ao deixar de seguir"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun updateProfile(request: UpdateProfileRequest): Result<UserProfile> {
        return try {
            android.util.Log.d("UserRepo", "updateProfile: sending request=$request")
            // Gender is stored before the request is sent, so the local value changes even when
            // the update itself fails.
            persistGenderIfPresent(request.gender)
            var response = api.updateProfile(request)
            // Up to three requests may be sent. On 400 the first retry keeps weight but nulls
            // fields 12 to 23; the second also drops weight. Example: a request with weight 70.0
            // and fields 12 to 23 already null gives a legacy payload equal to the original, so it
            // is not resent, the response stays 400 and only the weight-free payload goes out.
            if (response.code() == 400) {
                val legacyRequest = compatibilityFallback(request, keepWeight = true)
                // Data class equality is used to skip a retry that would send the same payload
                // again.
                if (legacyRequest != request) {
                    android.util.Log.w("UserRepo", "updateProfile: retrying with legacy-compatible payload")
                    response = api.updateProfile(legacyRequest)
                }
                // Checks the latest response, so this runs both when the first retry also got 400
                // and when no first retry was sent.
                if (response.code() == 400 && request.weight != null) {
                    val noWeightRequest = compatibilityFallback(request, keepWeight = false)
                    android.util.Log.w("UserRepo", "updateProfile: retrying without weight for backend compatibility")
                    response = api.updateProfile(noWeightRequest)
                }
            }
            android.util.Log.d("UserRepo", "updateProfile: HTTP ${response.code()}")
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // The returned profile gets the same gender fallback and saving as
                    // getMyProfile, but premium state is not refreshed here.
                    val normalized = withGenderFallback(body)
                    persistGenderIfPresent(safeGender(normalized))
                    android.util.Log.i("UserRepo", "updateProfile: success, name=${normalized.name}")
                    Result.success(normalized)
                } else {
                    android.util.Log.e("UserRepo", "updateProfile: success but body is null")
                    Result.failure(Exception("Resposta vazia do servidor"))
                }
            } else {
                // The error body can be read only once, so it is kept in rawBody and reused for
                // parsing and logging.
                val rawBody = response.errorBody()?.string().orEmpty()
                val readableMsg = try {
                    val json = JSONObject(rawBody)
                    // Picks the message field, then the error field, then the raw text. Example:
                    // {"error":"Invalid height"} gives "HTTP 400: Invalid height"; an empty body
                    // gives "HTTP 400: Erro ao salvar perfil".
                    json.optString("message").ifBlank { json.optString("error").ifBlank { rawBody } }
                } catch (_: Exception) {
                    rawBody
                }
                // Only the first 300 characters are kept, so a long HTML error page does not flood
                // the message.
                val msg = "HTTP ${response.code()}: ${readableMsg.take(300).ifBlank { "Erro ao salvar perfil" }}"
                android.util.Log.e("UserRepo", "updateProfile failed: $msg | raw=$rawBody")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            android.util.Log.e("UserRepo", "updateProfile exception: ${e.javaClass.simpleName} ${e.message}", e)
            // The original exception is replaced by a plain Exception carrying its message; its
            // type stays visible only in the log line above.
            Result.failure(Exception("Erro ao salvar perfil: ${e.message}"))
        }
    }

    suspend fun uploadPhoto(uri: Uri, isMain: Boolean = false): Result<Map<String, Any>> {
        return try {
            android.util.Log.d("UserRepository", "uploadPhoto: uri=$uri isMain=$isMain")
            // Reading and converting the file happens before any request, so file errors surface
            // as failures without network traffic.
            val filePart = createFilePart(uri, "file")
            // Sent as the text "true" or "false" in a form field next to the file.
            val isMainPart = MultipartBody.Part.createFormData("isMain", isMain.toString())
            android.util.Log.d("UserRepository", "uploadPhoto: file part created, sending...")
            val response = api.uploadPhoto(filePart, isMainPart)
            android.util.Log.d("UserRepository", "uploadPhoto: HTTP ${response.code()}")
            // A 2xx with an empty body falls into the error branch, where errorBody is usually
            // null, giving the default upload message.
            if (response.isSuccessful && response.body() != null) {
                android.util.Log.i("UserRepository", "uploadPhoto: success")
                Result.success(response.body()!!)
            } else {
                val rawBody = response.errorBody()?.string().orEmpty()
                val readableMsg = try {
                    val json = JSONObject(rawBody)
                    json.optString("message").ifBlank {
                        json.optString("error").ifBlank { rawBody }
                    }
                } catch (_: Exception) { rawBody }
                val msg = "HTTP ${response.code()}: ${readableMsg.take(300).ifBlank { "Falha no upload da foto" }}"
                android.util.Log.e("UserRepository", "uploadPhoto failed: $msg | body=$rawBody")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            android.util.Log.e("UserRepository", "uploadPhoto exception: ${e.javaClass.simpleName} ${e.message}", e)
            Result.failure(Exception("Erro ao enviar foto: ${e.message}"))
        }
    }

    suspend fun deletePhoto(photoId: Long): Result<Unit> {
        return try {
            val response = api.deletePhoto(photoId)
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Erro ao excluir foto"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun setMainPhoto(photoId: Long): Result<Unit> {
        return try {
            val response = api.setMainPhoto(photoId)
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Erro ao definir foto principal"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Atualiza localização do usuário no backend. */
    suspend fun updateLocation(lat: Double, lng: Double): Result<Unit> {
        return try {
            // The coordinates are sent as a map with keys lat and lng.
            val response = api.updateLocation(mapOf("lat" to lat, "lng" to lng))
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(Exception("Erro ao atualizar localizacao"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Heartbeat: notifica backend que o usuario esta online. */
    suspend fun heartbeat(): Result<Unit> {
        return try {
            val response = api.heartbeat()
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(Exception("Erro ao atualizar status online"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun exportData(): Result<String> {
        return try {
            val response = api.exportData()
            if (response.isSuccessful) {
                // extrai o campo "data" da resposta
                val dataStr = (response.body()?.get("data") as String?).orEmpty()
                Result.success(dataStr)
            } else {
                Result.failure(Exception("Erro ao exportar dados"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun deleteAccount(): Result<Unit> {
        return try {
            val response = api.deleteAccount()
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(Exception("Erro ao excluir conta"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Reads the whole file into memory, so it throws on failure instead of returning Result; both
     * callers run it inside their own try blocks.
     */
    private fun createFilePart(uri: Uri, partName: String): MultipartBody.Part {
        val context = TalleRaApplication.instance()

        android.util.Log.d("UserRepository", "createFilePart: reading uri=$uri")

        // Normaliza a foto para JPEG antes do upload. Se a normalização falhar, cai para o arquivo
        // original no mime real — nunca bloqueia o upload.
        val mimeTypeGeneric = context.contentResolver.getType(uri) ?: "image/jpeg"
        val (uploadUri, mimeType) = if (mimeTypeGeneric.startsWith("image/")) {
            // A null from normalize means the conversion failed, so the original URI is sent with
            // its own MIME type; a successful one is always labeled image/jpeg.
            ImageNormalizer(context).normalize(uri)?.let { it to "image/jpeg" } ?: (uri to mimeTypeGeneric)
        } else {
            uri to mimeTypeGeneric
        }

        // readBytes lê o stream inteiro.
        val bytes = context.contentResolver.openInputStream(uploadUri)?.use { it.readBytes() }
            ?: throw Exception("Não foi possível abrir o arquivo de imagem (URI inválida)")
        android.util.Log.d("UserRepository", "createFilePart: read ${bytes.size} bytes")

        // A stream that opens but yields zero bytes is rejected here rather than sent as an empty
        // part.
        if (bytes.isEmpty()) {
            throw Exception("Arquivo de imagem está vazio")
        }

        // An unparseable MIME string gives a null media type, so the part is sent with no content
        // type.
        val requestBody = bytes.toRequestBody(mimeType.toMediaTypeOrNull())
        // The file name is always photo.jpg, even when the unnormalized original is sent as PNG or
        // another type.
        return MultipartBody.Part.createFormData(partName, "photo.jpg", requestBody)
    }

    suspend fun reportUser(userId: Long, reason: String, description: String?): Result<String> {
        return try {
            // A null description is left out of the body entirely, not sent as null; an empty
            // string is still sent.
            val body = mutableMapOf("reason" to reason)
            if (description != null) body["description"] = description
            val response = api.reportUser(userId, body)
            if (response.isSuccessful) {
                // Uses the server's message when present, otherwise a fixed confirmation text.
                Result.success(response.body()?.get("message") ?: "Denúncia registrada")
            } else {
                Result.failure(Exception("Erro ao denunciar usuário"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun activateFreePlan(): Result<Unit> {
        return try {
            val response = api.activateFreePlan()
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(Exception("Erro ao ativar plano gratuito"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun subscribePremium(planCode: String, paymentMethod: String): Result<PaymentResponse> {
        // This overload always bills monthly.
        return subscribePremium(planCode = planCode, billingPeriod = "monthly", paymentMethod = paymentMethod)
    }

    suspend fun subscribePremium(
        planCode: String,
        billingPeriod: String,
        paymentMethod: String
    ): Result<PaymentResponse> {
        return try {
            val response = api.subscribePremium(
                mapOf(
                    "planCode" to planCode,
                    "billingPeriod" to billingPeriod,
                    "paymentMethod" to paymentMethod
                )
            )
            val body = response.body()
            if (response.isSuccessful && body != null) Result.success(body)
            else Result.failure(Exception("Erro ao assinar plano"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getPremiumPlans(): Result<List<PlanInfo>> {
        return try {
            val response = api.getPlans()
            if (response.isSuccessful) Result.success(response.body() ?: emptyList())
            else Result.failure(Exception("Erro ao carregar planos"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getBoostConfig(): Result<BoostConfig> {
        return try {
            val response = api.getBoostConfig()
            val body = response.body()
            if (response.isSuccessful && body != null) Result.success(body)
            else Result.failure(Exception("Erro ao carregar boost"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun purchaseBoost(): Result<PaymentResponse> {
        return try {
            val response = api.purchaseBoost()
            val body = response.body()
            if (response.isSuccessful && body != null) Result.success(body)
            else Result.failure(Exception("Erro ao iniciar compra do boost"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun updatePassportLocation(latitude: Double, longitude: Double): Result<Map<String, Any>> {
        return try {
            // A successful response without a body yields an empty map.
            val response = api.updatePassportLocation(PassportLocationRequest(latitude, longitude))
            if (response.isSuccessful) Result.success(response.body() ?: emptyMap())
            else Result.failure(Exception("Erro ao atualizar localização"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun updateLifestyle(request: LifestyleRequest): Result<Map<String, Any>> {
        return try {
            // Only non-null lifestyle fields go into the body, so fields left null are not sent;
            // if all are null an empty map is sent.
            val body = buildMap<String, String> {
                request.drinking?.let { put("drinking", it) }
                request.smoking?.let { put("smoking", it) }
                request.exercise?.let { put("exercise", it) }
                request.diet?.let { put("diet", it) }
                request.petsPreference?.let { put("petsPreference", it) }
                request.wantChildren?.let { put("wantChildren", it) }
            }
            val response = api.updateLifestyle(body)
            if (response.isSuccessful) Result.success(response.body() ?: emptyMap())
            else Result.failure(Exception("Erro ao atualizar lifestyle"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getPrompts(): Result<List<UserPrompt>> {
        return try {
            val response = api.getPrompts()
            if (response.isSuccessful) Result.success(response.body() ?: emptyList())
            else Result.failure(Exception("Erro ao carregar prompts"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun createPrompt(promptText: String, answerText: String): Result<UserPrompt> {
        return try {
            val response = api.createPrompt(CreatePromptRequest(promptText, answerText))
            // Both the code and a non-null body are checked before the body is unwrapped, so the
            // double-bang cannot throw here.
            if (response.isSuccessful && response.body() != null) Result.success(response.body()!!)
            else Result.failure(Exception("Erro ao criar prompt"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun deletePrompt(promptId: Long): Result<Unit> {
        return try {
            val response = api.deletePrompt(promptId)
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(Exception("Erro ao deletar prompt"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun requestVerification(selfieUri: Uri? = null): Result<Map<String, Any>> {
        return try {
            android.util.Log.d("UserRepo", "requestVerification: uri=$selfieUri")
            // With no URI the API call gets a null part, so verification can be requested without
            // a selfie; with a URI the part name is selfie instead of file.
            val selfiePart = if (selfieUri != null) {
                android.util.Log.d("UserRepo", "requestVerification: creating file part...")
                val part = createFilePart(selfieUri, "selfie")
                android.util.Log.d("UserRepo", "requestVerification: file part created")
                part
            } else null
            val response = api.requestVerification(selfiePart)
            android.util.Log.d("UserRepo", "requestVerification: HTTP ${response.code()}")
            if (response.isSuccessful) {
                android.util.Log.i("UserRepo", "requestVerification: success")
                Result.success(response.body() ?: emptyMap())
            } else {
                // Uses the same message, error, raw-text order and 300-character cut as
                // updateProfile and uploadPhoto, with its own default text.
                val rawBody = response.errorBody()?.string().orEmpty()
                val readableMsg = try {
                    val json = JSONObject(rawBody)
                    json.optString("message").ifBlank { json.optString("error").ifBlank { rawBody } }
                } catch (_: Exception) { rawBody }
                val msg = "HTTP ${response.code()}: ${readableMsg.take(300).ifBlank { "Falha ao enviar verificação" }}"
                android.util.Log.e("UserRepo", "requestVerification failed: $msg | raw=$rawBody")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            android.util.Log.e("UserRepo", "requestVerification exception: ${e.javaClass.simpleName} ${e.message}", e)
            Result.failure(Exception("Erro na verificação: ${e.message}"))
        }
    }

    suspend fun getVerificationStatus(): Result<Map<String, Any>> {
        return try {
            val response = api.getVerificationStatus()
            // A 2xx with no body is treated as success with an empty map, so callers must handle
            // missing status keys.
            if (response.isSuccessful) Result.success(response.body() ?: emptyMap())
            else Result.failure(Exception("Erro ao verificar status"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
