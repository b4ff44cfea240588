package com.brinera.mobileinstaller.task

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.widget.DisplayHelper

import java.lang.ref.WeakReference

/**
 * An async task allowing the implementation of simple tasks that should appear on a
 * modal dialog with a progress bar.<br></br>
 * The dialog can be customised by means of a title and a subtitle<br></br>
 * The progress can be updated via setProgressPercentage(). If not set,
 * the progress will appear as indeterminate<br></br>
 * A progress can include some extended information such as a task name, a debug message,
 * anything that needs to update with the progress.
 * It provides the wait() method for improved accuracy in waiting/delays<br></br>
 * Task can be cancelled via the cancel button if it is cancellable<br></br>
 */
abstract class Task(context: Context) : AsyncTask<Void, Void, Void>() {

    /**
     * Every assignment publishes a progress update; null shows an indeterminate bar with an empty
     * percentage label.
     */
    var progressPercentage: Int? = null
        set(_progressPercentage) {
            field = _progressPercentage
            this.publishProgress()
        }

    // note use of a weak reference to remove any cross dependencies on the acticity and
    // avoid memory leaks
    private val contextRef: WeakReference<Context> = WeakReference(context)

    /**
     * Throws once the context has been collected, so the caller must keep it alive for the task's
     * lifetime.
     */
    internal val context: Context
        get () = contextRef.get()!!

    private lateinit var dialog: Dialog
    /**
     * Setting the title clears the subtitle, and that setter publishes progress, so a title change
     * also refreshes the dialog.
     */
    var title: String = ""
        set(_title) {
            field = _title
            subtitle = ""
        }
    var subtitle: String = ""
        set(_subtitle) {
            field = _subtitle
            this.publishProgress()
        }
    var extendedInfo: String = ""
        set(_extendedInfo) {
            field = _extendedInfo
            this.publishProgress()
        }
    var cancellable: Boolean = true

    override fun onPreExecute() {
        super.onPreExecute()

        L.d(
            "Task started: " + this::class.java.name
                + " (" + title + ")."
        )

        // Created here, so onProgressUpdate, onPostExecute and onCancelled depend on onPreExecute
        // having run first.
        dialog = Dialog(context)

        // Back presses and outside touches never close the dialog; the cancel button is the only
        // way out.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setTitle(title)
        dialog.setContentView(R.layout.task_progress)

        // When not cancellable the cancel button gets no listener, so clicks on it do nothing.
        if (cancellable) {

            dialog.findViewById<View>(R.id.cancel_btn).setOnClickListener(View.OnClickListener {

                // if task already cancelled, ignore the click
                if (this.isCancelled) {
                    return@OnClickListener
                }

                DisplayHelper.showYesNoDialog(
                    context,
                    context.getString(R.string.confirm_cancellation)
                ) {
                    L.d(
                        "Task cancelled: " + this::class.java.name
                            + " (" + title + ")."
                    )
                    // cancel(false) does not interrupt the background thread; doInBackground only
                    // stops when it checks isCancelled, for example through wait.
                    this.cancel(false)
                }
            })

        }
        dialog.setOnShowListener {
        }
        dialog.show()
    }

    /**
     * Runs on the UI thread for every publishProgress call and redraws all fields each time.
     */
    override fun onProgressUpdate(vararg values: Void?) {
        super.onProgressUpdate(*values)

        this.dialog.findViewById<TextView>(R.id.title).setText(this.title)
        this.dialog.findViewById<TextView>(R.id.subtitle).setText(this.subtitle)

        if (this.progressPercentage == null) {
            this.dialog.findViewById<ProgressBar>(R.id.progress_bar).setIndeterminate(true)
            this.dialog.findViewById<TextView>(R.id.percentage).text = ""
        } else {
            this.dialog.findViewById<ProgressBar>(R.id.progress_bar).setIndeterminate(false)
            this.dialog.findViewById<ProgressBar>(R.id.progress_bar).setProgress(progressPercentage!!)
            this.dialog.findViewById<TextView>(R.id.percentage).text = ("${progressPercentage}%")
        }

        this.dialog.findViewById<TextView>(R.id.extended_info).text = this.extendedInfo
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)

        // dismiss progress dialog
        dialog.dismiss()
    }

    /**
     * After cancellation AsyncTask calls this instead of onPostExecute, so the dialog must be
     * dismissed here too.
     */
    override fun onCancelled() {
        super.onCancelled()

        dialog.dismiss()
    }

    override fun doInBackground(vararg params: Void?): Void? {
        return null
    }

    /**
     * Waits for time milliseconds. If the task has been cancelled at any point, will throw an
     * AbortedTaskException.
     */
    internal fun wait(time: Long): Task {
        // Sleeps in slices of at most 100 ms so a cancel is noticed quickly; a 250 ms wait sleeps
        // 100, 100, then 50. A task already cancelled throws at once, even for a zero wait.
        val start = System.currentTimeMillis()
        var cumulTime: Long
        while (!this.isCancelled) {
            cumulTime = System.currentTimeMillis() - start
            if (cumulTime >= time)
                return this
            var delay = time - cumulTime
            if (delay > 100) {
                delay = 100
            }
            Thread.sleep(delay)
        }
        throw AbortedTaskException()
    }
}
