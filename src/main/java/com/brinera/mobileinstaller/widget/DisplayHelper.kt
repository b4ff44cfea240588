/*
 * Builds and shows AlertDialogs and reports the user's choice through small callback types or
 * lambdas. Most message dialogs go through builder, which logs the message with L.i and turns the
 * severity into the title. The yes/no, HTML, input, list and double-choice dialogs set up their
 * own builders. Dialogs set as not cancelable can be left only through a button.
 */
package com.brinera.mobileinstaller.widget

import android.app.Activity
import android.content.Context
import androidx.core.text.HtmlCompat
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.Carrier
import com.brinera.mobileinstaller.vendor.newtec.Odu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Every dialog of the app, each a plain AlertDialog. The severity gives the dialog's title.
 */
object DisplayHelper {

    /**
     * Only decides the title text; every value gives the same buttons.
     */
    enum class Severity { INFO, ERROR, OK, WARNING }

    /**
     * Callback for a single button; showDoubleChoiceDialog uses it for each of its buttons.
     */
    abstract class DialogOnOption {
        abstract fun onOK()
    }

    /**
     * onCancel has an empty default, so callers that need only the positive answer implement onOk
     * alone.
     */
    interface DialogCancellableCallback {
        fun onOk()
        fun onCancel() {}
    }

    interface DialogCallback {
        fun onOk(text: String)
        fun onCancel() {}
    }

    interface CarrierDialogCallback {
        fun onOk(item: Carrier)
        fun onCancel() {}
    }

    interface OduDialogCallback {
        fun onOk(odu: Odu)
        fun onCancel() {}
    }

    /**
     * The title is the severity name in lowercase with a capital first letter, so WARNING becomes
     * Warning.
     */
    private fun builder(context: Context, message: String, severity: Severity): AlertDialog.Builder {
        L.i(message)
        return AlertDialog.Builder(context)
            .setTitle(severity.name.lowercase().replaceFirstChar { it.uppercase() })
            .setMessage(message)
    }

    /**
     * Can't be dismissed by a back press or an outside touch. With a null callback, OK just closes
     * it.
     */
    fun showAlertMessage(context: Context, message: String, severity: Severity, callback: DialogOnOption? = null) {
        builder(context, message, severity)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onOK() }
            .show()
    }

    fun showAlertMessageError(context: Context, message: String, callback: DialogOnOption?) {
        showAlertMessage(context, message, Severity.ERROR, callback)
    }

    /**
     * The Cancel button, a back press and an outside touch all reach callback.onCancel.
     */
    fun showAlertMessageCancelable(context: Context, message: String, severity: Severity, callback: DialogCancellableCallback) {
        builder(context, message, severity)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.onOk() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onCancel() }
            .setOnCancelListener { callback.onCancel() }
            .show()
    }

    /**
     * Cancel has no listener and the dialog stays cancelable, so both Cancel and a back press
     * close it without any call.
     */
    fun showAlertMessageCancelableCustomOKText(context: Context, message: String, severity: Severity, callback: DialogOnOption, okText: String) {
        builder(context, message, severity)
            .setPositiveButton(okText) { _, _ -> callback.onOK() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Without onNo, the No button only closes the dialog.
     */
    fun showYesNoDialog(context: Context, message: String, onYes: () -> Unit) = showYesNoDialog(context, message, onYes, null)

    /**
     * No title is set; the message is logged here because builder isn't used.
     */
    fun showYesNoDialog(context: Context, message: String, onYes: () -> Unit, onNo: (() -> Unit)?) {
        L.i(message)
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.yes) { _, _ -> onYes() }
            .setNegativeButton(android.R.string.no) { _, _ -> onNo?.invoke() }
            .show()
    }

    /**
     * Resumes with true for yes and false for no.
     */
    suspend fun showYesNoDialogCoroutine(activity: Activity, message: String): Boolean = withContext(Dispatchers.Main) {
        // Shown on the main thread. Because the dialog can't be cancelled, the coroutine resumes
        // only through Yes or No.
        suspendCancellableCoroutine { continuation ->
            showYesNoDialog(activity, message, { continuation.resume(true) }, { continuation.resume(false) })
        }
    }

    /**
     * The message is HTML, as the release notes are.
     */
    fun showDialog(context: Context, title: String, message: String) {
        // Not logged, and it stays cancelable.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * inputType is the field's text type: "password", "number", "decimal", "signeddecimal", or plain text.
     * A maxLength below 1 sets no limit.
     */
    fun showInputDialog(context: Context, label: String, inputType: String?, maxLength: Int, currentText: String, callback: DialogCallback) {
        val input = EditText(context)
        // Any other value, null included, gives plain text.
        input.inputType = when (inputType) {
            "password" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            "number" -> InputType.TYPE_CLASS_NUMBER
            "decimal" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            "signeddecimal" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            else -> InputType.TYPE_CLASS_TEXT
        }
        if (maxLength > 0) {
            input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        input.setText(currentText)
        // Puts the cursor after the current text.
        input.setSelection(input.text.length)
        AlertDialog.Builder(context)
            .setTitle(label)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // A field refuses text it can't take with an IllegalArgumentException carrying the
                // message for the user.
                try {
                    callback.onOk(input.text.toString())
                } catch (e: IllegalArgumentException) {
                    // The input dialog has already closed by the time the error shows. A null
                    // message shows an empty error.
                    showAlertMessageError(context, e.message ?: "", null)
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onCancel() }
            .setOnCancelListener { callback.onCancel() }
            .show()
    }

    /**
     * Labels are mapped in list order, so which indexes items directly. Picking a row closes the
     * dialog, and cancelling reports onCancel.
     */
    fun showCarrierDialog(context: Context, title: String, items: List<Carrier>, callback: CarrierDialogCallback) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(items.map { it.name }.toTypedArray()) { _, which -> callback.onOk(items[which]) }
            .setOnCancelListener { callback.onCancel() }
            .show()
    }

    /**
     * Works like showCarrierDialog, with each row labelled by the Odu's description.
     */
    fun showOduDialog(context: Context, title: String, items: List<Odu>, callback: OduDialogCallback) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(items.map { it.description }.toTypedArray()) { _, which -> callback.onOk(items[which]) }
            .setOnCancelListener { callback.onCancel() }
            .show()
    }

    /**
     * Can't be cancelled, so one of the buttons must be pressed. A null cancelCallback makes that
     * button only close the dialog, and the third button appears only when there is a
     * saveCallback.
     */
    fun showDoubleChoiceDialog(
        context: Context, title: String, message: String,
        okCallback: DialogOnOption, cancelCallback: DialogOnOption?, saveCallback: DialogOnOption?,
        okText: String, cancelText: String, saveText: String
    ) {
        L.i(message)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(okText) { _, _ -> okCallback.onOK() }
            .setNegativeButton(cancelText) { _, _ -> cancelCallback?.onOK() }
            .apply { if (saveCallback != null) setNeutralButton(saveText) { _, _ -> saveCallback.onOK() } }
            .show()
    }

    /**
     * Blocks the app: the dialog can't be dismissed, and its button closes the app.
     */
    fun showVersionExpiredMessage(activity: Activity) {
        // finishAffinity finishes this activity and the ones below it in the task that share its
        // affinity.
        builder(activity, activity.getString(R.string.your_ama_version_is_outdated), Severity.ERROR)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity.finishAffinity() }
            .show()
    }
}
