/*
 * Shows the current installation's model, dish size and ODU, hiding each row when that item is
 * missing, and on Android 12 (S) and later shows the connected network name on a green or red
 * background. Dependency injection fills networkProvider in onCreate, before onStart registers the
 * listener. The listener stays registered only between onStart and onStop, so network updates
 * arrive only while the fragment is started. Updates are applied to the views through
 * runOnUiThread, so the provider may call the listener from any thread.
 */
package com.brinera.mobileinstaller.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brinera.http.NetworkInfo
import com.brinera.http.NetworkProvider
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.NetworkInfoFragmentBinding
import com.brinera.mobileinstaller.helper.NetworkInfoListener
import com.brinera.mobileinstaller.model.AmaApplication
import javax.inject.Inject

class NetworkInfoFragment : Fragment() {

    @Inject
    lateinit var networkProvider: NetworkProvider

    private lateinit var binding: NetworkInfoFragmentBinding

    /**
     * A null info or a null name counts as not connected, giving a red background and the
     * not-connected text. A non-null name gives green and shows that name.
     */
    private val listener = object : NetworkInfoListener {
        override fun onNetworkUpdate(networkInfo: NetworkInfo?) {
            // When the fragment is detached, activity is null and the update is dropped.
            activity?.runOnUiThread {
                binding.networkInfoContainer.setBackgroundColor(
                    resources.getColor(if (networkInfo?.name != null) R.color.green else R.color.red)
                )
                binding.networkInfoLbl.text = networkInfo?.name ?: resources.getString(R.string.not_connected_to_wifi)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onStart reads networkProvider; a lateinit field read before injection
        // throws.
        AmaApplication.instance.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NetworkInfoFragmentBinding.inflate(layoutInflater)

        val state = AmaApplication.instance.installationState

        // Below Android 12 no listener is ever registered (see onStart), so the network row is
        // hidden rather than left showing stale text.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            binding.networkInfoContainer.visibility = View.GONE
        }

        // The model, dish and ODU rows all follow one pattern: the row is hidden when the state or
        // the item is null, and filled otherwise.
        if(state?.model == null) {
            binding.modelContainer.visibility = View.GONE
        } else  {
            binding.modelContainer.visibility = View.VISIBLE
            binding.modelInfoLbl.text = state.model?.name
        }

        if(state?.dish == null) {
            binding.dishContainer.visibility = View.GONE
        } else  {
            binding.dishContainer.visibility = View.VISIBLE
            // A dish with size 80 is shown as "80 cm".
            binding.dishInfoLbl.text = "${state.dish?.size} cm"
        }

        if(state?.odu == null) {
            binding.oduContainer.visibility = View.GONE
        } else  {
            binding.oduContainer.visibility = View.VISIBLE
            binding.oduInfoLbl.text = if (state.odu == null) " - " else "${state.odu?.description}"
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Uses the same version check as onStop, so every registration is paired with an
        // unregistration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            networkProvider.registerListener(listener)
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            networkProvider.unregisterListener(listener)
        }
    }
}
