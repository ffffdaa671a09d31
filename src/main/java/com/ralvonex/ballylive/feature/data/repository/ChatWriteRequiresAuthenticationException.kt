/*
 * Thrown when an unauthenticated user tries to like a chat message.
 */
package com.ralvonex.ballylive.feature.data.repository

class ChatWriteRequiresAuthenticationException :
    IllegalStateException("Chat message likes require an authenticated user")
