/*
 * Robolectric tests that drive the wallet, balance, withdrawal and account screens against the
 * in-process server store and check both what the screens show and the rows the store holds
 * afterwards. Each test first calls login, because the screens read the saved user and shop, then
 * starts a screen, taps through the debounced click helper and polls with waitUntil, since replies
 * arrive asynchronously. Expected values are read from the store where they can be, so seeded
 * amounts are not repeated in the test. Network toggles and direct edits to store rows are undone
 * in finally blocks, so a failed assertion does not leave the network down or a user's balance
 * changed.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Store.s;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.soldierhousekeep.mineManager.WalletWelfareTestBase;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.CityPickerUtil.CityChooseActivity;
import com.norridor.soldierhousekeep.mineManager.controller.AddZhfbActivity;
import com.norridor.soldierhousekeep.mineManager.model.BankListModel;
import com.norridor.soldierhousekeep.orderManager.controller.OrderPaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.Store;

/** Wallet jobs: wallet, balance and its records, withdrawals, bank cards and the Alipay account. */
public class WalletJobTest extends WalletWelfareTestBase {

    @Test
    public void walletShowsShopBalanceAndLeadsToItsScreens() {
        // An empty shopId means the user runs no shop, so the wallet reports the shop as missing
        // and keeps its main layout hidden.
        login("123", "");
        WalletActivity noShop = start(WalletActivity.class, new Intent());
        waitUntil(() -> toast().equals("店铺不存在"));
        assertEquals(View.GONE, noShop.findViewById(R.id.llWallet_main).getVisibility());

        // Signing in again with shop "1" lets the same screen load; the balance and amount it
        // shows are compared with that shop's store row.
        login("123", "1");
        WalletActivity wallet = start(WalletActivity.class, new Intent());
        waitUntil(() -> wallet.findViewById(R.id.llWallet_main).getVisibility() == View.VISIBLE);
        Map<String, Object> shop = server.store().find("shops", "id", "1");
        assertEquals(s(shop, "balance"), text(wallet, R.id.tvWallet_balance));
        assertEquals(s(shop, "amount"), text(wallet, R.id.tvWallet_money));

        // Each tile is tapped on the same wallet, so next resolves every new screen from the
        // wallet's started activities.
        click(wallet.findViewById(R.id.llWallet_balance));
        BalanceActivity balance = next(wallet, BalanceActivity.class);
        waitUntil(() -> shows(balance, "订单收入") && s(shop, "balance").equals(text(balance, R.id.tvBalance_money)));
        click(wallet.findViewById(R.id.llWallet_money));
        WithdrawalRecordActivity records = next(wallet, WithdrawalRecordActivity.class);
        waitUntil(() -> shows(records, "2026-12-10 09:00:00"));
        click(wallet.findViewById(R.id.llWallet_record));
        BalanceRecordActivity ledger = next(wallet, BalanceRecordActivity.class);
        waitUntil(() -> shows(ledger, "-500"));
        click(wallet.findViewById(R.id.llWallet_account));
        BankListActivity banks = next(wallet, BankListActivity.class);
        waitUntil(() -> shows(banks, "中国建设银行") && shows(banks, "支付宝"));

        // The account chooser is started on its own; tap finds each label and clicks its nearest
        // clickable ancestor, and the default of 0 in getIntExtra makes a missing TypeFrom extra
        // fail the check.
        WalletAccountActivity accounts = start(WalletAccountActivity.class, new Intent());
        tap(accounts.getWindow().getDecorView(), "银行卡");
        next(accounts, BankListActivity.class);
        tap(accounts.getWindow().getDecorView(), "支付宝");
        assertEquals(1, next(accounts, AddZhfbActivity.class).getIntent().getIntExtra("TypeFrom", 0));
    }

