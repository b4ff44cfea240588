package com.brinera.mobileinstaller.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.BeamAdvisorActivityBinding
import com.brinera.mobileinstaller.fragments.CoordinatesFragment
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.beam.RecommendBeamTask
import com.brinera.mobileinstaller.widget.BeamInfoItem
import java.util.LinkedList
import kotlin.math.floor

/**
 * Lets the user set coordinates, either from the fragment's location or from the map picker, and
 * lists the recommended beams for them.
 */
class BeamAdvisorActivity : BaseActivity() {

    private lateinit var binding: BeamAdvisorActivityBinding

    private lateinit var coordinatesFragment: CoordinatesFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.getInstance().component.inject(this)

        binding = BeamAdvisorActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        addSupportBar(resources.getString(R.string.beam_advisor_title))

        coordinatesFragment = supportFragmentManager.findFragmentById(R.id.coordinates_fragment) as CoordinatesFragment
        // Every coordinate change reruns the beam lookup and rebuilds the list.
        coordinatesFragment.onCoordinatesChanged = { updateBeamGrid(it) }

        binding.gpsCurrentPositionBtn.setOnClickListener { coordinatesFragment.requestLocationRefresh() }
        binding.mapBtn.setOnClickListener {
            val openMapIntent = Intent(this, MapLocationPickerActivity::class.java)
            // Without coordinates the picker opens with no lat/lng extras.
            coordinatesFragment.coordinates?.run {
                val args = Bundle()
                args.putDouble("lat", latitude.asDecimal())
                args.putDouble("lng", longitude.asDecimal())
                openMapIntent.putExtras(args)
            }
            // The request code must match the check in onActivityResult.
            startActivityForResult(openMapIntent, MapLocationPickerActivity.REQUEST_GET_POSITION)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a REQUEST_GET_POSITION request that returns RESULT_GET_POSITION counts as a picked
        // location; everything else goes to the default handling.
        if (requestCode == MapLocationPickerActivity.REQUEST_GET_POSITION && resultCode == MapLocationPickerActivity.RESULT_GET_POSITION) {
            // Reads the same "lat"/"lng" keys sent to the picker; data and its extras are asserted
            // non-null, so a 132 result without them throws.
            val location = Coordinates.ofDecimal(data!!.extras!!.getDouble(MapLocationPickerActivity.RESULT_LAT), data.extras!!.getDouble(MapLocationPickerActivity.RESULT_LNG), 0, 0)
            coordinatesFragment.coordinates = location
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun updateBeamGrid(coordinates: Coordinates?) {
        // Null coordinates leave the current list and label untouched.
        if (coordinates == null) return

        findViewById<View>(R.id.beamlist_label).visibility = View.VISIBLE
        val ll = findViewById<LinearLayout>(R.id.beamlist)
        // Clears the old beams before the lookup so they aren't shown for the new coordinates.
        ll.removeAllViews()

        binding.beamAdvisorLoadingBar.visibility = View.VISIBLE
        binding.beamAdvisorLoadingBar.setLoading(true)
        RecommendBeamTask(this, coordinates, object : BaseTask.BaseTaskExecutionCallback<List<SignalLevel>> {
            override fun onSuccess(hubs: List<SignalLevel>?) {
                binding.beamAdvisorLoadingBar.visibility = View.GONE
                // Hubs are asserted non-null; an empty list shows a single "no beams" item.
                if (hubs!!.isEmpty()) {
                    val item = BeamInfoItem(this@BeamAdvisorActivity)
                    item.title = getString(R.string.no_beams_available)
                    ll.addView(item)
                } else {
                    ll.removeAllViews()
                    for (item in hubsToWidgetFields(hubs))
                        ll.addView(item)
                }
            }

            override fun onError(e: Exception) {
                binding.beamAdvisorLoadingBar.visibility = View.GONE
                val item = BeamInfoItem(this@BeamAdvisorActivity)
                item.title = e.message ?: getString(R.string.error)
                ll.addView(item)
            }
        }).execute()
    }

    /**
     * Builds one item per hub, in the order given.
     */
    private fun hubsToWidgetFields(availableHubs: List<SignalLevel>): List<BeamInfoItem> {
        val widgetsList = LinkedList<BeamInfoItem>()

        for (hub in availableHubs) {
            val item = BeamInfoItem(this)
            // The BUC value is the first entry of bucWattList floored as a Double, so 3.7 shows as
            // "3.0W"; an empty list throws. Carriers that are not operational are still listed,
            // with a note.
            val subtitle = (
                    getString(R.string.recommended_dish) + ": " + hub.dishSize + "cms\n" +
                    getString(R.string.recommended_buc) + ": " + floor(hub.bucWattList.first().toDouble()) + "W\n" +
                    getString(R.string.expected_signal) + ": " + hub.format() + if (hub.carrier.operational) "" else "\n(non operational)")
            item.title = hub.carrier.beam.satellite.name + " - " + hub.carrier.beam.name +
                    " (" + hub.carrier.hub.vendor.displayName + ")"
            item.subTitle =  subtitle
            widgetsList.add(item)
        }

        return widgetsList
    }
}
