/*
 * Immutable record of one forum post, with an optional parent id, a like count and per-viewer like
 * and report flags.
 */
package com.beldevel.beldevel.data

data class ForumPost(
    val id: String,
    val username: String,
    val content: String,
    val createdAt: String,
    val parentId: String? = null,
    val likeCount: Int = 0,
    val likedByMe: Boolean = false,
    val reportedByMe: Boolean = false,
)
