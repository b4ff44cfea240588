/*
 * Runs the coarse dish alignment step from the shared installation state. On creation it shows the
 * carrier's hub, satellite, beam and polarisation values, and computes the target azimuth and
 * elevation from the site coordinates and the satellite's longitude and altitude. While the screen
 * is resumed, an OrientationManager feeds heading and pitch into a rotating arrow and two degree
 * fields, and a footer reports magnetic interference. The manager is created in onResume and
 * stopped and cleared in onPause, so each resume builds a fresh one. A button opens the satellite
 * finder through the camera permission helper, and the menu moves on to fine alignment.
 */
package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.CoarseAlignmentActivityBinding
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.helper.PermissionHelper
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.Carrier
import com.brinera.mobileinstaller.orientation.OrientationManager
import com.brinera.mobileinstaller.widget.DegreeValueField
import com.brinera.satfinder.SatelliteFinderActivity
import com.horner.satmath.GeoPos
import com.horner.satmath.SatMath
import kotlin.math.abs

class CoarseAlignmentActivity : BasePrefActivity() {

    private lateinit var binding: CoarseAlignmentActivityBinding
    private lateinit var carrier: Carrier
    private lateinit var arrowImgView: ImageView
    private lateinit var labelAzimuth: DegreeValueField
    private lateinit var labelElevation: DegreeValueField
    private lateinit var compassAnglePanel: View
    /**
     * Non-null only between onResume and onPause; onPause dereferences it with !!, so it relies on
     * onResume having run first.
     */
    private  var orientationManager: OrientationManager? = null

    private var job: Job? = null

