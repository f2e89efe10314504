/*
 * Carries a selected roster worker, or null when the sender passes none.
 */
package com.calranix.event

import com.calranix.data.RosterLabor

data class RosterSelectEvent(val roster: RosterLabor?)
