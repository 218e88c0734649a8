/*
 * Tests the withdrawal screen with Robolectric and the backend state. The first test goes from the
 * user centre's balance, through the balance screen, to the withdrawal screen. It submits 30 and
 * checks the server's balance and its withdrawal record. The second test checks that the screen
 * refuses bad amounts and that no withdrawal reaches the server. cash() must run before
 * withdraw(), because it waits for the account the screen loads after setup.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.widget.EditText;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

import static com.fenlerex.flyman.view.activity.UserCentralActivityTest.text;
import static org.junit.Assert.assertEquals;

public class CashActivityTest extends AppTestCase {

    private static CashActivity cash(Intent intent) {
        CashActivity cash = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        // The account text only appears once the server answers, so this wait is what lets a later
        // tap count as a real withdrawal.
        await(() -> "zhangsan@alipay.example".equals(text(cash, R.id.account_tv)));
        return cash;
    }

    /**
     * Types the amount first and then taps, so the click handler reads the new text.
     */
    private static void withdraw(CashActivity cash, String amount) {
        ((EditText) cash.findViewById(R.id.et_amount)).setText(amount);
        cash.findViewById(R.id.btn_cash).performClick();
    }

    /** 余额 shows the three amounts; 提现 loads the account and withdraws a typed amount on the server. */
    @Test
    public void withdrawFromBalance() {
        awaitStarted(signIn());
        UserCentralActivity center = Robolectric.buildActivity(UserCentralActivity.class).setup().get();
        // Waits for the server's balance before tapping, so the balance screen is opened only
        // after the centre has loaded.
        await(() -> "100.00".equals(text(center, R.id.balance_tv)));
        center.findViewById(R.id.ll_balance).performClick();
        BanlanceActivity balance = Robolectric.buildActivity(BanlanceActivity.class, awaitStarted(center)).setup().get();
        // The helper is used here with three view ids, and the expected value joins their texts
        // with single spaces.
        assertEquals("100.00 45.00 2560.00", text(balance, R.id.tv_yue, R.id.tv_amount, R.id.tv_total));
        balance.findViewById(R.id.tv_cash).performClick();
        CashActivity cash = cash(awaitStarted(balance));
        assertEquals("账户余额：¥100.00，只能整数提现", text(cash, R.id.money_tv));
        withdraw(cash, "30");
        assertEquals(UserCentralActivity.class.getName(), awaitStarted(cash).getComponent().getClassName());
        awaitToast("提现申请成功，等待审核");
        // The server subtracts the request from the balance: 100.00 minus 30 leaves 70.00.
        assertEquals("70.00", Backend.state().byId("1001").balance);
        assertEquals("30.00", Backend.state().withdrawals.get(0).get("amount"));
    }

    /** An empty, zero or larger-than-balance amount gets its toast and is not sent, nor is one tapped before /withdrawInit answers. */
    @Test
    public void amountChecks() {
        signIn();
        // The tap is made while the backend state's monitor is held, which is the case where
        // /withdrawInit has not yet answered; the final size check expects no withdrawal from this
        // tap.
        synchronized (Backend.state()) {
            withdraw(Robolectric.buildActivity(CashActivity.class).setup().get(), "30");
        }
        // The "yue" extra of 100.00 is the balance that the 101 case exceeds.
        CashActivity cash = cash(new Intent().putExtra("yue", "100.00"));
        // Each row is an input and its expected toast: empty text, zero, then 101, which is one
        // more than the 100.00 balance.
        String[][] cases = {{"", "请输入提现金额"}, {"0", "请输入正确的提现金额"}, {"101", "提现金额不能大于账户余额"}};
        for (String[] c : cases) {
            withdraw(cash, c[0]);
            awaitToast(c[1]);
        }
        // None of the four refused taps may leave a record on the server.
        assertEquals(0, Backend.state().withdrawals.size());
    }
}
