/*
 * Carries a list of selected staff departments as one ArrayList.
 */
package com.calranix.event

import com.calranix.data.StaffDep

data class StaffDepListSelectEvent(val staffDepList : ArrayList<StaffDep>)
