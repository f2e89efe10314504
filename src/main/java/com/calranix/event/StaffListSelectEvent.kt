/*
 * Carries a list of selected staff members as one ArrayList.
 */
package com.calranix.event

import com.calranix.data.Staff

data class StaffListSelectEvent(val staffList : ArrayList<Staff>)
