package com.tallera.ui.screen.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.viewmodel.ExploreGroupsViewModel

import kotlin.Pair

/** 群聊消息列表内容：逐条渲染消息气泡，并在需要时于其后插入日期分隔。 */
internal class GroupChatMessageList(
    private val displayMessages: List<ExploreGroupMessage>,
    private val messagesState: androidx.compose.runtime.State<List<ExploreGroupMessage>>,
    private val currentUserId: Long,
    private val selectedGroupState: androidx.compose.runtime.State<ExploreGroup?>,
    private val contextMessageState: MutableState<ExploreGroupMessage?>,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val onOpenProfile: (Long) -> Unit,
    private val scrollToMessageIdState: MutableState<String?>,
    private val replyToState: MutableState<ExploreGroupMessage?>,
    private val fullScreenImageState: MutableState<String?>,
    private val reactionDetailState: MutableState<Pair<String, List<Long>>?>,
    private val selectedIds: Set<String>,
    private val isMultiSelectMode: Boolean,
) : (LazyListScope) -> Unit {
    /**
     * Each message is preceded by its date divider: the list is reversed, so index 0 is the newest
     * message at the bottom, index + 1 the next older one above it, and the divider shows above
     * the day's first message. With no older message, the divider inputs are the message's own
     * time and null. In multi-select mode a tap toggles the message instead of opening its sheet.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // The key comes from a separate selector, not the index. This lets rows keep their state
        // when new messages shift positions.
        lazyColumn.itemsIndexed(
            items = displayMessages,
            key = GroupMessageKey,
        ) { index, msg ->
            val replyMsg = if (msg.replyToId != null) messagesState.value.find { it.id == msg.replyToId } else null
            // The bubble and its divider share one Column, so together they form a single lazy
            // item under one key.
            Column {
                // getOrNull returns null past the last index, so the oldest message passes null as
                // its older time.
                val olderMessage = displayMessages.getOrNull(index + 1)
                // A null label means no divider is drawn above this message. The older neighbour's
                // time is the second argument.
                dateDividerLabel(msg.createdAt, olderMessage?.createdAt)?.let { label ->
                    DateDivider(label = label)
                }
                // Another member's message is marked read once it has been shown.
                if (msg.senderId != currentUserId && msg.isSystemMessage != true) {
                    // The id is copied to a local so that its non-null check carries over to the
                    // effect and its key.
                    val id = msg.id
                    // Ids starting with "temp_" are skipped, so such a message is never marked
                    // read. readBy is keyed by the user id as a string, and a null map counts as
                    // not read.
                    if (id != null && !id.startsWith("temp_") && msg.readBy?.containsKey(currentUserId.toString()) != true) {
                        // Keyed on id, so the request runs once while the row stays composed. It
                        // runs again if the row leaves composition and comes back while readBy
                        // still lacks the user.
                        androidx.compose.runtime.LaunchedEffect(id) { viewModel.markMessageRead(groupId, id) }
                    }
                }
                // The reply target is looked up in the full message list rather than
                // displayMessages, so a reply can still resolve to a message that is not
                // displayed. If no id matches, replyMsg is null.
                TelegramMessageBubble(
                    msg = msg,
                    isMe = msg.senderId == currentUserId,
                    isOwner = selectedGroupState.value?.let { msg.senderId == it.ownerId } == true,
                    replyToMsg = replyMsg,
                    currentUserId = currentUserId,
                    onContextMessage = if (isMultiSelectMode) ({ msg.id?.let(viewModel::toggleMessageSelection); Unit })
                        else GroupChatOpenMessageContext(msg, contextMessageState),
                    onReact = GroupChatReactToMessage(msg, viewModel, groupId),
                    onProfileClick = GroupChatOpenSenderProfile(onOpenProfile, msg),
                    onReplyPreviewClick = GroupChatJumpToQuotedMessage(replyMsg, scrollToMessageIdState),
                    onReply = GroupChatReplyToMessage(msg, replyToState),
                    onImageClick = remember { GroupChatOpenFullScreenImage(fullScreenImageState) },
                    onViewOnceOpen = GroupChatMarkViewOnceOpened(viewModel, groupId),
                    onPollVote = GroupChatVotePoll(msg, viewModel, groupId),
                    onReactionDetail = remember { GroupChatShowReactionDetail(reactionDetailState) },
                    isSelected = msg.id in selectedIds,
                )
            }
        }
    }
}
