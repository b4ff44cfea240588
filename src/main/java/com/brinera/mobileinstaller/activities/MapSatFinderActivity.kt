/*
 * Shows a hybrid map with the user's location, a satellite marker and a red pointing line for one
 * chosen satellite. Callers launch it with the four extras keyed by the companion constants.
 * onCreate requests the map asynchronously, and onMapReady reads those extras and looks up the
 * satellite through DataService. It also builds the markers and the line, then fits the camera
 * once the layout has been measured.
 */
package com.brinera.mobileinstaller.activities

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.MapfragmentBinding
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.DataService
import com.brinera.satbis.SatLocatorAndroid
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

class MapSatFinderActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Intent extra keys read in onMapReady. BUNDLE_SAT_ICON must hold a drawable resource id,
     * because it is passed to BitmapDescriptorFactory.fromResource.
     */
    companion object {
        const val BUNDLE_LAT = "bundle_lat"
        const val BUNDLE_LNG = "bundle_lng"
        const val BUNDLE_SATELLITE_IDENTIFIER = "bundle_satellite_identifier"
        const val BUNDLE_SAT_ICON = "bundle_sat_icon"
    }

    private lateinit var binding: MapfragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)

        binding = MapfragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The shared map layout includes an address field that this screen does not use, so it is
        // hidden.
        binding.enterAddress.visibility = View.GONE

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = getString(R.string.satellite_finder)
        supportActionBar!!.subtitle = getString(R.string.map)

        val mp = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // Drawing waits for onMapReady, because the GoogleMap is not available until this
        // asynchronous callback fires.
        mp.getMapAsync(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when (id) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        val bundle = this.intent.extras
        // Extras are required here, since the !! throws if the intent carries none. A missing
        // latitude or longitude falls back to 0.0.
        val lat = bundle!!.getDouble(BUNDLE_LAT, 0.0)
        val lng = bundle.getDouble(BUNDLE_LNG, 0.0)
        val satIcon = bundle.getInt(BUNDLE_SAT_ICON)
        val satIdentifier = bundle.getString(BUNDLE_SATELLITE_IDENTIFIER, null)

        val dataService: DataService = AmaApplication.instance.dataService
        val sat = dataService.getSatelliteByIdentifier(satIdentifier)

        googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID

        val latLng = LatLng(lat, lng)

        // Removes any markers or lines already on the map before they are drawn again.
        googleMap.clear()

        // Pans to the location at once. The bounds animation after layout then replaces this view.
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))

        val markerList: MutableList<MarkerOptions> = mutableListOf()

        val loc = LatLng(latLng.latitude, latLng.longitude)

        val location = MarkerOptions().position(loc).title(getString(R.string.location_small))
        markerList.add(location)

        // The satellite is drawn on the equator at its own decimal longitude. The anchor of 0.5,
        // 0.5 centres the icon on that point rather than on the icon's bottom edge.
        val satellite = MarkerOptions().position(LatLng(0.0, sat.longitude.asDecimal())).title(sat.name)
                .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(satIcon))

        markerList.add(satellite)

        //add line to the satellite
        val polylineOptions = PolylineOptions()

        // The line comes from the satellite locator for this location. The !! requires
        // lineToSatellite to be non-null.
        val lineToSatellite: List<LatLng> = SatLocatorAndroid.calculateSatLocation(lat, lng, 0.0, sat).lineToSatellite!!
        googleMap.addPolyline(polylineOptions.addAll(lineToSatellite).width(4f).color(Color.RED))

        val mapLayout = findViewById<RelativeLayout>(R.id.rootcontainer)
        // Markers are added and the camera is fitted only after layout, because newLatLngBounds
        // with padding needs the map view to have a size. The listener removes itself first so
        // this runs just once.
        mapLayout.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener { override fun onGlobalLayout() {
            mapLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val builder = LatLngBounds.Builder()
            for (m in markerList) {
                googleMap.addMarker(m)
                builder.include(m.position)
            }
            val bounds = builder.build()
            // The 50 is padding in pixels, which keeps both markers off the map's edges.
            val cameraInit = CameraUpdateFactory.newLatLngBounds(bounds, 50)
            googleMap.animateCamera(cameraInit)
        } })
    }

}
