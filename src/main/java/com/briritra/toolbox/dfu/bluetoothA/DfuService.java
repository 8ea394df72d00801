package com.briritra.toolbox.dfu.bluetoothA;

import android.app.Activity;

import com.briritra.toolbox.ui.MainActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The app's service for Nordic's DFU library, started by NordicDFU.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // Tapping the library's progress notification opens MainActivity.
        return MainActivity.class;
    }
}
