/*
 * Tracks the device's position with the Baidu location SDK and reports it to the server as a
 * periodic heartbeat. init must run first: it binds the singleton to a Context, configures a
 * LocationClient and starts it. After that, the inner listener receives fixes and copies
 * coordinates and region names into one shared LocationBean. The first getLocation call creates
 * that bean and starts a one-minute timer, and each tick reads the stored delivery id and posts
 * the current latitude and longitude through RequestPost.
 */
package com.fenlerex.flyman.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.fenlerex.flyman.App;
import com.fenlerex.flyman.bean.LocationBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.utils.PreferencesUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocationManager {
    /**
     * The single instance, created lazily by getInstance.
     */
    private static LocationManager manager;
    private Context con;

    /**
     * Last position as "longitude,latitude"; for example, 116.4 and 39.9 become "116.4,39.9". It
     * is updated on every listener callback.
     */
    public String mStartLngLat;
    /**
     * Shared fix store; null until the first getLocation call, which also starts the heartbeat
     * timer.
     */
    private LocationBean locationBean;
    private LocationClient mLocationClient = null;
    private MyLocationListener locationListener = new MyLocationListener();
    private boolean isFirst = true;

    @SuppressLint("CheckResult")
    public LocationBean getLocation() {
        // The null check gates both bean creation and the timer, so a bean supplied earlier
        // through setLocation skips the timer.
        if (locationBean == null) {
            // Zero initial delay means the first heartbeat goes out at once, then one every 60000
            // ms, handled on the Android main thread.
            locationBean = new LocationBean();
            // 每分钟上报一次位置心跳
            Flowable.interval(0, 60000, TimeUnit.MILLISECONDS) .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

                @Override
                public void accept(Long aLong) throws Exception {
                    updataLocation();
                }
            });
        }
        return locationBean;
    }

    /**
     * Replaces the shared bean; doing so before getLocation has run means getLocation never sees
     * null and no heartbeat timer is started.
     */
    public void setLocation(LocationBean locationBean) {
        this.locationBean = locationBean;
    }

    /**
     * Checks null again inside the class lock so two threads racing on the first call do not each
     * create an instance.
     */
    public static LocationManager getInstance() {
        if (manager == null) {
            synchronized (LocationManager.class) {
                if (manager == null) {
                    manager = new LocationManager();
                }
            }
        }
        return manager;
    }

    /**
     * Must be called before any fix can arrive: it stores the Context, creates the client,
     * registers the listener, applies the options and starts the client.
     */
    public static void init(Context con) {
        getInstance().con = con;

        getInstance().mLocationClient = new LocationClient(con);     //声明LocationClient类
        getInstance().mLocationClient.registerLocationListener(getInstance().locationListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        // bd09ll is the SDK's own coordinate system, so stored latitude and longitude are in that
        // system rather than raw GPS WGS84.
        option.setCoorType("bd09ll");//百度经纬度
        // Requests a fix every 30000 ms, so each one-minute heartbeat sends whichever of roughly
        // two fixes arrived last.
        option.setScanSpan(30* 1000);//单位ms
        option.setIsNeedAddress(true);//返回当前地址信息
        option.setOpenGps(true);//打开GPS
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要当前位置的位置描述
        option.setIsNeedLocationPoiList(true);//需要当前位置的poi
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);//收集cache中的错误日志
        option.setEnableSimulateGps(false);


        getInstance().mLocationClient.setLocOption(option);


        getInstance().mLocationClient.start();
    }

    /**
     * Copies longitude, latitude, city, province and district into the shared bean; because it
     * goes through getLocation, the first fix can itself create the bean and start the heartbeat.
     */
    private void setLocation(BDLocation location) {
        getInstance().getLocation().setLongitued(location.getLongitude());
        getInstance().getLocation().setLatitude(location.getLatitude());
        getInstance().getLocation().setCity(location.getCity());
        getInstance().getLocation().setProvince(location.getProvince());
        getInstance().getLocation().setDistrict(location.getDistrict());
    }
    private final RequestPost mRequestPost = new RequestPost<>();
    private void updataLocation() {
         // Heartbeats are skipped until a superDeliveryId preference is stored, because the empty
         // default triggers the early return.
         String userId = PreferencesUtils.getString(App.getContext(), "superDeliveryId", "");
         if (userId.isEmpty()){
             return;
         }
        // Sends the device alias and delivery id with the coordinates as strings, so latitude 39.9
        // becomes "39.9"; before any fix, they are whatever a new LocationBean holds.
        HashMap<String, Object> map = new MapUtils()
                .put("deliveryDeviceId", App.mAliaName)
                .put("deliveryId", userId)
                .put("deliveryLat", String.valueOf(LocationManager.getInstance().getLocation().getLatitude()))
                .put("deliveryLng", String.valueOf(LocationManager.getInstance().getLocation().getLongitued()))
                .builder();
        // Both callbacks only defer to CallBack's defaults, so a failed heartbeat is not retried
        // and the next tick simply sends again.
        mRequestPost.go("https://api.example:9876/api/agency/delivery/heartBeatInfo ", map, new CallBack<BaseBean>() {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void Success(BaseBean model) {
                super.Success(model);

            }


        });
    }

    /**
     * Inner class, so it writes mStartLngLat on the enclosing manager; the SDK invokes it for each
     * location result.
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            double latitude = location.getLatitude();
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            double longitude = location.getLongitude();
            // Set before the result type is checked, so it changes even for error results, while
            // the bean is updated only for successful types.
            mStartLngLat = String.valueOf(longitude) + "," + String.valueOf(latitude);
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            // Only GPS, network and offline results reach setLocation; server, network and
            // criteria errors only append text, leaving the last good fix in the bean.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                //GPS
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

                //保存定位信息
                setLocation(location);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                //网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");

                //保存定位信息
                setLocation(location);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");

                //保存定位信息
                setLocation(location);

            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");

            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");

            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");

            }


            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());//位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }


        }


    }
}
