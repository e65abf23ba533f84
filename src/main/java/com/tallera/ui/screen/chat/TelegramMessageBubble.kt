/*
 * Renders one group chat message and the small pieces around it: day dividers, reaction chips,
 * round sender photos, a code highlighter and poll contents. TelegramMessageBubble first picks a
 * layout from the message's state (system, deleted, view-once), then from messageType. It hands
 * work to PollContent, FormattedMessageText, VideoPlayer and the highlighter, and passes every
 * user action back out through its callbacks. dateDividerLabel reads timestamp strings that begin
 * with an ISO date and compares them with the device's current day. The only local state is a
 * per-message flag for revealing a spoiler.
 */
package com.tallera.ui.screen.chat

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.ui.components.VideoPlayer
import com.tallera.ui.theme.TalleRaColors
import com.tallera.util.VoicePlayer
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The label of the divider that goes above [newer] when the day changes from [older] (or when
 * [older] is null, above the oldest message): "Hoje", "Ontem" or the date. Null when both are the
 * same day or a date can't be read.
 */
internal fun dateDividerLabel(newer: String?, older: String?): String? {
    // Only the first 10 characters are parsed, so a stamp with a time after its ISO date still
    // reads as that day; a null or unreadable newer stamp gives no label.
    val day = newer?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() } ?: return null
    // An unreadable or missing older stamp becomes null, which never equals a parsed day, so a
    // label is shown.
    val olderDay = older?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
    if (day == olderDay) return null
    // LocalDate.now uses the device's default zone, so "Hoje" and "Ontem" follow the device clock
    // rather than the zone of the stamp.
    val today = LocalDate.now()
    return when (day) {
        today -> "Hoje"
        // Days before yesterday, and any day after today, fall through to the full date with a
        // Brazilian Portuguese month name.
        today.minusDays(1) -> "Ontem"
        else -> day.format(DateTimeFormatter.ofPattern("d 'de' MMMM 'de' yyyy", Locale("pt", "BR")))
    }
}

/**
 * Draws the label as a small rounded pill centred in a full-width row.
 */
@Composable
internal fun DateDivider(label: String) {
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
        Text(label, fontSize = 12.sp, color = TalleRaColors.textSecondary,
            modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(TalleRaColors.surfaceMuted).padding(horizontal = 10.dp, vertical = 3.dp))
    }
}

/** A reaction's emoji and count: a tap toggles it, a long press shows who reacted. */
@Composable
internal fun ReactionChip(emoji: String, count: Int, selected: Boolean, onClick: () -> Unit, onLongPress: () -> Unit = ReactionChipNoOp) {
    // The background follows selected. pointerInput is keyed on emoji and selected, so the gesture
    // detector restarts when either one changes.
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = if (selected) TalleRaColors.PrimaryLight else TalleRaColors.surfaceMuted,
        modifier = Modifier.pointerInput(emoji, selected) {
            // detectTapGestures tells a tap from a long press, and the wrappers throw away the
            // position each one receives.
            detectTapGestures(onLongPress = ReactionChipLongPress(onLongPress), onTap = ReactionChipTap(onClick))
        }
    ) {
        // Shows the emoji, a space, then the count, e.g. "👍 3".
        Text("$emoji $count", fontSize = 13.sp, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
    }
}

/** A sender's photo in a circle (a plain circle when there is none). */
@Composable
internal fun SenderAvatarWithPhoto(userId: Long, photoUrl: String?, size: Dp) {
    // Cropped to fill a square of the given size and clipped to a circle; the muted background
    // fills the circle whenever no image is drawn.
    AsyncImage(photoUrl, contentDescription = "Foto do usuário $userId", contentScale = ContentScale.Crop,
        modifier = Modifier.size(size).clip(CircleShape).background(TalleRaColors.surfaceMuted))
}

/**
 * Keywords are matched exactly and with case, so "Fun" and "returns" stay plain.
 */
private val CODE_KEYWORDS = setOf("fun", "val", "var", "if", "else", "for", "while", "return", "class", "def", "function", "const", "let", "import")

