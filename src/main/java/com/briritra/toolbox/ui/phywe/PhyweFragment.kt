/*
 * Runs the firmware screen: it starts a BLE scan, shows the view model's device list, and drives
 * two flows gated on the row at currentPosition. Checking goes from a matching device connection
 * to getBiosVersion, then deviceVersion, then a server check (plus a second request for type-E
 * updates), and ends in updateAdapterStatus. Updating downloads the row's file into app storage,
 * hands it to updateFireware, and shows progress until the OTA state reports an end. All observers
 * use viewLifecycleOwner, so they stop with the view.
 */
package com.briritra.toolbox.ui.phywe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.briritra.httplib.NetViewModel
import com.briritra.httplib.RetrofitFactory
import com.briritra.httplib.request.CheckRequest
import com.briritra.httplib.response.CheckResponse
import com.briritra.ilabsdk.LabManager
import com.briritra.toolbox.R
import com.briritra.toolbox.databinding.FragmentPhyweBinding
import com.briritra.toolbox.dfu.ResultType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class PhyweFragment : Fragment() {
    /**
     * Assigned in onCreateView, which runs before onViewCreated and so before any use in initView.
     */
    private lateinit var phyweViewModel: PhyweViewModel
    /**
     * Scoped to this fragment and created on first access.
     */
    private val netViewModel: NetViewModel by viewModels()
    private var _binding: FragmentPhyweBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that range the !! throws.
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
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.recyclerView?.let { recyclerview ->
            recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
            recyclerview.adapter = phyweViewModel.phyweDeviceListAdapter
            recyclerview.addItemDecoration(
                DividerItemDecoration(
                    recyclerview.context, DividerItemDecoration.VERTICAL
                )
            )
        }

        // The scan starts only while the fragment is attached to an activity.
        activity?.let{
            phyweViewModel.startScanBLE(it)
        }
        observeCheck()
        observeUpdate()
    }

    /** Check: the connected device is asked its version, the server is asked for it, the row shows the answer. */
    private fun observeCheck() {
        LabManager.getInstance().deviceChangedLive.observe(viewLifecycleOwner) {
            // The version is requested only for a connected device whose deviceID equals
            // checkDevice's mac while the row is checking.
            if (rowIs(2) && it.isConnected && it.deviceID == phyweViewModel.checkDevice?.mac) phyweViewModel.getBiosVersion()
        }
        phyweViewModel.deviceVersion.observe(viewLifecycleOwner) { version ->
            if (!rowIs(2)) return@observe
            // An empty version counts as a failed check.
            if (version.isEmpty()) checkFailed() else netViewModel.getCheckInfo(checkRequest(version))
        }
        netViewModel.checkResponse.observe(viewLifecycleOwner) { response: CheckResponse? ->
            if (!rowIs(2)) return@observe
            when {
                // The type-E request reuses the held version, so deviceVersion must still have a
                // value here.
                response == null -> checkFailed()
                // a type-E update also needs the device's E child type
                response.is_update && response.updateType.endsWith("e", true) ->
                    netViewModel.getTypeForDeviceE(checkRequest(phyweViewModel.deviceVersion.value!!))
                else -> showCheck(response)
            }
        }
        netViewModel.checkForEResponse.observe(viewLifecycleOwner) { response: CheckResponse? ->
            if (!rowIs(2)) return@observe
            if (response == null) checkFailed() else showCheck(response)
        }
    }

    /**
     * LiveData hand their last value to each new observer, e.g. after the screen is recreated: an
     * answer counts only while the current row is still in the state that asked for it (2: checking,
     * 4: updating).
     */
    private fun rowIs(status: Int) =
        phyweViewModel.phyweDeviceListAdapter.getItemOrNull(phyweViewModel.currentPosition)?.status == status

    private fun checkRequest(version: String): CheckRequest {
        // Requires checkDeviceInfo to be set; the !! throws otherwise.
        val device = phyweViewModel.checkDeviceInfo!!.bleDevice
        return CheckRequest(device.name, version, device.mac)
    }

    private fun showCheck(response: CheckResponse) {
        // An available update sets status 3 with the Update label; otherwise status 5, which the
        // adapter shows as up to date without a button.
        if (response.is_update) {
            phyweViewModel.updateAdapterStatus(3, true, getString(R.string.update), response.versionNum, response.path, response.updateType)
        } else {
            phyweViewModel.updateAdapterStatus(5, false, getString(R.string.text_check), response.versionNum, response.path, response.updateType)
        }
        // Only the response that reaches showCheck supplies eChildType, which for a type-E update
        // is the second response.
        phyweViewModel.checkDeviceInfo!!.eChildType = response.eChildType
    }

    /** Update: the row's file is downloaded and flashed, the progress views show it running. */
    private fun observeUpdate() {
        // A file request is acted on only while the current row is updating.
        phyweViewModel.downloadFile.observe(viewLifecycleOwner) { if (rowIs(4)) download(it) }
        // Looked up once; both observers below capture this view.
        val progress = binding.root.findViewById<View>(R.id.update_progress_layout)
        phyweViewModel.updateProgress.observe(viewLifecycleOwner) {
            // Each progress value shows the layout and sets bar and text, e.g. updatePercent 40
            // sets the bar to 40 and formats the name, version and 40 into the text.
            progress.visibility = View.VISIBLE
            progress.findViewById<ProgressBar>(R.id.horizontal_progress_bar).progress = it.updatePercent
            progress.findViewById<TextView>(R.id.progress_bar_tv).text =
                getString(R.string.update_firmware_to, it.updateDeviceName, it.versionNum, it.updatePercent)
        }
        phyweViewModel.OTAState.observe(viewLifecycleOwner) {
            // COMPLETED, DISCONNECTED and FAIL hide the progress; any other state leaves it as it
            // is.
            if (it == ResultType.COMPLETED || it == ResultType.DISCONNECTED || it == ResultType.FAIL) progress.visibility = View.GONE
        }
    }

    private fun download(info: PhyweBleDeviceInfo) {
        // The file is named after the last path segment of fileUrl, e.g. "fw/a.bin" becomes a.bin
        // in filesDir, replacing any earlier file of that name.
        val file = File(requireContext().filesDir, info.fileUrl.substringAfterLast('/'))
        // Launched in the view's lifecycle scope, so destroying the view cancels it and neither
        // outcome runs.
        viewLifecycleOwner.lifecycleScope.launch {
            val downloaded = withContext(Dispatchers.IO) {
                // runCatching turns every exception, including a non-success HTTP code raised by
                // check, into a failed download.
                runCatching {
                    // A relative fileUrl is resolved against the base URL; an absolute one is used
                    // as it is.
                    val url = RetrofitFactory.instance.baseUrl.toHttpUrl().resolve(info.fileUrl)!!
                    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                        check(response.isSuccessful) { "HTTP ${response.code}" }
                        file.outputStream().use { response.body!!.byteStream().copyTo(it) }
                    }
                }.isSuccess
            }
            if (downloaded) {
                // The file is handed to the view model before flashing starts with the row's info.
                phyweViewModel.file = file
                phyweViewModel.updateFireware(info)
            } else {
                Toast.makeText(requireContext(), R.string.downloadFailure, Toast.LENGTH_SHORT).show()
                // After a failed download the row returns to status 3 with its own values, so the
                // update can be tried again.
                phyweViewModel.updateAdapterStatus(3, info.isUpdate, getString(R.string.update), info.versionNum, info.fileUrl, info.updateType)
            }
        }
    }

    private fun checkFailed() =
        phyweViewModel.updateAdapterStatus(1, false, getString(R.string.checkingForUpdateFailed), "", null, "")

    /**
     * The binding is released with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the old view hierarchy be released while the fragment lives
        // on.
        _binding = null
    }
}
