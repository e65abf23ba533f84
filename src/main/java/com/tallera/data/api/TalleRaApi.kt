/*
 * Declares every HTTP call the client makes to the backend, and Retrofit builds a working
 * implementation of it at runtime. Each method is a suspend function that returns a Retrofit
 * Response, so non-2xx statuses come back as values that callers must check with isSuccessful,
 * while network and conversion failures still throw. Paths have no leading slash, so they resolve
 * against the base URL of the Retrofit instance. sendSms must run before verifySms so that there
 * is an OTP to check. The login, register and SMS routes all return the same AuthResponse shape.
 */
package com.tallera.data.api

import com.tallera.data.model.AdminLogEntry
import com.tallera.data.model.AuthResponse
import com.tallera.data.model.BoostConfig
import com.tallera.data.model.ChatMessage
import com.tallera.data.model.CommonMembers
import com.tallera.data.model.CreatePromptRequest
import com.tallera.data.model.DailyLimits
import com.tallera.data.model.DirectMessage
import com.tallera.data.model.DirectMessageRequest
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupInvite
import com.tallera.data.model.ExploreGroupMemberSummary
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.model.ExploreGroupPost
import com.tallera.data.model.ExploreGroupPostComment
import com.tallera.data.model.ExploreGroupPostReaction
import com.tallera.data.model.ExploreGroupPostRequest
import com.tallera.data.model.ExploreGroupRequest
import com.tallera.data.model.FollowStatus
import com.tallera.data.model.GroupBoost
import com.tallera.data.model.GroupPermissionSettings
import com.tallera.data.model.GroupStats
import com.tallera.data.model.LikedByMeItem
import com.tallera.data.model.LikedYou
import com.tallera.data.model.LoginRequest
import com.tallera.data.model.Match
import com.tallera.data.model.PassportLocationRequest
import com.tallera.data.model.PaymentResponse
import com.tallera.data.model.PhotoComment
import com.tallera.data.model.PhotoCommentQuota
import com.tallera.data.model.PhotoCommentReplyRequest
import com.tallera.data.model.PhotoCommentReplyResponse
import com.tallera.data.model.PhotoCommentRequest
import com.tallera.data.model.PhotoInfo
import com.tallera.data.model.PlanInfo
import com.tallera.data.model.ProfileVisitor
import com.tallera.data.model.RegisterRequest
import com.tallera.data.model.SavedMessage
import com.tallera.data.model.StickerPack
import com.tallera.data.model.SwipeRequest
import com.tallera.data.model.SwipeResponse
import com.tallera.data.model.TopMember
import com.tallera.data.model.Transaction
import com.tallera.data.model.UpdateProfileRequest
import com.tallera.data.model.UserProfile
import com.tallera.data.model.UserPrompt

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interfaz de todas las llamadas HTTP al backend.
 * Retrofit genera la implementación automáticamente.
 */
interface TalleRaApi {

    // ══════════════════════════════════════════════════════════
    // AUTENTICACIÓN
    // ══════════════════════════════════════════════════════════

    @POST("auth/login/google")
    suspend fun loginWithGoogle(@Body request: Map<String, String>): Response<AuthResponse>

    /** Envía un código OTP al número. */
    @POST("auth/send-sms")
    suspend fun sendSms(@Query("phone") phone: String): Response<Map<String, String>>

    /** Verifica el código OTP y devuelve los tokens de sesión. */
    @POST("auth/verify-sms")
    suspend fun verifySms(
        @Query("phone") phone: String,
        @Query("otp") otp: String,
    ): Response<AuthResponse>

    /**
     * Returns the same AuthResponse as the login routes, so sign-up and sign-in can share one
     * success path in the caller.
     */
    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>

    /**
     * Credentials travel in the JSON body of LoginRequest, unlike sendSms and verifySms, which put
     * the phone number and OTP in the query string.
     */
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    /**
     * The body is an untyped map, so the compiler does not check its key names. The caller must
     * supply whatever keys the server expects, and a misspelled key shows up only as a failed
     * Response.
     */
    @POST("auth/refresh")
    suspend fun refreshToken(@Body request: Map<String, String>): Response<AuthResponse>

    /**
     * Response<Unit> discards any body, so success can only be judged from the status code.
     */
    @POST("auth/logout")
    suspend fun logout(@Body request: Map<String, String>): Response<Unit>

    // ══════════════════════════════════════════════════════════
    // PERFIL
    // ══════════════════════════════════════════════════════════

    /** Perfil del usuario autenticado. */
    @GET("users/me")
    suspend fun getMyProfile(): Response<UserProfile>

    /** Usuario autenticado según el servicio de autenticación. */
    @GET("auth/me")
    suspend fun getCurrentUser(): Response<UserProfile>

