/*
 * Edits an installation's site id, job id, vendor, dish, model and carrier, and the chosen vendor
 * decides which dishes, models and carriers can be picked. updateForm recomputes the dependent
 * spinners. It runs after each vendor or dish selection, after state restore, and after fromJob,
 * useCoordinates and setValues. Selections survive recreation as identifiers and a carrier id in
 * the instance-state bundle, and are looked up again through the application's data service.
 */
package com.brinera.mobileinstaller.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.brinera.grid.GridFileReader
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Carrier
import com.brinera.mobileinstaller.model.Dish
import com.brinera.mobileinstaller.model.Model
import com.brinera.mobileinstaller.widget.CarrierSpinner
import com.brinera.mobileinstaller.widget.DishSpinner
import com.brinera.mobileinstaller.widget.LabelInputField
import com.brinera.mobileinstaller.widget.ModelSpinner
import com.brinera.mobileinstaller.widget.VendorSpinner

class InstallationDetailsFragment : Fragment() {

    /**
     * This location filters carriers, and it is read only when useCoordinates is true.
     */
    private var coordinates: Coordinates? = null
    /**
     * Set to true by useCoordinates and never reset here, so after the first call carriers are
     * always filtered by location and dish.
     */
    private var useCoordinates: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.installation_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every Vendor constant is offered, while updateForm fills the dish, model and carrier
        // lists from the chosen vendor.
        requireView().findViewById<VendorSpinner>(R.id.vendor_edt)
                .options = Vendor.values().toList()

        requireView().findViewById<VendorSpinner>(R.id.vendor_edt).placeholder = "<select>"
        // A new vendor changes which dishes, models and carriers can be chosen, so the form is
        // recomputed.
        requireView().findViewById<VendorSpinner>(R.id.vendor_edt).onSelectionCallback = { updateForm() }

        // The dish choice matters because in location mode the carrier list depends on the dish
        // size.
        requireView().findViewById<DishSpinner>(R.id.dish_edt)
                .onSelectionCallback = { updateForm() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(
            "site_id",
            requireView().findViewById<LabelInputField>(R.id.site_id_edt).currentValue
        )
        outState.putString(
            "job_id_edt",
            requireView().findViewById<LabelInputField>(R.id.job_id_edt).currentValue
        )

        val vendor = requireView().findViewById<VendorSpinner>(R.id.vendor_edt).value
        // Spinners are saved by identifier, or as null when nothing is selected, and are looked up
        // again on restore.
        outState.putString("vendor_edt", vendor?.identifier)

        val dish = requireView().findViewById<DishSpinner>(R.id.dish_edt).value
        outState.putString("dish_edt", dish?.identifier)

        val model = requireView().findViewById<ModelSpinner>(R.id.model_edt).value
        outState.putString("model_edt", model?.identifier)

        val carrier = requireView().findViewById<CarrierSpinner>(R.id.carrier_edt).value
        // When no carrier is selected, -1 is saved, and on restore -1 then matches no carrier
        // unless some carrier has id -1.
        outState.putInt("carrier_edt", carrier?.id ?: -1)

        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState != null) {
            requireView().findViewById<LabelInputField>(R.id.site_id_edt).currentValue =
                    savedInstanceState.getString("site_id", "")
            requireView().findViewById<LabelInputField>(R.id.job_id_edt).currentValue =
                    savedInstanceState.getString("job_id_edt", "")

            val vendorSerialized = savedInstanceState.getString("vendor_edt", null)
            val vendor = Vendor.ofIdentifier(vendorSerialized)

            requireView().findViewById<VendorSpinner>(R.id.vendor_edt)
                    .value = vendor
            // The carrier is found by id in the full carrier list, and no match sets the spinner
            // to null.
            requireView().findViewById<CarrierSpinner>(R.id.carrier_edt)
                    .value = AmaApplication.instance.dataService.getCarrierList().firstOrNull { it.id == savedInstanceState.getInt("carrier_edt", -1) }

            requireView().findViewById<DishSpinner>(R.id.dish_edt)
                    .value = AmaApplication.instance.dataService.getDishByIdentifier(savedInstanceState.getString("dish_edt", null))

            requireView().findViewById<ModelSpinner>(R.id.model_edt)
                    .value = AmaApplication.instance.dataService.getModelByIdentifier(savedInstanceState.getString("model_edt", null))
        }

