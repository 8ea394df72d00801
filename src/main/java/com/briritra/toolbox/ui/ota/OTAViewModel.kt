package com.briritra.toolbox.ui.ota

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File

/**
 * State of the DFU screen that activity_otaactivity binds: the chosen BIOS file and whether an
 * upload is running.
 */
class OTAViewModel : ViewModel() {
    val file = MutableLiveData<File>()
    val isUploading = MutableLiveData<Boolean>()
}
