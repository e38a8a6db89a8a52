package com.pelrenex.eurokey.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import pl.mg6.android.maps.extensions.IconDataProvider;

/**
 * Icon of a cluster on the map: a circle in the app's colour showing the number of sites.
 */
public class MapClusterIconProvider implements IconDataProvider {
    private Resources mResources;

    public MapClusterIconProvider(Resources resources) {
        mResources = resources;
    }

    @Override
    public BitmapDescriptor getIcon(int markersCount) {
        float density = mResources.getDisplayMetrics().density;
        int size = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mResources.getColor(R.color.primary_eurokey));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(markersCount), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
