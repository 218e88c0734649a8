/*
 * Shows the settings screen: a title, a fixed version label, a status label filled from a server
 * request, and rows that open password reset, the about page or the data screen, plus a logout
 * confirmation popup. The status row works in two steps: a tap disables the row and calls
 * getDataStatus(1). Its success callback refreshes the label, stores the code in dataStatus and
 * posts message 1, so the handler opens the data screen with that code. The row is enabled again
 * on request error or when the screen resumes, and logout goes through a lazily built popup that
 * dims the window while shown.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.manager.ActivityManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import cn.jpush.im.android.api.JMessageClient;

import com.fenlerex.flyman.App;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.PreferencesUtils;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity
{

    private LinearLayout check, modifyPsw, update_data_ll, guanyuwomen;
    private TextView version_code_tv, data_type_tv, tv_title, tvExit;
    /**
     * Bound to the main thread's looper because it is created with the activity; message 1 comes
     * only from getDataStatus(1) and opens the data screen with the last fetched code as the
     * "type" extra.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 1)
            {
                Intent intent = new Intent(SettingsActivity.this, FlyManDataActivity.class);
                intent.putExtra("type", dataStatus);
                startActivity(intent);
            }
        }
    };
    private View v_goback;
    /**
     * Last status code from the server; stays -1 until the first successful reply, and codes
     * outside 0..3 are stored even though they leave the label unchanged.
     */
    private int dataStatus = -1;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-enables the status row that a tap disabled, so it is tappable again after returning
        // from the data screen.
        update_data_ll.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.set );
        init();
    }

    private void init()
    {
        getAllViews();
        setParams();
        // Argument 0 only refreshes the label and never opens the data screen.
        getDataStatus(0);
        setListener();
    }

    private void getAllViews()
    {
        check = (LinearLayout) findViewById(R.id.linear_check);
        version_code_tv = (TextView) findViewById(R.id.version_code_tv);
        modifyPsw = (LinearLayout) findViewById(R.id.modify_psw);
        v_goback = findViewById(R.id.v_goback);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvExit = (TextView) findViewById( R.id.tv_exit );
        data_type_tv = (TextView) findViewById( R.id.data_type_tv );
        update_data_ll = (LinearLayout) findViewById( R.id.update_data_ll );
        guanyuwomen = findViewById( R.id.guanyuwomen );
    }

    private void setParams()
    {
        tv_title.setText( "设置中心" );
        version_code_tv.setText("版本1.3.34版本");
    }

    private void setListener()
    {
        View.OnClickListener clickListener = view -> {
            switch (view.getId())
            {
                case R.id.modify_psw:
                {
                    Intent intent = new Intent();
                    intent.setClass( this, ResetPasswordActivity.class );
                    startActivity( intent );
                }
                break;
                case R.id.v_goback:
                {
                    finish();
                }
                break;
                case R.id.update_data_ll:
                {
                    // Disabled before the request so repeated taps cannot start several requests
                    // or open the data screen more than once; onError or onResume enable it again.
                    update_data_ll.setEnabled(false);
                    getDataStatus(1);
                }
                break;
                case R.id.tv_exit:
                {
                    openExitPop(view);
                }
                break;
                case R.id.guanyuwomen:
                {
                    Intent intent = new Intent(this, RegProtocolActivity.class);
                    intent.putExtra("url", "http://www.errand.example");
                    intent.putExtra("title", "关于我们");
                    startActivity(intent);
                }
                break;
            }
        };
        v_goback.setOnClickListener(clickListener);
        modifyPsw.setOnClickListener(clickListener);
        check.setOnClickListener(clickListener);
        update_data_ll.setOnClickListener( clickListener );
        tvExit.setOnClickListener( clickListener );
        guanyuwomen.setOnClickListener(clickListener);
    }

    /**
     * 更新审核状态
     */
    private void getDataStatus(final int status)
    {
        // The id saved under "userId" is sent as deliveryId; when none is saved an empty string is
        // sent.
        HashMap<String, Object> params = new MapUtils().put( "deliveryId", PreferencesUtils
                .getString( this, "userId", "" ) ).builder();
        RequstPost< BaseBean< Integer > > requstPost = new RequstPost<>();
        requstPost.go("https://home.errand.example:9876/api/agency/delivery/getAuthStatus", params, new CallBack< BaseBean< Integer > >()
        {
            @Override
            public void Success(BaseBean< Integer > result)
            {
                super.Success(result);
                // Codes 3, 2, 1 and 0 each map to a label text; any other value keeps the previous
                // label text.
                switch (result.getData().intValue())
                {
                    case 3:
                        data_type_tv.setText( "未提交" );
                        break;
                    case 2:
                        data_type_tv.setText( "审核通过" );
                        break;
                    case 1:
                        data_type_tv.setText( "待审核" );
                        break;
                    case 0:
                        data_type_tv.setText( "审核失败" );
                        break;
                }
                // Stored before the message is sent, so the handler reads the fresh code rather
                // than the old one.
                dataStatus = result.getData().intValue();
                // Only a tap-triggered call (status 1) goes on to open the data screen.
                if (status == 1)
                    handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(String msg)
            {
                super.onError(msg);
                Toast.makeText(SettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
                // Re-enables the row so a failed request does not leave it stuck disabled.
                update_data_ll.setEnabled(true);
            }
        });
    }

    /**
     * Built on the first logout tap and reused afterwards, so its buttons are wired only once.
     */
    private PopupWindow popupWindow = null;

    /**
     * 弹出退出视图
     */
    private void openExitPop(View view)
    {
        // Only the first call inflates the layout and wires the buttons; later calls just dim the
        // window and show the existing popup.
        if (popupWindow == null)
        {
            View popView = LayoutInflater.from( this ).inflate( R.layout.pop_exit, null, false );
            TextView sureTv = (TextView) popView.findViewById( R.id.tv_sure );
            TextView cancelTv = (TextView) popView.findViewById( R.id.tv_cancel );
            popupWindow = new PopupWindow( view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.WRAP_CONTENT, true );
            popupWindow.setContentView( popView );
            popupWindow.setOutsideTouchable( false );
            popupWindow.setAnimationStyle( 0 );
            popupWindow.setTouchable( true );
            popupWindow.setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            // Each dismissal, by either button, restores the full window opacity that the 0.5 dim
            // below lowered.
            popupWindow.setOnDismissListener( () -> setBackgroundAlpha( this, 1f ) );
            sureTv.setOnClickListener( v -> {
                // Logout order: leave the messaging session, call App.handleAction with the alias
                // and 2, close the popup, clear the activity stack and stored preferences
                // (including the token StartActivity checks), then open the login/register chooser
                // and close this screen.
                JMessageClient.logout();
                App.handleAction(App.mAliaName, 2);
                popupWindow.dismiss();
                ActivityManager.getInstance().removeAll();
                PreferencesUtils.clearAll( this );
                startActivity( new Intent( getApplicationContext(), ChooseLoginOrRegisterActivity.class ) );
                finish();
            } );
            cancelTv.setOnClickListener( v -> popupWindow.dismiss() );
            popupWindow.setTouchInterceptor((v, event) -> {
                Log.i("mengdd", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            } );
        }
        // Dims before showing; the dismiss listener undoes it.
        setBackgroundAlpha( this, 0.5f );
        popupWindow.showAtLocation( view, Gravity.BOTTOM, 0, 0 );
    }

    /**
     * 设置屏幕透明度
     */
    public void setBackgroundAlpha(Activity mContext, float bgAlpha)
    {
        // Changing the alpha attribute fades the whole activity window; the attributes object is
        // edited and then set back so the change takes effect.
        WindowManager.LayoutParams mWindowParams = mContext.getWindow().getAttributes();
        mWindowParams.alpha = bgAlpha;
        mContext.getWindow().addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        mContext.getWindow().setAttributes( mWindowParams );
    }
}
