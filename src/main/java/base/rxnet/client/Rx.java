/*
 * Stores the context given to init, which RxRetrofit passes on when it builds Retrofit clients.
 */
package base.rxnet.client;

import android.content.Context;

public class Rx {
    /**
     * 主application里必须
     *     //网络框架初始化  RxJavaRetrofit 框架初始化
     *     RxRetrofit.init(getBaseContext());
     */
    protected static Context con ;

    /**
     * 初始化
     */
    public static void init(Context context){
        con = context;
    }
}
