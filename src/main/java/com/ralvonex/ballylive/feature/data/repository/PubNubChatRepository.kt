/*
 * Serves the crowd chat over PubNub. It requests a chat token from the backend for the signed-in
 * user or a guest id, keeps one shared PubNub client per user id, and turns history, live messages
 * and reaction events into ChatMessage lists. getChatAccess, requireAuthenticatedAccess and
 * observeCrowdChat all pass the granted access through ensureClient, which is the only method
 * besides close that changes currentClient and currentAccess. observeCrowdChat loads recent
 * history and existing message actions first, then subscribes and re-emits the whole merged list
 * after each message or action event. Likes and unlikes require an authenticated user, and errors
 * come back as Result.failure while cancellation propagates.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.data.network.dto.ChatGrantRequestDto
import com.ralvonex.ballylive.feature.data.network.dto.ChatGrantResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.GuestChatGrantRequestDto
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.ChatAccess
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.feature.domain.model.ChatMessageAction
import com.ralvonex.ballylive.feature.domain.model.ChatMessageKind
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.ChatRepository
import com.google.gson.JsonElement
import com.pubnub.api.PubNub
import com.pubnub.api.UserId
import com.pubnub.api.models.consumer.PNBoundedPage
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import com.pubnub.api.models.consumer.message_actions.PNMessageAction
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.v2.PNConfiguration
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.callbackFlow

/**
 * Singleton scope means every caller shares the same client and access fields, which is why
 * ensureClient and close are synchronized on this instance.
 */
