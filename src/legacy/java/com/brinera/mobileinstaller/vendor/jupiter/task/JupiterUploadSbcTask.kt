/*
 * Commissions the terminal with the local Jupiter SBC file. It reads the file text, uploads it,
 * reads the configuration back from the terminal and compares the two with
 * JupiterSbcFileUploadVerifier. A match reports success; a mismatch throws TaskException. Any
 * exception leads to the error dialog with the terminal status and then onFailure.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.helper.SbcFileHelper
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation
import com.brinera.mobileinstaller.vendor.jupiter.JupiterSbcFileUploadVerifier
import org.json.JSONArray

class JupiterUploadSbcTask(context: Context, impl: JupiterImplementation) : JupiterTask<JupiterUploadSbcTask.OnResult, Boolean>(context, context.getString(R.string.commissioningterminal), impl) {

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }

    override fun executeMethod(callback: OnResult): () -> Unit {
        setStatusMessage("Uploading SBC file...")
        val localSbc = SbcFileHelper.jupiter().readText()
        impl.uploadSbc(localSbc)

        setStatusMessage("Verifying sbc.cfg file upload...")
        val sbcFromTerminal = impl.displaySbc()
        val jupiterSbcChecker = JupiterSbcFileUploadVerifier()
        // The read-back arrives as a JSON array, while the local copy is a single text, so the
        // array is converted to strings before the verifier compares the two forms.
        if (jupiterSbcChecker.matches(jsonArrayToStringArray(sbcFromTerminal), localSbc)) {
            return { callback.onSuccess() }
        } else {
            throw TaskException("SBC validation failed. Uploaded SBC file don't match that on terminal.")
        }
    }

    /**
     * Returns the elements in index order as strings, and an empty JSON array gives an empty
     * result. For example, ["a","b"] becomes arrayOf("a", "b").
     */
    private fun jsonArrayToStringArray(jsonArray: JSONArray): Array<String> {
        val array = Array(jsonArray.length()) { "" }
        for (i in 0 until jsonArray.length()) {
            array[i] = ""
        }

        val count = jsonArray.length()
        var i = 0
        if (count > 0) {
            do {
                array[i] = jsonArray.getString(i)
                i++
            } while (i < count)
        }

        return array
    }

    override fun onException(e: Exception, callback: OnResult): () -> Unit {
        return { ShowErrorTask({ callback.onFailure() }, e).execute() }
    }
}