/** A ``` code block cut into the highlighter's tokens: comments, strings, numbers, keywords and the rest. */
internal fun codeTokens(code: String): List<CodeToken> =
    Regex("//[^\n]*|\"[^\"]*\"|\\d+|\\w+|\\s+|.").findAll(code).map { m ->
        val t = m.value
        // At each position the regex tries its choices from left to right: a // comment up to the
        // line end, a double-quoted string with no inner quote, a run of digits, a word, a run of
        // whitespace, and otherwise one character. Every character therefore lands in exactly one
        // token. For example, val x = 42 // hi gives "val" KEYWORD, then "x", "=" and the spaces
        // as PLAIN, "42" NUMBER and "// hi" COMMENT.
        CodeToken(t, when {
            t.startsWith("//") -> CodeTokenType.COMMENT
            // A quote with no closing quote is matched by the single-character choice, but it
            // still starts with a quote, so it is typed STRING.
            t.startsWith("\"") -> CodeTokenType.STRING
            // Every match has at least one character. \d+ is tried before \w+, so "12px" splits
            // into NUMBER "12" and PLAIN "px", while "x1" is one word.
            t.first().isDigit() -> CodeTokenType.NUMBER
            // Only whole tokens are checked, so a keyword inside a longer word, such as "value",
            // is not marked.
            t in CODE_KEYWORDS -> CodeTokenType.KEYWORD
            else -> CodeTokenType.PLAIN
        })
    }.toList()

/**
 * Appends every token in order, so the text is unchanged and only spans are added.
 */
private fun highlighted(code: String): AnnotatedString = buildAnnotatedString {
    codeTokens(code).forEach { token ->
        val style = when (token.type) {
            CodeTokenType.KEYWORD -> SpanStyle(color = TalleRaColors.BoostPurple, fontWeight = FontWeight.Bold)
            CodeTokenType.STRING -> SpanStyle(color = TalleRaColors.LikeGreen)
            CodeTokenType.NUMBER -> SpanStyle(color = TalleRaColors.SuperLikeBlue)
            CodeTokenType.COMMENT -> SpanStyle(color = TalleRaColors.TextSecondary)
            else -> SpanStyle()
        }
        // Each token gets its own span; plain tokens get an empty SpanStyle, which leaves the
        // default look.
        withStyle(style) { append(token.text) }
    }
}

