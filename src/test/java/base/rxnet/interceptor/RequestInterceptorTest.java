/*
 * Tests the interceptor that signs outgoing calls. The first test adds it ahead of a recording
 * interceptor, so the recorded request is the signed one. It checks the form body and headers,
 * that the server time is synced only once across two calls, and that the token matches one
 * computed for some millisecond within the call. The second test goes through RxRetrofit's client,
 * including a run where the time endpoint is taken out of the backend's open routes.
 */
package base.rxnet.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.url.RxRequest;
import com.weiyin.encrypt.Encrypt;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.LongStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import backend.Backend;
import backend.Store;
import base.rxnet.client.RxRetrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RequestInterceptorTest extends AppTestCase {

    /** One server-time sync, the map re-posted as a form the server reads (a '+' stays a '+'), and the signing headers. */
    @Test
    public void syncsTimeOnceAndPostsSignedForm() throws Exception {
        // Clearing the stored time forces the interceptor to fetch the server time on this first
        // call.
        Encrypt.getInstance().setTime(null);
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberPhone", PHONE);
        map.put("password", "abc+12");
        // The backend's account gets the same password, so the login succeeds only if the '+'
        // reaches the server unchanged; if it were read as a space, the success check below would
        // fail.
        Backend.state().byMobile(PHONE).password = "abc+12";
        map.put("loginMethod", 0);
        List<Request> sent = new ArrayList<>();
        // OkHttp runs interceptors in the order they are added, so the recorder sees the request
        // after the first interceptor has rewritten it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor<>(map))
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return chain.proceed(chain.request());
                }).build();
        // Built as a bodyless GET; the interceptor turns it into a POST carrying the map.
        Request login = new Request.Builder().url("https://api.example:9876/api/agency/common/login").build();
        long before = System.currentTimeMillis();
        String answer = client.newCall(login).execute().body().string();
        long after = System.currentTimeMillis();

        assertTrue(answer, answer.contains("\"state\":200") && answer.contains("登录成功"));
        String time = Encrypt.getInstance().time;
        long offset = Long.parseLong(time);
        assertTrue(time, offset >= 0 && offset <= after - before + 1000);
        Request r = sent.get(0);
        assertEquals("POST", r.method());
        FormBody form = (FormBody) r.body();
        assertEquals(3, form.size());
        String token = r.header("token");
        // The token depends on the current time minus the offset, so every millisecond of the call
        // window is tried. For example, with before = 1000, after = 1003 and offset 50, the times
        // 950 to 953 are each tried.
        assertTrue(LongStream.rangeClosed(before, after)
                .anyMatch(t -> Encrypt.getInstance().getToken(String.valueOf(t - offset)).equals(token)));
        assertEquals("1.3.34", r.header("version"));
        assertEquals("5", r.header("apptype"));
        assertEquals("1", r.header("clienttype"));
        assertEquals(Build.BRAND + Build.MODEL, r.header("ua"));

        // assertSame checks for the very same String object, so a second sync would fail the check
        // even if it returned an equal value.
        client.newCall(login).execute().close();
        assertSame(time, Encrypt.getInstance().time);
        assertEquals(2, sent.size());
    }

    /** RxRetrofit's client posts the map it is given, signed, also when the time service answers no body; a body is sent as given. */
    @Test
    public void rxRetrofitPostsItsMap() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberPhone", PHONE);
        map.put("businessType", 1);
        // Cleared before each run so that each call syncs again.
        Encrypt.getInstance().setTime(null);
        assertEquals(200, RxRetrofit.create(map, RxRequest.class).getCode().blockingFirst().getState());
        assertFalse(TextUtils.isEmpty(Encrypt.getInstance().time));
        Encrypt.getInstance().setTime(null);
        // The backend's open-route map is private, so reflection is used to remove the time route
        // from it, leaving that endpoint with no body to answer.
        Field open = Store.class.getDeclaredField("open");
        open.setAccessible(true);
        ((Map<?, ?>) open.get(Backend.state())).remove("Common/getSysTime.jhtml");
        assertEquals(200, RxRetrofit.create(map, RxRequest.class).getCode().blockingFirst().getState());
        // With no usable time answer the stored time stays empty, yet the request above still
        // succeeded.
        assertTrue(TextUtils.isEmpty(Encrypt.getInstance().time));
        // An empty map with an explicit request body: the body is sent as given and the reply
        // still has to report state 200.
        String areas = RxRetrofit.create(new HashMap<>(), RxRequest.class).getCity(RequestBody.create(null, "")).execute().body().string();
        assertTrue(areas, areas.contains("\"state\":200"));
    }
}
