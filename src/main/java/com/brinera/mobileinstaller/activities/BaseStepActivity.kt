/*
 * Base for the numbered steps of a setup wizard: a subclass sets title, subtitle, stepNr, stepMax
 * and nextClass, then calls initStepUI with its own layout, which is added into the shared
 * basestep screen, given an "n of m" subtitle and a toolbar. When nextClass is set, a next action
 * shows in the menu. Tapping it runs the preNextStep hook and, if that returns true, posts to
 * nextTask, which opens the next screen. Exceptions from the hook or the launch are logged and
 * shown as warnings. Subclasses can also add a warning flag at the top of the screen.
 */
package com.brinera.mobileinstaller.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Handler.Callback
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker
import com.brinera.mobileinstaller.widget.DisplayHelper

import java.security.NoSuchAlgorithmException

abstract class BaseStepActivity : BasePrefActivity() {
    private var toolbar: Toolbar? = null
    protected var title = ""
    protected var subtitle: String? = null
    protected var nextClass: Class<*>? = null
    protected var stepNr = 0
    protected var stepMax = 0
    private var bypassBaseText: String? = null
    /**
     * Built with no Looper, so it runs on the thread that creates the activity, the main thread.
     * MainActivity is compared by class identity and opened through its own start helper; any
     * other class is started for a result with LAUNCH_DEFAULT_FLAG.
     */
    protected var nextTask: Handler = Handler(
            Callback { msg: Message ->
                if (nextClass === MainActivity::class.java) {
                    MainActivity.start(this@BaseStepActivity)
                } else {
                    startActivityForResult(Intent(this@BaseStepActivity, nextClass), LAUNCH_DEFAULT_FLAG)
                }
                true
            }
    )

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These inherited fields are set before the layout, so they are ready for subclass code
        // that runs after super.onCreate.
        appVersionChecker = AppVersionChecker(AmaApplication.instance.storage)
        networkProvider = AmaApplication.instance.networkProvider
        setContentView(R.layout.basestep)
    }

    protected fun showCommissioningBypassFlag() {
        if (AmaApplication.instance.BYPASS_COMMISSIONING) {
            val string = getString(R.string.bypass_commisssioning)
            updateBypassFlag(string)
        }
    }

    /**
     * The first call inflates the flag into extra_top_layout and keeps its text as the base; later
     * calls show the base plus a new line plus the new text. Example: "A" gives "A", then "B"
     * gives "A\nB", then "C" gives "A\nC".
     */
    protected fun updateBypassFlag(bypasstext: String) {
        val flag = findViewById<View>(R.id.bypass_commissioning)
        if (flag == null) {
            bypassBaseText = bypasstext
            val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val flagLayout = layoutInflater.inflate(
                    R.layout.topwarningflag,
                    findViewById(R.id.extra_top_layout),
                    false) as ViewGroup
            val label = flagLayout.findViewById<TextView>(R.id.bypass_commissioning)
            label.text = bypasstext
            val layout = findViewById<ViewGroup>(R.id.extra_top_layout)
            layout.addView(flagLayout)
        } else {
            val bpLabel = flag as TextView
            // The text is left as it is when the new text equals what is already shown.
            if (bypasstext != bpLabel.text) {
                bpLabel.text = bypassBaseText + "\n" + bypasstext
            }
        }
    }

    protected fun setTitleText(title: String) {
        supportActionBar!!.title = title
        // Passing null clears a subtitle left over from an earlier call.
        if (subtitle != null) supportActionBar!!.setSubtitle(subtitle) else supportActionBar!!.setSubtitle(null)
    }

    protected open fun initStepUI(layout_container: Int) {
        // A stepMax of zero means it was never set, so it defaults to five.
        if (stepMax == 0) stepMax = 5
        val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val wrapperLayout = layoutInflater.inflate(layout_container, findViewById(R.id.main_container), false) as ViewGroup
        val layout = findViewById<ViewGroup>(R.id.main_container)
        layout.addView(wrapperLayout)
        // Example: stepNr 3 with stepMax unset gives "3 of 5"; with stepNr 0 a subtitle set by the
        // subclass is kept, and a null one becomes empty.
        if (stepNr > 0) subtitle = stepNr.toString() + " of " + stepMax else if (subtitle == null) subtitle = ""
        // setTitleText needs the action bar, so the toolbar has to be installed first.
        configureToolbar()
        setTitleText(title)
    }

    private fun configureToolbar() {
        toolbar = findViewById(R.id.ama_step_toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Screens with no next step keep the menu the superclass builds.
        if (nextClass != null) {
            val menuInflater = menuInflater
            menuInflater.inflate(R.menu.next_step_menu, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next_action_btn -> {
                if (nextClass != null) tryStartNextActivity()
                return true
            }
            android.R.id.home -> {
                val fm = supportFragmentManager
                if (fm.backStackEntryCount > 0) {
                    // A null name with INCLUSIVE pops every fragment entry at once, so Up leaves
                    // all fragments before it ever finishes the activity.
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    finish()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun tryStartNextActivity() {
        try {
            // A false result stops the step without a message, and the hook must show the user
            // why.
            if (preNextStep()) {
                startNextActivity()
            }
        } catch (ex: Exception) {
            L.expected(ex)
            // An exception with no message shows an empty alert.
            DisplayHelper.showAlertMessage(this, ex.message ?: "", DisplayHelper.Severity.WARNING)
        }
    }

    // Hides the soft keyboard when a touch ends outside the focused EditText
    override fun dispatchTouchEvent(motionevent: MotionEvent): Boolean {
        // Focus is read before dispatch, because handling the touch can move it.
        val view = currentFocus
        val flag = super.dispatchTouchEvent(motionevent)
        if (view is EditText) {
            val focusView = currentFocus ?: return flag
            val coordinates = IntArray(2)
            focusView.getLocationOnScreen(coordinates)
            // Turns screen coordinates into the parent's coordinates. Example: a view at screen x
            // 100 with left 20 maps a raw x of 50 to -30, which is left of 20, so the touch counts
            // as outside.
            val x = motionevent.rawX + focusView.left - coordinates[0]
            val y = motionevent.rawY + focusView.top - coordinates[1]
            if (motionevent.action == MotionEvent.ACTION_UP
                    && (x < focusView.left || x >= focusView.right || y < focusView.top || y > focusView.bottom)) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window.currentFocus!!.windowToken, 0)
            }
        }
        return flag
    }

    open fun startNextActivity() {
        // Posting the message delays the launch to a later pass of the main loop, after the menu
        // callback has returned.
        nextTask.sendEmptyMessage(0)
    }

    @Throws(NoSuchAlgorithmException::class)
    protected open fun preNextStep(): Boolean {
        return true
    }

    companion object {
        /**
         * The request code given to startActivityForResult for each step launch.
         */
        const val LAUNCH_DEFAULT_FLAG = 15
    }
}
