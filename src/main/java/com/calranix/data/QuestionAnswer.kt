/*
 * Pairs a nullable answer string with a non-null integer questionId, both reassignable.
 */
package com.calranix.data

data class QuestionAnswer(var answer:String?,var questionId:Int)
