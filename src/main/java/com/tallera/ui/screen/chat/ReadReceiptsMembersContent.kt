/*
 * Fills a lazy list with one row per group member, in list order: an avatar, the name, an optional
 * @handle, and at the end either a green online dot or a short relative last-seen label. The class
 * is itself a function of LazyListScope, so an instance can be passed wherever lazy list content
 * is expected. It keeps no state besides the member list given when it is built.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.data.model.ExploreGroupMemberSummary
import com.tallera.ui.theme.TalleRaColors

import java.time.Duration
import java.time.LocalDateTime

internal class ReadReceiptsMembersContent(
    private val members: List<ExploreGroupMemberSummary>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // With no key, rows are tracked by position, so a reordered member list reuses rows by
        // index rather than by member.
        scope.items(
            count = members.size,
            key = null,
            contentType = { null },
        ) { index ->
            val member = members[index]
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                SenderAvatarWithPhoto(member.userId, member.photoUrl, 40.dp)
                Column(modifier = Modifier.weight(1f)) {
                    Text(member.name, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                    if (member.username != null) {
                        Text("@${member.username}", fontSize = 11.sp, color = TalleRaColors.primary)
                    }
                }
                // The online flag wins over lastActiveAt, and an offline member with no timestamp
                // gets no trailing element.
                if (member.online) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(Color(0xFF4CAF50)),
                    )
                } else if (member.lastActiveAt != null) {
                    // Relative "last seen" label; empty when the timestamp can't be parsed
                    val lastSeenText = try {
                        // A time with a zone ("Z" or an offset) is turned into local time; one
                        // without is local already. A space may stand for the "T".
                        val raw = member.lastActiveAt.replace(" ", "T")
                        // The offset form is tried first. If that fails, the plain local form is
                        // tried, and if that also throws, the catch below gives the empty label.
                        val d = runCatching { java.time.OffsetDateTime.parse(raw).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime() }
                            .getOrElse { LocalDateTime.parse(raw) }
                        // Counts whole minutes, truncated. A timestamp in the future gives a
                        // negative count and so falls into the first case.
                        val min = Duration.between(d, LocalDateTime.now()).toMinutes()
                        when {
                            min < 1 -> "agora"
                            min < 60 -> "há ${min}min"
                            // Hours and days come from integer division, so 150 minutes shows as
                            // 2h, and 3000 minutes (at 1440 per day) shows as 2d.
                            min < 1440 -> "há ${min / 60}h"
                            else -> "há ${min / 1440}d"
                        }
                    } catch (_: Exception) { "" }
                    if (lastSeenText.isNotEmpty()) {
                        Text(lastSeenText, fontSize = 10.sp, color = TalleRaColors.textSecondary)
                    }
                }
            }
        }
    }
}
