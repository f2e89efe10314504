/*
 * Carries the updated paper to whichever code receives this event.
 */
package com.calranix.event

import com.calranix.data.Paper

data class PaperUpdateEvent(
    val paper: Paper
)