/**
 * One group message as a bubble: sender, reply quote, its content by type (text with its marks,
 * code block, image or album, video, voice, file, sticker, GIF, poll or quiz, contact, view-once,
 * spoiler), edited and deleted marks, and its reactions. A tap opens the message's context sheet.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun TelegramMessageBubble(
    msg: ExploreGroupMessage,
    isMe: Boolean,
    isOwner: Boolean,
    replyToMsg: ExploreGroupMessage?,
    currentUserId: Long,
    onContextMessage: () -> Unit,
    onReact: (String) -> Unit,
    onProfileClick: () -> Unit,
    onReplyPreviewClick: () -> Unit,
    onReply: () -> Unit,
    onImageClick: (String) -> Unit,
    onViewOnceOpen: (String) -> Unit,
    onPollVote: (Int) -> Unit,
    onReactionDetail: (String, List<Long>) -> Unit,
    isSelected: Boolean = false
) {
    // System messages skip the bubble entirely: a centred grey line with no avatar, sender,
    // footer, reactions or click handling.
    if (msg.isSystemMessage == true || msg.messageType == "SYSTEM") {
        Box(Modifier.fillMaxWidth().padding(vertical = 4.dp), contentAlignment = Alignment.Center) {
            Text(msg.content, fontSize = 12.sp, color = TalleRaColors.textSecondary)
        }
        return
    }
    // Read during composition because the file branch's click handler needs it later to start an
    // activity.
    val context = LocalContext.current
    // White text on own messages, which sit on the primary colour, and the primary text colour on
    // the muted bubble of others.
    val textColor = if (isMe) Color.White else TalleRaColors.textPrimary
    // Selection tints the whole full-width row; own messages line up at the end and others at the
    // start.
    Row(
        Modifier.fillMaxWidth().background(if (isSelected) TalleRaColors.PrimaryLight else Color.Transparent).padding(horizontal = 8.dp, vertical = 3.dp),
        horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start
    ) {
        // The avatar appears only for other people's messages; it and the sender name both call
        // onProfileClick.
        if (!isMe) {
            Box(Modifier.clickable(onClick = onProfileClick)) { SenderAvatarWithPhoto(msg.senderId, msg.senderPhotoUrl, 32.dp) }
        }
        // The bubble is at most 270 dp wide. A tap calls onContextMessage and a long press calls
        // onReply; inner clickables such as images and the name take their own taps.
        Column(
            Modifier.padding(start = 6.dp).widthIn(max = 270.dp).clip(RoundedCornerShape(16.dp))
                .background(if (isMe) TalleRaColors.primary else TalleRaColors.surfaceMuted)
                .combinedClickable(onClick = onContextMessage, onLongClick = onReply).padding(10.dp)
        ) {
            if (!isMe) {
                // The owner mark comes from the isOwner parameter, not from the message, e.g. "Ana
                // · dono".
                Text((msg.senderName ?: "Membro") + if (isOwner) " · dono" else "", fontSize = 12.sp, fontWeight = FontWeight.Bold,
                    color = TalleRaColors.superLikeBlue, modifier = Modifier.clickable(onClick = onProfileClick))
            }
            // Shown above the content whenever the message carries a forwarded-from name.
            msg.forwardedFromUserName?.let { Text("Encaminhada de $it", fontSize = 11.sp, color = textColor.copy(alpha = 0.7f)) }
            // Drawn only when the caller passes the quoted message; it is cut to one line, and a
            // tap calls onReplyPreviewClick.
            replyToMsg?.let { quoted ->
                Text("↪ ${quoted.senderName ?: "Mensagem"}: ${quoted.content}", fontSize = 12.sp, maxLines = 1, color = textColor.copy(alpha = 0.8f),
                    modifier = Modifier.clickable(onClick = onReplyPreviewClick))
            }
            // A message with no type is handled as TEXT.
            val type = msg.messageType ?: "TEXT"
            // Keyed on msg.id, so the reveal lasts across recomposition for one message and starts
            // hidden again when the bubble shows a different id.
            var revealed by remember(msg.id) { mutableStateOf(false) }
            val hidden = msg.isMediaSpoiler == true && !revealed
            // The branches are tried in order. A deleted message shows only its deleted text, even
            // if it is view-once or a spoiler, and view-once wins over every media type.
            when {
                msg.deletedAt != null -> Text("Mensagem apagada", color = textColor.copy(alpha = 0.7f))
                // View-once covers any type except TEXT. The sender always sees the label, and a
                // recipient sees either "opened" or a prompt to tap.
                msg.isViewOnce == true && type != "TEXT" -> when {
                    isMe -> Text("👁 Visualização única", color = textColor)
                    msg.viewOnceOpenedAt != null -> Text("👁 Visualizada", color = textColor.copy(alpha = 0.7f))
                    else -> Text("👁 Toque para ver (uma vez)", color = textColor, modifier = Modifier.clickable {
                        // The open is reported first, and then the single mediaUrl goes to
                        // onImageClick whatever the type, including video.
                        msg.id?.let(onViewOnceOpen)
                        msg.mediaUrl?.let(onImageClick)
                    })
                }
                type == "IMAGE" || type == "GIF" || type == "STICKER" -> {
                    // An album is used only when mediaUrls has two or more entries; otherwise the
                    // single mediaUrl is used, or nothing when it is null.
                    val urls = msg.mediaUrls?.takeIf { it.size > 1 } ?: listOfNotNull(msg.mediaUrl)
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // At most four thumbnails are drawn, 64 dp each for an album and 96 dp for
                        // a single sticker (200 dp otherwise). With 7 urls, 4 are drawn and "+3"
                        // follows. A first tap on a hidden spoiler reveals it instead of opening
                        // it.
                        urls.take(4).forEach { url ->
                            AsyncImage(url, contentDescription = if (type == "IMAGE") "Imagem" else type, contentScale = ContentScale.Crop,
                                modifier = Modifier.size(if (urls.size > 1) 64.dp else if (type == "STICKER") 96.dp else 200.dp)
                                    .clip(RoundedCornerShape(10.dp)).then(if (hidden) Modifier.blur(24.dp) else Modifier)
                                    .clickable { if (hidden) revealed = true else onImageClick(url) })
                        }
                    }
                    if (urls.size > 4) Text("+${urls.size - 4}", color = textColor)
                    // The caption is shown unless it is blank or is one of the placeholder strings
                    // in the set.
                    if (msg.content.isNotBlank() && msg.content !in setOf("[mídia]", "[álbum]", "GIF")) FormattedMessageText(msg.content, textColor)
                }
                // A video without a mediaUrl draws nothing; a spoiler video shows a tap-to-reveal
                // line instead of the player.
                type == "VIDEO" -> msg.mediaUrl?.let { url ->
                    if (hidden) Text("🎥 Vídeo com spoiler · toque para ver", color = textColor, modifier = Modifier.clickable { revealed = true })
                    else VideoPlayer(url, Modifier.widthIn(max = 250.dp))
                }
                // The duration in seconds is shown when known, and the speed only when it isn't 1,
                // so 1.5 adds " · 1.5x". A tap toggles VoicePlayer for the url.
                type == "AUDIO" || type == "VOICE" -> Text(
                    "▶ Áudio" + (msg.audioDurationSec?.let { " · ${it}s" } ?: "") + (msg.audioPlaybackSpeed?.takeIf { it != 1f }?.let { " · ${it}x" } ?: ""),
                    color = textColor,
                    modifier = Modifier.clickable { msg.mediaUrl?.let { VoicePlayer.toggle(it) } }
                )
                // fileName is used when present, otherwise the content; the size, when known, is
                // divided by 1024 and labelled KB.
                type == "FILE" -> Text("📎 ${msg.fileName ?: msg.content}" + (msg.fileSize?.let { " · ${it / 1024} KB" } ?: ""), color = textColor,
                    modifier = Modifier.clickable {
                        // Opens the url with ACTION_VIEW; runCatching swallows the error when no
                        // app can handle it, so the tap then does nothing.
                        msg.mediaUrl?.let { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) } }
                    })
                // Polls and quizzes share one renderer, which tells them apart by messageType.
                type == "POLL" || type == "QUIZ" -> PollContent(msg, currentUserId, textColor, onPollVote)
                // A tap on a contact calls onProfileClick, the same callback as the sender avatar;
                // what it opens is up to the caller.
                type == "CONTACT" -> Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable(onClick = onProfileClick)) {
                    // A missing contact id is passed as 0, which the avatar uses only in its
                    // description.
                    SenderAvatarWithPhoto(msg.contactUserId ?: 0, msg.contactPhotoUrl, 28.dp)
                    Text("👤 ${msg.contactName ?: msg.content}", color = textColor, modifier = Modifier.padding(start = 6.dp))
                }
                // A code block is drawn only when the content starts and ends with ``` and is
                // longer than 6 characters, so "``````" alone stays plain text. The fences are
                // removed and the inside trimmed, so a language name after the opening fence is
                // kept and highlighted as a word.
                msg.content.startsWith("```") && msg.content.endsWith("```") && msg.content.length > 6 ->
                    Text(highlighted(msg.content.removeSurrounding("```").trim()), fontFamily = FontFamily.Monospace, fontSize = 13.sp,
                        modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0x22000000)).padding(6.dp))
                else -> FormattedMessageText(msg.content, textColor)
            }
            // Footer: pin mark, edited mark, time and sending state, in that order.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                if (msg.pinnedAt != null) Text("📌", fontSize = 11.sp)
                // The edited mark is hidden on deleted messages, since only "Mensagem apagada" is
                // shown for them.
                if (msg.editedAt != null && msg.deletedAt == null) Text("editada", fontSize = 11.sp, color = textColor.copy(alpha = 0.7f))
                // Characters 11 to 15 of an ISO-like stamp are shown as HH:mm, so "…T14:30:00"
                // shows "14:30"; stamps shorter than 16 characters show no time.
                msg.createdAt?.takeIf { it.length >= 16 }?.let { Text(it.substring(11, 16), fontSize = 11.sp, color = textColor.copy(alpha = 0.7f)) }
                // An own message whose id starts with temp_ is taken as still being sent.
                if (isMe && msg.id?.startsWith("temp_") == true) Text("Enviando…", fontSize = 11.sp, color = textColor.copy(alpha = 0.7f))
            }
            // Emojis with an empty user list are dropped, and the row is skipped when none remain.
            // A chip is selected when the current user is in its list; a tap reacts with that
            // emoji and a long press opens the detail with its users.
            msg.reactions.orEmpty().filterValues { it.isNotEmpty() }.takeIf { it.isNotEmpty() }?.let { reactions ->
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(top = 4.dp)) {
                    reactions.forEach { (emoji, users) ->
                        ReactionChip(emoji, users.size, currentUserId in users, onClick = { onReact(emoji) }, onLongPress = { onReactionDetail(emoji, users) })
                    }
                }
            }
        }
    }
}

/** A poll's options with their votes; a tap votes. A quiz shows the right answer once answered. */
@Composable
private fun PollContent(msg: ExploreGroupMessage, currentUserId: Long, textColor: Color, onPollVote: (Int) -> Unit) {
    // Options and votes default to empty, so a poll missing either draws only its question and a
    // vote count of 0.
    val options = msg.pollOptions.orEmpty()
    val votes = msg.pollVotes.orEmpty()
    // The total is floored at 1 so the bars never divide by zero; with no votes, every bar is
    // empty.
    val total = votes.values.sumOf { it.size }.coerceAtLeast(1)
    // True when the current user appears in any option's list, including keys that match no
    // option.
    val answered = votes.values.any { currentUserId in it }
    val isQuiz = msg.messageType == "QUIZ"
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("📊 " + (msg.pollQuestion ?: msg.content), fontWeight = FontWeight.Bold, color = textColor)
        // Votes are keyed by the option index as a string, so option 2 reads votes["2"]; keys
        // without an option are never drawn but still count in total.
        options.forEachIndexed { index, option ->
            val count = votes[index.toString()].orEmpty().size
            val mine = currentUserId in votes[index.toString()].orEmpty()
            val mark = when {
                // In an answered quiz the correct option's check wins over the user's own dot, so
                // a right answer shows ✓ rather than •.
                isQuiz && answered && index == msg.pollCorrectOption -> " ✓"
                mine -> " •"
                else -> ""
            }
            // An answered quiz stops taking clicks; a poll stays clickable, and each tap sends its
            // index whatever was voted before.
            Column(Modifier.fillMaxWidth().clickable(enabled = !(isQuiz && answered)) { onPollVote(index) }.padding(vertical = 2.dp)) {
                Text("$option$mark · $count", color = textColor)
                // The bar fills with the option's share, so 3 of 12 votes fills a quarter.
                LinearProgressIndicator(progress = { count.toFloat() / total }, modifier = Modifier.fillMaxWidth(), color = TalleRaColors.likeGreen)
            }
        }
        // The quiz explanation appears only after the current user has answered.
        if (isQuiz && answered) msg.pollExplanation?.let { Text(it, fontSize = 12.sp, color = textColor.copy(alpha = 0.8f)) }
        // The footer uses the raw sum, so it reads "0 votos" with no votes even though the bars
        // above divide by 1.
        Text("${votes.values.sumOf { it.size }} votos" + if (msg.pollMultipleChoice == true) " · várias respostas" else "", fontSize = 11.sp, color = textColor.copy(alpha = 0.7f))
    }
}
