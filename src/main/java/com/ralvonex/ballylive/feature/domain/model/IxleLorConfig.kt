package com.ralvonex.ballylive.feature.domain.model

/**
 * Where the interactive overlay loads from: the vendor account, its project, the program used when
 * a game has none of its own, and the environment ("prod" or a staging one).
 */
data class IxleLorConfig(
    val accountId: String,
    val projectId: String,
    val staticProgramId: String,
    val env: String,
) {
    fun isValid(): Boolean =
        listOf(accountId, projectId, staticProgramId, env).none { it.isBlank() }

    fun summary(): String =
        "account=$accountId project=$projectId staticProgram=$staticProgramId env=$env"
}
