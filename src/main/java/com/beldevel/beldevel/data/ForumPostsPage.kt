/*
 * One page of forum posts plus paging counters; the defaults describe an empty first page of
 * twenty.
 */
package com.beldevel.beldevel.data

data class ForumPostsPage(
    val page: Int = 1,
    val pageSize: Int = 20,
    val totalPages: Int = 1,
    val total: Int = 0,
    val posts: List<ForumPost> = emptyList(),
)
