/*
 * Picks the VendorImplementation for a vendor, returning the fake implementation whenever the
 * application's demonstration flag is set.
 */
package com.brinera.mobileinstaller.task

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.FakeVendorImplementation
import com.brinera.mobileinstaller.vendor.VendorImplementation
import com.brinera.mobileinstaller.vendor.gilat.GilatImplementation
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.vendor.newtec.NewtecImplementation

class VendorImplementationFactory {
    companion object {
        fun create(vendor: Vendor): VendorImplementation {
            // The demonstration check comes first, so in demo mode the vendor argument is ignored.
            if (AmaApplication.getInstance().DEMONSTRATION_MODE)
                return FakeVendorImplementation()

            // The when expression must cover every Vendor constant; a new constant needs a branch
            // here to compile.
            return when (vendor) {
                Vendor.GILAT -> GilatImplementation()
                Vendor.NEWTEC_DIALOG -> NewtecImplementation()
                Vendor.HUGHES -> HughesImplementation()
            }
        }
    }
}
