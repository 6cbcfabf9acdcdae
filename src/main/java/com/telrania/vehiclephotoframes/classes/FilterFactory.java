package com.telrania.vehiclephotoframes.classes;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Builds the colour effects offered by EffectsAdapter. Each effect is a tone curve read from its
 * Photoshop curve file (.acv) in the assets' curves folder.
 */
public class FilterFactory {

    /**
     * The effects in EffectsAdapter's order, each with its curve file.
     */
    public enum EffectType {
        ACV_AIMEI("aimei"),
        ACV_DANHUANG("danhuang"),
        ACV_DANLAN("danlan"),
        ACV_FUGU("fugu"),
        ACV_GAOLENG("gaoleng"),
        ACV_HUAIJIU("huaijiu"),
        ACV_JIAOPIAN("jiaopian"),
        ACV_KEAI("keai"),
        ACV_LOMO("lomo"),
        ACV_MORENJIAQIANG("morenjiaqiang"),
        ACV_NUANXIN("nuanxin"),
        ACV_QINGXIN("qingxin"),
        ACV_RIXI("rixi"),
        ACV_WENNUAN("wennuan"),
        ACV_CURVES01("curves01"),
        ACV_CURVES02("curves02"),
        ACV_CURVES03("curves03"),
        ACV_AQUA("aqua"),
        ACV_ARROW("arrow"),
        AV_BERRY("berry"),
        ACV_GREEN("green"),
        ACV_MIXED("mixed"),
        ACV_YELLOW("yellow"),
        ACV_ZEEBRA("zeebra");

        private final String curveName;

        EffectType(String curveName) {
            this.curveName = curveName;
        }

        /**
         * Asset path of this effect's curve file.
         */
        public String getCurveAsset() {
            return "curves/" + curveName + ".acv";
        }
    }

    /**
     * Returns a tone-curve filter loaded from the effect's curve file, or null when the file
     * cannot be read.
     */
    public static GPUImageFilter createFilter(Context context, EffectType type) {
        try {
            InputStream input = context.getAssets().open(type.getCurveAsset());
            GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
            // Reads the RGB, red, green and blue curves and closes the stream.
            filter.setFromCurveFileInputStream(input);
            return filter;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
