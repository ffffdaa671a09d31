package com.ralvonex.ballylive.feature.domain.model

/**
 * Kind of chat timeline entry: a regular comment or an inserted
 * program separator.
 */
enum class ChatMessageKind { COMMENT, PROGRAM_SEPARATOR }
