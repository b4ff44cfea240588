/*
 * Shows a loading view while SplashScreenViewModel syncs. It switches to a retry view on error and
 * moves to MainActivity on success. The activity only observes the ViewModel's status and calls
 * syncAll, either on first creation or from the retry button.
 */
package com.brinera.mobileinstaller.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.brinera.mobileinstaller.databinding.ActivitySplashScreenBinding
import com.brinera.mobileinstaller.model.AmaApplication

class SplashScreenActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashScreenBinding

    /**
     * ViewModelProvider returns the same instance after a configuration change, so a sync already
     * running is not restarted.
     */
    private val viewModel: SplashScreenViewModel by lazy {
        ViewModelProvider(this)[SplashScreenViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)

        binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.retryBtn.setOnClickListener {
            viewModel.syncAll(this)
        }

        // A null status means no sync has started yet, so the views stay as laid out.
        viewModel.status.observe(this) {
            when (it) {
                SplashScreenViewModel.Status.LOADING -> {
                    binding.loadingLayout.visibility = View.VISIBLE
                    binding.retryLayout.visibility = View.GONE
                }
                SplashScreenViewModel.Status.SUCCESS -> launchMainActivity()
                SplashScreenViewModel.Status.ERROR -> {
                    binding.loadingLayout.visibility = View.GONE
                    binding.retryLayout.visibility = View.VISIBLE
                }
                null -> {
                }
            }
        }
        // Starts only while status is unset, since after a configuration change the ViewModel and
        // its status survive.
        if (viewModel.status.value == null) {
            viewModel.syncAll(this)
        }
    }

    /**
     * finish removes the splash screen from the back stack, so pressing back in MainActivity does
     * not return here.
     */
    private fun launchMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
