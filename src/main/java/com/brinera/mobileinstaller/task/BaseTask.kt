/*
 * Runs a unit of work on an AsyncTask background thread while driving a progress dialog, status
 * messages, abort handling and error alerts. onPreExecute creates its own dialog or reuses a
 * shared one, doInBackground calls the two executeMethod hooks and keeps any returned follow-up
 * action in nextTask, and onPostExecute dismisses the dialog, runs that action on the UI thread
 * and then calls afterExecute. Dismissing the dialog sets the aborted flag, which wait and
 * waitUntil poll so that long loops end with AbortedTaskException. Errors are logged, mark the
 * task failed and become an alert dialog unless the task is silent.
 */
package com.brinera.mobileinstaller.task

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.brinera.exception.CommandException
import com.brinera.exception.ConnectionException
import com.brinera.http.exception.HttpClientException
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.vendor.newtec.NewtecException
import com.brinera.mobileinstaller.widget.DisplayHelper
import de.timroes.axmlrpc.XMLRPCException
import org.json.JSONException
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.util.Locale

/**
 * T is the type of the single sender argument passed to execute, and V is the background result
 * handed to afterExecute.
 */
abstract class BaseTask<T, V> : AsyncTask<T, Int, V>  {
    protected var title: String? = null
    var indeterminate = true
    /**
     * Only applies to a dialog this task created itself, because a failed method dismisses the
     * dialog regardless of this flag.
     */
    private var dismissProgressDialogAfterExecute = true
	var progressDialog: ProgressDialog? = null
        protected set
    /**
     * When true, onPreExecute creates no dialog, and onPostExecute leaves the dialog open for the
     * next task unless the method failed.
     */
    private var usingSharedProgressDialog: Boolean=false
	var onErrorCallback: DisplayHelper.DialogOnOption? = null
	protected val loadingMessage: String
    private val ctx: WeakReference<Context>
    private var nextTask:(()-> Unit)? = null
    protected var failMessage: String? = null
    private var silent: Boolean = false
    	 /**
    	  * Must be called before execute, because onPreExecute reads usingSharedProgressDialog to
    	  * decide whether to build a new dialog.
    	  */
    	 fun setSharedProgressDialog(progressDialog: ProgressDialog) {this.progressDialog = progressDialog
                                                                     usingSharedProgressDialog = true}
    protected var methodFailed: Boolean = false
    protected var ex: Exception? = null
    /**
     * Highest progress value applied so far, so the bar never moves backwards: a value of 40
     * followed by 30 keeps the bar at 40.
     */
    protected var lastPosition: Int = 0
    private var executionCallback: BaseTaskExecutionCallback<V>? = null

    constructor(context: Context, loadingMessage:String) {
        this.loadingMessage = loadingMessage
        this.ctx = WeakReference(context)

    }

    constructor(context: Context, loadingMessage:String, executionCallback: BaseTaskExecutionCallback<V>?) : this(context,loadingMessage)
    {
        this.executionCallback = executionCallback
    }

    /**
     * A non-blank failMessage is shown in the error dialog in place of the exception's own
     * message.
     */
    constructor(context: Context, loadingMessage:String, executionCallback: BaseTaskExecutionCallback<V>?, failMessage:String) : this(context,loadingMessage, executionCallback)
    {
        this.failMessage = failMessage
        this.executionCallback = executionCallback
    }

    /**
     * A silent task shows no progress dialog and no error dialog.
     */
    constructor(context: Context, loadingMessage:String, executionCallback: BaseTaskExecutionCallback<V>?, silent:Boolean) : this(context,loadingMessage, executionCallback)
    {
        this.silent = silent
        this.executionCallback = executionCallback
    }


    /**
     * Volatile because the dialog's dismiss listener sets it on the UI thread while wait reads it
     * on the background thread.
     */
    @Volatile
    var _isAborted: Boolean = false
    protected val isAborted:Boolean
        get() {
            return _isAborted
        }

    /**
     * Throws NullPointerException once the weakly held Context has been collected.
     */
    val context: Context
        get() = ctx.get()!!

    private var dismisable: Boolean = false
    override fun onProgressUpdate(vararg values: Int?) {
        // Only the first published value is used, and a null value throws here.
        val valTmp = values[0]!!

        val progressDialogRef = progressDialog
        if(progressDialogRef!= null)
        {
            if(lastPosition > valTmp)
            {
                Log.d("progress",  "warning: current progress :" + valTmp + " is larger than previous progress: " + lastPosition)
            }
            else {
                lastPosition = valTmp
            }
            Log.d("progress", "setting progress bar to " + lastPosition + " indeterminate: " + progressDialogRef.isIndeterminate + " is showing: " + progressDialogRef.isShowing)
            progressDialogRef.progress = lastPosition
        }


    }

