package com.tallera.data.model

/**
 * 群组权限设置 — 群级别的权限规则
 *
 * 与 UserPermissionOverride（单用户级别）互补：
 * - GroupPermissionSettings：群整体规则（谁能发什么、发言限制、禁词等）
 * - UserPermissionOverride：特定用户的例外
 *
 * @property id           记录 ID
 * @property groupId      群组 ID
 * @property membersCanSendMessages 成员可以发文字消息（默认开）
 * @property membersCanSendMedia    成员可以发图片/视频（默认开）
 * @property membersCanSendStickers 成员可以发贴纸/GIF（默认开）
 * @property membersCanSendPolls    成员可以发投票（默认开）
 * @property membersCanSendLinks    成员可以发链接（默认开）
 * @property membersCanSendFiles    成员可以发文件（默认开）
 * @property membersCanSendVoice    成员可以发语音（默认开）
 * @property membersCanAddMembers   成员可以邀请新成员加入群（默认关）
 * @property membersCanPinMessages  成员可以 pin/unpin 消息（默认关）
 * @property membersCanChangeInfo   成员可以修改群名/头像/描述（默认关）
 * @property maxMessagesPerMinute   每分钟最多发言数（默认 20）
 * @property maxConsecutiveMessages 连续发言最大条数（默认 5）
 * @property bannedWords           禁用词列表（默认空）
 * @property historyVisibleForNewMembers 新成员可以看到入群前的消息（默认开）
 * @property defaultAutoDeleteDays 默认自动删除天数（可为 null）
 * @property adminTitles           群头衔映射 userId → 自定义头衔文本
 * @property welcomeMessage        入群欢迎语
 * @property userOverrides          映射 userId → UserPermissionOverride（单用户级别权限覆盖，可为 null）
 * @property maxMembers            成员上限（可为 null，不限）
 * @property maxAdmins             管理员上限（可为 null，不限）
 */
data class GroupPermissionSettings(
    val id: String? = null,
    val groupId: String = "",

    // ── 成员基础发言权限 ──
    val membersCanSendMessages: Boolean = true,
    val membersCanSendMedia: Boolean = true,
    val membersCanSendStickers: Boolean = true,
    val membersCanSendPolls: Boolean = true,
    val membersCanSendLinks: Boolean = true,
    val membersCanSendFiles: Boolean = true,
    val membersCanSendVoice: Boolean = true,

    // ── 成员操作权限 ──
    val membersCanAddMembers: Boolean = false,
    val membersCanPinMessages: Boolean = false,
    val membersCanChangeInfo: Boolean = false,

    // ── 发言频率限制 ──
    val maxMessagesPerMinute: Int = 20,
    val maxConsecutiveMessages: Int = 5,

    // ── 内容过滤 ──
    val bannedWords: List<String> = emptyList(),
    val historyVisibleForNewMembers: Boolean = true,
    val defaultAutoDeleteDays: Int? = null,

    // ── 管理员头衔 ──
    val adminTitles: Map<String, String> = emptyMap(),
    val welcomeMessage: String? = null,

    // ── 单用户级别权限覆盖 ──
    // key = userId, value = 该用户的差异化权限
    val userOverrides: Map<String, UserPermissionOverride>? = emptyMap(),

    // ── 人数上限 ──
    val maxMembers: Int? = null,
    val maxAdmins: Int? = null
)