    /**
     * Returns the updated UserProfile, so the caller can refresh its local copy without a second
     * getMyProfile call.
     */
    @PUT("users/me")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): Response<UserProfile>

    /**
     * Retrofit inserts userId into the path as text and URL-encodes it. For example, 42 gives
     * users/42.
     */
    @GET("users/{userId}")
    suspend fun getPublicProfile(@Path("userId") userId: Long): Response<UserProfile>

    /** Guarda los datos de estilo de vida. */
    @PUT("users/me/lifestyle")
    suspend fun updateLifestyle(@Body request: Map<String, String>): Response<Map<String, Any>>

    /** Actualiza la ubicación GPS del usuario. */
    @PUT("users/me/location")
    suspend fun updateLocation(@Body request: Map<String, @JvmSuppressWildcards Double>): Response<Unit>

    /** Actualiza la ubicación de viaje (pasaporte). */
    @PUT("users/me/passport-location")
    suspend fun updatePassportLocation(@Body request: PassportLocationRequest): Response<Map<String, Any>>

    /**
     * The photo ids returned here are the Long values that deletePhoto and setMainPhoto expect in
     * their paths.
     */
    @GET("users/me/photos")
    suspend fun getMyPhotos(): Response<List<PhotoInfo>>

    @Multipart
    @POST("users/me/photos")
    suspend fun uploadPhoto(
        @Part photo: MultipartBody.Part,
        @Part isMain: MultipartBody.Part,
    ): Response<Map<String, Any>>

    /**
     * The photo is chosen only by the id in the path, and success is read from the status code
     * alone.
     */
    @DELETE("users/me/photos/{photoId}")
    suspend fun deletePhoto(@Path("photoId") photoId: Long): Response<Unit>

    /**
     * PUT with no body: only the path id picks which photo becomes the main one.
     */
    @PUT("users/me/photos/{photoId}/main")
    suspend fun setMainPhoto(@Path("photoId") photoId: Long): Response<Unit>

    @GET("users/me/prompts")
    suspend fun getPrompts(): Response<List<UserPrompt>>

    /**
     * The returned UserPrompt carries the id that deletePrompt later needs in its path.
     */
    @POST("users/me/prompts")
    suspend fun createPrompt(@Body request: CreatePromptRequest): Response<UserPrompt>

    @DELETE("users/me/prompts/{promptId}")
    suspend fun deletePrompt(@Path("promptId") promptId: Long): Response<Unit>

    /**
     * PUT with no body, so each call carries no data beyond the request itself. The string map it
     * returns is left to the caller to read.
     */
    @PUT("users/me/heartbeat")
    suspend fun heartbeat(): Response<Map<String, String>>

    /** Actualiza el token FCM del dispositivo para notificaciones push. */
    @PUT("users/me/fcm-token")
    suspend fun updateFcmToken(@Body request: Map<String, String>): Response<Map<String, String>>

    /**
     * DELETE with no confirmation parameter or body. A 2xx status is the only sign that the
     * account was removed.
     */
    @DELETE("users/me/account")
    suspend fun deleteAccount(): Response<Unit>

    /**
     * Every value in the returned map is read as a String, whatever the server puts in it.
     */
    @GET("users/me/export")
    suspend fun exportData(): Response<Map<String, String>>

    /**
     * The map values are typed Any, so callers must cast each one to the type they need. A wrong
     * cast fails at runtime, not at compile time.
     */
    @GET("users/me/verification-status")
    suspend fun getVerificationStatus(): Response<Map<String, Any>>

    /**
     * Both parts are nullable and default to null, and Retrofit leaves a null part out of the
     * multipart body. A call can therefore send only the selfie file, only the referencePhotoUrl
     * text part, or both.
     */
    @Multipart
    @POST("users/me/verify")
    suspend fun requestVerification(
        @Part selfie: MultipartBody.Part? = null,
        @Part("referencePhotoUrl") referencePhotoUrl: RequestBody? = null,
    ): Response<Map<String, Any>>

    // ══════════════════════════════════════════════════════════
    // MATCHES
    // ══════════════════════════════════════════════════════════

    @POST("matches/swipe")
    suspend fun swipe(@Body request: SwipeRequest): Response<SwipeResponse>

    /**
     * No argument identifies the swipe. Which swipe is undone is decided entirely by the server.
     */
    @POST("matches/undo-last-swipe")
    suspend fun undoLastSwipe(): Response<Unit>

    /**
     * Match ids here are Long values, used by unmatch and archiveMatch, while the chat endpoints
     * take matchId as a String. Callers must convert between the two forms.
     */
    @GET("matches/list")
    suspend fun getMatches(): Response<List<Match>>

    /**
     * Uses POST with no body rather than DELETE. The match is identified only by the path id.
     */
    @POST("matches/{matchId}/unmatch")
    suspend fun unmatch(@Path("matchId") matchId: Long): Response<Unit>

    /**
     * Same shape as unmatch: POST with no body, and the result is read from the status code.
     */
    @POST("matches/{matchId}/archive")
    suspend fun archiveMatch(@Path("matchId") matchId: Long): Response<Unit>

    /**
     * Every filter is nullable with a null default, and Retrofit omits any query parameter whose
     * value is null. A call with no arguments requests a bare matches/discover. For example,
     * minAge = 25 and onlyVerified = true produce matches/discover?minAge=25&onlyVerified=true,
     * with the Boolean written as the text true.
     */
    @GET("matches/discover")
    suspend fun getDiscoverProfiles(
        @Query("minAge") minAge: Int? = null,
        @Query("maxAge") maxAge: Int? = null,
        @Query("maxDistanceKm") maxDistanceKm: Int? = null,
        @Query("gender") gender: String? = null,
        @Query("goal") goal: String? = null,
        @Query("onlyVerified") onlyVerified: Boolean? = null,
        @Query("onlyOnline") onlyOnline: Boolean? = null,
    ): Response<List<UserProfile>>

    /**
     * Returns LikedYou items, a different model from the LikedByMeItem list returned by
     * getLikedByMe, so the two lists are not interchangeable.
     */
    @GET("matches/likes-you")
    suspend fun getLikesYou(): Response<List<LikedYou>>

    @GET("matches/liked-by-me")
    suspend fun getLikedByMe(): Response<List<LikedByMeItem>>

    /**
     * Typed counterpart to getCooldownStatus: the response is bound to the DailyLimits model
     * instead of a map.
     */
    @GET("matches/limits")
    suspend fun getDailyLimits(): Response<DailyLimits>

    /**
     * Each map value is read as a Long, and the keys are not checked at compile time. Callers look
     * up the entries they need by name.
     */
    @GET("matches/cooldown")
    suspend fun getCooldownStatus(): Response<Map<String, Long>>

    /**
     * POST with no body and no payment data. This is separate from purchaseBoost in the payment
     * section, which returns a PaymentResponse.
     */
    @POST("matches/boost/activate")
    suspend fun activateBoost(): Response<Unit>

    // ══════════════════════════════════════════════════════════
    // CHAT
    // ══════════════════════════════════════════════════════════

    @GET("chat/{matchId}/messages")
    suspend fun getMessages(
        @Path("matchId") matchId: String,
        @Query("limit") limit: Int = 50,
    ): Response<List<ChatMessage>>

    /**
     * The file part is built by the caller. The other fields are named parts whose RequestBody
     * contents carry their text values. The four optional flags default to null and are dropped
     * from the form when null, so only file and type are always sent. For example, setting only
     * audioDurationSec sends three parts.
     */
    @Multipart
    @POST("chat/{matchId}/messages/upload")
    suspend fun uploadChatMedia(
        @Path("matchId") matchId: String,
        @Part file: MultipartBody.Part,
        @Part("type") type: RequestBody,
        @Part("audioDurationSec") audioDurationSec: RequestBody? = null,
        @Part("isViewOnce") isViewOnce: RequestBody? = null,
        @Part("isWithoutSound") isWithoutSound: RequestBody? = null,
        @Part("isSilent") isSilent: RequestBody? = null,
    ): Response<Map<String, Any>>

    /**
     * The reaction travels in a string map whose keys the caller chooses, and the result comes
     * back as an untyped map.
     */
    @POST("chat/messages/{messageId}/react")
    suspend fun addReaction(
        @Path("messageId") messageId: String,
        @Body request: Map<String, String>,
    ): Response<Map<String, Any>>

    /**
     * The path carries no match id, so the message id alone must identify the message to delete.
     */
    @DELETE("chat/messages/{messageId}")
    suspend fun deleteMessage(@Path("messageId") messageId: String): Response<Unit>

    /**
     * PATCH with a string map, returning the edited ChatMessage so the caller can replace its
     * local copy.
     */
    @PATCH("chat/messages/{messageId}")
    suspend fun editChatMessage(
        @Path("messageId") messageId: String,
        @Body request: Map<String, String>,
    ): Response<ChatMessage>

    /**
     * POST with no body. The returned ChatMessage carries the message's state after it has been
     * opened.
     */
    @POST("chat/messages/{messageId}/view-once/open")
    suspend fun markChatViewOnceOpened(@Path("messageId") messageId: String): Response<ChatMessage>

    /**
     * Marks a whole match conversation as read, unlike markMessageRead for groups, which works on
     * one message at a time.
     */
    @PUT("chat/{matchId}/read")
    suspend fun markAsRead(@Path("matchId") matchId: String): Response<Unit>

    /**
     * Returns named flags as Booleans. Callers look each one up by key, and an absent key gives
     * null from the map.
     */
    @GET("chat/{matchId}/permissions")
    suspend fun getChatPermissions(@Path("matchId") matchId: String): Response<Map<String, Boolean>>

    /**
     * POSTs to the same chat/{matchId}/messages path that getMessages reads with GET. The server
     * returns the stored ChatMessage.
     */
    @POST("chat/{matchId}/messages")
    suspend fun sendMessageRest(
        @Path("matchId") matchId: String,
        @Body request: Map<String, String>,
    ): Response<ChatMessage>

    // ══════════════════════════════════════════════════════════
    // EXPLORE GROUPS
    // ══════════════════════════════════════════════════════════

    @POST("explore/groups")
    suspend fun createExploreGroup(@Body request: ExploreGroupRequest): Response<ExploreGroup>

    /**
     * GET on the same path that createExploreGroup POSTs to. A null query drops q entirely, giving
     * explore/groups. A value such as run gives explore/groups?q=run.
     */
    @GET("explore/groups")
    suspend fun getExploreGroups(@Query("q") query: String? = null): Response<List<ExploreGroup>>

    @GET("explore/groups/{groupId}")
    suspend fun getExploreGroup(@Path("groupId") groupId: String): Response<ExploreGroup>

    @PATCH("explore/groups/{groupId}")
    suspend fun updateExploreGroup(
        @Path("groupId") groupId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ExploreGroup>

    /**
     * Returns a GroupBoost record rather than the updated group.
     */
    @POST("explore/groups/{groupId}/boost")
    suspend fun boostGroup(@Path("groupId") groupId: String): Response<GroupBoost>

    /**
     * Returns the ExploreGroup after the join, so the caller can update membership from the
     * response.
     */
    @POST("explore/groups/{groupId}/join")
    suspend fun joinExploreGroup(@Path("groupId") groupId: String): Response<ExploreGroup>

    /**
     * Only the invite token identifies the group, so no groupId is passed. Tokens are the ones
     * returned by createExploreGroupInvite and listExploreGroupInvites.
     */
    @POST("explore/groups/invites/{token}/join")
    suspend fun joinByExploreGroupInvite(@Path("token") token: String): Response<ExploreGroup>

    /**
     * Unlike joinExploreGroup, this returns a string map rather than the group.
     */
    @POST("explore/groups/{groupId}/leave")
    suspend fun leaveExploreGroup(@Path("groupId") groupId: String): Response<Map<String, String>>

    /**
     * Granting and revoking (the DELETE below) use the same path and differ only in HTTP verb.
     * Both return the updated group.
     */
    @POST("explore/groups/{groupId}/moderators/{userId}")
    suspend fun grantExploreGroupModerator(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
    ): Response<ExploreGroup>

    @DELETE("explore/groups/{groupId}/moderators/{userId}")
    suspend fun revokeExploreGroupModerator(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
    ): Response<ExploreGroup>

    /**
     * Needs both ids in the path and returns the group after the member has been removed.
     */
    @DELETE("explore/groups/{groupId}/members/{userId}")
    suspend fun removeExploreGroupMember(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
    ): Response<ExploreGroup>

    /**
     * Not tied to any group id. The returned string map is left for the caller to read.
     */
    @Multipart
    @POST("explore/groups/banner")
    suspend fun uploadExploreGroupBanner(
        @Part file: MultipartBody.Part,
    ): Response<Map<String, String>>

    /**
     * limit is always sent, with 50 used when the caller passes nothing.
     */
    @GET("explore/groups/{groupId}/messages")
    suspend fun getExploreGroupMessages(
        @Path("groupId") groupId: String,
        @Query("limit") limit: Int = 50,
    ): Response<List<ExploreGroupMessage>>

    /**
     * Sends a string-keyed body and returns the stored ExploreGroupMessage.
     */
    @POST("explore/groups/{groupId}/messages")
    suspend fun sendExploreGroupMessage(
        @Path("groupId") groupId: String,
        @Body request: Map<String, String>,
    ): Response<ExploreGroupMessage>

    /**
     * Sends only the file part, unlike uploadChatMedia, which also sends a type part and optional
     * flags.
     */
    @Multipart
    @POST("explore/groups/{groupId}/messages/media")
    suspend fun uploadExploreGroupMessageMedia(
        @Path("groupId") groupId: String,
        @Part file: MultipartBody.Part,
    ): Response<Map<String, Any>>

    /**
     * Group message deletes need both the group id and the message id, unlike deleteMessage in
     * chat, which uses the message id alone.
     */
    @DELETE("explore/groups/{groupId}/messages/{messageId}")
    suspend fun deleteExploreGroupMessage(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
    ): Response<Unit>

    /**
     * Returns the edited ExploreGroupMessage so the caller can replace the copy it shows.
     */
    @PATCH("explore/groups/{groupId}/messages/{messageId}")
    suspend fun editExploreGroupMessage(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
        @Body request: Map<String, String>,
    ): Response<ExploreGroupMessage>

    /**
     * Returns an untyped map, whereas the chat counterpart, markChatViewOnceOpened, returns a full
     * ChatMessage.
     */
    @POST("explore/groups/{groupId}/messages/{messageId}/view-once/open")
    suspend fun markExploreGroupViewOnceOpened(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
    ): Response<Map<String, Any>>

    @POST("explore/groups/{groupId}/messages/poll")
    suspend fun createExploreGroupPoll(
        @Path("groupId") groupId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ExploreGroupMessage>

    @POST("explore/groups/{groupId}/messages/{messageId}/vote")
    suspend fun voteExploreGroupPoll(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
        @Body body: Map<String, Int>,
    ): Response<ExploreGroupMessage>

    /**
     * Returns a string map rather than Unit, so callers may read a body on success.
     */
    @DELETE("explore/groups/{groupId}")
    suspend fun deleteExploreGroup(@Path("groupId") groupId: String): Response<Map<String, String>>

    /**
     * Each join request comes back as an untyped map. The requestId passed to approve and reject
     * must be read from those maps as a String.
     */
    @GET("explore/groups/{groupId}/requests")
    suspend fun listExploreGroupJoinRequests(@Path("groupId") groupId: String): Response<List<Map<String, Any>>>

    /**
     * Approve and reject differ only in the last path segment. Both return the updated group.
     */
    @POST("explore/groups/{groupId}/requests/{requestId}/approve")
    suspend fun approveExploreGroupRequest(
        @Path("groupId") groupId: String,
        @Path("requestId") requestId: String,
    ): Response<ExploreGroup>

    @POST("explore/groups/{groupId}/requests/{requestId}/reject")
    suspend fun rejectExploreGroupRequest(
        @Path("groupId") groupId: String,
        @Path("requestId") requestId: String,
    ): Response<ExploreGroup>

    /**
     * The handle goes into the path and is URL-encoded, so characters such as a slash cannot add
     * path segments.
     */
    @GET("explore/groups/handle/{handle}/availability")
    suspend fun checkExploreGroupHandleAvailability(
        @Path("handle") handle: String,
    ): Response<Map<String, Any>>

    /**
     * Returns the whole updated ExploreGroupMessage rather than only the reaction.
     */
    @POST("explore/groups/{groupId}/messages/{messageId}/reactions")
    suspend fun reactExploreGroupMessage(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
        @Body request: Map<String, String>,
    ): Response<ExploreGroupMessage>

    @GET("explore/groups/stickers/packs")
    suspend fun getStickerPacks(): Response<List<StickerPack>>

    /**
     * The packId comes from the packs listed by getStickerPacks.
     */
    @GET("explore/groups/stickers/packs/{packId}")
    suspend fun getStickerPack(@Path("packId") packId: String): Response<StickerPack>

    /**
     * Posts and chat messages are separate collections with separate models and paths.
     */
    @GET("explore/groups/{groupId}/posts")
    suspend fun getExploreGroupPosts(@Path("groupId") groupId: String): Response<List<ExploreGroupPost>>

    /**
     * Unlike most group calls, this sends a typed ExploreGroupPostRequest instead of a map.
     */
    @POST("explore/groups/{groupId}/posts")
    suspend fun createExploreGroupPost(
        @Path("groupId") groupId: String,
        @Body request: ExploreGroupPostRequest,
    ): Response<ExploreGroupPost>

    /**
     * Returns only the reaction record, whereas reactExploreGroupMessage returns the whole
     * message.
     */
    @POST("explore/groups/{groupId}/posts/{postId}/reactions")
    suspend fun reactExploreGroupPost(
        @Path("groupId") groupId: String,
        @Path("postId") postId: String,
        @Body request: Map<String, String>,
    ): Response<ExploreGroupPostReaction>

    @POST("explore/groups/{groupId}/posts/{postId}/comments")
    suspend fun commentExploreGroupPost(
        @Path("groupId") groupId: String,
        @Path("postId") postId: String,
        @Body request: Map<String, String?>,
    ): Response<ExploreGroupPostComment>

    /**
     * Returns lightweight member summaries rather than full UserProfile objects.
     */
    @GET("explore/groups/{groupId}/members")
    suspend fun getExploreGroupMembers(@Path("groupId") groupId: String): Response<List<ExploreGroupMemberSummary>>

    // Member invites
    @POST("explore/groups/{groupId}/invites")
    suspend fun createExploreGroupInvite(
        @Path("groupId") groupId: String,
        @Body body: Map<String, Int>,
    ): Response<ExploreGroupInvite>

    /**
     * The token in each listed invite is what revokeExploreGroupInvite and
     * joinByExploreGroupInvite take in their paths.
     */
    @GET("explore/groups/{groupId}/invites")
    suspend fun listExploreGroupInvites(@Path("groupId") groupId: String): Response<List<ExploreGroupInvite>>

    /**
     * DELETE on one invite token, returning no body.
     */
    @DELETE("explore/groups/{groupId}/invites/{token}")
    suspend fun revokeExploreGroupInvite(
        @Path("groupId") groupId: String,
        @Path("token") token: String,
    ): Response<Unit>

    // Invite user by userId
    @POST("explore/groups/{groupId}/invite-user/{userId}")
    suspend fun inviteUserToExploreGroup(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
    ): Response<ExploreGroup>

    // Bans
    @POST("explore/groups/{groupId}/bans/{userId}")
    suspend fun banExploreGroupUser(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
        @Body body: Map<String, String?>,
    ): Response<ExploreGroup>

    /**
     * Unbanning uses the same path as banning with DELETE and no body, and returns the updated
     * group.
     */
    @DELETE("explore/groups/{groupId}/bans/{userId}")
    suspend fun unbanExploreGroupUser(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
    ): Response<ExploreGroup>

    /**
     * Bans come back as untyped maps, so the caller must read their fields by key.
     */
    @GET("explore/groups/{groupId}/bans")
    suspend fun listExploreGroupBans(@Path("groupId") groupId: String): Response<List<Map<String, Any>>>

    // Mute
    @POST("explore/groups/{groupId}/mute")
    suspend fun muteExploreGroup(
        @Path("groupId") groupId: String,
        @Body body: Map<String, Long>,
    ): Response<Map<String, Any>>

    /**
     * Long is final, so Map<String, Long> needs no wildcard annotation. Its keys are set by the
     * caller.
     */
    @POST("explore/groups/{groupId}/members/{userId}/mute")
    suspend fun muteExploreGroupMember(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
        @Body body: Map<String, Long>,
    ): Response<Map<String, Any>>

    // Pinned messages
    @GET("explore/groups/{groupId}/messages/pinned")
    suspend fun getPinnedExploreGroupMessages(@Path("groupId") groupId: String): Response<List<ExploreGroupMessage>>

    /**
     * A POST on the pin path returns the message with its updated state.
     */
    @POST("explore/groups/{groupId}/messages/{messageId}/pin")
    suspend fun pinExploreGroupMessage(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
    ): Response<ExploreGroupMessage>

    // Saved messages
    @GET("explore/groups/{groupId}/messages/saved")
    suspend fun getSavedMessages(@Path("groupId") groupId: String): Response<List<SavedMessage>>

    /**
     * Saving and unsaving use the same path and differ only in verb. Save returns the
     * SavedMessage, while unsave returns no body.
     */
    @POST("explore/groups/{groupId}/messages/{messageId}/save")
    suspend fun saveMessage(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
    ): Response<SavedMessage>

    /**
     * Removes the saved entry, and success is judged only from the status code.
     */
    @DELETE("explore/groups/{groupId}/messages/{messageId}/save")
    suspend fun unsaveMessage(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
    ): Response<Unit>

    // Stats
    @GET("explore/groups/{groupId}/stats")
    suspend fun getGroupStats(
        @Path("groupId") groupId: String,
        @Query("from") from: String? = null,
        @Query("to")   to:   String? = null,
    ): Response<GroupStats>

    /**
     * limit is always sent, defaulting to 10, while from and to are left out when null. The text
     * format of those strings is up to the caller.
     */
    @GET("explore/groups/{groupId}/stats/top-members")
    suspend fun getTopMembers(
        @Path("groupId") groupId: String,
        @Query("limit") limit: Int = 10,
        @Query("from")  from:  String? = null,
        @Query("to")    to:    String? = null,
    ): Response<List<TopMember>>

    // Join / leave events in chat
    @GET("explore/groups/{groupId}/events")
    suspend fun getJoinLeaveEvents(
        @Path("groupId") groupId: String,
        @Query("limit") limit: Int = 30,
    ): Response<List<ExploreGroupMessage>>

    // Hashtag search
    @GET("explore/groups/{groupId}/messages/hashtags/{hashtag}")
    suspend fun searchByHashtag(
        @Path("groupId") groupId: String,
        @Path("hashtag") hashtag: String,
        @Query("limit") limit: Int = 30,
    ): Response<List<ExploreGroupMessage>>

    // Similar groups
    @GET("explore/groups/{groupId}/similar")
    suspend fun getSimilarGroups(@Path("groupId") groupId: String): Response<List<ExploreGroup>>

    // Trending hashtags
    @GET("explore/groups/{groupId}/hashtags/trending")
    suspend fun getTrendingHashtags(@Path("groupId") groupId: String): Response<List<String>>

    // Message read receipts
    @POST("explore/groups/{groupId}/messages/{messageId}/read")
    suspend fun markMessageRead(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
    ): Response<Map<String, Any>>

    /**
     * Each reader comes back as an untyped map, read by key.
     */
    @GET("explore/groups/{groupId}/messages/{messageId}/read-by")
    suspend fun getMessageReadBy(
        @Path("groupId") groupId: String,
        @Path("messageId") messageId: String,
    ): Response<List<Map<String, Any>>>

    // Sticker send
    @POST("explore/groups/{groupId}/messages/sticker")
    suspend fun sendSticker(
        @Path("groupId") groupId: String,
        @Body request: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<ExploreGroupMessage>

    // Contact share
    @POST("explore/groups/{groupId}/messages/contact")
    suspend fun shareContact(
        @Path("groupId") groupId: String,
        @Body request: Map<String, Long>,
    ): Response<ExploreGroupMessage>

    // Group permissions
    @GET("explore/groups/{groupId}/permissions")
    suspend fun getGroupPermissions(@Path("groupId") groupId: String): Response<GroupPermissionSettings>

    /**
     * Sends the full GroupPermissionSettings object. It pairs with getGroupPermissions as read,
     * modify, then write back, and returns the settings as stored.
     */
    @PUT("explore/groups/{groupId}/permissions")
    suspend fun updateGroupPermissions(
        @Path("groupId") groupId: String,
        @Body request: GroupPermissionSettings,
    ): Response<GroupPermissionSettings>

    // Per-member permission override
    @PUT("explore/groups/{groupId}/members/{userId}/permissions")
    suspend fun setUserPermissionOverride(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
        @Body request: Map<String, @JvmSuppressWildcards Any>,
    ): Response<Map<String, Any>>

    // Custom admin title
    @POST("explore/groups/{groupId}/moderators/{userId}/title")
    suspend fun setAdminTitle(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
        @Body request: Map<String, String>,
    ): Response<Map<String, Any>>

    // Admin action log
    @GET("explore/groups/{groupId}/admin-log")
    suspend fun getAdminLog(
        @Path("groupId") groupId: String,
        @Query("limit") limit: Int = 50,
    ): Response<List<AdminLogEntry>>

    // Common members
    @GET("explore/groups/{groupId}/common-members/{userId}")
    suspend fun getCommonMembers(
        @Path("groupId") groupId: String,
        @Path("userId") userId: Long,
    ): Response<CommonMembers>

    // Batch delete
    @POST("explore/groups/{groupId}/messages/batch-delete")
    suspend fun batchDeleteMessages(
        @Path("groupId") groupId: String,
        @Body messageIds: List<String>,
    ): Response<Map<String, Any>>

    // Scheduled messages
    @POST("explore/groups/{groupId}/messages/scheduled")
    suspend fun scheduleMessage(
        @Path("groupId") groupId: String,
        @Body request: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<ExploreGroupMessage>

    // Message search
    @GET("explore/groups/{groupId}/messages/search")
    suspend fun searchExploreGroupMessages(
        @Path("groupId") groupId: String,
        @Query("q") query: String,
        @Query("limit") limit: Int = 30,
    ): Response<List<ExploreGroupMessage>>

    // Advanced search
    @GET("explore/groups/{groupId}/messages/search")
    suspend fun searchExploreGroupMessagesAdvanced(
        @Path("groupId") groupId: String,
        @Query("q") query: String? = null,
        @Query("limit") limit: Int = 30,
        @Query("senderId") senderId: Long? = null,
        @Query("after") after: String? = null,
        @Query("before") before: String? = null,
        @Query("type") type: String? = null,
    ): Response<List<ExploreGroupMessage>>

    // ══════════════════════════════════════════════════════════
    // PAGOS Y SUSCRIPCIONES
    // ══════════════════════════════════════════════════════════

    @GET("payment/plans")
    suspend fun getPlans(): Response<List<PlanInfo>>

    /**
     * The plan choice goes in a string map, and the PaymentResponse comes back for the caller to
     * handle.
     */
    @POST("payment/premium/subscribe")
    suspend fun subscribePremium(@Body request: Map<String, String>): Response<PaymentResponse>

    /** Activa el plan gratuito. */
    @POST("payment/premium/activate-free")
    suspend fun activateFreePlan(): Response<Unit>

    /**
     * Unlike the other payment calls, the user id is passed explicitly as a required query
     * parameter.
     */
    @GET("payment/transactions")
    suspend fun getTransactions(@Query("userId") userId: Long): Response<List<Transaction>>

    /**
     * Bought through the payment routes, separate from activateBoost under matches.
     */
    @POST("payment/boost/purchase")
    suspend fun purchaseBoost(): Response<PaymentResponse>

    @POST("payment/coins/purchase")
    suspend fun purchaseCoins(@Body request: Map<String, @JvmSuppressWildcards Any>): Response<PaymentResponse>

    /**
     * Read-only fetch of the typed boost configuration.
     */
    @GET("payment/boost/config")
    suspend fun getBoostConfig(): Response<BoostConfig>

    /**
     * Posts a mixed-type map to the payment webhook route. The Unit response means only the status
     * is checked.
     */
    @POST("payment/webhook/mercadopago")
    suspend fun handleWebhook(@Body payload: Map<String, @JvmSuppressWildcards Any>): Response<Unit>

    // ══════════════════════════════════════════════════════════
    // DIRECT MESSAGES
    // ══════════════════════════════════════════════════════════

    @POST("messages/direct")
    suspend fun sendDirectMessage(@Body request: DirectMessageRequest): Response<DirectMessage>

    /**
     * Inbox and sent lists use the same DirectMessage model.
     */
    @GET("messages/direct/inbox")
    suspend fun getDirectInbox(): Response<List<DirectMessage>>

    @GET("messages/direct/sent")
    suspend fun getDirectSent(): Response<List<DirectMessage>>

    /**
     * Accept and reject take the direct message id as a String, and each returns the message after
     * the change.
     */
    @POST("messages/direct/{id}/accept")
    suspend fun acceptDirect(@Path("id") id: String): Response<DirectMessage>

    @POST("messages/direct/{id}/reject")
    suspend fun rejectDirect(@Path("id") id: String): Response<DirectMessage>

    // ══════════════════════════════════════════════════════════
    // FOLLOWS
    // ══════════════════════════════════════════════════════════

    @POST("users/{userId}/follow")
    suspend fun followUser(@Path("userId") userId: Long): Response<FollowStatus>

    /**
     * Same path as followUser with DELETE. Both return the resulting FollowStatus.
     */
    @DELETE("users/{userId}/follow")
    suspend fun unfollowUser(@Path("userId") userId: Long): Response<FollowStatus>

    /**
     * A read-only check that returns the same FollowStatus model as follow and unfollow.
     */
    @GET("users/{userId}/follow-status")
    suspend fun getFollowStatus(@Path("userId") userId: Long): Response<FollowStatus>

    // ══════════════════════════════════════════════════════════
    // REPORTS & BLOCK
    // ══════════════════════════════════════════════════════════

    @POST("users/{userId}/report")
    suspend fun reportUser(
        @Path("userId") userId: Long,
        @Body request: Map<String, String?>,
    ): Response<Map<String, String>>

    /**
     * POST with no body and no reason field, unlike reportUser.
     */
    @POST("users/{userId}/block")
    suspend fun blockUser(@Path("userId") userId: Long): Response<Unit>

    // ══════════════════════════════════════════════════════════
    // PROFILE VISITS
    // ══════════════════════════════════════════════════════════

    @POST("users/visits/{userId}")
    suspend fun recordVisit(@Path("userId") userId: Long): Response<Map<String, String>>

    /**
     * Read counterpart to recordVisit: lists who visited the authenticated user's profile.
     */
    @GET("users/me/visitors")
    suspend fun getVisitors(): Response<List<ProfileVisitor>>

    // ══════════════════════════════════════════════════════════
    // PHOTO COMMENTS
    // ══════════════════════════════════════════════════════════

    @GET("photo-comments/quota")
    suspend fun getPhotoCommentQuota(): Response<PhotoCommentQuota>

    /**
     * photoKey and ownerId are both required. The key is URL-encoded into the path, so a slash in
     * it becomes %2F rather than a new segment.
     */
    @GET("photo-comments/photo/{photoKey}")
    suspend fun getPhotoComments(
        @Path("photoKey") photoKey: String,
        @Query("ownerId") ownerId: Long,
    ): Response<List<PhotoComment>>

    /**
     * Sends a typed PhotoCommentRequest and returns the stored PhotoComment with its id.
     */
    @POST("photo-comments")
    suspend fun createPhotoComment(@Body request: PhotoCommentRequest): Response<PhotoComment>

    /**
     * The id is the String used by delete and reply.
     */
    @GET("photo-comments/{id}")
    suspend fun getPhotoComment(@Path("id") commentId: String): Response<PhotoComment>

    /**
     * Deletes one comment by id and returns no body.
     */
    @DELETE("photo-comments/{id}")
    suspend fun deletePhotoComment(@Path("id") commentId: String): Response<Unit>

    /**
     * The reply returns its own PhotoCommentReplyResponse model, not a PhotoComment.
     */
    @POST("photo-comments/{id}/reply")
    suspend fun replyPhotoComment(
        @Path("id") commentId: String,
        @Body request: PhotoCommentReplyRequest,
    ): Response<PhotoCommentReplyResponse>

    /**
     * Comments received by the user, the counterpart of getSentPhotoComments.
     */
    @GET("photo-comments/received")
    suspend fun getReceivedPhotoComments(): Response<List<PhotoComment>>

    /**
     * Both the sent and received lists use the PhotoComment model.
     */
    @GET("photo-comments/sent")
    suspend fun getSentPhotoComments(): Response<List<PhotoComment>>
}
