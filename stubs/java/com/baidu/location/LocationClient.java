/**
 * Stand-in for the Baidu location SDK: the location device. {@link #start()} reports the position
 * read from /location.properties (keys latitude, longitude, province, city, district, adcode) as a
 * GPS fix to every registered listener on the main thread, at once and then every scan span ms
 * when the scan span is above 0, until {@link #stop()}. The address parts are given only when the option asks for them.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = readLocation(option.isNeedAddress);
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
                if (option.scanSpan > 0) {
                    handler.postDelayed(this, option.scanSpan);
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private static BDLocation readLocation(boolean withAddress) {
        Properties p = new Properties();
        try (InputStream in = LocationClient.class.getResourceAsStream("/location.properties")) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Properties address = withAddress ? p : new Properties();
        return new BDLocation(time, BDLocation.TypeGpsLocation,
                Double.parseDouble(p.getProperty("latitude")), Double.parseDouble(p.getProperty("longitude")),
                address.getProperty("province"), address.getProperty("city"), address.getProperty("district"),
                address.getProperty("adcode"));
    }
}
