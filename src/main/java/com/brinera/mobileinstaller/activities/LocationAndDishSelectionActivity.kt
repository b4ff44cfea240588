/*
 * Lets the user choose a dish for the current installation once coordinates are known. A
 * coordinates fragment reports each change; the callback writes the coordinates into the shared
 * installation state and rebuilds the dish list for the job's hub vendor, working out an expected
 * signal level per dish. Tapping a dish that has a level records the dish and its signal targets,
 * stores the state and opens the terminal connectivity screen. The application's installationState
 * must be non-null here, since the code dereferences it with !!.
 */
package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brinera.grid.GridFileReader
import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.activities.terminal_connectivity.TerminalConnectivityActivity
import com.brinera.mobileinstaller.databinding.LocationAndDishSelectionActivityBinding
import com.brinera.mobileinstaller.fragments.CoordinatesFragment
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Dish
import com.brinera.mobileinstaller.model.InstallationState
import com.brinera.mobileinstaller.widget.ActivityMessageView
import com.brinera.mobileinstaller.widget.CoordinatesField
import com.brinera.mobileinstaller.widget.DishItemView
import com.brinera.mobileinstaller.R

class LocationAndDishSelectionActivity : BaseActivity() {
    private lateinit var binding: LocationAndDishSelectionActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.getInstance().component.inject(this)

        binding = LocationAndDishSelectionActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = resources.getString(R.string.location_and_dish_selection_title)
        val subtitle = MainActivity.getSubtitle(this)
        addSupportBar(title, subtitle)

        // The cast fails with an exception if the layout lacks this fragment or holds a different
        // type.
        val fragment = supportFragmentManager.findFragmentById(R.id.coordinates_fragment) as CoordinatesFragment
        // Runs on every coordinate change; each run clears the keyed message and the dish views so
        // nothing from earlier coordinates lingers.
        fragment.onCoordinatesChanged = { coordinates ->
            val coordinatesField = findViewById<CoordinatesField>(R.id.coordinates_edt)
            coordinatesField.coordinates = coordinates

            val installationState = AmaApplication.getInstance().installationState
            installationState!!.coordinates = coordinates

            messagesService.clearMessages("no_dish_to_select")

            binding.dishContainer.removeAllViews()

            if (coordinates == null) {
                // The message is tagged "no_dish_to_select" so the next coordinate change can
                // clear it.
                messagesService.addMessage(ActivityMessageView.HeaderMessageLevel.ERROR,
                    resources.getString(R.string.no_gps_lock),
                    "no_dish_to_select")
            } else {
                for (dish in AmaApplication.getInstance().dataService.getDishListByVendor(installationState.job.sit.carrier.hub.vendor)) {
                    val dishSize = dish.size
                    // The expected level depends on the job's carrier, the dish size and the
                    // coordinates; it can be null, and such a dish is still listed.
                    val expectedLevel = GridFileReader.getExpectedEsNo(installationState.job.sit.carrier, dishSize, coordinates)
                    val dishItemView = DishItemView(this, dish, expectedLevel)

                    // Only dishes with a known expected signal level can be selected
                    if (expectedLevel != null) {
                        // The listener captures this run's coordinates and level, so a tap uses
                        // the values the list was built with.
                        dishItemView.setOnClickListener { v -> onDishSelected(installationState, coordinates, dish, expectedLevel, this, v) }
                    }
                    binding.dishContainer.addView(dishItemView)
                }
            }
        }
    }

    /**
     * Fills in the selection on state, then stores the application's installationState; from the
     * listener, state was read from that same property when the list was built.
     */
    private fun onDishSelected(state: InstallationState,
                               coordinates: Coordinates?,
                               dish: Dish,
                               level: SignalLevel,
                               activity: LocationAndDishSelectionActivity,
                               view: View) {
        // Records the coordinates this dish list was computed for.
        state.coordinates = coordinates
        state.dish = dish
        state.targetSignalLevel = level.expectedEsNo
        // The acceptable level is derived from the expected EsNo alone, not from the dish or
        // coordinates directly.
        state.acceptableSignalLevel = SignalLevel.calculateAcceptableSignalLevel(level.expectedEsNo)

        val installationStateService = AmaApplication.getInstance().installationStateService
        val installationState = AmaApplication.getInstance().installationState
        installationStateService.store(installationState!!)

        // The next screen opens only after the state has been stored.
        TerminalConnectivityActivity.start(activity)
    }

    companion object {

        /**
         * Takes an Activity, unlike JobListActivity.start, which accepts any Context.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LocationAndDishSelectionActivity::class.java))
        }
    }
}