        // Runs with or without a bundle, so options, enabled states and placeholders match the
        // restored or empty vendor.
        updateForm()
    }

    /**
     * The numeric job id is shown as text in the job-id field. The dish comes from the job's
     * installation state.
     */
    fun fromJob(job: Job) {
        // The model spinner is not set from the job.
        requireView().findViewById<LabelInputField>(R.id.site_id_edt).currentValue = job.sit.identifier
        requireView().findViewById<LabelInputField>(R.id.job_id_edt).currentValue = job.id.toString()
        requireView().findViewById<VendorSpinner>(R.id.vendor_edt).value = job.sit.carrier.hub.vendor
        requireView().findViewById<DishSpinner>(R.id.dish_edt).value = AmaApplication.instance.installationStateService.getInstallationStateForJob(job).dish
        requireView().findViewById<CarrierSpinner>(R.id.carrier_edt).value = job.sit.carrier

        updateForm()
    }

    fun useCoordinates(coordinates: Coordinates?) {
        // A null coordinates value disables the carrier spinner until a location is given.
        useCoordinates = true
        this.coordinates = coordinates
        updateForm()
    }

    /**
     * Sets all four spinners, nulls included, then recomputes so the option lists match the new
     * vendor.
     */
    fun setValues(vendor: Vendor?, dish: Dish?, model: Model?, carrier: Carrier?) {
        requireView().findViewById<VendorSpinner>(R.id.vendor_edt)
                .value = vendor
        requireView().findViewById<DishSpinner>(R.id.dish_edt)
                .value = dish
        requireView().findViewById<ModelSpinner>(R.id.model_edt)
                .value = model
        requireView().findViewById<CarrierSpinner>(R.id.carrier_edt)
                .value = carrier
        updateForm()
    }

    /**
     * Recomputes the options, enabled state and placeholder of the dish, model and carrier
     * spinners from the vendor, dish, location and site id field. Without a vendor, all three are
     * emptied and disabled. With a vendor, each is enabled only if the site id field is enabled.
     * Example: in location mode with three carriers of the chosen vendor, two of which have an
     * expected EsNo for the dish size at the coordinates, the carrier spinner offers those two,
     * and with none it is disabled and shows the no-beams text.
     */
    private fun updateForm() {
        // The enabled state of the site id field decides whether the dependent spinners can be
        // edited.
        val phase2Selected = requireView().findViewById<LabelInputField>(R.id.site_id_edt).isEnabled
        val selectedVendor = requireView().findViewById<VendorSpinner>(R.id.vendor_edt).value

        if (selectedVendor == null) {
            requireView().findViewById<DishSpinner>(R.id.dish_edt).let {
                it.isEnabled = false
                it.placeholder = "<select vendor first>"
                it.options = listOf()
            }

            requireView().findViewById<ModelSpinner>(R.id.model_edt).let {
                it.isEnabled = false
                it.placeholder = "<select vendor first>"
                it.options = listOf()
            }

            requireView().findViewById<CarrierSpinner>(R.id.carrier_edt).let {
                it.isEnabled = false
                it.placeholder = "<select vendor first>"
                it.options = listOf()
            }
        } else {
            requireView().findViewById<DishSpinner>(R.id.dish_edt).let {
                it.isEnabled = phase2Selected
                it.options = AmaApplication.instance.dataService.getDishListByVendor(selectedVendor)
                it.placeholder = "<select>"
            }

            requireView().findViewById<ModelSpinner>(R.id.model_edt).let {
                it.isEnabled = phase2Selected
                it.options = AmaApplication.instance.dataService.getModelListByVendor(selectedVendor)
                it.placeholder = "<select>"
            }

            requireView().findViewById<CarrierSpinner>(R.id.carrier_edt).let {
                // Carriers are filtered by coordinates and dish only when coordinates are in use
                val currentCoordinates = coordinates
                val selectedDish = requireView().findViewById<DishSpinner>(R.id.dish_edt).value
                if (!useCoordinates) {
                    it.isEnabled = phase2Selected
                    it.options = AmaApplication.instance.dataService.getCarrierList().filter { c -> c.hub.vendor == selectedVendor }
                    it.placeholder = "<select>"
                } else if (currentCoordinates == null || selectedDish == null) {
                    it.isEnabled = false
                    it.placeholder = "<select location and dish first>"
                    it.options = listOf()
                } else {
                    // Keeps each carrier of the chosen vendor for which GridFileReader gives an
                    // expected EsNo for the selected dish size at this location, and a null result
                    // drops the carrier.
                    it.options = AmaApplication.instance.dataService.getCarrierList().filter { c -> c.hub.vendor == selectedVendor && GridFileReader.getExpectedEsNo(c, selectedDish.size, currentCoordinates) != null }
                    if (it.options.isEmpty()) {
                        it.isEnabled = false
                        it.placeholder = getString(R.string.no_beams_available)
                    } else {
                        it.isEnabled = phase2Selected
                        it.placeholder = "<select>"
                    }
                }
            }
        }
    }
}