    /**
     * Both targets are computed once in onCreate; azimuth holds the last heading received from the
     * orientation callback.
     */
    private var elevationTarget = 0.0
    private var azimuthTarget = 0.0
    private var azimuth = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)

        // Earlier steps must have set installationState and its coordinates; the !! here and below
        // throw if either is missing.
        val state = AmaApplication.instance.installationState!!
        job = state.job

        binding = CoarseAlignmentActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val stepTitle = resources.getString(R.string.coarse_alignment_step)
        addSupportBar(stepTitle, MainActivity.getSubtitle(this))

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        arrowImgView = findViewById(R.id.arrowimgid)
        labelAzimuth = findViewById(R.id.labelazimuth)
        labelElevation = findViewById(R.id.labelelevation)
        compassAnglePanel = findViewById(R.id.compassanglepanel)

        // Stay hidden until the first orientation callback sets them visible, so no arrow is drawn
        // before a heading exists.
        arrowImgView.visibility = View.INVISIBLE
        compassAnglePanel.visibility = View.INVISIBLE

        carrier = AmaApplication.instance.installationState!!.job.sit.carrier

        binding.labelHub.setCurrentValue(carrier.hub.name)
        binding.labelsatellite.setCurrentValue("${carrier.beam.satellite.name} (${carrier.beam.satellite.longitude})")
        binding.polarisationRxLbl.setCurrentValue(carrier.polarizationRx)
        binding.polarisationTxLbl.setCurrentValue(carrier.polarizationTx)
        // A missing ODU becomes an empty description, which matches no listed model and shows "-".
        binding.polarisationAbLbl.setCurrentValue(findABPolarisation(carrier.polarizationRx, AmaApplication.instance.installationState!!.odu?.description ?: ""))
        binding.labelbeam.setCurrentValue(carrier.beam.name)

        val position = GeoPos(
            AmaApplication.instance.installationState!!.coordinates!!.latitude.asDecimal(),
            AmaApplication.instance.installationState!!.coordinates!!.longitude.asDecimal(),
            AmaApplication.instance.installationState!!.coordinates!!.altitude
        )

        // Latitude 0 places the satellite over the equator, so only its longitude and altitude
        // vary.
        val satPosition = GeoPos(
            0.0,
            carrier.beam.satellite.longitude.asDecimal(),
            carrier.beam.satellite.altitude
        )

        elevationTarget = SatMath.getElevation(position, satPosition)
        azimuthTarget = SatMath.getAzimuth(position, satPosition)

        // Each field gets its target as threshold1, to be compared with the live values passed to
        // updateTextForValue.
        labelAzimuth.threshold1 = azimuthTarget
        labelElevation.threshold1 = elevationTarget

        binding.btnLaunchlineofsight.setOnClickListener {
            PermissionHelper.askCameraPermission(this) {
                startSatFinder()
            }
        }
    }

    /**
     * Maps the ODU model and Rx polarisation to port A or B. The ILB model is reversed relative to
     * the two TRX models. Any value other than exactly "RHCP" takes the second port, and an
     * unlisted model gives "-". ODUs the app uploads carry its " (AMA)" suffix.
     */
    private fun findABPolarisation(polarization: String, oduDescription: String) :String {

        // For example, "Newtec ILB 3210 2W (AMA)" with "LHCP" strips the suffix, matches the ILB
        // case and returns "A".
        return when (oduDescription.removeSuffix(" (AMA)")) {
            "Newtec TRX0121 3W" ->
                if (polarization == "RHCP") "A" else "B"
            "Newtec TRX0120 3W" ->
                if (polarization == "RHCP") "A" else "B"
            "Newtec ILB 3210 2W" ->
                if (polarization == "RHCP") "B" else "A"
            else -> "-"
        }
    }

    internal fun startSatFinder() {
        val launchIntent = Intent(this, SatelliteFinderActivity::class.java)
        // The finder receives the satellite identifier and the site position in decimal degrees
        // plus altitude; steptext is sent empty.
        launchIntent.putExtra("satellite", carrier.beam.satellite.identifier)
        launchIntent.putExtra("latitude", AmaApplication.instance.installationState!!.coordinates!!.latitude.asDecimal())
        launchIntent.putExtra("longitude", AmaApplication.instance.installationState!!.coordinates!!.longitude.asDecimal())
        launchIntent.putExtra("altitude", AmaApplication.instance.installationState!!.coordinates!!.altitude)
        launchIntent.putExtra("steptext", "")
        startActivity(launchIntent)
    }

    override fun onPause() {
        super.onPause()
        // Sensors are stopped before the reference is dropped, and onResume builds a new manager.
        orientationManager!!.stop()
        orientationManager = null
    }

    override fun onResume() {
        super.onResume()
        // The !! throws if either system service is unavailable.
        val sensorManager = (getSystemService(SENSOR_SERVICE) as SensorManager?)!!
        val locationManager = (getSystemService(LOCATION_SERVICE) as LocationManager?)!!

        orientationManager = OrientationManager(sensorManager, locationManager)
        orientationManager!!.addOnChangedListener(object : OrientationManager.OnChangedListener {
            override fun onOrientationChanged(orientationManager: OrientationManager) {

                // The matrix starts as identity on every callback, so rotations never accumulate
                // between updates.
                val mtx = Matrix()
                arrowImgView.scaleType = ImageView.ScaleType.MATRIX
                arrowImgView.visibility = View.VISIBLE
                compassAnglePanel.visibility = View.VISIBLE

                azimuth = orientationManager.heading
                // Rotation the dish still needs, in degrees: heading 350 and target 10 give 20, so
                // the arrow turns 20 degrees clockwise. The value is not wrapped; heading 10 and
                // target 350 give 340, which draws the same as -20.
                val arrowAngle = -azimuth + azimuthTarget

                // Rotates about the view centre, then scales about the same centre so the rotated
                // arrow stays centred.
                mtx.preRotate(arrowAngle.toFloat(), (arrowImgView.width / 2).toFloat(), (arrowImgView.height / 2).toFloat())
                mtx.postScale(AppConstants.ARROW_IMG_SCALE_STATIC, AppConstants.ARROW_IMG_SCALE_STATIC, (arrowImgView.width / 2).toFloat(), (arrowImgView.height / 2).toFloat())

                arrowImgView.imageMatrix = mtx

                labelAzimuth.updateTextForValue(azimuth)

                // Pitch is shifted by 90 and its sign dropped: pitch 60 gives -30, shown as 30.
                val elevation = (orientationManager.pitch - 90)
                labelElevation.updateTextForValue(abs(elevation))
            }

            override fun onAccuracyChanged(orientationManager: OrientationManager) {
                // The warning footer is shown on each accuracy change while interference is
                // reported and hidden as soon as it clears.
                if (orientationManager.hasInterference()) {
                    val textField = findViewById<TextView>(R.id.warning_footer_textfield)
                    textField.text = resources.getString(R.string.magneticfield_warning)
                    findViewById<View>(R.id.warning_footer_layout).visibility = View.VISIBLE
                }  else {
                    findViewById<View>(R.id.warning_footer_layout).visibility = View.GONE
                }
            }

            // Location updates are ignored; the site position comes from the installation state.
            override fun onLocationChanged(orientationManager: OrientationManager) {
            }
        })
        orientationManager!!.start()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.next_step_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.next_action_btn -> {
                // Finishing this activity means Back from fine alignment skips this step.
                FineAlignmentActivity.start(this)
                finish()
                true
            } else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * No extras are passed; the screen reads everything from the application's installation
         * state.
         */
        fun start(activity: Activity) {
            val launchIntent = Intent(activity, CoarseAlignmentActivity::class.java)
            activity.startActivity(launchIntent)
        }
    }
}
