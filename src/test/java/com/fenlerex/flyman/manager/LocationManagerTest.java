/*
 * Tests the location manager's fix and its 60-second heartbeat. Before each test, the manager's
 * static singleton is cleared by reflection and RxJava's computation scheduler is replaced by a
 * TestScheduler, so the heartbeat fires only when the test moves that clock; afterwards the
 * default scheduler handler is put back. Finally, a recording poster is swapped in to see which
 * delivery id a beat sends.
 */
package com.fenlerex.flyman.manager;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.bean.LocationBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.Store;
import base.rxnet.base.BaseBean;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;

public class LocationManagerTest extends AppTestCase {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void freshManagerOnTestClock() throws Exception {
        Field manager = LocationManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // Nulling the static field drops any manager left by an earlier test, so init below starts
        // from nothing.
        manager.set(null, null);
        // Installed before init runs, so the heartbeat's timer is created on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void realClock() {
        // Passing null restores RxJava's default handler for the tests that follow.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** The location stand-in's fix fills LocationBean; every 60 s the heartbeat sends the courier's lat/lng to the server, under the id logged in now. */
    @Test
    public void fixFillsLocationAndHeartbeatSendsIt() throws Exception {
        signIn();
        LocationManager.init(RuntimeEnvironment.getApplication());
        await(() -> LocationManager.getInstance().getLocation().getLatitude() == 30.657);
        LocationBean location = LocationManager.getInstance().getLocation();
        assertEquals(104.066, location.getLongitued(), 0);
        Store.Courier me = Backend.state().byId("1001");
        for (int beat = 0; beat < 2; beat++) {
            // Clearing lat before each beat makes the arrival of that beat's send visible.
            me.lat = "";
            // Each 60 s step of the test clock fires one beat. The send itself still goes over the
            // network, so the test waits in real time for it.
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            await(() -> "30.657".equals(me.lat));
            assertEquals("104.066", me.lng);
        }
        List<Object> ids = new ArrayList<>();
        Field post = LocationManager.class.getDeclaredField("mRequestPost");
        post.setAccessible(true);
        // The replacement poster only records the deliveryId of each body and sends nothing.
        post.set(LocationManager.getInstance(), new RequestPost<BaseBean>() {
            public void go(String url, Object json, CallBack call) {
                ids.add(((Map<?, ?>) json).get("deliveryId"));
            }
        });
        // The stored id is changed after sign-in, so the next beat must read it again at send
        // time, not once at start.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "superDeliveryId", "1002");
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        await(() -> ids.contains("1002"));
    }
}