    fun setSilent(value:Boolean):BaseTask<T,V>
    {
        this.silent = value
        return this
    }

    fun isSilent(): Boolean {
        return silent
    }

    @Throws(CommandException::class, ConnectionException::class, TaskException::class, XMLRPCException::class,
            InterruptedException::class, MalformedURLException::class, URISyntaxException::class, JSONException::class)
    /**
     * Result hook for the background work, called after the sender variant whenever both are
     * overridden.
     */
    protected open fun executeMethod(): V? {
        return null
    }

    @Throws(MalformedResponseHttpClientException::class, TaskException::class, NewtecException::class,
            InterruptedException::class, JSONException::class)
    /**
     * Runs only when a sender was passed; the returned action is invoked later on the UI thread by
     * onPostExecute.
     */
    protected open fun executeMethod(sender: T):(() -> Unit)? {
        return null
    }

    protected open fun onAbort(sender:T):(() -> Unit)?{
        return null
    }

    override fun doInBackground(vararg args: T): V? {
        try
        {
            if(args.isNotEmpty()) {

                val sender = args[0]
                val progressDialogRef = progressDialog
                if(progressDialogRef != null)
                    // Any dismissal of the dialog, including a user cancel when the dialog is
                    // dismissable, marks the task aborted for the wait loops.
                    progressDialogRef.setOnDismissListener {
                        _isAborted = true
                    }

                nextTask = executeMethod(sender)
            }
            return executeMethod()
        }catch(ex: AbortedTaskException){
            L.d("Task cancelled: " + this.javaClass.name)
            if(args.isNotEmpty())
            {
                val sender = args[0]
                nextTask = onAbort(sender)
            }

        }
        catch (e1: Exception) {
            // HttpClientException goes to L.expected, and every other exception goes to L.e.
            if (e1 is HttpClientException) {
                L.expected(e1)
            } else {
                L.e(e1)
            }
            methodFailed = true

            if(args.isNotEmpty()) {
                // the handler is run later, from onPostExecute
                nextTask = { onException(e1, args[0])?.invoke() }
            }
            else
            {
                // With no sender the alert is requested at once; displayExceptionDialog posts it
                // to the UI thread itself.
                displayExceptionDialog(e1, {}).invoke()
            }

        }
        return null
    }

    protected open fun onException(ex:Exception, sender: T):(() -> Unit)? {
        return displayExceptionDialog(ex, {})
    }

    protected fun displayExceptionDialog(e:Exception, afterDialogDismissCallback: () -> Unit):() -> Unit {
        return displayExceptionDialog(e, afterDialogDismissCallback, "")
    }

    /**
     * Builds the alert lazily, so nothing is shown until the returned lambda is invoked. A null or
     * blank failMessage is replaced by the exception message and the exception is stored in ex.
     * When onErrorCallback is set, the text becomes "Error <loadingMessage>: <failMessage>"
     * without additionalMessage, and afterDialogDismissCallback is never called.
     */
    protected fun displayExceptionDialog(e: Exception, afterDialogDismissCallback: () -> Unit, additionalMessage: String):(() -> Unit) {
        return {
            if (!isSilent()) {
                if (failMessage == null) {
                    failMessage = e.message
                    ex = e
                }
                else if (failMessage.isNullOrBlank()) {
                    failMessage = e.message
                    ex = e
                }
                var message = failMessage ?: ""
                if (!additionalMessage.isNullOrEmpty()) {
                    message += "\n\n" +  additionalMessage
                }
                var callback: DisplayHelper.DialogOnOption? = null
                onErrorCallback?.apply {
                    message = "Error " + loadingMessage + ": " + failMessage
                    callback = onErrorCallback
                }
                callback = callback ?:  object : DisplayHelper.DialogOnOption() {
                    override fun onOK() {
                        afterDialogDismissCallback()
                    }
                }

                UiDispatcher.getInstance().runOnUi {
                    DisplayHelper.showAlertMessageError(context, message, callback)
                }
            }
        }
    }

    interface BaseTaskCallback {
         fun onCallback(message: String)
    }

    private var statusMessageCallback: BaseTaskCallback? = null

    private var currentStatus: Int?= null
    /**
     * Remembers the percentage so setCurrentStatusMessage can repeat it, and publishProgress
     * delivers it to onProgressUpdate on the UI thread.
     */
    internal fun setStatusMessage(message:String, progressPercentage:Int)
    {
        currentStatus = progressPercentage
        publishProgress(progressPercentage)

        setStatusMessage(message)
    }

    @Throws(AbortedTaskException::class, InterruptedException::class)
    internal fun wait(milliseconds: Long) {
        val startime = System.currentTimeMillis()
        while(!isCancelled && !isAborted) {
            val delta = System.currentTimeMillis() - startime
            if(delta >= milliseconds)
            {
                return
            }
            else
            {
                var time = milliseconds - delta
                if(time > 100)
                {
                    time = 100
                }
                Thread.sleep(time)
            }
        }
        throw AbortedTaskException()

    }

