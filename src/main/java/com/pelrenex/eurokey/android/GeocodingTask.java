package com.pelrenex.eurokey.android;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Geocodes an address string. The handler gets a Message whose obj is the first Address found, or
 * null when there is none or the geocoder fails.
 */
public class GeocodingTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private Handler mHandler;

    public GeocodingTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        Address address = null;
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocationName(params[0], 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }
        } catch (IOException e) {
            Log.i("Eurokey", "Geocoder failed: " + e.getMessage());
        }

        Message message = mHandler.obtainMessage();
        message.obj = address;
        mHandler.sendMessage(message);
        return null;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
