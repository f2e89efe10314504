/*
 * Handles a permission the user refused with "never ask again". A dialog explains the refusal, and
 * its positive button opens this app's system settings page, while cancel just closes it.
 */
package com.calranix.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.calranix.R

object CPermissionUtils {

    /**
     * The permission was denied for good: say so and offer the app's settings page.
     */
    fun onNeverAskAgain(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.permission_never_ask_again)
            .setPositiveButton(R.string.permission_go_to_settings) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package scheme with the app's own name points the settings screen at this
                // app's details page.
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