    /**
     * Shows the message and percentage, then polls the condition every 5 s until it holds. Cancel or
     * abort ends the wait with AbortedTaskException.
     */
    @Throws(AbortedTaskException::class, InterruptedException::class)
    internal fun waitUntil(message: String, progressPercentage: Int, condition: () -> Boolean) {
        setStatusMessage(message, progressPercentage)
        // The condition is checked before any sleep, so an already true condition returns without
        // waiting.
        while (!condition()) {
            wait(5000)
        }
    }

    protected fun setStatusMessage(message: String) {
        L.d("setting status message: " + message)
        // The dialog text is changed on the UI thread, while the status callback runs on the
        // calling thread.
        progressDialog?.let { dialog ->
            UiDispatcher.getInstance().runOnUi { _ ->
                dialog.setMessage(formatLoadingMessage(message))
            }
        }
        if(statusMessageCallback != null)
        {
            statusMessageCallback!!.onCallback(formatLoadingMessage(message))
        }
    }

    internal fun setCurrentStatusMessage(message: String) {
        if(currentStatus != null)
        {
            setStatusMessage(message, currentStatus!!)
        }
        else {
            setStatusMessage(message)
        }
    }

    /**
     * Upper-cases only the first character and only for strings longer than one: "connecting"
     * becomes "Connecting", while "a" stays unchanged.
     */
    private fun formatLoadingMessage(loadingMessage: String):String {
        var message:String = loadingMessage
        if(message != null && message.length > 1)
        {
            message = message.substring(0, 1).uppercase(Locale.getDefault()) + message.substring(1)
        }
        return message
    }

    override fun onPreExecute() {
        super.onPreExecute()
        L.d("Executing task: ${this.javaClass.canonicalName}")
        // Builds and shows its own dialog only for a non-silent task without a shared dialog.
        if(!isSilent() && !usingSharedProgressDialog)
        {
            progressDialog = ProgressDialog(context)
            UiDispatcher.getInstance().runOnUi {
                    progressDialog?.let { dialog ->
                        if (title == null) {
                            dialog.setTitle(context.resources.getString(R.string.loading))
                        } else {
                            dialog.setTitle(title)
                        }
                        dialog.setMessage(loadingMessage + "...")
                        // dismisable defaults to false, so by default the user cannot cancel the
                        // dialog and abort the task.
                        dialog.setCancelable(dismisable)
                        if (!indeterminate) {
                            // A determinate dialog uses a 0–100 horizontal bar, and the empty
                            // number format leaves only the percentage visible.
                            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                            // display progress as percentage
                            dialog.max = 100
                            dialog.setProgressNumberFormat("")
                        }
                        dialog.isIndeterminate = indeterminate

                        dialog.show()
                    }
                }
        }
        // shared dialog: only update its message
        else if(!isSilent()) {
            progressDialog?.let { dialog ->
                UiDispatcher.getInstance().runOnUi { _ ->
                    dialog.setMessage(loadingMessage + "...")

                }
            }
        }
    }


    override fun onPostExecute(result: V?) {
        super.onPostExecute(result)

        // An owned dialog is dismissed unless disabled, and a shared dialog stays open for the
        // next task unless this task failed.
        if((!usingSharedProgressDialog&& dismissProgressDialogAfterExecute) || methodFailed)
            progressDialog?.dismiss()
        if(nextTask!= null)
        {
            try {
                // Failures in the follow-up action are logged and shown as an alert instead of
                // propagating out of onPostExecute.
                nextTask!!.invoke()
            }
            catch (e: Exception)
            {
                if (e is HttpClientException) {
                    L.expected(e)
                } else {
                    L.e(e)
                }
                displayExceptionDialog(e, {}).invoke()
            }
        }

        // Runs last on every path, with a null result after a failure or abort.
        this.afterExecute(result, executionCallback)
    }

    /**
     * The base implementation ignores both arguments, so the execution callback is only used if a
     * subclass calls it.
     */
    protected open fun afterExecute(result: V?, executionCallback: BaseTaskExecutionCallback<V>?) {

    }
    fun setStatusMessageCallback(c: BaseTaskCallback)
    {
        statusMessageCallback = c
    }
    fun setDismissible(value:Boolean) {
        dismisable = value
    }

    fun setDismissProgressDialogAfterExecute( value: Boolean) {
        dismissProgressDialogAfterExecute = value
    }

    /**
     * Both methods default to no-ops, so implementers override only the events they need.
     */
    interface BaseTaskExecutionCallback<T> {
        fun onError(e: Exception) {}
        fun onSuccess(result: T?) {}
    }

}
