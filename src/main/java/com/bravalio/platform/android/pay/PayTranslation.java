/*
 * Holds the display texts for the payment and recharge screens in several languages, one
 * key-to-text map per locale. A static initializer fills each locale map in turn and registers it
 * in the shared payWords map under a locale code, so reading a text takes two lookups: locale code
 * first, then text key. All filling happens once, during class initialization, and nothing in this
 * class changes the maps afterwards. The locale maps do not all carry the same keys, so a key
 * found in one language can return null from another.
 */
package com.bravalio.platform.android.pay;

import java.util.HashMap;

/**
 * Declares only static state, so no instance is ever needed; the first access to payWords triggers
 * the static block below and fills every locale before the caller's lookup returns.
 */
public class PayTranslation {

    /**
     * Outer keys are exactly "zh_TW", "zh_CN", "en_EN", "de_DE" and "fr_FR"; any other code, such
     * as "en_US" or "fr", gets null from get. The maps are filled inside class initialization,
     * which the JVM completes before any thread can read the field.
     */
    public static final HashMap<String, HashMap<String, String>> payWords = new HashMap<String, HashMap<String, String>>();

    static {

        // Traditional Chinese texts. Each section comment names the screen its keys serve, and the
        // same key strings recur in every later locale map so a screen can swap languages by
        // changing only the outer lookup.
        HashMap<String, String> zhTW = new HashMap<String, String>();
        //充值选项显示
        zhTW.put("need_pay", "您需要支付");
        // Screen titles and the main action button; these four keys exist in every locale map
        // below, so looking them up never returns null for a registered locale.
        zhTW.put("choose_pay_method", "儲值方式");
        zhTW.put("more", "更多");
        zhTW.put("recharge", "立即儲值");

        //充值須知
        zhTW.put("recharge_tip", "儲值須知");
        // Two numbered points joined by a triple line break, which leaves a wide gap between them
        // when the view shows several lines.
        zhTW.put("recharge_tip_content", "1.請在儲值前確認*****不接受退款，玩家儲值視為接受此條款。\n\n\n"
                + "2.因為匯率浮動，實際需要儲值的金額可能會出現少許偏差，請在儲值前確認。");
        // Label for the button that returns to the previous page; the zh_CN map uses a shorter
        // wording for the same key.
        zhTW.put("back_to_upper", "上一頁");


        //儲值方式
        zhTW.put("pay_method", "儲值方式");
        zhTW.put("all", "全部");
        // Starts with two spaces and opens a parenthesis that the value never closes, so any text
        // joined after it appears inside that parenthesis.
        zhTW.put("show_balance", "  (余额 ");
        // First of two puts for had_pay_amount in this map; HashMap.put replaces the value, so the
        // one stored under the key is whichever put runs last in the block.
        zhTW.put("had_pay_amount", "訂單金額：");
        zhTW.put("pay_bank_info", "匯款銀行信息");
        // Label keys end in a full-width colon and act as prefixes, while the matching *_content
        // keys hold the text shown after them; for example bank_name is the label and
        // bank_name_content the value.
        zhTW.put("bank_name", "銀行名稱：");
        zhTW.put("bank_name_content", "中國信託-分行:營業部");
        zhTW.put("virtual_bank_name_content", "玉山銀行-民權分行");
        zhTW.put("bank_code", "銀行代碼：");
        zhTW.put("bank_account", "銀行帳號：");
        zhTW.put("account_name", "帳戶戶名：");
        zhTW.put("account_name_content", "哆啦數位科技有限公司");
        zhTW.put("vip_manager", "VIP 經理：");
        zhTW.put("vip_manager_content1", "VIP經理阿明");
        zhTW.put("vip_manager_content2", "(指定匯款帳號享專屬優惠)");
        zhTW.put("service_time", "服務時間：");
        zhTW.put("service_time_bank1", "週一 ~ 週五");
        // Service hours are split over two keys, days in service_time_bank1 and hours in
        // service_time_bank2, so a layout can place them on separate lines or join them.
        zhTW.put("service_time_bank2", "AM 10:00 ~ PM 20:00 (暫定)");
        zhTW.put("transfer_time", "轉帳時間：");
        // Each transfer channel sits on its own line through the \n separators; the runs of spaces
        // before the times are part of the value.
        zhTW.put("transfer_time_content", "ATM 24小時\n銀行臨櫃匯款  9:00~15:30\n郵局匯款   8:00~17:00");

        //底部控件
        zhTW.put("confirm_and_pay", "確認并儲值");
        // Bottom-bar button texts; ask_for_invoice is put again further down in this map, and the
        // later put is the value that stays.
        zhTW.put("back_to_game", "返回遊戲");
        zhTW.put("ask_for_invoice", "索取發票");
        zhTW.put("back_after_invoice", "索取發票并返回遊戲");

        //发票相关
        zhTW.put("real_name", "真實姓名：");
        zhTW.put("enter_real_name", "請填寫真實姓名");
        zhTW.put("mail_address", "郵寄地址：");
        zhTW.put("enter_mail_address", "請填寫郵寄地址");
        zhTW.put("zip_code", "郵編區號：");
        zhTW.put("enter_zip_code", "請填寫郵編區號");

        //虚拟银行信息确认
        zhTW.put("virtual_account", "付款虛擬帳號：");
        zhTW.put("pay_amount", "付款金額：");
        // One long sentence with no line breaks, so its display relies on the view wrapping the
        // text.
        zhTW.put("vir_bank_result_tip", "您的訂單已經產生，請按頁面提示中的儲值帳戶直接進行轉帳(匯款)的動作，成功後系統將自動發送相應虛擬幣到你的遊戲號當中。無需再填寫任何匯款資料！");

        //银行充值
        zhTW.put("confirm_pay_info", "確認儲值信息");
        // Fields of the bank-transfer confirmation form, again as label and enter_ hint pairs;
        // pay_time has no enter_ hint key in any locale map.
        zhTW.put("account_last_five_num", "帳號末五碼");
        zhTW.put("enter_account_num", "請輸入卡號");
        zhTW.put("pay_name", "付款姓名");
        zhTW.put("enter_pay_name", "請輸入姓名");
        zhTW.put("pay_bank", "付款銀行");
        zhTW.put("enter_pay_bank", "請輸入付款銀行");
        zhTW.put("pay_time", "付款時間");

        //电信充值
        zhTW.put("choose_currency", "選擇支付幣種");
        // Currency and amount-level choice labels for the carrier payment screen.
        zhTW.put("choose_gear", "選擇支付檔位");
        zhTW.put("current_balance", "當前餘額：");
        // Ends with a space, so an amount joined directly after it stays separated from the colon.
        zhTW.put("still_need_pay", "還需要儲值： ");

        //mycare儲值
        zhTW.put("mycard_number", "卡號：");
        // Card number and password inputs, each with its own hint key; the matching empty-input
        // messages are the my_card_ keys further down.
        zhTW.put("enter_mycard_number", "請輸入序號");
        zhTW.put("mycard_password", "密碼：");
        zhTW.put("enter_mycard_password", "請輸入密碼");
        zhTW.put("mycard_pay_tip", "MyCard及點卡支付須知");
        // Built from several literals with +; the first two points end in a double \n, but the
        // pieces from point 3 on carry no line break, so they run on as a single paragraph.
        zhTW.put("mycard_pay_tip_content", "1.MyCard系統於每週一早上8:00到9:30進行系統維護。在此期間，需要使用MyCard儲值的玩家請在維護時間過後再進行儲值。\n\n"
                + "2.單一客戶利用手機以及電信辦理儲值每日不能超過兩筆。\n\n"
                + "3.卡購買禮包時，如果所用點卡的金額不足以購買選擇的禮包，系統會記錄下您已經儲值的金額，"
                + "當累計金額足夠時，系統會給您發放禮包，同時清空您為該禮包儲值的金額記錄，累計金額超過禮包價格，則超過部份將換算為元寶發放。"
                + " 儲值完成后提示“失敗”的話，請嘗試重新進入儲值界面點擊商品來查詢最新信息，"
                + " 或聯繫遊戲GM進行處理！");

        //二次确认
        zhTW.put("pay_success", "支付成功");
        // Replaces the had_pay_amount value put earlier in this map; here both strings are the
        // same, so the stored text does not change.
        zhTW.put("had_pay_amount", "訂單金額：");
        zhTW.put("account_balance", "帳戶餘額：");

        //horizontal
        zhTW.put("horizontal_title", "儲值購點");
        // Three texts for the horizontal layout: an instruction line, a notice heading in
        // common_text2, and the refund notice in common_text3.
        zhTW.put("common_text1", "請確認禮包和金額後，點擊立即儲值，完成購買。");
        zhTW.put("common_text2", "溫馨提示");
        zhTW.put("common_text3", "請在儲值前確認该支付方式不接受退款，玩家儲值視為接受此條款。");

        //webatm
        zhTW.put("web_atm_text", "WebATM儲值須知\n\n"
                + "支持臺灣所有銀行，包括上海銀行、土地銀行、中國信託、中華郵政、台北富邦、台新銀行、台灣銀行、玉山銀行、兆豐銀行、合作金庫、國泰世華、第一銀行、華南銀行、新光銀行、彰化銀行等");

        //银行充值绑定
        zhTW.put("bank_text1", "儲值帳戶");
        //充值失败提示
        zhTW.put("bank_account_not_empty", "卡號不可為空");
        // Messages shown when a required input is left empty; each maps to one form field above,
        // for instance bank_account_not_empty to the account number input.
        zhTW.put("name_not_empty", "姓名不可為空");
        zhTW.put("bank_name_not_empty", "付款銀行不可為空");
        zhTW.put("pay_time_not_empty", "付款時間不可為空");
        zhTW.put("my_card_number_not_empty", "帳號不可以為空");
        zhTW.put("my_card_password_not_empty", "密碼不可以為空");

        //发票提示
        zhTW.put("pay_result_tip", "提示訊息");
        // Title and button text for the result prompt dialog.
        zhTW.put("confirm", "確認");

        //余额充值
        zhTW.put("pay_fail_to_balance", "由於您的儲值金額不足以購買當前禮包，系統自動將您的金額放入餘額中，請繼續儲值以完成購買。");

        //成功购买提示
        zhTW.put("pay_success_1", "成功購買");
        // Begins with a comma, so it reads as a tail that follows pay_success_1 and whatever item
        // text is placed between the two.
        zhTW.put("pay_success_2", "，請注意查收");
        zhTW.put("recharge_search", "儲值查詢中");
        // Text for a failed order query; it tells the player to check in-game items or contact
        // support instead of retrying here.
        zhTW.put("search_recharge_failed", "訂單查詢失敗！若已付款成功，請檢查遊戲內物品是否到賬或聯繫客服處理。");
        zhTW.put("other_pay_amount", "其他金額");

        //中国信托充值提示
        zhTW.put("bank_tip", "1.儲值過程中如果遇到任何問題，請聯繫我們的客服。\n2.服務時間，週一 ~ 週五 AM 10:00 ~ PM 20:00。\n3.為維護自身權益，轉帳完成後請保留匯款單據。\n4.發票處理方式 :");
        zhTW.put("donations", "慈善捐款");
        // Second put of ask_for_invoice in this map; it replaces the earlier bottom-bar value, so
        // every reader of this key in zh_TW gets this wording.
        zhTW.put("ask_for_invoice", "索要發票");
        // Two lines split by \n, the second holding a web address; this key, donations, bank_tip
        // and operation_instructions are put only in the zh_TW map.
        zhTW.put("invoice_tip", "慈善捐助:我們會將您的愛心傳遞給財團法人喜憨兒社會福利基金會，謝謝您！\n網址:http://www.c-are-us.org.tw/");

        //mol 儲值
        zhTW.put("mol_tip", "1.請在儲值前確認该支付方式不接受退款，玩家儲值視為接受此條款。\n" +
                "2. MOL 點數儲值可連續儲值多張點卡，將點數積累到餘額中一並使用，方便購買所需的商品。\n" +
                "3.如果儲值的數額大於商品價格，則多餘的點數將儲存在餘額中，當餘額點數足夠購買商品時，優先使用餘額支付。");
        zhTW.put("one_card_tip", "1.請在儲值前確認该支付方式不接受退款，玩家儲值視為接受此條款。\n" +
                "2. Card 點數儲值可連續儲值多張點卡，將點數積累到餘額中一並使用，方便購買所需的商品。\n" +
                "3.如果儲值的數額大於商品價格，則多餘的點數將儲存在餘額中，當餘額點數足夠購買商品時，優先使用餘額支付。");
        zhTW.put("extra_currency", "多贈 ****%"); //商品赠送比例
        // operation_instructions has no entry in any other locale map, so a lookup for it outside
        // zh_TW returns null.
        zhTW.put("operation_instructions", "操作說明");

        //safedude  提示文字
        zhTW.put("first_create_order", "請先創建訂單");
        // first_create_order, address_not_empty and zip_code_not_empty exist only in zh_TW; the
        // en_EN map carries the other four keys of this group, and zh_CN, de_DE and fr_FR carry
        // none of the seven.
        zhTW.put("address_not_empty", "郵寄地址不可為空");
        zhTW.put("zip_code_not_empty", "郵編不可為空");
        zhTW.put("fixed_amount_custom", "其他");
        zhTW.put("fixed_amount_not_empty", "請輸入正確的金額且不能大於最大檔位");
        zhTW.put("input_email_address", "請輸入郵箱");
        zhTW.put("any_amount_btn", "儲值其他金額");

        // The map is stored by reference, so the texts put above become visible under "zh_TW"; the
        // local is not reused afterwards.
        payWords.put("zh_TW", zhTW);


        // Simplified Chinese texts. The keys mostly mirror zh_TW, but several later values (second
        // confirmation, validation messages, card tips) hold the same traditional characters as
        // zh_TW, and no puts follow extra_currency.
        HashMap<String, String> zhCN = new HashMap<String, String>();
        //充值选项显示
        zhCN.put("need_pay", "您需要支付");
        zhCN.put("choose_pay_method", "储值方式");
        zhCN.put("more", "更多");
        zhCN.put("recharge", "立即储值");

        //充值顯示
        zhCN.put("recharge_tip", "储值须知");
        zhCN.put("recharge_tip_content", "1.請在儲值前確認*****不接受退款，玩家儲值視為接受此條款。\n\n\n"
                + "2.因為匯率浮動，實際需要儲值的金額可能會出現少許偏差，請在儲值前確認。");
        // Differs from zh_TW, whose value for this key is the longer previous-page wording.
        zhCN.put("back_to_upper", "返回");


        //儲值方式
        zhCN.put("pay_method", "储值方式");
        zhCN.put("all", "全部");
        zhCN.put("show_balance", "  (余额 ");
        // First put of had_pay_amount here; the put in the second confirmation section later
        // replaces this simplified text with the traditional one.
        zhCN.put("had_pay_amount", "订单金额：");
        zhCN.put("pay_bank_info", "汇款银行信息");
        zhCN.put("bank_name", "银行名称：");
        zhCN.put("bank_name_content", "中国信托-分行:营业部");
        zhCN.put("virtual_bank_name_content", "玉山银行-民权分行");
        zhCN.put("bank_code", "银行代码：");
        zhCN.put("bank_account", "银行账户：");
        zhCN.put("account_name", "账户戶名：");
        zhCN.put("account_name_content", "哆啦数位有限公司");
        zhCN.put("vip_manager", "VIP 经理：");
        zhCN.put("vip_manager_content1", "VIP经理阿明");
        zhCN.put("vip_manager_content2", "(指定汇款账户享专属优惠)");
        zhCN.put("service_time", "服务时间：");
        zhCN.put("service_time_bank1", "周一 ~ 周五");
        zhCN.put("service_time_bank2", "AM 10:00 ~ PM 20:00 (暂定)");
        zhCN.put("transfer_time", "转账时间：");
        // Same three-line layout as the zh_TW value: one channel per line, separated by \n.
        zhCN.put("transfer_time_content", "ATM 24小时\n银行临柜汇款  9:00~15:30\n邮局汇款   8:00~17:00");

        //底部控件
        zhCN.put("confirm_and_pay", "确认并储值");
        zhCN.put("back_to_game", "返回游戏");
        zhCN.put("ask_for_invoice", "索取发票");
        zhCN.put("back_after_invoice", "索取发票并返回游戏");

        //发票相关
        zhCN.put("real_name", "真实：");
        zhCN.put("enter_real_name", "请填写真实姓名");
        zhCN.put("mail_address", "邮寄地址：");
        zhCN.put("enter_mail_address", "请填写邮寄地址");
        zhCN.put("zip_code", "邮编区号：");
        zhCN.put("enter_zip_code", "请填写邮编区号");

        //虚拟银行信息确认
        zhCN.put("virtual_account", "付款虚拟账号：");
        zhCN.put("pay_amount", "付款金额：");
        // Long single-line tip, shown through the view's wrapping like its zh_TW counterpart.
        zhCN.put("vir_bank_result_tip", "您的订单已经产生，请按页面提示中的处置账户直接進行转账(汇款)的动作，成功后系统将自动发送相应虚拟币到你的游戏账号中。无需再填写任何汇款资料！");

        //银行充值
        zhCN.put("confirm_pay_info", "确认储值信息");
        zhCN.put("account_last_five_num", "账号末五码");
        zhCN.put("enter_account_num", "请输入卡号");
        zhCN.put("pay_name", "付款姓名");
        zhCN.put("enter_pay_name", "请输入姓名");
        zhCN.put("pay_bank", "付款银行");
        zhCN.put("enter_pay_bank", "请输入付款银行");
        // The value keeps a traditional character while the neighbouring keys are simplified;
        // lookups simply return the string as written.
        zhCN.put("pay_time", "付款時間");

        //电信充值
        zhCN.put("choose_currency", "选择支付币种");
        zhCN.put("choose_gear", "选择支付档位");
        zhCN.put("current_balance", "当前余额：");
        // Keeps the trailing space after the colon, matching the zh_TW value, so text joined after
        // it stays separated.
        zhCN.put("still_need_pay", "还需要储值： ");

        //mycare儲值
        zhCN.put("mycard_number", "卡号：");
        zhCN.put("enter_mycard_number", "请输入序号");
        zhCN.put("mycard_password", "密码：");
        zhCN.put("enter_mycard_password", "请输入密码");
        zhCN.put("mycard_pay_tip", "MyCard及点卡支付须知");
        // Points 1 and 2 are simplified and end in double \n; the pieces from point 3 on are
        // traditional and run together without breaks.
        zhCN.put("mycard_pay_tip_content", "1.MyCard系统于每周一早上8:00到9:30进行系统维护。在此期间，需要使用MyCard储值的玩家请在维护时间过后再进行储值。\n\n"
                + "2.单一客户利用手机以及电信办理储值每日不能超过两笔。\n\n"
                + "3.卡購買禮包時，如果所用點卡的金額不足以購買選擇的禮包，系統會記錄下您已經儲值的金額，"
                + "當累計金額足夠時，系統會給您發放禮包，同時清空您為該禮包儲值的金額記錄，累計金額超過禮包價格，則超過部份將換算為元寶發放。"
                + " 儲值完成后提示“失敗”的話，請嘗試重新進入儲值界面點擊商品來查詢最新信息，"
                + " 或聯繫遊戲GM進行處理！");

        //二次确认
        zhCN.put("pay_success", "支付成功");
        // Overrides the earlier had_pay_amount put, so in zh_CN this key finally maps to the
        // traditional-character text.
        zhCN.put("had_pay_amount", "訂單金額：");
        zhCN.put("account_balance", "帳戶餘額：");

        //horizontal
        zhCN.put("horizontal_title", "储值购点");
        zhCN.put("common_text1", "请确认礼包和金额后，点击立即储值，完成购买。");
        zhCN.put("common_text2", "温馨提示");
        zhCN.put("common_text3", "请在储值前确认该支付方式不接受退款，玩家储值视为接受此条款。");

        //webatm
        zhCN.put("web_atm_text", "WebATM儲值須知\n\n"
                + "支持臺灣所有銀行，包括上海銀行、土地銀行、中國信託、中華郵政、台北富邦、台新銀行、台灣銀行、玉山銀行、兆豐銀行、合作金庫、國泰世華、第一銀行、華南銀行、新光銀行、彰化銀行等");

        //银行充值绑定
        zhCN.put("bank_text1", "儲值帳戶");
        //充值失败提示
        zhCN.put("bank_account_not_empty", "卡號不可為空");
        // Validation messages copied in traditional characters; each key pairs with the same form
        // field as in zh_TW.
        zhCN.put("name_not_empty", "姓名不可為空");
        zhCN.put("bank_name_not_empty", "付款銀行不可為空");
        zhCN.put("pay_time_not_empty", "付款時間不可為空");
        zhCN.put("my_card_number_not_empty", "帳號不可以為空");
        zhCN.put("my_card_password_not_empty", "密碼不可以為空");

        //发票提示
        zhCN.put("pay_result_tip", "提示訊息");
        zhCN.put("confirm", "確認");

        //余额充值
        zhCN.put("pay_fail_to_balance", "由于您的储值金额不足以购买当前礼包，系统自动将您的金额放入余额中，请继续储值以完成购买。");

        //成功购买提示
        zhCN.put("pay_success_1", "成功购买");
        // Suffix that begins with a comma and follows pay_success_1 when the two are shown
        // together.
        zhCN.put("pay_success_2", "，请注意查收");
        zhCN.put("recharge_search", "储值查询中");
        zhCN.put("search_recharge_failed", "订单查询失败！若已付款成功，请检查游戏内物品是否到账或联系客服处理。");
        zhCN.put("other_pay_amount", "其他金额");

        //mol 儲值
        zhCN.put("mol_tip", "1.請在儲值前確認该支付方式不接受退款，玩家儲值視為接受此條款。\n" +
                "2. MOL 點數儲值可連續儲值多張點卡，將點數積累到餘額中一並使用，方便購買所需的商品。\n" +
                "3.如果儲值的數額大於商品價格，則多餘的點數將儲存在餘額中，當餘額點數足夠購買商品時，優先使用餘額支付。");
        zhCN.put("one_card_tip", "1.請在儲值前確認该支付方式不接受退款，玩家儲值視為接受此條款。\n" +
                "2. Card 點數儲值可連續儲值多張點卡，將點數積累到餘額中一並使用，方便購買所需的商品。\n" +
                "3.如果儲值的數額大於商品價格，則多餘的點數將儲存在餘額中，當餘額點數足夠購買商品時，優先使用餘額支付。");


        zhCN.put("extra_currency", "多贈 ****%"); //商品赠送比例

        // Registers zh_CN; bank_tip, donations, invoice_tip, operation_instructions and the later
        // group of seven keys have no entries here, so those lookups return null.
        payWords.put("zh_CN", zhCN);


        // English texts, registered under the code "en_EN", which is the exact key callers must
        // use for this map.
        HashMap<String, String> enEN = new HashMap<String, String>();

        //充值显示
        enEN.put("need_pay", "Need to pay");
        enEN.put("choose_pay_method", "Select Payment Method");
        enEN.put("more", "More");
        enEN.put("recharge", "Recharge");

        //充值須知
        enEN.put("recharge_tip", "Recharge Tips");
        // Same two-point layout as the Chinese versions, with a triple line break between the
        // points.
        enEN.put("recharge_tip_content", "1. Before payment, kindly confirm that purchase method does not support refund, to continue payment will be considered as accepting this policy.\n\n\n"
                + "2. Actual payment amount will be changed according to local currency rate, please confirm with local currency rate.");
        enEN.put("back_to_upper", "Back");


        //儲值方式
        enEN.put("pay_method", "Payment Method");
        enEN.put("all", "All");
        enEN.put("show_balance", "  (Balance ");
        // First had_pay_amount value; the second confirmation section later puts " Recharge
        // Amount: " under the same key, and that later value is the one kept.
        enEN.put("had_pay_amount", "Payment Amount: ");
        enEN.put("pay_bank_info", "Bank-transfer info");
        enEN.put("bank_name", "Bank Name:");
        enEN.put("bank_name_content", "China Trustfund");
        enEN.put("virtual_bank_name_content", "Yushan Bank");
        enEN.put("bank_code", "Bank Code");
        enEN.put("bank_account", "Bank Account:");
        enEN.put("account_name", "Account Name");
        // Leading and trailing spaces are part of the stored value and appear wherever it is
        // displayed.
        enEN.put("account_name_content", " AdDola Science and Technology Ltd. ");
        enEN.put("vip_manager", "VIP Manager:");
        enEN.put("vip_manager_content1", "VIP Manager Kai");
        enEN.put("vip_manager_content2", "VIP Manager Kai");
        enEN.put("service_time", "Service Time:");
        enEN.put("service_time_bank1", "Monday-Friday");
        enEN.put("service_time_bank2", "AM 10:00 ~ PM 20:00");
        enEN.put("transfer_time", "Transfer Time:");
        enEN.put("transfer_time_content", "ATM 24 Hour\nBank Counter Transfer  9:00~15:30\nMail Transfer  8:00~17:00");

        //底部控件
        enEN.put("confirm_and_pay", "Confirm and Pay");
        enEN.put("back_to_game", "Back to Game");
        enEN.put("ask_for_invoice", "Ask for Invoice");
        enEN.put("back_after_invoice", "Ask for Invoice and Back to Game");

        //发票相关
        enEN.put("real_name", "Real name:");
        enEN.put("enter_real_name", "Please enter real name");
        enEN.put("mail_address", "Mail address:");
        enEN.put("enter_mail_address", "Please enter mail address");
        enEN.put("zip_code", "Zip Code");
        enEN.put("enter_zip_code", "Please enter zip code");

        //虚拟银行信息确认
        enEN.put("virtual_account", "Virtual account:");
        enEN.put("pay_amount", "Pay Amount");
        // Three literals joined into one sentence; each piece ends in a space so the words stay
        // apart after joining.
        enEN.put("vir_bank_result_tip", "Your order has created, please follow the guide to finish"
                + " transferring, after this, the system will send you the currency in game. You don’t "
                + "need to fill in other transfer info.");

        //银行充值
        enEN.put("confirm_pay_info", " Confirm recharge info");
        // Many values in this section start with a space, which stays part of the text placed
        // after any label or icon.
        enEN.put("account_last_five_num", " Last 5 numbers of account");
        enEN.put("enter_account_num", " Enter card number");
        enEN.put("pay_name", " Payment Name");
        enEN.put("enter_pay_name", " Enter Name");
        enEN.put("pay_bank", " Recharge Bank");
        enEN.put("enter_pay_bank", " Enter Recharge Bank");
        enEN.put("pay_time", " Time of Recharge");

        //电信充值
        enEN.put("choose_currency", " Select Currency");
        enEN.put("choose_gear", " Select");
        enEN.put("current_balance", " Current Balance :");
        enEN.put("still_need_pay", " Still need to recharge: ");

        //mycare儲值
        enEN.put("mycard_number", " Mycard Number:");
        enEN.put("enter_mycard_number", " Enter Paycard Number");
        enEN.put("mycard_password", " Password:");
        enEN.put("enter_mycard_password", " Enter Password");
        enEN.put("mycard_pay_tip", " mycard Recharge Notice");
        // Points 1 and 2 end in double \n; point 3 and the failure advice after it form one
        // unbroken paragraph.
        enEN.put("mycard_pay_tip_content", "1. Mycard system will be maintained during AM 8:00- AM 9:30 every Monday. Please recharge with "
                + "Mycard payment method after or before this time.\n\n"
                + "2. Single player recharge with phone and telecom cannot over 2 orders per day.\n\n"
                + "3. If there is not enough balance to recharge current pack, system will send your points in your current balance, "
                + "when the points have enough to pay for the pack, system will send you pack that you recharged and clear "
                + "your recharging records. When your points over current pack, the over parts will be sent as diamonds in currency rate. "
                + "If there is “Fail” notification, please enter recharge page again and click product for more info, or you "
                + "can contact our GM for help.");

        //二次确认
        enEN.put("pay_success", " Recharge Success");
        // Replaces the earlier had_pay_amount value, so en_EN lookups of this key return the
        // recharge-amount wording with its leading space.
        enEN.put("had_pay_amount", " Recharge Amount: ");
        enEN.put("account_balance", " Account Balance:");

        //horizontal
        enEN.put("horizontal_title", " Recharge");
        enEN.put("common_text1", "After confirming the Pack & Amount, click Recharge to complete payment.");
        enEN.put("common_text2", "FYI");
        // Longer English form of the refund notice that zh_TW keeps under the same common_text3
        // key.
        enEN.put("common_text3", "Before completing payment, please be noted that this purchase method does not support refunds, to proceed with this payment will be considered as accepting this policy.");

        //webatm 儲值
        enEN.put("web_atm_text", " WebATM Recharge Notice \n\n" + " Available to all Taiwan Banks, including Bank of Shanghai, Land Bank of Taiwan, CTBC Bank, Chunghwa Post, Fubon "
                + "Bank, Taishin International Bank, Bank of Taiwan, E. Sun Bank, Mega Bank, Cooperative Bank, Cathay United Bank, First Bank, "
                + "Hua Nan Bank, Shin Kong Bank and Chang Hwa Bank, etc ");

        //银行充值绑定
        enEN.put("bank_text1", "Bank Account");
        //充值失败提示
        enEN.put("bank_account_not_empty", "Bank Account can’t be empty");
        // Empty-input messages, one per form field, using the same keys as the Chinese maps so
        // validation code can stay locale-independent.
        enEN.put("name_not_empty", "Name can’t be empty");
        enEN.put("bank_name_not_empty", "Bank name can’t be empty");
        enEN.put("pay_time_not_empty", "Pay time can’t be empty");
        enEN.put("my_card_number_not_empty", "Mycard number can’t be empty");
        enEN.put("my_card_password_not_empty", "Mycard password can’t be empty");

        //发票提示
        enEN.put("pay_result_tip", "Result Tip");
        enEN.put("confirm", "Confirm");

        //余额充值
        enEN.put("pay_fail_to_balance", "Not enough balance to recharge current pack, system will send your points in your current balance, "
                + "please continue recharging to finish the payment." );

        //成功购买提示
        enEN.put("pay_success_1", "Recharge Succeed");
        // Begins with a comma so it reads as a continuation of the success text placed before it.
        enEN.put("pay_success_2", ", please do notice");
        enEN.put("recharge_search", "Searching for order");
        enEN.put("search_recharge_failed", "Failed searching, please check your game to see if you get items or contact our GM in game for more info.");
        enEN.put("other_pay_amount", "Ohter");

        //mol 儲值
        enEN.put("mol_tip", "1. Before completing payment, please be noted that this purchase method does not support refunds, to proceed with this payment will be considered as accepting this policy.\n" +
                "2. Card points can be stored continuously with multiple cards so that players can store them together to purchase the items needed.\n" +
                "3. If the amount of recharge is greater than the price of the commodity, the extra points will be stored in the balance. When the balance points are sufficient to purchase the commodity, the balance will be used first.");
        // Identical text to mol_tip here; unlike the Chinese maps, point 2 names no specific card.
        enEN.put("one_card_tip", "1. Before completing payment, please be noted that this purchase method does not support refunds, to proceed with this payment will be considered as accepting this policy.\n" +
                "2. Card points can be stored continuously with multiple cards so that players can store them together to purchase the items needed.\n" +
                "3. If the amount of recharge is greater than the price of the commodity, the extra points will be stored in the balance. When the balance points are sufficient to purchase the commodity, the balance will be used first.");

        enEN.put("extra_currency", "****% Bonus"); //商品赠送比例

        //safedude  提示文字
        enEN.put("fixed_amount_custom", "Other");
        enEN.put("fixed_amount_not_empty", "Please enter the correct amount and no more than the maximum stage");
        enEN.put("input_email_address", "Please enter email");
        enEN.put("any_amount_btn", "Recharge other amount");



        // Registers the English map; zh_TW keys such as bank_tip and donations have no entries in
        // it.
        payWords.put("en_EN", enEN);


        // German texts; this local is reassigned to a new map after registering, and the French
        // texts go into that second map.
        HashMap<String, String> deutsch = new HashMap<String, String>();


        deutsch.put("need_pay", "Bitte bezahlen");
        deutsch.put("choose_pay_method", "Zahlungsmethode");
        deutsch.put("more", "Mehr");
        deutsch.put("recharge", "Aufladen");


        deutsch.put("recharge_tip", "Tipps fürs Aufladen");
        // The first piece ends in double \n and the next starts with \n, giving the same triple
        // break between the two points as the other locales use.
        deutsch.put("recharge_tip_content", "1. Bitte bestätigen Sie bevor der Aufladung **** "
                + "Erstattungen sind nicht akzeptabel. Mit einer Aufladung wird es gemeint, dass Sie"
                + " diesen Artikel akzeptiert haben.\n\n"
                + "\n2. Wegen der Kursveränderung könnte die Summe höher oder niedriger gezeigt werden. Bitte bestätigen Sie bevor der Aufladung.");
        deutsch.put("back_to_upper", "Letzte Seite");


        //儲值方式
        deutsch.put("pay_method", "Zahlungsmethode");
        deutsch.put("all", "Alles");
        deutsch.put("show_balance", "  (Saldo ");
        // Overridden later in this map by the plain value "Summe", which has no colon, so the
        // override also changes the punctuation shown.
        deutsch.put("had_pay_amount", "Summe：");
        deutsch.put("pay_bank_info", "Bank-Info.");
        deutsch.put("bank_name", "Bank-Name：");
        deutsch.put("bank_name_content", " CTBC Bank -Filiale: Verkaufsabteilung");
        deutsch.put("virtual_bank_name_content", " E.SUN BANK -Mingquan-Filiale ");
        deutsch.put("bank_code", " SWIFT Code :");
        deutsch.put("bank_account", "Bankkonto:");
        deutsch.put("account_name", "Kontoname:");
        deutsch.put("account_name_content", "AdDola-Daten Technologie GmbH");
        deutsch.put("vip_manager", "VIP Manager:");
        deutsch.put("vip_manager_content1", "VIP Manager Lena");
        deutsch.put("vip_manager_content2", "( Mit einer Überweisung auf das bestimmte Konto wird Vorteile gegeben.)");
        deutsch.put("service_time", "Servicezeit:");
        deutsch.put("service_time_bank1", "Montag ~ Freitag");
        deutsch.put("service_time_bank2", "AM 10:00 ~ PM 20:00 (Vorläufig)");
        deutsch.put("transfer_time", "Date: ");
        // The call spans several lines only for formatting; the value is the single string literal
        // with its \n separators and leading spaces.
        deutsch.put(
                "transfer_time_content",
                " ATM 24h\n An der Kasse überweisen  9:00~15:30\n Auf das Post überweisen   8:00~17:00");


        // 底部控件
        deutsch.put("confirm_and_pay", " Bestätigen und aufladen ");
        deutsch.put("back_to_game", "Zurück");
        deutsch.put("ask_for_invoice", "Kassenzettel nehmen");
        deutsch.put("back_after_invoice", "Kassenzettel nehmen und zurückkehren");

        // 发票相关
        deutsch.put("real_name", "Name:");
        deutsch.put("enter_real_name", "Geben Sie Ihren wirklichen Namen ein");
        deutsch.put("mail_address", "Adresse:");
        deutsch.put("enter_mail_address", "Geben Sie Ihre Adresse ein");
        deutsch.put("zip_code", "Postleitzahl:");
        deutsch.put("enter_zip_code", "Geben Sie Ihre Postleitzahl ein");

        // 虚拟银行信息确认
        deutsch.put("virtual_account", "Virtuelles Konto:");
        deutsch.put("pay_amount", "Summe:");
        // One sentence with no line breaks; it relies on wrapping like the other locales'
        // versions.
        deutsch.put(
                "vir_bank_result_tip",
                " Ihre Bestellung wird schon erstellt. Bitte überweisen Sie den Betrag direkt auf das auf der Seite gezeigten Konto. Danach werden die entsprechenden Ressourcen automatisch Ihrem Spiel-Konto geschickt. Sie brauchen andere Infomationen nicht mehr einzugeben!");

        // 银行充值
        deutsch.put("confirm_pay_info", " Aufladungsinfo. bestätigen ");
        deutsch.put("account_last_five_num", " Letzte 5 Konto-Nummer ");
        deutsch.put("enter_account_num", "Geben Sie Ihre Kartennummer ein");
        deutsch.put("pay_name", "Name");
        deutsch.put("enter_pay_name", "Geben Sie Ihren Namen ein");
        deutsch.put("pay_bank", "Bank");
        deutsch.put("enter_pay_bank", "Geben Sie die Bank ein");
        deutsch.put("pay_time", "Date");

        // 电信充值
        deutsch.put("choose_currency", "Bitte wählen Sie eine Währung für Bezahlung aus");
        deutsch.put("choose_gear", "Wählen Sie die Zahlungsstufe aus");
        deutsch.put("current_balance", "Saldo:");
        deutsch.put("still_need_pay", "Noch benötigte Aufladung: ");

        // mycare儲值
        deutsch.put("mycard_number", "Kartennummer:");
        deutsch.put("enter_mycard_number", "Geben Sie Ihre Kartennummer ein");
        deutsch.put("mycard_password", "Passwort:");
        deutsch.put("enter_mycard_password", "Geben Sie Ihr Passwort ein");
        deutsch.put("mycard_pay_tip", "Tipps für MyCard-Bezahlung");
        // The blank line inside the concatenation is only source formatting and adds nothing to
        // the string; paragraph gaps come solely from the \n\n pieces.
        deutsch.put(
                "mycard_pay_tip_content",
                "1. Das System von MyCard wird am jeden Montag von 8:00 Uhr bis"
                        + " 9:30 Uhr pflegt. Wer inzwischen per MyCard aufladen würden sollten darauf "
                        + "warten, bis die Systempflegung beendet ist."
                        + "\n\n2. Jeder Benutzer darf täglich durch Handy und Telecom nicht mehr als zweimal aufladen. \n\n"

                        + "3. Falls die Summe in der Karte beim Kauf des Pakets nicht "
                        + "ausreicht, wird die von Ihnen schon aufgeladene Summe vom System dokumentiert. "
                        + "Wenn die Summe genügend ist, wird Ihnen das Paket geschickt und "
                        + "geichzeitig wird die dokumentierte Summe gelerrt. Falls die kumulierte "
                        + "Summe höher als der Preis des Pakets wäre, wird die überflüssige Summe zu "
                        + "einer entsprechenden Mnege vom Diamant, die auch geschickt wird. Wenn Sie nach "
                        + "der Aufladung eine Nachricht bekommen, dass die Aufladung fehlgeschlagen ist, "
                        + "bitte versuchen Sie, erneut auf die Aufladeseiste zu gehen und die Waren anzuklicken, um die neueste Infomationen davon nachzusehen. "
                        + "Oder Sie können die GM im Spiel kontaktieren, um es zu erledigen!");

        // 二次确认
        deutsch.put("pay_success", "Erfolgreich bezahlt");
        // Second put of had_pay_amount in the German map; this colon-free value replaces the
        // earlier one.
        deutsch.put("had_pay_amount", "Summe");
        deutsch.put("account_balance", "Saldo");

        // horizontal
        deutsch.put("horizontal_title", "Tipps");
        deutsch.put("common_text1", " Bitte bestätigen Sie das Paket und die Summe. Danach klicken Sie Aufladen an, um es zu kaufen.");
        deutsch.put("common_text2", "Hinweise");
        // Two literals joined into one sentence; the first ends in a comma and space so the clause
        // continues into the second.
        deutsch.put("common_text3", " Bitte bestätigen Sie bevor der Aufladung, "
                + "dass Erstattungen nicht akzeptable sind. Mit einer Aufladung wird es gemeint, dass Sie diesen Artikel akzeptiert haben.");

        // webatm 儲值
        deutsch.put(
                "web_atm_text",
                "Tipps für Aufladung per WebATM \n\n"
                        + "Alle Banken inTaiwan werden unterstützt, einschließlich Bank von Shanghai, Tudi Bank,"
                        + " CTBC Bank, Chunghwa Post, Fubon Bank, Taixin Bank, Taiwan Bank, E.SUN BANK, Zhaofeng Bank,"
                        + " Taiwan Cooperative Bank, Cathay United Bank, First Bank, HUA NAN BANK, Shin Kong Bank, "
                        + "Chang Hwa Bank usw.");

        // 银行充值绑定
        deutsch.put("bank_text1", "Aufladenkonto");
        // 充值失败提示
        deutsch.put("bank_account_not_empty", "Die Kartennummer darf nicht leer eingegeben werden ");
        deutsch.put("name_not_empty", "Der Name darf nicht leer eingegeben werden");
        deutsch.put("bank_name_not_empty", "Die Bank darf nicht leer eingegeben werden");
        deutsch.put("pay_time_not_empty", "Das Date darf nicht leer eingegeben werden");
        deutsch.put("my_card_number_not_empty", "Das Konto darf nicht leer eingegeben werden");
        deutsch.put("my_card_password_not_empty", "Das Passwort darf nicht leer eingegeben werden");

        // 发票提示
        deutsch.put("pay_result_tip", "Hinweis");
        deutsch.put("confirm", "Bestätigen");

        // 余额充值
        deutsch.put("pay_fail_to_balance",
                " Wegen Ihrer ungenügende Summe darf das Paket nicht gekauft werden. Die Summe wird Ihrem Saldo automatisch hinzugefügt. Bitte laden Sie weiter auf, um den Kauf zu erledigen.");

        // 成功购买提示
        deutsch.put("pay_success_1", "Erfolgreich gekauft");
        deutsch.put("pay_success_2", ", bitte achten Sie auf die auf die Aufnahme.");
        deutsch.put("recharge_search", "Wird gesucht");
        // One long sentence passed on a separate line, ending with a trailing space that stays in
        // the value.
        deutsch.put(
                "search_recharge_failed",
                "Suchen nach der Bestellung fehlgeschlagen! Wenn Sie schon erfolgreich bezahlt haben, bitte gucken Sie im Spiel, ob die Ressourcen schon geschickt sind, oder kontaktieren Sie bitte die GM im Spiel, um es zu erledigen. ");
        deutsch.put("other_pay_amount", "Andere Bezahlungen");

        // Registers the German map by reference; de_DE keeps pointing at it even after the local
        // changes below.
        payWords.put("de_DE", deutsch);

        // fr_FR gets its own map so de_DE keeps the German texts
        deutsch = new HashMap<String, String>();

        // From here through the fr_FR registration, every put writes French text into the second
        // map the local now refers to; many values end with a trailing space.
        deutsch.put("need_pay", "Besoin de payer ");
        deutsch.put("choose_pay_method", "Moyen de recharge ");
        deutsch.put("more", "Plus ");
        deutsch.put("recharge", "Recharger ");

        deutsch.put("recharge_tip", "Attention ");
        // The \' escape yields a plain apostrophe, the same as writing ' inside a double-quoted
        // Java string.
        deutsch.put("recharge_tip_content", "1. Avant rechargement, vous acceptez les termes suivants: LOVAGAMES n\'accepte aucun remboursement. "
                + "Une recharge, équivaut à acceptation tacite de cette règle.\n\n\n"
                + "2. En raison du taux de change, la somme rechargée peut varier.l."
                + "Veuillez confirmer avant de recharger.");
        deutsch.put("back_to_upper", "Retour ");

        // 儲值方式
        deutsch.put("pay_method", "Moyen de recharge ");
        deutsch.put("all", "Total ");
        deutsch.put("show_balance", "  (Solde ");
        // First had_pay_amount value in the French map; the second confirmation section later puts
        // "Somme : " under this key and that value remains.
        deutsch.put("had_pay_amount", "Commande : ");
        deutsch.put("pay_bank_info", "Infos bancaires ");
        deutsch.put("bank_name", "Nom de banque : ");
        deutsch.put("bank_name_content", "Chine Trust-Succursale: Affaire ");
        deutsch.put("virtual_bank_name_content", "E.Sun Bank - Succursale ");
        deutsch.put("bank_code", " BIC : ");
        deutsch.put("bank_account", "Compte bancaire : ");
        deutsch.put("account_name", "Nom de banque : ");
        deutsch.put("account_name_content", "Technology Dola Ltd.");
        deutsch.put("vip_manager", "Manager de VIP : ");
        deutsch.put("vip_manager_content1", "Manager VIP Orion");
        deutsch.put("vip_manager_content2", "(Recharger dans le compte désigné pour "
                + "bénéficier des réductions)");
        deutsch.put("service_time", "Horaires de service : ");
        deutsch.put("service_time_bank1", "Lundi ~ vendredi 6h ~ 15h");
        deutsch.put("service_time_bank2", "6h ~ 15h");
        deutsch.put("transfer_time", "Temps de transfert : ");
        // Three lines split by \n, each with a leading space before the channel name.
        deutsch.put("transfer_time_content", " ATM: 24 h\n Virement bancaire  9:00~15:30\n Virement de poste 9:00~15:30");

        // 底部控件
        deutsch.put("confirm_and_pay", "Confirmer et recharger");
        deutsch.put("back_to_game", "Retour ");
        deutsch.put("ask_for_invoice", "Facture");
        deutsch.put("back_after_invoice", "Facture et retour");

        // 发票相关
        deutsch.put("real_name", "Vrai nom : ");
        deutsch.put("enter_real_name", "Entrer votre vrai nom");
        deutsch.put("mail_address", "Adresse : ");
        deutsch.put("enter_mail_address", "Entrer adresse");
        deutsch.put("zip_code", "Code postal : ");
        deutsch.put("enter_zip_code", "Entrer code postal ");

        // 虚拟银行信息确认
        deutsch.put("virtual_account", " Compte de paiement : ");
        deutsch.put("pay_amount", " Somme : ");
        deutsch.put(
                "vir_bank_result_tip",
                "Votre commande a été reçue. "
                        + "Veuillez suivre le guide de compte pour recharger directement "
                        + "(Envois de fonds). Après l'achat, le système enverra automatiquement "
                        + "les diamants à votre compte. Pas besoin de remplir des informations!");

        // 银行充值
        deutsch.put("confirm_pay_info", "Confirmer info");
        deutsch.put("account_last_five_num", "Derniers 5 chiffres ");
        deutsch.put("enter_account_num", "Compte ");
        deutsch.put("pay_name", "Nom");
        deutsch.put("enter_pay_name", "Nom");
        deutsch.put("pay_bank", "Banque ");
        deutsch.put("enter_pay_bank", "Banque ");
        deutsch.put("pay_time", "Temps");

        // 电信充值
        deutsch.put("choose_currency", "Monnaie de payer");
        deutsch.put("choose_gear", "Échelle de payer");
        deutsch.put("current_balance", "Solde:");
        deutsch.put("still_need_pay", "Besoin payer: ");

        // mycare儲值
        deutsch.put("mycard_number", "Numéro de compte ");
        deutsch.put("enter_mycard_number", "Numéro de compte");
        deutsch.put("mycard_password", "Passe de code : ");
        deutsch.put("enter_mycard_password", "Passe de code ");
        deutsch.put("mycard_pay_tip", "Attention ");
        // Points 1 and 2 end in double \n; point 3 runs with the failure advice as one paragraph
        // with no further breaks.
        deutsch.put(
                "mycard_pay_tip_content",
                "1. Le système MyCard effectue la maintenance du système "
                        + "tous les lundis de 8h00 à 9h30. Pendant ce temps, les "
                        + "joueurs doivent recharger après le temps de maintenance, s’ils veulent recharger "
                        + "en utilisant MyCard.\n\n2. Un client ne peut pas recharger plus de "
                        + "deux fois par jour en utilisant le téléphone et les télécommunications. \n\n"
                        + "3. Le système enregistre le montant que vous avez rechargé, "
                        + "si le solde de votre carte ne suffit pas pour le pack que vous "
                        + "voulez acheter, si le rechargement cumulé atteint le seuil, le "
                        + "système envoye le pack pour vous, et en même temps, le système "
                        + "vide l'histoire de rechargement pour ce pack, si le rechargement "
                        + "cumulé surmonte le prix de pack, le surplus sera converti en "
                        + "diamants. Si le message «Échec» s'affiche après la fin du "
                        + "rechargement, veuillez ré-entrer dans l'interface de recharger "
                        + "pour vérifier les dernières informations ou contactez le GM du jeu pour régler ce problème!");

        // 二次确认
        deutsch.put("pay_success", "Succès ");
        // Replaces the earlier French had_pay_amount value, so lookups of this key return this
        // one.
        deutsch.put("had_pay_amount", "Somme : ");
        deutsch.put("account_balance", "Solde : ");

        // horizontal
        deutsch.put("horizontal_title", "Recherger ");
        deutsch.put("common_text1", "Après la confirmation sur le pack et la somme, cliquer Recharger "
                + "pour finir l'achat ");
        deutsch.put("common_text2", "Remarques ");
        deutsch.put("common_text3", "Confirmez qu'il n'accepte pas les remboursements et si vous "
                + "avez rechargé, cela signifie que vous avez accepté cette règle.");

        // webatm 儲值
        deutsch.put("web_atm_text", "WebATM Attention \n\n"
                + "Accepte tous les banques de Taiwan, conclus Bank Of Shanghai, Land bank of Taiwan ,"
                + " Chine Trust, China Poste, Taibei Fubon, Bank Of Taixin, Bank Of Taiwan, "
                + "E.Sun Bank, Zhaofeng Bank, Taiwan Cooperative Bank, Caithay United Bank, First Bank, "
                + "Hua Nan Bank, Xin Guan bank, Chang Hua Bank, etc.");

        // 银行充值绑定
        deutsch.put("bank_text1", "Compte ");
        // 充值失败提示
        deutsch.put("bank_account_not_empty", "Le compte ne peut pas être vide ");
        deutsch.put("name_not_empty", "Le nom ne peut pas être vide ");
        deutsch.put("bank_name_not_empty", "Le banque ne peut pas être vide ");
        deutsch.put("pay_time_not_empty", "Le temps ne peut pas être vide ");
        deutsch.put("my_card_number_not_empty", "Le numéro ne peut pas être vide ");
        deutsch.put("my_card_password_not_empty", "Le cdp ne peut pas être vide ");

        // 发票提示
        deutsch.put("pay_result_tip", "Information ");
        deutsch.put("confirm", "Confirmer ");

        // 余额充值
        deutsch.put("pay_fail_to_balance",
                " Rechargement insuffisant pour l'achat du pack, le "
                        + "paiement a échoué, la somme vous sera restituée automatiquement. "
                        + "Veuillez réessayez de recharger pour terminer l'achat.");
        // 成功购买提示
        deutsch.put("pay_success_1", "Réussi ");
        deutsch.put("pay_success_2", ", veillez vérifier");
        deutsch.put("recharge_search", "S'enquérir");
        // Two literals joined mid-sentence; the space opening the second piece keeps the words
        // apart.
        deutsch.put("search_recharge_failed", "La consultation a échoué! Si le paiement a été effectué avec" +
                " succès, veuillez vérifier si les articles du jeu sont reçus ou contacter GM pour régler le problème.");
        deutsch.put("other_pay_amount", "Autre somme ");

        // Last registration: payWords now holds five locale maps, and none of de_DE or fr_FR has
        // mol_tip, one_card_tip or extra_currency, so those lookups return null there.
        payWords.put("fr_FR", deutsch);


    }

}
