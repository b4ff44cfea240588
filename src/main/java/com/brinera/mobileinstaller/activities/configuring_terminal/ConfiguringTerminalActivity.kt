/*
 * Shows the terminal configuration step of the installer and moves on to coarse alignment when it
 * finishes. The activity observes the view model's state. Each change hides every panel, then
 * shows a progress message, an error with retry and ignore buttons, or, on completion, opens the
 * alignment screen and finishes. Configuration starts in onCreate only when no state exists yet,
 * and the two buttons call back into the view model.
 */
package com.brinera.mobileinstaller.activities.configuring_terminal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.activities.CoarseAlignmentActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.databinding.ConfiguringTerminalActivityBinding
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication

class ConfiguringTerminalActivity : BaseActivity()
{
    companion object
    {
        // Launches this screen. With FLAG_ACTIVITY_CLEAR_TOP, an existing instance in the task is
        // brought forward and the activities above it are closed, instead of a second copy being
        // stacked.
        fun start(activity: Context)
        {
            val intent = Intent(activity, ConfiguringTerminalActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: ConfiguringTerminalActivityBinding
    /**
     * Obtained lazily from ViewModelProvider, so the same view model and its state survive
     * configuration changes such as rotation. It is first accessed in onCreate, after the activity
     * is attached.
     */
    private val viewModel: ConfiguringTerminalViewModel by lazy {
        ViewModelProvider(this).get(ConfiguringTerminalViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)
        binding = ConfiguringTerminalActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addSupportBar(getString(R.string.configuring_terminal_title), MainActivity.getSubtitle(this@ConfiguringTerminalActivity))
        // Keeps the display awake while this window is shown, so the screen does not time out
        // during configuration.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        viewModel.state.observe(this@ConfiguringTerminalActivity, changeObserver)
        // Starts configuration after the observer is attached, so the initial in-progress state is
        // shown.
        // A ViewModel kept across recreation already holds a state, so configuration starts only once.
        if (viewModel.state.value == null)
            viewModel.configureTerminal()
        // Retry acts only in the error state, so a click that arrives while a run is in progress
        // or finished does not start a second run.
        binding.retryBtn.setOnClickListener {
            if (viewModel.state.value?.state == ConfiguringTerminalViewState.State.CONFIGURING_TERMINAL_ERROR)
                viewModel.retryConfiguringTerminal()
        }
        binding.ignoreBtn.setOnClickListener {
            viewModel.ignoreErrors()
        }
    }

    /**
     * hideEverything runs first, so at most one panel is visible for each state. In progress, data
     * is null for the initial state and the default text is used, or it holds the demo-mode
     * message. In error, data is the Exception posted by the view model.
     */
    private val changeObserver = Observer<ConfiguringTerminalViewState> {
        hideEverything()
        when (it.state)
        {
            ConfiguringTerminalViewState.State.CONFIGURING_TERMINAL_IN_PROGRESS -> {
                showProgress(it.data as String? ?: "Communicating with the modem, please wait...")
            }
            ConfiguringTerminalViewState.State.CONFIGURING_TERMINAL_ERROR -> {
                showRetryIgnore("Unable to configure modem:\n\n" + (it.data as Exception).message)
            }
            ConfiguringTerminalViewState.State.COMPLETED -> {
                // Finishing after starting the next screen removes this one from the back stack,
                // so pressing back does not return to configuration.
                CoarseAlignmentActivity.start(this@ConfiguringTerminalActivity)
                finish()
            }
        }
    }

    private fun hideEverything()
    {
        binding.progressView.visibility = View.GONE
        binding.retryIgnoreView.visibility = View.GONE
        binding.retryBtn.visibility = View.GONE
        binding.ignoreBtn.visibility = View.GONE
    }

    private fun showProgress(message: String)
    {
        L.event(L.Event.INFO_DISPLAYED, message)
        binding.progressView.visibility = View.VISIBLE
        binding.progressBarText.text = message
    }

    private fun showRetry(message: String)
    {
        L.event(L.Event.INFO_DISPLAYED, message)
        binding.retryIgnoreView.visibility = View.VISIBLE
        binding.retryBtn.visibility = View.VISIBLE
        binding.retryIgnoreText.text = message
    }

    private fun showRetryIgnore(message: String)
    {
        showRetry(message)
        binding.ignoreBtn.visibility = View.VISIBLE
    }

}
