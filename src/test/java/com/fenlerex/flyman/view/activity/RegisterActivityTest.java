/*
 * Walks the registration flow and its validation through real activities. The choice screen starts
 * RegisterActivity and an SMS code is requested. CityActivity is opened from the started intent
 * and its result is delivered back by hand. The protocol page is checked, and a code read from
 * Backend then creates the courier. The second test feeds invalid input one rule at a time and
 * reads the toast after each try. The open helpers assert the started component before building
 * it, and row finds a city row by its visible text.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.adapter.CityRecyclerAdapter;
import com.fenlerex.flyman.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestCase {
    /**
     * The first test creates the courier for this number, and the second test requires that it
     * still does not exist at the end.
     */
    private static final String NEW_PHONE = "13800000009";

    /** Choice screen → register with SMS code, a city tapped in CityActivity and the protocol → FlyManDataActivity. */
    @Test
    public void registerCreatesCourier() {
        Activity choose = Robolectric.buildActivity(ChooseLoginOrRegisterActivity.class).setup().get();
        choose.findViewById(R.id.btn_register).performClick();
        RegisterActivity reg = open(choose, RegisterActivity.class);
        type(reg, R.id.et_phone, NEW_PHONE);
        reg.findViewById(R.id.tv_getcode).performClick();
        awaitToast("验证码发送成功");
        reg.findViewById(R.id.ll_select_city).performClick();
        Intent pick = awaitStarted(reg);
        // CityActivity is built from the real pick intent, so receiveResult can later be matched
        // against that same intent.
        CityActivity city = open(pick, CityActivity.class);
        RecyclerView rv = city.findViewById(R.id.rv_city);
        // City rows appear only after loading, so the wait for 锦江区 gates every row lookup that
        // follows.
        await(() -> row(rv, "锦江区") != null);
        // An ordinary city row must be as wide as the list.
        assertEquals(rv.getWidth(), row(rv, "金牛区").getWidth());
        // Tapping the header rows 已开通城市 and J must neither pick a city nor close the screen.
        row(rv, "已开通城市").performClick();
        row(rv, "J").performClick();
        assertFalse(city.isFinishing());
        // With this data, section J maps to adapter position 3.
        assertEquals(3, ((CityRecyclerAdapter) rv.getAdapter()).getPositionForSection("J"));
        row(rv, "锦江区").performClick();
        // Robolectric does not feed the result back on its own, so the city's result code and
        // intent are handed to the register screen against the original pick intent.
        shadowOf(reg).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("成都市锦江区", ((TextView) reg.findViewById(R.id.tv_city)).getText().toString());
        reg.findViewById(R.id.jumpxieyi).performClick();
        RegProtocolActivity protocol = open(reg, RegProtocolActivity.class);
        assertEquals("使用协议", ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://www.service.example/license/D.html",
                shadowOf((WebView) protocol.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The code is taken from the backend, so the form submits the code that was actually sent.
        type(reg, R.id.et_code, Backend.smsCode(NEW_PHONE, 0));
        type(reg, R.id.et_pwd, "pass123");
        reg.findViewById(R.id.tv_register).performClick();
        assertEquals(FlyManDataActivity.class.getName(), awaitStarted(reg).getComponent().getClassName());
        Store.Courier courier = Backend.state().byMobile(NEW_PHONE);
        // The fields are joined with slashes so one failure message shows the password, the city
        // 510100 and the county 510104 together.
        assertEquals("pass123/510100/510104", courier.password + "/" + courier.city + "/" + courier.county);
        // The userId in preferences must equal the new courier's superDeliveryId, and a non-empty
        // token shows that a login was stored.
        assertEquals(courier.superDeliveryId, PreferencesUtils.getString(reg, "userId", ""));
        assertFalse(PreferencesUtils.getString(reg, "token", "").isEmpty());
    }

    /** The first tap on the eye shows the password; empty fields keep 注册 off; city, phone, password length, protocol and a wrong code each stop it. */
    @Test
    public void registerChecks() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View register = reg.findViewById(R.id.tv_register);
        type(reg, R.id.et_phone, NEW_PHONE);
        type(reg, R.id.et_pwd, "pass123");
        // One tap on the eye removes the password mask.
        reg.findViewById(R.id.see_pwd_iv).performClick();
        assertFalse(((EditText) reg.findViewById(R.id.et_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // While the code field is still empty, the register button stays disabled.
        assertFalse(register.isEnabled());
        // Entering any code enables the button, and the checks then fire in order, starting with
        // the city.
        type(reg, R.id.et_code, "000000");
        register.performClick();
        awaitToast("请选择城市");
        reg.findViewById(R.id.ll_select_city).performClick();
        // The city result is delivered directly with the name and country extras, which skips
        // CityActivity.
        shadowOf(reg).receiveResult(awaitStarted(reg), Activity.RESULT_OK,
                new Intent().putExtra("name", "成都市锦江区").putExtra("country", "510104"));
        // Ten digits fail the phone check.
        type(reg, R.id.et_phone, "1380000000");
        register.performClick();
        awaitToast("请输入正确的手机号");
        type(reg, R.id.et_phone, NEW_PHONE);
        // Five characters fail the length check, while "pass123", with seven, passes it.
        type(reg, R.id.et_pwd, "pass1");
        register.performClick();
        awaitToast("请输入6位以上密码");
        type(reg, R.id.et_pwd, "pass123");
        // iv_agree toggles: the first tap removes agreement and the second tap restores it.
        reg.findViewById(R.id.iv_agree).performClick();
        register.performClick();
        awaitToast("请同意用户协议");
        reg.findViewById(R.id.iv_agree).performClick();
        register.performClick();
        // 000000 is not the code that was sent, so registration is refused and no courier is
        // created.
        awaitToast("验证码错误");
        assertNull(Backend.state().byMobile(NEW_PHONE));
    }

    /**
     * Scans only the laid-out children and returns the tv_city view whose text equals the
     * argument, or null. Rows that are not laid out are never found.
     */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_city);
            if (text.contentEquals(name.getText())) {
                return name;
            }
        }
        return null;
    }

    /**
     * Waits for the activity's next started intent and builds the screen from it.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        return open(awaitStarted(from), screen);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Fails at once if a different screen was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