    @Test
    public void balancePaymentShowsInTheLedgersPageByPage() {
        login("123", "1");
        Store st = server.store();
        // Ten older user-ledger rows dated the 1st to the 10th fill the first page, so the payment
        // row plus these need a second page.
        for (int i = 1; i <= 10; i++) {
            st.insert("ledger", "id", Store.rec("owner", "user", "ownerid", "123", "Type", "推广收益", "Amount", "1",
                    "orderCode", "TG" + i, "F_CreateDate", String.format("2026-10-%02d 09:00:00", i)));
        }
        // The order totals 30 but the OrderMoney extra is 20, and the ledger row later asserts
        // -20, so the amount charged follows the extra.
        Map<String, Object> order = st.insert("orders", "id", Store.rec("ordercode", "2026121700000099", "userid", "123",
                "shopid", "1", "status", "0", "productsummoney", "10", "servicemoney", "20", "ordermoney", "30"));
        Intent pay = new Intent().putExtra("TypeFrom", 1).putExtra("OrderId", s(order, "id")).putExtra("OrderMoney", "20");
        OrderPaymentActivity payment = start(OrderPaymentActivity.class, pay);
        payment.findViewById(R.id.llOrderP_zfb).performClick();
        click(payment.findViewById(R.id.tvOrderP_submit));
        // The payment is asynchronous, so the test polls the order's store row until its status
        // reaches "1".
        waitUntil(() -> s(order, "status").equals("1"));

        BalanceActivity balance = start(BalanceActivity.class, new Intent().putExtra("TypeFrom", 1));
        RecyclerView rows = balance.findViewById(R.id.refreshL_recycler);
        // The list and the balance text are both awaited so that neither assertion below races its
        // reply.
        waitUntil(() -> rows.getAdapter().getItemCount() == 10
                && s(st.user("123"), "yue").equals(text(balance, R.id.tvBalance_money)));
        assertEquals(s(st.user("123"), "yue"), text(balance, R.id.tvBalance_money));
        // The newest row is first: type, order code, the paytime written by the server, then the
        // charged amount with a minus sign.
        assertEquals("[订单支付, 2026121700000099, " + s(order, "paytime") + ", -20]", row(rows, 0));
        // Counted after the first page loaded, so it includes every ledger row the user owns,
        // seeded ones too.
        int all = st.where("ledger", "ownerid", "123").size();
        rows.scrollToPosition(9);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(9) != null);
        // The list is first brought to its last loaded row and past it, so the drag in pullUp is
        // read as a load-more at the end rather than a scroll.
        rows.scrollBy(0, rows.getHeight());
        pullUp(balance.findViewById(R.id.refreshL_layout));
        waitUntil(() -> rows.getAdapter().getItemCount() == all);

