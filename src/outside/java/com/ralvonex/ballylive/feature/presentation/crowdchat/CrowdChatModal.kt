package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.ui.graphics.Color

private const val CROWD_CHAT_MODAL_WIDTH_PX = 425f
private const val CROWD_CHAT_MODAL_HEIGHT_PX = 836f
private const val HEADER_ITEM_COUNT = 1
/**
 * -1 lies below every valid list index, which starts at 0, so it never matches a real message.
 */
private const val NO_SELECTED_MESSAGE_INDEX = -1
private const val DOWN_HOLD_JUMP_TO_LAST_MS = 1500L
private const val CONNECT_TRANSITION_SCALE = 0.96f
private const val CONNECT_TRANSITION_ANIMATION_MS = 300

/**
 * Compose Color(Long) reads 0xAARRGGBB; alpha 0xDE is 222/255, about 87% opaque.
 */
private val ModalBg = Color(0xDE0D0D0D)
/**
 * Alpha 0x21 is 33/255, about 13% opaque, so this tint stays faint.
 */
private val ModalBorder = Color(0x21F1F1F1)
private val TextPrimary = Color(0xDEF1F1F1)
private val AvatarBg = Color(0x21F1F1F1)
private val LikeButtonBorder = Color(0x21F1F1F1)
/**
 * Alpha 0xF7 is 247/255, about 97% opaque.
 */
private val FocusedItemBg = Color(0xF7F1F1F1)
private val FocusedAvatarBg = Color(0x210D0D0D)
private val FocusedTitleColor = Color(0xFF0D0D0D)
private val FocusedSecondaryColor = Color(0xDE0D0D0D)
private val CtaFocusedBg = Color(0xF7F1F1F1)
/**
 * Alpha 0x9E is 158/255, about 62% opaque.
 */
private val CtaUnfocusedBg = Color(0x9E0D0D0D)
private val CtaUnfocusedBorder = Color(0x21F1F1F1)
private val CtaContentColorFocused = Color(0xFF0D0D0D)
private val CtaContentColorUnfocused = Color(0xDEF1F1F1)
private val SignInRationaleColor = Color(0xB5F1F1F1)
private val ExploreBodyColor = Color(0xFFF1F1F1)
private val ProgramSeparatorColor = Color(0x6EF1F1F1)

private const val NEW_MESSAGE_ANIMATION_MS = 280
private const val BACK_TO_BOTTOM_SNAP_THRESHOLD_ITEMS = 6
private const val BACK_TO_BOTTOM_FINISH_WINDOW_ITEMS = 2
private const val EXPLORE_HEADER_KEY = "crowd_chat_explore_header"

private const val CHAT_SCROLL_TO_BOTTOM_DISTANCE_PX = 100000f
private const val COMMENT_LIST_ITEM_SPACING_PX = 12f
private const val CONNECT_QR_SIZE_PX = 240f
private const val CONNECT_QR_BOTTOM_PADDING_PX = 182f
private const val EXPLORE_HEADER_TOP_PADDING_PX = 46f
private const val EXPLORE_HEADER_BOTTOM_PADDING_PX = 40f
private const val EXPLORE_BODY_HORIZONTAL_PADDING_PX = 12f
private const val PROGRAM_SEPARATOR_HORIZONTAL_PADDING_PX = 24f
private const val PROGRAM_SEPARATOR_LINE_THICKNESS_PX = 1f

private const val FOCUS_LAST_MESSAGE_ANIMATION_MS = 260
private const val REVEAL_MAX_STEPS = 32
