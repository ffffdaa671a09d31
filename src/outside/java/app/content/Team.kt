/*
 * Holds a team's id, name, optional logo URL and follow flag.
 */
package app.content

data class Team(val id: String, val name: String, val logoUrl: String?, val isFollowed: Boolean)
