package com.briritra.toolbox.ui.phywe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.briritra.httplib.NetViewModel
import com.briritra.httplib.request.CheckRequest
import com.briritra.httplib.response.CheckResponse
import com.briritra.ilabsdk.LabManager
import com.briritra.toolbox.R
import com.briritra.toolbox.databinding.FragmentPhyweBinding

class PhyweFragment : Fragment() {
    private lateinit var phyweViewModel: PhyweViewModel
    private val netViewModel: NetViewModel by viewModels()
    private var _binding: FragmentPhyweBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The factory hands the Application to the AndroidViewModel, and the model is scoped to
        // this fragment, so it is recreated along with it.
        phyweViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(PhyweViewModel::class.java)

        _binding = FragmentPhyweBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.recyclerView?.let { recyclerview ->
            recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
            // The adapter lives in the ViewModel, so its rows and button state outlive a recreated
            // view.
            recyclerview.adapter = phyweViewModel.phyweDeviceListAdapter
            recyclerview.addItemDecoration(
                DividerItemDecoration(
                    recyclerview.context, DividerItemDecoration.VERTICAL
                )
            )
        }

        // Scanning needs the host activity; a detached fragment skips it without error.
        activity?.let{
            phyweViewModel.startScanBLE(it)
        }
        observeCheck()
    }

    /** Check: the connected device is asked its version, the server is asked for it, the row shows the answer. */
    private fun observeCheck() {
        LabManager.getInstance().deviceChangedLive.observe(viewLifecycleOwner) {
            if (it.isConnected && it.deviceID == phyweViewModel.checkDevice?.mac) phyweViewModel.getBiosVersion()
        }
        phyweViewModel.deviceVersion.observe(viewLifecycleOwner) { version ->
            if (version.isEmpty()) checkFailed() else netViewModel.getCheckInfo(checkRequest(version))
        }
        netViewModel.checkResponse.observe(viewLifecycleOwner) { response: CheckResponse? ->
            when {
                response == null -> checkFailed()
                // a type-E update also needs the device's E child type
                response.is_update && response.updateType.endsWith("e", true) ->
                    netViewModel.getTypeForDeviceE(checkRequest(phyweViewModel.deviceVersion.value!!))
                else -> showCheck(response)
            }
        }
        netViewModel.checkForEResponse.observe(viewLifecycleOwner) { response: CheckResponse? ->
            if (response == null) checkFailed() else showCheck(response)
        }
    }

    private fun checkRequest(version: String): CheckRequest {
        val device = phyweViewModel.checkDeviceInfo!!.bleDevice
        return CheckRequest(device.name, version, device.mac)
    }

    private fun showCheck(response: CheckResponse) {
        if (response.is_update) {
            phyweViewModel.updateAdapterStatus(3, true, getString(R.string.update), response.versionNum, response.path, response.updateType)
        } else {
            phyweViewModel.updateAdapterStatus(5, false, getString(R.string.text_check), response.versionNum, response.path, response.updateType)
        }
        phyweViewModel.checkDeviceInfo!!.eChildType = response.eChildType
    }

    private fun checkFailed() =
        phyweViewModel.updateAdapterStatus(1, false, getString(R.string.checkingForUpdateFailed), "", null, "")

    /**
     * _binding is never cleared here, so the old view stays referenced after it is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
