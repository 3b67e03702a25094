// Stand-in for AMap's search SDK (com.amap.api.services), which only works against AMap's servers.
// Input tips are the catalogue's places (PlaceCatalog) whose name, type or address contains the
// keyword, those of the query's city first; they are answered on the main thread with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceCatalog;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Matching runs on the calling thread in this stub, and only the callback is posted, unlike
     * AMap's request, which runs in the background.
     */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        List<Tip> otherCities = new ArrayList<>();
        for (PlaceCatalog.Place p : PlaceCatalog.places()) {
            if (!p.matches(query.keyword)) continue;
            Tip tip = new Tip(p.name, p.address, new LatLonPoint(p.latitude, p.longitude));
            (p.inCity(query.city) ? tips : otherCities).add(tip);
        }
        tips.addAll(otherCities);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