        // The shop's ledger for shop "1"; the -500 entry is older than today and goes once the
        // dates are narrowed to today.
        BalanceRecordActivity shopLedger = start(BalanceRecordActivity.class, new Intent());
        waitUntil(() -> shows(shopLedger, "-500"));
        // Each date field opens a picker dialog, and its OK button accepts the date it shows
        // first, which the next assertion expects to be today.
        for (int id : new int[]{R.id.tvRecord_start, R.id.tvRecord_end}) {
            click(shopLedger.findViewById(id));
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDate_ok).performClick();
        }
        assertEquals(Store.today(), text(shopLedger, R.id.tvRecord_start));
        click(shopLedger.findViewById(R.id.tvRecord_search));
        // Searching with today as both bounds drops the older entry and keeps the shop's income
        // from the payment, dated at its paytime.
        waitUntil(() -> !shows(shopLedger, "-500"));
        assertTrue(shows(shopLedger, "订单收入") && shows(shopLedger, s(order, "paytime")));
    }

    @Test
    public void withdrawToAChosenCardThenTheRecordsListIt() {
        login("123", "");
        Store st = server.store();
        // The balance before the withdrawal, so the later check does not depend on the seeded
        // figure.
        double before = Store.num(st.user("123"), "yue");
        BalanceActivity balance = start(BalanceActivity.class, new Intent().putExtra("TypeFrom", 1));
        WithdrawalActivity withdrawal = openWithdrawal(balance);
        // The withdrawal screen first shows a default card by its last four digits.
        waitUntil(() -> text(withdrawal, R.id.tvWithdrawal_number).equals("尾号 1234"));

        click(withdrawal.findViewById(R.id.llWithdrawal_bank));
        BankListActivity banks = next(withdrawal, BankListActivity.class);
        waitUntil(() -> shows(banks, "支付宝"));
        tap(banks.findViewById(R.id.rvBank_list), "支付宝");
        // Choosing Alipay in the list and handing the result back makes the screen show the whole
        // account number, not a tail.
        returnTo(withdrawal, banks);
        assertEquals("13800000000", text(withdrawal, R.id.tvWithdrawal_number));

        type(withdrawal, R.id.etWithdrawal_money, "200");
        click(withdrawal.findViewById(R.id.tvWithdrawal_submit));
        waitUntil(withdrawal::isFinishing);
        assertEquals("提现申请已提交，请等待审核", toast());
        List<Map<String, Object>> all = st.table("withdrawals");
        // The last withdrawals row is taken as the one this submission made.
        Map<String, Object> made = all.get(all.size() - 1);
        // 200 was requested and RealyAmount is 2 less at 198; check status 0 goes with the toast
        // saying the request awaits review.
        assertEquals("[123, 200, 198, 0, 支付宝, 13800000000]", List.of(s(made, "ownerid"), s(made, "Amount"),
                s(made, "RealyAmount"), s(made, "F_CheckStatus"), s(made, "BankName"), s(made, "BankCard")).toString());
        // The user's balance drops by the full 200, not by the 198 paid out.
        assertEquals(Store.money(before - 200), s(st.user("123"), "yue"));

        // Handing the finished withdrawal back to the balance screen makes it show the reduced
        // balance before a second withdrawal screen is opened for its records link.
        returnTo(balance, withdrawal);
        waitUntil(() -> text(balance, R.id.tvBalance_money).equals(Store.money(before - 200)));
        WithdrawalActivity again = openWithdrawal(balance);
        click(again.findViewById(R.id.tv_top_right));
        WithdrawalRecordActivity records = next(again, WithdrawalRecordActivity.class);
        waitUntil(() -> shows(records, s(made, "F_CreateDate")));
    }

    @Test
    public void withdrawalAmountsOutsideTheLimitsAreRefused() {
        login("123", "");
        WithdrawalActivity withdrawal = openWithdrawal(start(BalanceActivity.class, new Intent().putExtra("TypeFrom", 1)));
        EditText amount = withdrawal.findViewById(R.id.etWithdrawal_money);
        View submit = withdrawal.findViewById(R.id.tvWithdrawal_submit);
        // With no amount typed, the first tap is refused by a toast.
        assertEquals("请输入提现金额", toastOf(submit));
        amount.setText("50");
        click(submit);
        // An amount below the minimum is refused by a dialog, not a toast; it is dismissed so that
        // it does not cover the next taps.
        assertTrue(dialogText().contains("最低提现金额为100元"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        amount.setText("99990");
        assertEquals("转出金额超限", toastOf(submit));
        amount.setText("125");
        // 125 is within the limits but is not a multiple of 10.
        assertEquals("提现金额只能为10的倍数", toastOf(submit));
        amount.setText("125.0");
        networkDown(); // the app checks the amount itself, before any request
        try {
            // "125.0" gets the same refusal while no request can be answered, which shows that
            // this check is made on the screen.
            assertEquals("提现金额只能为10的倍数", toastOf(submit));
        } finally {
            networkUp();
        }

        Map<String, Object> user = server.store().user("123");
        String yue = s(user, "yue");
        int made = server.store().table("withdrawals").size();
        // 200 passes every on-screen check, so lowering the stored balance to 150 leaves the
        // refusal to the server; the old value is put back in finally.
        user.put("yue", "150");
        try {
            amount.setText("200");
            click(submit);
            waitUntil(() -> "可提现余额不足".equals(toast()));
        } finally {
            user.put("yue", yue);
        }
        // After the refusal the screen stays open and no withdrawals row is added.
        assertFalse(withdrawal.isFinishing());
        assertEquals(made, server.store().table("withdrawals").size());
    }

    @Test
    public void addABankCardAndAnAlipayAccount() {
        login("123", "");
        BankListActivity banks = start(BankListActivity.class, new Intent());
        waitUntil(() -> shows(banks, "中国建设银行"));

        BankAddActivity add = openAdd(banks, R.id.tvBank_card, BankAddActivity.class);
        type(add, R.id.etBank_name, "王建国");
        type(add, R.id.etBank_phone, "13800000000");
        type(add, R.id.etBank_code, "6222 0200 0000 5678");
        add.findViewById(R.id.llBank_title).performClick();
        ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.huibase_list);
        // Position 6 in the dialog's bank list is the issuer asserted below as 工商银行.
        names.performItemClick(null, 6, 6);
        add.findViewById(R.id.llBank_area).performClick();
        CityChooseActivity city = next(add, CityChooseActivity.class);
        for (String place : new String[]{"山东省", "青岛市", "李沧区"}) {
            // Each level of the city chooser loads after the previous tap, so the tap is retried
            // until the province, city and district label shows.
            waitUntil(() -> tap(city.getWindow().getDecorView(), place));
        }
        returnTo(add, city);
        assertEquals("工商银行", text(add, R.id.tvBank_title));
        add.findViewById(R.id.tvBank_save).performClick();
        waitUntil(add::isFinishing);
        // The number was typed with spaces, and the row is found by the same digits without them.
        Map<String, Object> card = server.store().find("bankCards", "BankCard", "6222020000005678");
        // AccountType 0 marks a bank card; the Alipay account added below carries 1.
        assertEquals("[123, 工商银行, 王建国, 山东省, 青岛市, 李沧区, 0]", List.of(s(card, "userid"), s(card, "BankName"),
                s(card, "CardOwner"), s(card, "sheng"), s(card, "shi"), s(card, "qu"), s(card, "AccountType")).toString());
        returnTo(banks, add);
        // Handing the finished add screen back to the list makes it reload and show the new card.
        waitUntil(() -> shows(banks, "工商银行"));

        AddZhfbActivity alipay = openAdd(banks, R.id.tvBank_zhfb, AddZhfbActivity.class);
        type(alipay, R.id.etAddZh_name, "王建国");
        type(alipay, R.id.etAddZh_code, "wjg@example.com");
        type(alipay, R.id.etAddZh_phone, "13800000000");
        click(alipay.findViewById(R.id.tvAddZh_save));
        waitUntil(alipay::isFinishing);
        Map<String, Object> account = server.store().find("bankCards", "BankCard", "wjg@example.com");
        // The Alipay account is stored in the same table, with its account in the BankCard column.
        assertEquals("支付宝 1", s(account, "BankName") + " " + s(account, "AccountType"));
    }

    @Test
    public void cardFieldsAreCheckedAndABoundAccountIsRefused() {
        login("124", "");
        // Opened to add a card without the TypeFrom extra: the card is added, as with TypeFrom 1.
        BankAddActivity add = start(BankAddActivity.class, new Intent());
        View save = add.findViewById(R.id.tvBank_save);
        // Save checks the fields in order and stops at the first gap: name, phone, issuer, card
        // number, then city, so each fix moves the toast on one step.
        assertEquals("请填写持卡人姓名", toastOf(save));
        type(add, R.id.etBank_name, "王建国");
        type(add, R.id.etBank_phone, "1380000");
        // A seven-digit phone is refused as malformed.
        assertEquals("请填写正确的手机号码", toastOf(save));
        type(add, R.id.etBank_phone, "13800000000");
        assertEquals("请选择发卡行", toastOf(save));
        add.findViewById(R.id.llBank_title).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.huibase_list)).performItemClick(null, 1, 1);
        type(add, R.id.etBank_code, "123");
        // "123" is refused as a card number before the city is checked.
        assertEquals("请输入银行卡号", toastOf(save));
        type(add, R.id.etBank_code, "6217000000000001234");
        assertEquals("请选择银行卡的开户城市", toastOf(save));
        click(add.findViewById(R.id.llBank_area));
        // The city chooser is not run; its result is handed straight to the add screen with the
        // three name extras it reads.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("ProvinceName", "山东省").putExtra("CityName", "青岛市").putExtra("AreaName", "李沧区"));
        click(save);
        waitUntil(add::isFinishing);
        Map<String, Object> card = server.store().find("bankCards", "userid", "124");
        // Position 1 in the issuer list is 建设银行, and the number is stored as typed.
        assertEquals("[建设银行, 6217000000000001234, 王建国]", List.of(s(card, "BankName"), s(card, "BankCard"), s(card, "CardOwner")).toString());

        // User 123 already has an Alipay account 13800000000, the one chosen in the withdrawal
        // test, so adding it again is refused and no row is added.
        login("123", "");
        int cards = server.store().table("bankCards").size();
        AddZhfbActivity alipay = start(AddZhfbActivity.class, new Intent().putExtra("TypeFrom", 1));
        type(alipay, R.id.etAddZh_name, "王建国");
        type(alipay, R.id.etAddZh_code, "13800000000");
        type(alipay, R.id.etAddZh_phone, "13800000000");
        click(alipay.findViewById(R.id.tvAddZh_save));
        waitUntil(() -> "该账户已绑定，请勿重复添加".equals(toast()));
        assertFalse(alipay.isFinishing());
        assertEquals(cards, server.store().table("bankCards").size());
    }

    @Test
    public void aFailedRequestClosesTheWaitingDialogAndEndsTheRefresh() {
        login("123", "1");
        networkDown();
        try {
            start(WalletActivity.class, new Intent());
            // stillWaiting waits for every request to fail, then checks that the screen closed its
            // waiting dialog.
            assertFalse(stillWaiting());
            start(BalanceActivity.class, new Intent().putExtra("TypeFrom", 1));
            assertFalse(stillWaiting());
            start(WithdrawalActivity.class, new Intent().putExtra("TypeFrom", 1).putExtra("TotalMoney", "860.5"));
            assertFalse(stillWaiting());
            start(WithdrawalRecordActivity.class, new Intent().putExtra("TypeFrom", 1));
            assertFalse(stillWaiting());
            start(BankListActivity.class, new Intent());
            assertFalse(stillWaiting());
            BankListModel.DataBean bean = new BankListModel.DataBean();
            bean.setID("1");
            bean.setCardOwner("王建国");
            bean.setPhone("13800000000");
            bean.setBankName("中国建设银行");
            bean.setBankCard("6217000000000001234");
            bean.setSheng("山东省");
            bean.setShi("青岛市");
            bean.setQu("李沧区");
            BankAddActivity edit = start(BankAddActivity.class, new Intent().putExtra("TypeFrom", 2).putExtra("BankBean", bean));
            // performClick skips the debounce wait, so the dialog is checked at once while the
            // save request is still pending.
            edit.findViewById(R.id.tvBank_save).performClick();
            assertTrue(waiting());
            assertFalse(stillWaiting());

            // A failed pull-to-refresh ends, so the next pull loads the list again.
            networkUp();
            BalanceRecordActivity ledger = start(BalanceRecordActivity.class, new Intent());
            waitUntil(() -> shows(ledger, "-500"));
            networkDown();
            // The pull fails while the network is down, and the test waits for that answer before
            // bringing the network back.
            pullDown(ledger.findViewById(R.id.refreshL_layout));
            waitUntil(() -> requestsAnswered());
            networkUp();
            // A new shop ledger row appears on the second pull only if the failed refresh ended
            // and the list loads again.
            server.store().insert("ledger", "id", Store.rec("owner", "shop", "ownerid", "1", "Type", "订单收入",
                    "Amount", "321", "orderCode", "2026121800000001", "F_CreateDate", "2026-12-18 09:00:00"));
            pullDown(ledger.findViewById(R.id.refreshL_layout));
            waitUntil(() -> shows(ledger, "2026-12-18 09:00:00"));
        } finally {
            // Brings the network back whatever fails above.
            networkUp();
        }
    }

    /** The personal balance screen's withdraw button, once the balance and the settings have loaded. */
    private static WithdrawalActivity openWithdrawal(BalanceActivity balance) {
        // Tapping before the balance and settings load would open the withdrawal screen without
        // them, so the main layout is awaited first.
        waitUntil(() -> balance.findViewById(R.id.llBalance_main).getVisibility() == View.VISIBLE);
        click(balance.findViewById(R.id.ivBalance_withdraw));
        WithdrawalActivity withdrawal = next(balance, WithdrawalActivity.class);
        // The returned screen is ready to use once its own main layout shows.
        waitUntil(() -> withdrawal.findViewById(R.id.llWithdrawal_main).getVisibility() == View.VISIBLE);
        return withdrawal;
    }

    /** The account list's add button, then the sheet's choice of a bank card or an Alipay account. */
    private static <A extends Activity> A openAdd(BankListActivity banks, int choice, Class<A> type) {
        click(banks.findViewById(R.id.tvBank_add));
        // The sheet's choice is clicked directly, as the add button's click has already waited out
        // the debounce.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return next(banks, type);
    }

    /** Taps the button; the toast it showed. */
    private static String toastOf(View button) {
        // click clears the toasts shown so far, so toast returns only this tap's toast, or "" when
        // it showed none.
        click(button);
        return toast();
    }
}
