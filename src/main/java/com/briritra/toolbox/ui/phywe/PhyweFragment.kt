package com.briritra.toolbox.ui.phywe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.briritra.toolbox.databinding.FragmentPhyweBinding

class PhyweFragment : Fragment() {
    private lateinit var phyweViewModel: PhyweViewModel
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
    }

    /**
     * _binding is never cleared here, so the old view stays referenced after it is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
