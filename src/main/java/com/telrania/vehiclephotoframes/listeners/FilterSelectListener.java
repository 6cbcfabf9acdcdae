package com.telrania.vehiclephotoframes.listeners;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Told by EffectsAdapter which filter the user picked.
 */
public interface FilterSelectListener {

    void onFilterSelected(GPUImageFilter filter);
}
