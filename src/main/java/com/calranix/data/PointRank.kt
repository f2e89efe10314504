/*
 * Holds one user's ranking row; only userId and ranking are non-nullable, so the other fields may
 * be absent.
 */
package com.calranix.data

data class PointRank(
    val projectId: Int?,
    val userId: Int,
    val userName: String?,
    val points: Int?,
    val questionNum: Int?,
    val learningNum: Int?,
    val percentage: Float?,
    val ranking: Int
)
