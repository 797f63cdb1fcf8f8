/*
 * Tests of the order screens: call-package accounts, call and recharge records, package and
 * typed-amount payments by Alipay and WeChat, free trials, the WeChat result screen, and the
 * gaokao account screens. Each step opens the next screen by building a ReflexFragmentActivity
 * from the last started intent through launch(), and reads lists as the data of their
 * BaseQuickAdapter through data() and size(). Payments are judged by server state: account() and
 * bole() fetch the accounts through HttpApi callbacks, and StubServer.payOrder marks an order
 * paid, so a test can show that an order stays unpaid and then what paying it credits. Dates are
 * compared as the strings day(n) gives for n days from today.
 */
package com.melmemex.xwtjz.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.bole.entity.BoleAccountEntity;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.stub.server.StubServer;
import com.melmemex.xwtjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrderJobsTest extends AppTestBase {

    /** The Me tab lists each child's minutes; 展开 opens the accounts with expiry, minutes and the three links. */
    @Test
    public void callAccountsFromMeTab() {
        MainActivity main = openMain();
        main.findViewById(R.id.nav_item_me).performClick();
        // The view must exist and list two children before any row is read.
        waitFor(() -> main.findViewById(R.id.meCallManageView) != null && size(main.findViewById(R.id.meCallManageView)) == 2);
        assertEquals("420分钟", text(row(main.findViewById(R.id.meCallManageView), 0), R.id.balanceAccountTV));
        main.findViewById(R.id.showMoreBTN).performClick();
        ReflexFragmentActivity manage = launch();
        RecyclerView list = listOf(manage, 2);
        View first = row(list, 0);
        assertEquals("张小明", text(first, R.id.nicknameTV));
        // The first child's package ends 30 days from today. The second child has no package, so
        // its expiry text is empty.
        assertEquals("套餐有效期至：" + day(30), text(first, R.id.agingTV));
        assertEquals("11分钟", text(first, R.id.callTimeTV));
        assertEquals("300分钟", text(first, R.id.computeSipTV));
        assertEquals("120分钟", text(first, R.id.balanceSipTV));
        assertEquals("", text(row(list, 1), R.id.agingTV));

        // Each of the three links starts a fragment screen. args checks the fragment class named
        // in the intent and returns its bundle.
        first.findViewById(R.id.callNotesView).performClick();
        assertEquals("st1", args(nextStarted(), "CallNotesFragment").getString("studentId"));
        first.findViewById(R.id.rechargeNotesTV).performClick();
        args(nextStarted(), "RechargeNotesFragment");
        first.findViewById(R.id.rechargeTV).performClick();
        assertEquals("张小明", ((com.melmemex.xwtjz.business.student.view.Student)
                args(nextStarted(), "PayHomeFragment").getSerializable("student")).getStudentName());
        failPull(manage.getWindow().getDecorView());
    }

    /** A child's call records, narrowed by type from the sheet and by day. */
    @Test
    public void callRecordsByTypeAndDay() {
        signIn();
        ReflexFragmentActivity notes = openFromAccounts(R.id.callNotesView);
        // Four records are listed before any filter is applied.
        RecyclerView list = listOf(notes, 4);
        assertEquals("普通", text(row(list, 0), R.id.vpTypeTV));
        assertEquals("3", text(row(list, 0), R.id.durationTV));

        notes.findViewById(R.id.vpTypeTV).performClick();
        // performClick returns true only when a click listener ran, so this also proves the sheet
        // row is clickable.
        assertTrue(withText(layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "语音电话").performClick());
        waitFor(() -> size(list) == 1);
        assertEquals("语音电话", text(notes.getWindow().getDecorView(), R.id.vpTypeTV));
        notes.findViewById(R.id.dateTV).performClick();
        // Yesterday plus the 语音电话 type leaves one record. The day before yields none, so both
        // filters apply together.
        pick(day(-1));
        // The type's answer had one row too, so the day's answer is waited for before the next pick.
        settle();
        assertEquals(1, size(list));
        assertEquals(day(-1), text(notes.getWindow().getDecorView(), R.id.dateTV));
        notes.findViewById(R.id.dateTV).performClick();
        pick(day(-2));
        waitFor(() -> size(list) == 0);
    }

    /** The parent's recharge records, all children, narrowed by day. */
    @Test
    public void rechargeRecordsByDay() {
        signIn();
        ReflexFragmentActivity notes = openFromAccounts(R.id.rechargeNotesTV);
        RecyclerView list = listOf(notes, 2);
        View first = row(list, 0);
        assertEquals("25.00", text(first, R.id.payMoneyTV));
        assertEquals("支付宝", text(first, R.id.payMethodTV));
        assertEquals("充值成功", text(first, R.id.statusTV));
        notes.findViewById(R.id.dateTV).performClick();
        // Forty days back leaves only one record, paid by WeChat.
        pick(day(-40));
        waitFor(() -> size(list) == 1);
        assertEquals("微信支付", text(row(list, 0), R.id.payMethodTV));
    }

    /** The first package preselected; another child picked; Alipay makes an order the payment app leaves unpaid. */
    @Test
    public void packageForAnotherChildByAlipayStaysUnpaid() {
        signIn();
        ReflexFragmentActivity pay = openFromAccounts(R.id.rechargeTV);
        View screen = pay.getWindow().getDecorView();
        RecyclerView meals = pay.findViewById(R.id.paySetMealRV);
        // The wait lasts until three packages, the first child's balance and the change-child
        // button are all shown.
        waitFor(() -> size(meals) == 3 && "话费余额：25.50元".equals(text(screen, R.id.balanceTV))
                && pay.findViewById(R.id.changeChildTV).getVisibility() == View.VISIBLE);
        // The first package is selected without a tap, and its price fills the amount line.
        assertTrue(row(meals, 0).isSelected());
        assertEquals("25元", text(row(meals, 0), R.id.titleTV));
        assertEquals("实际支付：25元(300分钟)", text(screen, R.id.payMoneyTV));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.payLL).getVisibility());

        pay.findViewById(R.id.changeChildTV).performClick();
        ReflexFragmentActivity choose = launch();
        RecyclerView children = listOf(choose, 2);
        row(children, 0).performClick();
        // Picking the child already shown only toasts. Picking the other child reloads the name
        // and the zero balance.
        assertEquals("已是选中的孩子", ShadowToast.getTextOfLatestToast());
        row(children, 1).performClick();
        waitFor(() -> "张小红".equals(text(screen, R.id.nicknameTV)) && "话费余额：0.00元".equals(text(screen, R.id.balanceTV)));

        pay.findViewById(R.id.aliPayV).performClick();
        pay.findViewById(R.id.payBTN).performClick();
        // The wait lasts until the last order id is no longer ord2, meaning a new order was
        // created. The pause lets the Alipay step finish without paying it.
        waitFor(() -> !"ord2".equals(StubServer.lastOrderId()));
        pause(500);
        // The unpaid order credits nothing. Paying it on the server then adds the package's 300
        // minutes and an expiry 30 days out.
        assertEquals("0", account("st2").getComputeSip());
        StubServer.payOrder(StubServer.lastOrderId());
        assertEquals("300", account("st2").getComputeSip());
        assertEquals(day(30), account("st2").getMemberExpire());
    }

    /** A typed amount counts minutes at the SP price; empty is refused; WeChat needs its app, the order waits unpaid. */
    @Test
    public void typedAmountByWeChat() {
        signIn();
        ReflexFragmentActivity pay = openFromAccounts(R.id.rechargeTV);
        View screen = pay.getWindow().getDecorView();
        waitFor(() -> size(pay.findViewById(R.id.paySetMealRV)) == 3 && text(screen, R.id.priceremarksTV).length() > 0);
        // Switching to a typed amount shows 0 and drops the package selection.
        pay.findViewById(R.id.inputMoneyView).performClick();
        // 0 shown and no package chosen: the preselected package is not paid for.
        pay.findViewById(R.id.payBTN).performClick();
        assertEquals("请输入订单金额！", ShadowToast.getTextOfLatestToast());
        // Toasts are reset so the next assertion reads only the toast of the second attempt.
        ShadowToast.reset();
        EditText money = pay.findViewById(R.id.moneyET);
        money.setText("5");
        // A field typed and then emptied counts as empty, not as its last value 5.
        money.setText("");
        // The clock is advanced past the pay button's guard against quick repeat taps.
        advance(1);
        pay.findViewById(R.id.payBTN).performClick();
        assertEquals("请输入订单金额！", ShadowToast.getTextOfLatestToast());

        money.setText("10");
        // 10元 shows as 100 minutes, ten minutes per yuan at the price the screen loaded.
        assertEquals("实际支付：10元(100分钟)", text(screen, R.id.payMoneyTV));
        pay.findViewById(R.id.wxPayV).performClick();
        advance(1);
        pay.findViewById(R.id.payBTN).performClick();
        // Without WeChat installed only the toast shows, but an order was made. Paying it raises
        // the balance from 25.50 to 35.50, adding exactly the 10元, and the minutes show up in
        // balanceSip.
        toast("你还未安装微信客户端");
        assertEquals("25.50", account("st1").getBalanceAccount());
        StubServer.payOrder(StubServer.lastOrderId());
        assertEquals("35.50", account("st1").getBalanceAccount());
        assertEquals("220", account("st1").getBalanceSip());
    }

    /** A free package asks 是否试用套餐, makes a paid trial order (操作成功), and only once. */
    @Test
    public void freeTrialPackageOnce() {
        signIn();
        ReflexFragmentActivity pay = openFromAccounts(R.id.rechargeTV);
        RecyclerView meals = pay.findViewById(R.id.paySetMealRV);
        waitFor(() -> size(meals) == 3);
        // The third package is the free one.
        row(meals, 2).performClick();
        for (int i = 0; i < 2; i++) {
            // Each round advances the clock past the pay button's guard, so the second tap is not
            // swallowed.
            advance(1);
            pay.findViewById(R.id.payBTN).performClick();
            waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("PayFreeDialog") != null);
            Dialog d = ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("PayFreeDialog")).getDialog();
            assertEquals("是否试用套餐", text(d.getWindow().getDecorView(), R.id.context));
            d.findViewById(R.id.agreeTV).performClick();
            // The first agree makes the trial order. The second only toasts that the trial was
            // already used.
            String expected = i == 0 ? "操作成功" : "已试用过该套餐";
            toast(expected);
        }
        // Against the 300 minutes and day(30) expiry listed in callAccountsFromMe, the single
        // trial added 30 minutes and 7 days, so the second agree added nothing.
        assertEquals("330", account("st1").getComputeSip());
        assertEquals(day(37), account("st1").getMemberExpire());
    }

    /** The WeChat result screen shows success, cancel or failure from the code; 确认 closes it. */
    @Test
    public void weChatPayResult() {
        String[] shown = {"支付成功", "取消支付", "支付失败"};
        // Codes 0, −2 and −4 are paired by index with the success, cancel and failure texts.
        int[] codes = {0, -2, -4};
        for (int i = 0; i < codes.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            Bundle b = new Bundle();
            // The response is written into the bundle that the SDK's send carries to the target
            // activity.
            resp.toBundle(b);
            b.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args a = new MMessageActV2.Args();
            a.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
            a.targetClassName = WXPayEntryActivity.class.getName();
            a.content = "weixin://sendresp";
            a.flags = MMessageActV2.Args.INVALID_FLAGS;
            a.bundle = b;
            // send starts WXPayEntryActivity in this app, and the started intent is then built
            // into the result screen.
            MMessageActV2.send(RuntimeEnvironment.getApplication(), a);
            WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup().get();
            assertEquals(shown[i], text(result.getWindow().getDecorView(), R.id.payStatusTV));
            result.findViewById(R.id.confirmBTN).performClick();
            // 确认 finishes the screen.
            assertTrue(result.isFinishing());
        }
    }

    /** Me 增值服务 → the gaokao accounts with expiry and remaining times, and their three links. */
    @Test
    public void gaokaoAccountsFromMe() {
        ReflexFragmentActivity accounts = openAccounts();
        RecyclerView list = listOf(accounts, 2);
        // The first child has times but no package, so no expiry is shown. The second shows both.
        assertEquals("剩余次数：5次", text(row(list, 0), R.id.classAddressTV));
        assertEquals("套餐有效期至：" + day(335) + "/剩余次数：12次", text(row(list, 1), R.id.classAddressTV));
        row(list, 1).findViewById(R.id.jiluTV).performClick();
        assertEquals("st2", nextStarted().getBundleExtra("bundle").getString("accountId"));
        row(list, 1).findViewById(R.id.mingxiTV).performClick();
        assertEquals("st2", nextStarted().getBundleExtra("bundle").getString("accountId"));
        // The recharge link passes the whole account entity, not just its id.
        row(list, 1).findViewById(R.id.chongzhiTV).performClick();
        assertEquals("张小红", ((BoleAccountEntity) nextStarted().getBundleExtra("bundle").getSerializable("accountEntity")).getAccountName());
        failPull(accounts.getWindow().getDecorView());
    }

    /** The first meal preselected → Alipay order left unpaid; a typed amount goes on to a WeChat order; empty is refused. */
    @Test
    public void rechargeGaokaoByMealAndTypedAmount() {
        ReflexFragmentActivity pay = openBolePay(0);
        View screen = pay.getWindow().getDecorView();
        assertEquals("剩余次数：5次", text(screen, R.id.balanceTV));
        assertTrue(row(pay.findViewById(R.id.paySetMealRV), 0).isSelected());
        // The first meal, preselected, costs 199元.
        assertEquals("实际支付：199元", text(screen, R.id.payMoneyTV));
        pay.findViewById(R.id.aliPayV).performClick();
        pay.findViewById(R.id.payBTN).performClick();
        waitFor(() -> !"ord2".equals(StubServer.lastOrderId()));
        pause(500);
        // The meal order's id is kept so it can be paid after the typed order is made. Until then
        // no expiry is set.
        String mealOrder = StubServer.lastOrderId();
        assertNull(bole("st1").getExpireDate());

        pay.findViewById(R.id.inputMoneyView).performClick();
        // 0 shown and no meal chosen: the meal chosen before is not paid for.
        advance(1);
        pay.findViewById(R.id.payBTN).performClick();
        assertEquals("请输入订单金额！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        EditText money = pay.findViewById(R.id.moneyET);
        money.setText("5");
        money.setText("");
        advance(1);
        pay.findViewById(R.id.payBTN).performClick();
        assertEquals("请输入订单金额！", ShadowToast.getTextOfLatestToast());
        money.setText("10");
        pay.findViewById(R.id.wxPayV).performClick();
        advance(1);
        pay.findViewById(R.id.payBTN).performClick();
        toast("你还未安装微信客户端");

        StubServer.payOrder(StubServer.lastOrderId());
        assertEquals(Integer.valueOf(10), bole("st1").getTimes());
        // The older meal order can still be paid after the later order, and it sets the expiry a
        // year out.
        StubServer.payOrder(mealOrder);
        assertEquals(day(365), bole("st1").getExpireDate());
    }

    /** Another child picked; its free meal asks 是否试用套餐 and adds the times at once (操作成功). */
    @Test
    public void freeGaokaoMealForAnotherChild() {
        ReflexFragmentActivity pay = openBolePay(0);
        View screen = pay.getWindow().getDecorView();
        pay.findViewById(R.id.changeChildTV).performClick();
        ReflexFragmentActivity choose = launch();
        RecyclerView children = listOf(choose, 2);
        row(children, 0).performClick();
        assertEquals("已是选中的孩子", ShadowToast.getTextOfLatestToast());
        RecyclerView mealList = pay.findViewById(R.id.paySetMealRV);
        // The current list object is kept so the wait below can tell a reloaded list from the old
        // one.
        List<?> meals = data(mealList);
        row(children, 1).performClick();
        // the child's meals reloaded
        waitFor(() -> "张小红".equals(text(screen, R.id.nicknameTV)) && data(mealList) != meals && size(mealList) == 3);
        // The second child's balance line shows its expiry 335 days out instead of remaining
        // times.
        assertEquals("到期日：" + day(335), text(screen, R.id.balanceTV));

        row(mealList, 2).performClick();
        pay.findViewById(R.id.payBTN).performClick();
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("PayFreeDialog") != null);
        Dialog d = ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("PayFreeDialog")).getDialog();
        assertEquals("是否试用套餐", text(d.getWindow().getDecorView(), R.id.context));
        d.findViewById(R.id.agreeTV).performClick();
        toast("操作成功");
        // The second child had 12 times as listed in gaokaoAccountsFromMe. The free meal makes it
        // 13, one time added at once with no payment.
        assertEquals(Integer.valueOf(13), bole("st2").getTimes());
    }

    /** Another child whose grade has no meals keeps no meal of the first child's. */
    @Test
    public void gaokaoChildWithoutMealsKeepsNoMeal() {
        ReflexFragmentActivity pay = openBolePay(0);
        View screen = pay.getWindow().getDecorView();
        // All three meals are moved to school sc0, so none matches the second child.
        for (String meal : new String[]{"bm1", "bm2", "bm0"}) StubServer.update("boleMeals", meal, "schoolId", "sc0");
        pay.findViewById(R.id.changeChildTV).performClick();
        row(listOf(launch(), 2), 1).performClick();
        waitFor(() -> "张小红".equals(text(screen, R.id.nicknameTV)) && size(pay.findViewById(R.id.paySetMealRV)) == 0);
        // With no meal left, the amount is 0 and paying is refused rather than using the first
        // child's meal.
        assertEquals("实际支付：0元", text(screen, R.id.payMoneyTV));
        pay.findViewById(R.id.aliPayV).performClick();
        pay.findViewById(R.id.payBTN).performClick();
        assertEquals("请输入订单金额！", ShadowToast.getTextOfLatestToast());
    }

    /** A child's query records, newest first. */
    @Test
    public void queryRecords() {
        ReflexFragmentActivity accounts = openAccounts();
        row(listOf(accounts, 2), 0).findViewById(R.id.jiluTV).performClick();
        RecyclerView list = listOf(launch(), 2);
        // The school query is listed above the major query.
        assertEquals("院校查询", text(row(list, 0), R.id.payMethodTV));
        assertEquals("专业查询", text(row(list, 1), R.id.payMethodTV));
    }

    /** A child's recharge records, narrowed by day. */
    @Test
    public void gaokaoRechargeRecordsByDay() {
        ReflexFragmentActivity accounts = openAccounts();
        row(listOf(accounts, 2), 1).findViewById(R.id.mingxiTV).performClick();
        ReflexFragmentActivity notes = launch();
        RecyclerView list = listOf(notes, 1);
        assertEquals("199.00(志愿填报年卡)", text(row(list, 0), R.id.payMoneyTV));
        notes.findViewById(R.id.dateTV).performClick();
        // Yesterday has no records. Thirty days back brings the one annual-card recharge back.
        pick(day(-1));
        waitFor(() -> size(list) == 0);
        notes.findViewById(R.id.dateTV).performClick();
        pick(day(-30));
        waitFor(() -> size(list) == 1);

        // The next page fails: the footer shows the failure, so it can be asked for again.
        failNextPage(adapter(notes));
    }

    // ---- helpers ----

    private static MainActivity openMain() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pause gives startup requests time to run. Starts made during startup are then
        // cleared so that tests see only their own.
        pause(300);
        clearStarted();
        return main;
    }

    /** Me → 增值服务 → the gaokao picture: the accounts screen. */
    private static ReflexFragmentActivity openAccounts() {
        MainActivity main = openMain();
        main.findViewById(R.id.nav_item_me).performClick();
        waitFor(() -> main.findViewById(R.id.meServiceZengzhiTV) != null);
        main.findViewById(R.id.meServiceZengzhiTV).performClick();
        // The value-added screen opens first, and its gaokao picture leads to the accounts screen.
        launch().findViewById(R.id.gaokaoAIV).performClick();
        return launch();
    }

    /** The recharge screen of an account row, its meals loaded. */
    private static ReflexFragmentActivity openBolePay(int position) {
        row(listOf(openAccounts(), 2), position).findViewById(R.id.chongzhiTV).performClick();
        ReflexFragmentActivity pay = launch();
        // The wait lasts until the three meals and the change-child button are both shown, so
        // tests may tap them at once.
        waitFor(() -> size(pay.findViewById(R.id.paySetMealRV)) == 3
                && pay.findViewById(R.id.changeChildTV).getVisibility() == View.VISIBLE);
        return pay;
    }

    /** The screen a link of the first child's call account opens. */
    private static ReflexFragmentActivity openFromAccounts(int linkId) {
        // The accounts screen is shown directly from the application context, skipping the Me tab.
        com.melmemex.xwtjz.business.order.CallManageFragment.show(RuntimeEnvironment.getApplication());
        ReflexFragmentActivity manage = launch();
        row(listOf(manage, 2), 0).findViewById(linkId).performClick();
        return launch();
    }

    private static Bundle args(Intent intent, String fragment) {
        // The intent's FragmentClass must end in the given simple name, preceded by a dot so that
        // a longer name ending the same way does not match.
        assertTrue(intent.getStringExtra("FragmentClass").endsWith("." + fragment));
        return intent.getBundleExtra("bundle");
    }

    private static RecyclerView listOf(ReflexFragmentActivity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The wait lasts until the adapter holds exactly that many rows, so callers can index rows
        // at once.
        waitFor(() -> size(list) == rows);
        return list;
    }

    private static List<?> data(RecyclerView list) {
        // The count comes from the adapter's data list, not from laid-out child views.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static int size(RecyclerView list) {
        return data(list).size();
    }

    /** The child's call account as the server holds it now. */
    private static StudentAccountEntity account(String studentId) {
        Object[] out = new Object[1];
        HttpApi.studentAccountByParid(new ResultCallBack<List<StudentAccountEntity>>() {
            @Override
            public void onSuccess(List<StudentAccountEntity> list) {
                // The last entry matching the child wins. If none matches, out stays null and the
                // wait does not end.
                for (StudentAccountEntity a : list) if (a.getStudentId().equals(studentId)) out[0] = a;
            }
        });
        waitFor(() -> out[0] != null);
        return (StudentAccountEntity) out[0];
    }

    /** The child's gaokao account as the server holds it now. */
    private static BoleAccountEntity bole(String studentId) {
        Object[] out = new Object[1];
        HttpApi.getBoleAccountListByParentId(new ResultCallBack<List<BoleAccountEntity>>() {
            @Override
            public void onSuccess(List<BoleAccountEntity> list) {
                // Matched by account id against the child's id. With no match, out stays null and
                // the wait does not end.
                for (BoleAccountEntity a : list) if (a.getAccountId().equals(studentId)) out[0] = a;
            }
        });
        waitFor(() -> out[0] != null);
        return (BoleAccountEntity) out[0];
    }
}
