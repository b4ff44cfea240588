/*
 * Renders the ODU selection screen from whichever OduSelectionState the view model publishes, and
 * forwards button clicks and row taps back to the view model so that it emits the next state.
 * onCreate injects dependencies, binds the layout, subscribes the observer and starts the upload
 * once. Each state change hides every panel first, then shows progress, retry/ignore or the list.
 * The state's data is read as a message String, an Exception or a List<Odu>, depending on the
 * state. On ODU_SELECTED the activity opens the terminal configuration screen and closes itself.
 */
package com.brinera.mobileinstaller.activities.odu_selection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.configuring_terminal.ConfiguringTerminalActivity
import com.brinera.mobileinstaller.databinding.OduSelectionActivityBinding
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.newtec.Odu

class OduSelectionActivity: BaseActivity() {
    companion object {
        /**
         * Launches with a bare intent and no extras, so the screen gets all its data from the view
         * model.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, OduSelectionActivity::class.java))
        }
    }

    private lateinit var binding: OduSelectionActivityBinding

    /**
     * ViewModelProvider scopes the view model to this activity, so the same instance and its state
     * survive recreation.
     */
    internal val viewModel: OduSelectionViewModel by lazy {
        ViewModelProvider(this).get(OduSelectionViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AmaApplication.instance.component.inject(this)

        binding = OduSelectionActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = getString(R.string.newtec_odu_selection_title)
        addSupportBar(title, MainActivity.getSubtitle(this))

        // Subscribing before the upload starts means the upload's progress state reaches the
        // observer.
        viewModel.state.observe(this, changeObserver)
        // A ViewModel kept across recreation already holds a state, so the upload starts only once.
        if (viewModel.state.value == null)
            viewModel.uploadOduToModem()

        // The button is only made visible by the two error states, and any other state makes a
        // click do nothing.
        binding.retryBtn.setOnClickListener {
            // what is retried depends on which step failed
            if (viewModel.state.value?.state == OduSelectionState.State.UPLOADING_ODU_TO_MODEM_ERROR) {
                // retrying failed upload odu to modem
                viewModel.retryUploadOduToModem()
            } else if(viewModel.state.value?.state == OduSelectionState.State.LOAD_ODU_FROM_MODEM_ERROR) {
                // retrying to get the list of odus from the modem
                viewModel.retryUserOduSelection()
            }
        }

        // Only the upload error state shows this button, through showRetryIgnore.
        binding.ignoreBtn.setOnClickListener{
            viewModel.ignoreUploadOduToModem()
        }
        binding.showAllOdus.setOnClickListener{
            viewModel.displayAllOduState()
        }
    }

    /**
     * showAllOdus is left untouched here, because only the two selection states set its
     * visibility.
     */
    private fun hideEverything(){
        binding.progressView.visibility = View.GONE
        binding.retryIgnoreView.visibility = View.GONE
        binding.retryBtn.visibility = View.GONE
        binding.ignoreBtn.visibility = View.GONE
        binding.oduSelection.visibility = View.GONE
    }

    private fun showProgress(message: String){
        binding.progressView.visibility = View.VISIBLE
        binding.progressBarText.text = message
    }

    private fun showRetry(message: String){
        binding.retryIgnoreView.visibility = View.VISIBLE
        binding.retryBtn.visibility = View.VISIBLE
        binding.retryIgnoreText.text = message
    }

    private fun showRetryIgnore(message: String){
        showRetry(message)
        binding.ignoreBtn.visibility = View.VISIBLE
    }

    private val changeObserver = Observer<OduSelectionState> {
        // Clearing all panels first keeps the previous state's views from staying on screen
        // alongside the new one.
        hideEverything()

        val defaultProgressText = "Communicating with the modem, please wait..."

        when(it.state) {
            OduSelectionState.State.UPLOADING_ODU_TO_MODEM_IN_PROGRESS -> {
                // A null payload falls back to the default text, while a payload that is not a
                // String makes the cast throw.
                val message = it.data as String? ?: defaultProgressText
                showProgress(message)
            }

            OduSelectionState.State.UPLOADING_ODU_TO_MODEM_ERROR -> {
                // The payload must be an Exception here; anything else, including null, makes the
                // cast fail.
                val message = "Unable to update ODUs on the modem:\n\n" +
                        "${(it.data as Exception).message}\n\n" +
                        "You can ignore this error but not all the ODUs will be available to you for selection."
                showRetryIgnore(message)
            }

            OduSelectionState.State.LOAD_ODU_FROM_MODEM_IN_PROGRESS -> {
                val message = it.data as String? ?: defaultProgressText
                showProgress(message)
            }

            OduSelectionState.State.LOAD_ODU_FROM_MODEM_ERROR -> {
                val message = "Error communicating with the modem:\n\n" +
                        "${(it.data as Exception).message}"
                showRetry(message)
            }

            // Only display AMA items
            OduSelectionState.State.WAIT_FOR_USER_ODU_SELECTION -> {
                showMoreOdusButton()
                val data = it.data as List<Odu>
                // The match is a plain substring test anywhere in the description, so "Foo (AMA)"
                // and "AMAX" are kept but "Foo" is dropped. If nothing matches, an empty list
                // appears with the show-all button.
                showOduSelection(data.filter{odu -> odu.description.contains("AMA")})
            }

            // Display all items
            OduSelectionState.State.WAIT_FOR_USER_ODU_SELECTION_ALL -> {
                hideMoreOdusButton()
                val data = it.data as List<Odu>
                showOduSelection(data)
            }

            OduSelectionState.State.ODU_SELECTED -> {
                // finish() removes this screen from the back stack, so going back does not return
                // to the selection.
                ConfiguringTerminalActivity.start(this@OduSelectionActivity)
                finish()
            }
        }
    }

    private fun showOduSelection(oduList: List<Odu>) {
        // AMA ODUs first, then by ID on the modem
        val sortedOduList = oduList.sortedWith(
            compareBy<Odu> {!it.description.contains(" (AMA)")}.thenBy{it.idOnModem}
        )

        // Each selection state builds a new adapter, replacing the previous list contents.
        binding.oduSelectionList.adapter = object: ArrayAdapter<Odu>(this, R.layout.odu_list_item, sortedOduList)
        {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled row is reused instead of inflating a new one.
                val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.odu_list_item, parent, false)

                val listItem = getItem(position)!!

                row.findViewById<TextView>(R.id.label).text = listItem.description
                row.findViewById<TextView>(R.id.sub_text_lbl).text = "ID: " + listItem.idOnModem
                // The listener is reset on every bind, so a recycled row always selects the item
                // it currently shows.
                row.setOnClickListener {
                    viewModel.userSelectsOdu(listItem)
                }

                return row
            }
        }

        binding.oduSelection.visibility = View.VISIBLE
    }
    fun showMoreOdusButton(){
        binding.showAllOdus.visibility = View.VISIBLE
    }
    fun hideMoreOdusButton(){
        binding.showAllOdus.visibility = View.GONE
    }
}
