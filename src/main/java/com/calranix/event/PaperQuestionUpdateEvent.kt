/*
 * Carries the updated paper question to whichever code receives this event.
 */
package com.calranix.event

import com.calranix.data.PaperQuestion

data class PaperQuestionUpdateEvent(
    val question: PaperQuestion
)
