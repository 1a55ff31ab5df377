package app.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A spinner that the file tasks show while they work and dismiss when they are done; it cannot be
 * cancelled in between.
 */
class ProgressDialogHolder(context: Context) {
    val dialog: AlertDialog = AlertDialog.Builder(context)
        .setView(ProgressBar(context).apply { setPadding(0, 48, 0, 48) })
        .setCancelable(false)
        .create()
}
