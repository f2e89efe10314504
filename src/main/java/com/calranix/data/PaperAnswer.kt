/*
 * Pairs a paper id with the user's answers to its questions.
 */
package com.calranix.data

data class PaperAnswer(var paperId: Int, var userAnswerEntityList: ArrayList<QuestionAnswer>)
