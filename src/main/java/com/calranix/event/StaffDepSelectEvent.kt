/*
 * Carries one selected staff department; the field is non-null.
 */
package com.calranix.event

import com.calranix.data.StaffDep

data class StaffDepSelectEvent(val staffDep : StaffDep)
