/*
 * Chooses the drawable shown for a warning. The alarmType selects the category icon: tower,
 * elevator, health, safety, quality or progress. The alarmLevel then selects whether the red or
 * the yellow variant of that icon is used.
 */
package com.calranix.utils

import com.calranix.R
import com.calranix.data.Warning

object WarningHelper {

    fun getWarningIcon(warning: Warning): Int {
        // In every branch, level 1 selects the red icon, and any other level, including 0 or an
        // unexpected value, selects yellow. Types 32 and 33 share the elevator icons.
        when (warning.alarmType) {
            31 -> {
                return if (warning.alarmLevel == 1) {
                    R.drawable.ic_warning_tower_red
                } else {
                    R.drawable.ic_warning_tower_yellow
                }
            }
            32, 33 -> {
                return if (warning.alarmLevel == 1) {
                    R.drawable.ic_warning_elevator_red
                } else {
                    R.drawable.ic_warning_elevator_yellow
                }
            }
            34 -> {
                return if (warning.alarmLevel == 1) {
                    R.drawable.ic_warning_health_red
                } else {
                    R.drawable.ic_warning_health_yellow
                }
            }
            35 -> {
                return if (warning.alarmLevel == 1) {
                    R.drawable.ic_warning_safety_red
                } else {
                    R.drawable.ic_warning_safety_yellow
                }
            }
            36 -> {
                return if (warning.alarmLevel == 1) {
                    R.drawable.ic_warning_quality_red
                } else {
                    R.drawable.ic_warning_quality_yellow
                }
            }
            37 -> {
                return if (warning.alarmLevel == 1) {
                    R.drawable.ic_warning_progress_red
                } else {
                    R.drawable.ic_warning_progress_yellow
                }
            }
            else -> {
                // Any type outside 31 to 37 falls back to the red quality icon, whatever its
                // level.
                return R.drawable.ic_warning_quality_red
            }
        }
    }

}
