/*
 * OkHttp interceptor that rewrites each request. When its map is non-empty, the request becomes a
 * form POST of those entries. It then adds a token header and fixed version, app-type, client-type
 * and device headers. The token depends on a local-minus-server time offset kept in the Encrypt
 * singleton. While that offset is empty, the request first fetches server time synchronously.
 */
package base.rxnet.interceptor;

import android.os.Build;
import android.text.TextUtils;

import base.rxnet.base.BaseBean;
import base.rxnet.base.BaseRetrofit;

import com.weiyin.encrypt.Encrypt;
import com.fenlerex.flyman.manager.UserInfoManager;
import com.fenlerex.flyman.url.RxRequest;
import com.fenlerex.flyman.utils.LogUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//请求请求拦截器
public class RequestInterceptor<T extends Map<String, Object>> implements Interceptor {

    public RequestInterceptor(T t) {
        this.t = t;
    }
    private T t;

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(getBuilder(chain).build());
    }

    protected Request.Builder getBuilder(Chain chain) throws IOException {
        Request request = chain.request();

        // 有参数时以表单形式重新提交
        request = (t != null && t.size() > 0) ? initBody(request) : request;
        return setHeader(request.newBuilder());
    }

    /**
     * Replaces the original method and body with a POST form of all entries. Values are
     * concatenated to strings, so null becomes "null".
     */
    protected Request initBody(Request request) {
        FormBody.Builder builder = new FormBody.Builder();

        for (String key : t.keySet()) {
            builder.add(key, t.get(key) + "");
        }
        return request.newBuilder().post(builder.build()).build();
    }
    protected Request.Builder setHeader(Request.Builder request) throws IOException {
        // Runs first so an offset fetched now is already used for this request's token.
        judgeToken();
        if (!TextUtils.isEmpty(Encrypt.getInstance().time)) {
            // Local time minus the stored offset estimates server time; for example, local 10000
            // with offset 3000 gives 7000.
            request.addHeader("token", Encrypt.getInstance().getToken(String.valueOf(System.currentTimeMillis() - (Long.valueOf(Encrypt.getInstance().time)))));
        } else {
            request.addHeader("token", Encrypt.getInstance().getToken(String.valueOf(System.currentTimeMillis())));
        }
        LogUtils.d("thread name = "+Thread.currentThread().getName());
        request.addHeader("version", Encrypt.getInstance().version);
        request.addHeader("apptype", "5");
        request.addHeader("clienttype", "1");
        request.addHeader("ua", Build.BRAND + Build.MODEL);

        return request;
    }
    // 尚未同步服务器时间时，请求服务器时间并记录与本地时间的差值
    private boolean judgeToken() throws IOException {
        if (TextUtils.isEmpty(Encrypt.getInstance().time)) {
            // Uses the interceptor-free client, so the lookup does not recurse, and it blocks this
            // thread until the response arrives.
            BaseBean bean = BaseRetrofit.getRetrofit().create(RxRequest.class).systemTime().execute().body();
            if (bean != null && bean.getCode() == 0) {
                String data = (String) bean.getData();
                // Values of ten digits or fewer are treated as seconds and become milliseconds by
                // appending three zeros; for example, 1500 becomes 1500000.
                String time = data.length() <= 10 ? data + "000" : data;
                Encrypt.getInstance().setTime(String.valueOf(System.currentTimeMillis() - (Long.valueOf(time))));
                UserInfoManager.getInstance().setSystemTime(Long.valueOf(time));
                return true;
            }
        }
        return false;
    }
}