@Singleton
class PubNubChatRepository @Inject constructor(
    private val apiService: ApiService,
    private val authRepository: AuthRepository,
    private val guestIdentityStore: ChatGuestIdentityStore
) : ChatRepository {

    /**
     * All network work runs here, including the whole observe flow, since the PubNub calls below
     * block through sync().
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Last access handed to ensureClient; its userId decides whether the existing client can be
     * reused. Written only inside synchronized methods and volatile so other threads read the
     * latest value.
     */
    @Volatile private var currentAccess: ChatAccess? = null
    @Volatile private var currentClient: PubNub? = null

    /**
     * Each call requests a new grant from the backend, even when refresh is false; refresh is only
     * forwarded in the request. The auth state is read once through first(), so a later sign-in
     * does not affect this call. ensureClient then pushes the granted token into the shared
     * client.
     */
    override suspend fun getChatAccess(refresh: Boolean): Result<ChatAccess> = ioResult {
        when (val authState = authRepository.authState.first()) {
            is AuthState.Authenticated -> {
                val grant = apiService.grantChatToken(ChatGrantRequestDto(refresh = refresh))
                grant.toChatAccess(authState.globalId, isGuest = false).also(::ensureClient)
            }
            is AuthState.Unauthenticated -> {
                // Guests use the id from guestIdentityStore as their PubNub user id and also send
                // it with the grant request.
                val guestId = guestIdentityStore.getOrCreateGuestUserId()
                val grant = apiService.grantGuestChatToken(
                    GuestChatGrantRequestDto(guestUserId = guestId, refresh = refresh)
                )
                grant.toChatAccess(guestId, isGuest = true).also(::ensureClient)
            }
        }
    }

    /**
     * A failure to get access or to build a client is emitted once and closes the flow. After that
     * point, a failed history fetch is emitted as a failure, but the flow stays open and still
     * subscribes, so later events arrive as successes built on whatever state exists.
     */
    override fun observeCrowdChat(channelId: String, historyLimit: Int): Flow<Result<List<ChatMessage>>> =
        callbackFlow {
            val accessResult = getChatAccess(refresh = false)
            val access = accessResult.getOrElse {
                trySend(Result.failure(it))
                close()
                return@callbackFlow
            }

            val client = try {
                ensureClient(access)
            } catch (exception: CancellationException) {
                throw exception
            } catch (error: Throwable) {
                trySend(Result.failure(error))
                close()
                return@callbackFlow
            }

            // lock guards both maps because the history fetch and PubNub callback threads both
            // write them. Messages are keyed by timetoken, so a message seen in history and again
            // live is stored once. Actions are keyed by message timetoken, then by action
            // timetoken.
            val lock = Any()
            val baseMessages = linkedMapOf<Long, ChatMessage>()
            val actionsByMessage = linkedMapOf<Long, MutableMap<Long, ChatMessageAction>>()

            // The list is built under the lock and sent outside it. trySend drops the value
            // instead of suspending when the channel is full, so callbacks never block.
            fun emitCurrentState() {
                val snapshot = synchronized(lock) {
                    buildMessageList(baseMessages, actionsByMessage, access.userId)
                }
                trySend(Result.success(snapshot))
            }

            // History is merged before subscribe() is called, so when the fetch succeeds, the
            // first success value holds only the history.
            fetchRecentMessages(client, channelId, historyLimit)
                .onSuccess { history ->
                    synchronized(lock) {
                        history.messages.forEach { message ->
                            baseMessages[message.timetoken] = message
                        }
                        history.actions.forEach { (messageTimetoken, actions) ->
                            actionsByMessage
                                .getOrPut(messageTimetoken) { linkedMapOf() }
                                .putAll(actions.associateBy { it.actionTimetoken })
                        }
                    }
                    emitCurrentState()
                }
                .onFailure { trySend(Result.failure(it)) }

            val subscription = client.channel(channelId).subscription()

            // Events without a timetoken, or whose kind resolveKind rejects, are ignored and
            // trigger no emission.
            subscription.onMessage = { payload ->
                payload.toChatMessage()?.let { message ->
                    synchronized(lock) {
                        baseMessages[message.timetoken] = message
                    }
                    emitCurrentState()
                }
            }

            subscription.onMessageAction = { payload ->
                payload.toChatMessageAction()?.let { action ->
                    synchronized(lock) {
                        // An action can arrive for a message that is not yet in baseMessages. It
                        // is kept and only counted once that message appears, because
                        // buildMessageList walks baseMessages alone.
                        val messageActions = actionsByMessage.getOrPut(action.messageTimetoken) {
                            linkedMapOf()
                        }
                        // A removal event drops that action; any other event stores it.
                        if (payload.event == "removed") {
                            messageActions.remove(action.actionTimetoken)
                        } else {
                            messageActions[action.actionTimetoken] = action
                        }
                    }
                    emitCurrentState()
                }
            }

            subscription.subscribe()

            // Runs when the collector cancels or the flow closes. Callbacks are detached first,
            // then the subscription is unsubscribed and closed, and errors from close() are
            // swallowed. The shared client stays alive.
            awaitClose {
                subscription.onMessage = null
                subscription.onMessageAction = null
                subscription.unsubscribe()
                runCatching { subscription.close() }
            }
        }.flowOn(ioDispatcher)

    /**
     * A guest gets ChatWriteRequiresAuthenticationException as a failure. The result carries the
     * server-assigned actionTimetoken that unlikeMessage needs later. A response without that
     * timetoken becomes a PubNubConfigurationException failure.
     */
    override suspend fun likeMessage(
        channelId: String,
        messageTimetoken: Long
    ): Result<ChatMessageAction> = ioResult {
        val access = requireAuthenticatedAccess(refresh = false)
        val client = ensureClient(access)
        val response = client.addMessageAction(
            channel = channelId,
            messageAction = PNMessageAction(
                type = REACTION_TYPE,
                value = LIKE_VALUE,
                messageTimetoken = messageTimetoken
            )
        ).sync()

        ChatMessageAction(
            channelId = channelId,
            messageTimetoken = response.messageTimetoken,
            actionTimetoken = response.actionTimetoken
                ?: throw PubNubConfigurationException("PubNub like response omitted action timetoken"),
            publisherUserId = response.uuid,
            type = response.type,
            value = response.value
        )
    }

    /**
     * actionTimetoken must identify the viewer's own like, as exposed by myLikeActionTimetoken in
     * the observed list.
     */
    override suspend fun unlikeMessage(
        channelId: String,
        messageTimetoken: Long,
        actionTimetoken: Long
    ): Result<Unit> = ioResult {
        val access = requireAuthenticatedAccess(refresh = false)
        ensureClient(access).removeMessageAction(
            channel = channelId,
            messageTimetoken = messageTimetoken,
            actionTimetoken = actionTimetoken
        ).sync()
        Unit
    }

    /**
     * After this call currentClient is null, so the next ensureClient builds a fresh client.
     */
    @Synchronized
    override fun close() {
        currentClient?.destroy()
        currentClient = null
        currentAccess = null
    }

    /**
     * Uses the same grant path as the authenticated branch of getChatAccess, but throws for guests
     * instead of falling back to a guest token.
     */
    private suspend fun requireAuthenticatedAccess(refresh: Boolean): ChatAccess {
        val authState = authRepository.authState.first()
        if (authState !is AuthState.Authenticated) {
            throw ChatWriteRequiresAuthenticationException()
        }
        val grant = apiService.grantChatToken(ChatGrantRequestDto(refresh = refresh))
        return grant.toChatAccess(authState.globalId, isGuest = false).also(::ensureClient)
    }

    /**
     * Synchronized so that concurrent callers cannot build two clients or leave currentClient and
     * currentAccess mismatched. Example: after guest id g, a call with signed-in id u destroys g's
     * client and creates one for u; two later calls with u reuse that client and only swap the
     * token.
     */
    @Synchronized
    private fun ensureClient(access: ChatAccess): PubNub {
        validateKeys()

        // The same user keeps its client; only the token is refreshed.
        val existingClient = currentClient
        val existingAccess = currentAccess
        if (existingClient != null && existingAccess?.userId == access.userId) {
            existingClient.setToken(access.token)
            currentAccess = access
            return existingClient
        }

        // The user id is fixed in the configuration, so a different user needs a new client. The
        // old client is destroyed and the fields are cleared before building, so a failed build
        // leaves no stale client behind.
        existingClient?.destroy()
        currentClient = null
        currentAccess = null

        val pnConfiguration = PNConfiguration.builder(
            userId = UserId(access.userId),
            subscribeKey = "YOUR_PUBNUB_SUBSCRIBE_KEY"
        ).apply {
            publishKey = "YOUR_PUBNUB_PUBLISH_KEY"
            // The system property "pubnub.origin" (host:port) points the client at another PubNub
            // origin over plain http (tests, the start command).
            System.getProperty("pubnub.origin")?.let {
                origin = it
                secure = false
            }
        }.build()

        // The fields are set only after create and setToken both succeed.
        return try {
            PubNub.create(pnConfiguration).also { client ->
                client.setToken(access.token)
                currentClient = client
                currentAccess = access
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (error: Throwable) {
            currentClient = null
            currentAccess = null
            throw error
        }
    }

    private fun validateKeys() {
        if ("YOUR_PUBNUB_SUBSCRIBE_KEY".isBlank()) {
            throw PubNubConfigurationException("Missing PUBNUB_SUBSCRIBE_KEY")
        }
        if ("YOUR_PUBNUB_PUBLISH_KEY".isBlank()) {
            throw PubNubConfigurationException("Missing PUBNUB_PUBLISH_KEY")
        }
    }

    /**
     * A missing or blank token counts as a failed grant; expirationDate is passed through
     * unchanged.
     */
    private fun ChatGrantResponseDto.toChatAccess(userId: String, isGuest: Boolean): ChatAccess {
        val grantToken = token?.takeIf { it.isNotBlank() }
            ?: throw PubNubConfigurationException("Chat grant returned an empty token")
        return ChatAccess(
            userId = userId,
            token = grantToken,
            expirationDate = expirationDate,
            isGuest = isGuest
        )
    }

    /**
     * Each page after the first starts at the oldest timetoken of the previous page. Example:
     * historyLimit 250 with every item parseable asks for 100, 100, then 50. Skipped items keep
     * remaining higher, so more pages may be requested, but never more than MAX_MESSAGE_PAGES. A
     * historyLimit of zero or less skips the loop and returns an empty history without fetching
     * actions.
     */
    private suspend fun fetchRecentMessages(
        client: PubNub,
        channelId: String,
        historyLimit: Int
    ): Result<HistorySnapshot> = ioResult {
        val fetchedMessages = linkedMapOf<Long, ChatMessage>()
        var start: Long? = null
        var pageCount = 0

        while (fetchedMessages.size < historyLimit &&
            pageCount < MAX_MESSAGE_PAGES
        ) {
            pageCount += 1
            val remaining = historyLimit - fetchedMessages.size
            val response = client.fetchMessages(
                channels = listOf(channelId),
                page = PNBoundedPage(
                    start = start,
                    end = null,
                    limit = remaining.coerceAtMost(MESSAGES_PAGE_LIMIT)
                ),
                includeMeta = true,
                includeUUID = true,
                includeMessageActions = false
            ).sync()

            val pageItems = response.channels[channelId].orEmpty()
            if (pageItems.isEmpty()) {
                break
            }

            pageItems.forEach { item ->
                item.toChatMessage(channelId)?.let { message ->
                    fetchedMessages[message.timetoken] = message
                }
            }

            // Items without a timetoken count as Long.MAX_VALUE, so they never become the next
            // start. If no item has a timetoken, paging stops. Example: timetokens 500, null and
            // 300 give 300 as the next start.
            val oldestTimetoken = pageItems.minOfOrNull { it.timetoken ?: Long.MAX_VALUE }
            if (oldestTimetoken == null || oldestTimetoken == Long.MAX_VALUE) {
                break
            }

            start = oldestTimetoken
        }

        // Sorted oldest first, and the oldest timetoken bounds the action fetch.
        val messages = fetchedMessages.values.sortedBy { it.timetoken }
        val oldestMessageTimetoken = messages.firstOrNull()?.timetoken
        HistorySnapshot(
            messages = messages,
            actions = if (oldestMessageTimetoken != null) {
                fetchMessageActions(client, channelId, oldestMessageTimetoken)
            } else {
                emptyMap()
            }
        )
    }

    /**
     * Collects reactions on the channel page by page, with the oldest fetched message's timetoken
     * as the end bound. It fetches at most MAX_MESSAGE_ACTION_PAGES pages of
     * MESSAGE_ACTIONS_PAGE_LIMIT each and drops actions without an action timetoken. Paging stops
     * on an empty page, on a response without a page, or when the first action has no timetoken.
     */
    private fun fetchMessageActions(
        client: PubNub,
        channelId: String,
        oldestMessageTimetoken: Long
    ): Map<Long, List<ChatMessageAction>> {
        val allActions = mutableListOf<ChatMessageAction>()
        var start: Long? = null
        var pageCount = 0

        while (pageCount < MAX_MESSAGE_ACTION_PAGES) {
            pageCount += 1
            val response = client.getMessageActions(
                channel = channelId,
                page = PNBoundedPage(
                    start = start,
                    end = oldestMessageTimetoken,
                    limit = MESSAGE_ACTIONS_PAGE_LIMIT
                )
            ).sync()

            val actions = response.actions
            if (actions.isEmpty()) {
                break
            }

            actions.forEach { action ->
                action.actionTimetoken?.let { actionTimetoken ->
                    allActions += ChatMessageAction(
                        channelId = channelId,
                        messageTimetoken = action.messageTimetoken,
                        actionTimetoken = actionTimetoken,
                        publisherUserId = action.uuid,
                        type = action.type,
                        value = action.value
                    )
                }
            }

            // The next request continues from the first action of this page.
            val nextStart = actions.first().actionTimetoken
            if (response.page == null || nextStart == null) {
                break
            }

            start = nextStart
        }

        return allActions.groupBy { it.messageTimetoken }
    }

    /**
     * Publisher fields are filled only for comments; program separators carry
     * programStartTimeMillis instead. For the publisher id, the envelope uuid wins over ids inside
     * the message body.
     */
    private fun PNFetchMessageItem.toChatMessage(channelId: String): ChatMessage? {
        val messageTimetoken = timetoken ?: return null
        val kind = resolveKind(meta) ?: return null
        val isComment = kind == ChatMessageKind.COMMENT
        return ChatMessage(
            channelId = channelId,
            timetoken = messageTimetoken,
            publisherUserId = if (isComment) {
                uuid ?: message.extractPublisherUserId()
            } else {
                null
            },
            text = message.extractText(),
            rawMessage = message,
            publisherName = if (isComment) message.extractPublisherName(meta) else null,
            publisherAvatarUrl = if (isComment) message.extractPublisherAvatarUrl(meta) else null,
            kind = kind,
            programStartTimeMillis = if (kind == ChatMessageKind.PROGRAM_SEPARATOR) {
                meta.extractProgramStartMillis()
            } else {
                null
            }
        )
    }

    /**
     * Same mapping as the history variant, but for live events, using publisher and userMetadata
     * in place of uuid and meta.
     */
    private fun PNMessageResult.toChatMessage(): ChatMessage? {
        val messageTimetoken = timetoken ?: return null
        val kind = resolveKind(userMetadata) ?: return null
        val isComment = kind == ChatMessageKind.COMMENT
        return ChatMessage(
            channelId = channel,
            timetoken = messageTimetoken,
            publisherUserId = if (isComment) {
                (publisher ?: message.extractPublisherUserId())
            } else {
                null
            },
            text = message.extractText(),
            rawMessage = message,
            publisherName = if (isComment) message.extractPublisherName(userMetadata) else null,
            publisherAvatarUrl = if (isComment) {
                message.extractPublisherAvatarUrl(userMetadata)
            } else {
                null
            },
            kind = kind,
            programStartTimeMillis = if (kind == ChatMessageKind.PROGRAM_SEPARATOR) {
                userMetadata.extractProgramStartMillis()
            } else {
                null
            }
        )
    }

    /**
     * Classifies a message by its metadata.
     *
     * - meta.subType == "EPG_PROGRAM_STARTED" → PROGRAM_SEPARATOR
     * - meta.type == "message" (or absent)     → COMMENT
     * - any other meta.type                    → null, so the message is skipped
     */
    private fun resolveKind(meta: JsonElement?): ChatMessageKind? {
        // equals on a nullable string returns false for null, so a missing meta or subType falls
        // through to the type check.
        if (meta?.stringField("subType").equals(SUB_TYPE_PROGRAM_STARTED, ignoreCase = true)) {
            return ChatMessageKind.PROGRAM_SEPARATOR
        }
        val type = meta?.stringField("type")
        return when {
            type.isNullOrEmpty() || type.equals("message", ignoreCase = true) -> ChatMessageKind.COMMENT
            else -> null
        }
    }

    /**
     * Parses the UTC ISO-8601 "since" field into epoch millis, or returns null when it is
     * missing or can't be parsed.
     */
    private fun JsonElement?.extractProgramStartMillis(): Long? {
        // Patterns are tried in order: a value with milliseconds matches the first, one without
        // them the second. Each attempt uses a new formatter, so no formatter instance is shared
        // between threads. A parse exception just moves on to the next pattern.
        val iso = stringField("since") ?: return null
        for (pattern in ISO_UTC_PATTERNS) {
            val millis = runCatching {
                SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(iso)?.time
            }.getOrNull()
            if (millis != null) return millis
        }
        return null
    }

    private fun PNMessageActionResult.toChatMessageAction(): ChatMessageAction? {
        val action = messageAction
        // Timetokens are read through toString, so any numeric form converts. A value that does
        // not parse as a Long drops the event.
        val messageTimetoken = action.messageTimetoken.toString().toLongOrNull() ?: return null
        val actionTimetoken = action.actionTimetoken.toString().toLongOrNull() ?: return null
        return ChatMessageAction(
            channelId = channel,
            messageTimetoken = messageTimetoken,
            actionTimetoken = actionTimetoken,
            publisherUserId = action.uuid,
            type = action.type,
            value = action.value
        )
    }

    /**
     * Recomputes the like state of every message from its stored actions on each call. Example: a
     * u1 like, a u2 like and a u1 reaction with another value give likeCount 2; for viewer u1,
     * isLikedByMe is true and myLikeActionTimetoken is the timetoken of u1's like.
     */
    private fun buildMessageList(
        baseMessages: LinkedHashMap<Long, ChatMessage>,
        actionsByMessage: Map<Long, Map<Long, ChatMessageAction>>,
        currentUserId: String
    ): List<ChatMessage> {
        return baseMessages.values.map { message ->
            val actions = actionsByMessage[message.timetoken].orEmpty().values
            val likeActions = actions.filter { it.isLikeReaction() }
            val viewerLike = likeActions.firstOrNull { it.publisherUserId == currentUserId }
            message.copy(
                likeCount = likeActions.size,
                isLikedByMe = viewerLike != null,
                myLikeActionTimetoken = viewerLike?.actionTimetoken
            )
        }.sortedBy { it.timetoken }
    }

    /**
     * Both type and value are matched case-insensitively.
     */
    private fun ChatMessageAction.isLikeReaction(): Boolean {
        return type.equals(REACTION_TYPE, ignoreCase = true) &&
            value.equals(LIKE_VALUE, ignoreCase = true)
    }

    /**
     * A string payload is the text itself, and an object uses its text field. Anything else,
     * including an object without text, becomes its JSON form.
     */
    private fun JsonElement.extractText(): String {
        return when {
            isJsonPrimitive && asJsonPrimitive.isString -> asString
            else -> stringField("text") ?: toString()
        }
    }

    /**
     * Metadata takes precedence over the message body.
     */
    private fun JsonElement?.extractPublisherName(userMetadata: JsonElement?): String? {
        return userMetadata.stringField("name") ?: stringField("name")
    }

    /**
     * Both spellings are accepted, and metadata is checked before the body.
     */
    private fun JsonElement?.extractPublisherAvatarUrl(userMetadata: JsonElement?): String? {
        return userMetadata.stringField("profileURL")
            ?: userMetadata.stringField("profileUrl")
            ?: stringField("profileURL")
            ?: stringField("profileUrl")
    }

    private fun JsonElement.extractPublisherUserId(): String? {
        return stringField("uuid") ?: stringField("userId") ?: stringField("senderId")
    }

    /**
     * Only non-blank string values count. A missing key, a non-object element, a number or a blank
     * string all give null.
     */
    private fun JsonElement?.stringField(key: String): String? {
        val root = this?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
        val value = root.get(key)
        return if (value != null && value.isJsonPrimitive && value.asJsonPrimitive.isString) {
            value.asString.takeIf { it.isNotBlank() }
        } else {
            null
        }
    }

    /**
     * Cancellation is rethrown so it is not reported as a failed Result; every other throwable
     * becomes Result.failure.
     */
    private suspend fun <T> ioResult(block: suspend () -> T): Result<T> {
        return try {
            Result.success(withContext(ioDispatcher) { block() })
        } catch (exception: CancellationException) {
            throw exception
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * messages are sorted oldest first; actions are grouped by their message's timetoken.
     */
    private class HistorySnapshot(
        val messages: List<ChatMessage>,
        val actions: Map<Long, List<ChatMessageAction>>
    )

    private companion object {
        const val REACTION_TYPE = "reactions"
        const val LIKE_VALUE = "likes"
        const val SUB_TYPE_PROGRAM_STARTED = "EPG_PROGRAM_STARTED"
        const val MESSAGES_PAGE_LIMIT = 100
        const val MESSAGE_ACTIONS_PAGE_LIMIT = 100
        /**
         * Caps one observation's history at 600 messages and its action load at 1,000 actions.
         */
        const val MAX_MESSAGE_PAGES = 6
        const val MAX_MESSAGE_ACTION_PAGES = 10
        val ISO_UTC_PATTERNS = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'"
        )
    }
}
