/*
 * Carries one selected staff member; the field is non-null.
 */
package com.calranix.event

import com.calranix.data.Staff

data class StaffSelectEvent(val staff : Staff)
