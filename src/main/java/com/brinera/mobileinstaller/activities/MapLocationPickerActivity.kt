/*
 * Lets the user pick a point on a Google map, either by typing an address or by dragging a marker,
 * and hands the chosen latitude and longitude back to the caller as the activity result. Typed
 * text is debounced by DelaySearcher, geocoded by triggerSearch and offered in the dropdown, and
 * picking an entry moves the marker there. Each marker placement or drag is reverse-geocoded by
 * updateTextFromMarkerLocation to refill the text box. The map, marker and text view are shared
 * across these callbacks, and the marker can only be placed after onMapReady has stored the map,
 * because setMarkerPosition dereferences it with !!.
 */
package com.brinera.mobileinstaller.activities

import android.content.Context
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.View.OnKeyListener
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.Toolbar
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.geocode.GetAddressFromNameTask
import com.brinera.mobileinstaller.geocode.GetAddressResponse
import com.brinera.mobileinstaller.geocode.GetNameFromLocationTask
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class MapLocationPickerActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Holds the options of the current marker rather than the Marker itself; its position is kept
     * up to date on drag so updateResult can read the final point from it.
     */
    protected var marker: MarkerOptions? = null
    private var map: GoogleMap? = null
    private var autoCompleteTextView: AutoCompleteTextView? = null

    /**
     * The single pending debounced search; each new edit cancels the previous one before starting
     * another.
     */
    private var delaySearcher: DelaySearcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)
        setContentView(R.layout.mapfragment)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
            getSupportActionBar()!!.setTitle(getString(R.string.avantimobileapp))
            getSupportActionBar()!!.setSubtitle(getString(R.string.map))
        }
        autoCompleteTextView = findViewById(R.id.enter_address)
        // Enter searches at once with the current text, bypassing the debounce delay, and consumes
        // the key event.
        autoCompleteTextView!!.setOnKeyListener(OnKeyListener { v, keyCode, event ->
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                triggerSearch(autoCompleteTextView!!.getEditableText().toString())
                return@OnKeyListener true
            }
            false
        })

        autoCompleteTextView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val text = autoCompleteTextView!!.getEditableText().toString()

                if (delaySearcher != null) {
                    delaySearcher!!.cancel()
                }

                // Every edit, including programmatic setText from reverse geocoding, starts a new
                // delayed search for the full current text.
                delaySearcher = DelaySearcher(text).also { it.start() }
            }
        })

        autoCompleteTextView!!.setOnFocusChangeListener(OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Gaining focus wipes the field so the user starts a fresh query; this edit also
                // counts as a text change and schedules a search for an empty string, which
                // triggerSearch ignores.
                autoCompleteTextView!!.getEditableText().clear()
            }
        })

        autoCompleteTextView!!.setOnItemClickListener(OnItemClickListener { parent, view, position, id ->
            val adapter = autoCompleteTextView!!
                .getAdapter() as AddressArrayAdapter
            // The clicked position indexes this list directly, relying on the adapter's display
            // strings and addresses being in the same order; after an error the adapter has no
            // addresses, so clicking the error text just clears the field.
            val addresses = adapter.addresses
            if (addresses != null) {
                if (!addresses.isEmpty()) {
                    val address = addresses[position]
                    val pos = LatLng(address.getLatitude(), address.getLongitude())
                    setMarkerPosition(address.getLatitude(), address.getLongitude())
                    // Zooms in to ZOOM_LEVEL on top of the plain pan that setMarkerPosition
                    // already started.
                    map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, ZOOM_LEVEL))
                } else {
                    autoCompleteTextView!!.getEditableText().clear()
                }
            } else {
                autoCompleteTextView!!.getEditableText().clear()
            }
            autoCompleteTextView!!.dismissDropDown()
        })
        val mapFragment =
            getSupportFragmentManager().findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        autoCompleteTextView!!.visibility = View.VISIBLE
        // Without "lat"/"lng" extras the marker starts at 0.0, 0.0; these keys match RESULT_LAT
        // and RESULT_LNG.
        var lat = DEFAULT_GPS_LAT
        var lng = DEFAULT_GPS_LNG
        val extras = getIntent().extras
        if (extras != null) {
            lat = extras.getDouble("lat", DEFAULT_GPS_LAT)
            lng = extras.getDouble("lng", DEFAULT_GPS_LNG)
        }
        map = googleMap
        // Shows an alert and leaves map null, which later makes the next button a no-op.
        if (map == null) {
            DisplayHelper.showAlertMessageError(
                this,
                getString(R.string.mapnotavailable),
                null
            )
            return
        }
        // Places the initial marker only if none exists yet, so a later map-ready callback does
        // not reset a marker the user already moved.
        if (marker == null) {
            setMarkerPosition(lat, lng)
        }
    }

    /**
     * Null or empty terms return without starting a geocode task.
     */
    private fun triggerSearch(searchTerms: String?) {
        if (searchTerms == null || searchTerms.length == 0) {
            return
        }
        val task: GetAddressFromNameTask =
            GetAddressFromNameTask(
                this,
                object : BaseTask.BaseTaskExecutionCallback<GetAddressResponse> {
                    override fun onSuccess(addressResponse: GetAddressResponse?) {
                        // Results that arrive after the activity started finishing are dropped so
                        // the view is not touched.
                        if (isFinishing) {
                            return
                        }
                        if (addressResponse == null) {
                            return
                        }
                        val values =
                            AddressArrayAdapter(
                                this@MapLocationPickerActivity,
                                android.R.layout.simple_list_item_1,
                                addressResponse.prettyAddress,
                                addressResponse.response
                            )
                        autoCompleteTextView!!.setAdapter(values)
                        // The dropdown is shown unless there is exactly one result and it already
                        // equals the typed text, so a field filled by reverse geocoding does not
                        // pop open its own match.
                        if (addressResponse.prettyAddress.size != 1 || addressResponse.prettyAddress[0] != autoCompleteTextView!!.getEditableText()
                                .toString()
                        ) {
                            autoCompleteTextView!!.showDropDown()
                        }
                    }

                    override fun onError(e: Exception) {
                        // A failure is shown as a single dropdown entry holding the exception
                        // message, or an empty string when there is none.
                        val values =
                            arrayOf<String>(if (e.message != null) e.message!! else "")
                        autoCompleteTextView!!.setAdapter(
                            AddressArrayAdapter(
                                this@MapLocationPickerActivity,
                                android.R.layout.simple_list_item_1,
                                values,
                                null
                            )
                        )
                        autoCompleteTextView!!.showDropDown()
                    }
                })
        // Geocodes the single search term.
        task.execute(*arrayOf<String?>(searchTerms))
    }

    private fun setMarkerPosition(lat: Double, lng: Double) {
        val position = LatLng(lat, lng)
        // Clearing the map removes the previous marker, so at most one marker is shown at a time.
        map!!.clear()
        map!!.animateCamera(CameraUpdateFactory.newLatLng(position))
        val point = LatLng(position.latitude, position.longitude)
        marker = MarkerOptions().position(point)
            .title(getString(R.string.location_small))
            .snippet(getString(R.string.hold_drag_marker)).draggable(true)
        val listener: GoogleMap.OnMarkerDragListener = object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDrag(marker: Marker) {}
            // Only the end of a drag triggers a reverse-geocode lookup, not each intermediate
            // move.
            override fun onMarkerDragEnd(marker: Marker) {
                val point = marker.position
                updateTextFromMarkerLocation(point)
            }

            override fun onMarkerDragStart(marker: Marker) {}
        }
        map!!.setOnMarkerDragListener(listener)
        map!!.addMarker(marker!!)
        // Fills the text field with the address of the newly placed point.
        updateTextFromMarkerLocation(marker!!.position)
    }

    private fun updateTextFromMarkerLocation(point: LatLng) {
        // Writing the point into the stored options keeps marker in step with the on-map marker
        // after a drag, which is what updateResult reports.
        marker!!.position(point)
        val task: GetNameFromLocationTask =
            GetNameFromLocationTask(
                this,
                object : BaseTask.BaseTaskExecutionCallback<GetAddressResponse> {
                    override fun onSuccess(addressResponse: GetAddressResponse?) {
                        if (isFinishing) {
                            return
                        }
                        if (addressResponse == null) {
                            return
                        }
                        // Sets the text only when it differs, avoiding an extra text change and
                        // the delayed search it would start; only the first pretty address is
                        // used.
                        if (autoCompleteTextView!!.getEditableText()
                                .toString() != addressResponse.prettyAddress[0]
                        ) {
                            autoCompleteTextView!!.setText(addressResponse.prettyAddress[0])
                        }
                    }

                    // Reverse-geocode failures leave the current text unchanged.
                    override fun onError(e: Exception) {}
                }
            )
        task.execute(*arrayOf<LatLng>(marker!!.position))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.menu_load, menu)
        return true
    }

    private fun updateResult() {
        val intent: Intent = Intent()
        val extra = Bundle()
        // With no marker, no result is set and the caller gets whatever result code the activity
        // had by default.
        if (marker != null) {
            extra.putDouble(RESULT_LNG, marker!!.position.longitude)
            extra.putDouble(RESULT_LAT, marker!!.position.latitude)
            intent.putExtras(extra)
            setResult(RESULT_GET_POSITION, intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        if (item.getItemId() == R.id.next_action_btn) {
            // Ignores the next action while the map is not ready, keeping the activity open.
            if (map == null) return true
            updateResult()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows display strings while keeping the matching Address objects, in the same order, for the
     * click handler to look up by position.
     */
    private class AddressArrayAdapter : ArrayAdapter<String> {
        var addresses: List<Address>? = null

        constructor(
            context: Context, textViewResourceId: Int,
            objects: Array<String>, addresses: List<Address>?
        ) : super(context, textViewResourceId, objects) {
            this.addresses = addresses
        }
    }

    // Waits briefly before searching so that typing does not start a lookup per keystroke.
    private inner class DelaySearcher(private val text: String) : Thread(), Runnable {

        /**
         * Volatile because cancel is called from the UI thread while run reads the flag on this
         * thread.
         */
        @Volatile
        private var cancelled = false
        private val WAIT_BEFORE_SEARCH_TRIGGER = 500L

        override fun run() {
            try {
                // Sleeps 500 ms; cancel only sets the flag and does not interrupt the sleep, so a
                // cancelled searcher still waits out the delay before skipping its search.
                sleep(WAIT_BEFORE_SEARCH_TRIGGER)
                if (!cancelled) {
                    // The search is started from this background thread, not the UI thread.
                    triggerSearch(text)
                }
            } catch (e: InterruptedException) {
                L.expected(e)
            }
        }

        fun cancel() {
            cancelled = true
        }
    }

    companion object {
        private const val DEFAULT_GPS_LAT = 0.0
        private const val DEFAULT_GPS_LNG = 0.0
        /**
         * Result code set by updateResult, together with RESULT_LNG and RESULT_LAT extras, when
         * the user confirms a position.
         */
        const val RESULT_GET_POSITION: Int = 132
        const val REQUEST_GET_POSITION: Int = 137
        const val RESULT_LNG: String = "lng"
        const val RESULT_LAT: String = "lat"
        private const val ZOOM_LEVEL = 9f
    }
}
