/*
 * Checks the validation rules behind the account screens without going through the server. It
 * covers RegisterActivity.ruleText with one broken field at a time, the profile dialogs' password
 * and nickname checks, and CaptchaErrorCode's mapping from server codes to strings. Each register
 * case starts from a full set of valid values and overwrites a single field, so the toast it gets
 * belongs to that field alone. The profile cases check that a rejected input keeps its dialog open
 * and leaves the stored user unchanged.
 */
package com.vellato.whhm_app_android_4.act.login;

import static com.vellato.whhm_app_android_4.StandIn.click;
import static com.vellato.whhm_app_android_4.StandIn.profile;
import static com.vellato.whhm_app_android_4.StandIn.stored;
import static com.vellato.whhm_app_android_4.StandIn.tap;
import static com.vellato.whhm_app_android_4.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.StreetCommunity;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.CaptchaErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The rules the account screens rest on: the register field rules, the profile's checks, the server codes' messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * FIELDS and GOOD are parallel: GOOD[i] is a valid value for FIELDS[i], and the broken cases
     * index FIELDS by position (0 phone, 1 name, 2 nickname, 3 ID card, 4 password, 5 repeated
     * password, 6 captcha).
     */
    private static final int[] FIELDS = {R.id.et_phonenum, R.id.et_username, R.id.et_nickname, R.id.et_idcard,
            R.id.et_password, R.id.et_again_password, R.id.et_captcha};
    /**
     * The captcha's valid value is empty, since ruleText(false) passes without it, as the checks
     * after the loop show.
     */
    private static final String[] GOOD = {"13900000009", "张三丰", "三丰", "420102199901019999", "abc1234", "abc1234", ""};

    @Test
    public void registerFieldRulesStopAtTheFirstBrokenOneWithItsMessage() {
        // the register screen lists the streets the main screen cached
        StreetCommunity street = new StreetCommunity();
        street.setStreet("大智街");
        street.setCommunity(Collections.singletonList("大智社区"));
        // Inserted before the activity is built, so the register screen finds one street with one
        // community in the cache.
        LiteOrmManager.insert(ContentApplication.liteOrm, street);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Object[][] broken = {
                {0, "", "请输入您的手机号"},
                {0, "1390000000", "您输入的手机号码有误，请重新输入!"},
                {0, "23900000009", "手机号码不能输入特殊字符"},
                {1, "", "您输入您的真实姓名"},
                {1, "Tom", "姓名不能输入特殊字符"},
                {4, "abc12", "密码必须不小于6位"},
                {4, "abc1234567890", "密码必须不大于12位"},
                {4, "abc_123", "密码不能输入特殊字符"},
                {5, "abc1235", "两次密码输入不相符"},
                {2, "", "昵称必须不少于1个字"},
                {2, "三丰三丰三丰三丰三丰三丰三丰三丰三", "昵称必须不大于16个字"},
                {2, "三 丰", "昵称不能输入特殊字符"},
                {3, "42010219990101", "身份证号必须不小于15位"},
        };
        // Each pass refills every field, breaks one and clears earlier toasts, so the latest toast
        // can only be this case's. For example, {4, "abc12", ...} leaves a five-character password
        // and expects the under-6 message.
        for (Object[] b : broken) {
            fill(reg);
            type(reg, FIELDS[(Integer) b[0]], (String) b[1]);
            ShadowToast.reset();
            assertFalse(b[2].toString(), reg.ruleText(false));
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
        }
        // With all fields valid, ruleText(false) returns true and shows no toast at all.
        fill(reg);
        ShadowToast.reset();
        assertTrue(reg.ruleText(false));
        assertEquals(0, ShadowToast.shownToastCount());
        // registering needs the captcha too
        assertFalse(reg.ruleText(true));
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_captcha, "123456");
        assertTrue(reg.ruleText(true));
    }

    @Test
    public void registerBeforeTheStreetsAreCachedAsksForThem() throws Exception {
        // the app's first start had no network: no streets cached
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // All fields are valid here, so the toast below can come only from the empty street cache.
        fill(reg);
        click(reg.findViewById(R.id.btn_captcha));
        assertEquals(reg.getString(R.string.invalid_street_con), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileChecksPasswordAndNicknameBeforeSending() throws Exception {
        // profile() leaves a logged-in user whose stored password is abc123 and nickname 小红, which
        // the last two asserts rely on.
        UserActivity user = profile();
        Dialog pwd = tap(user, R.id.table_password);
        // Each row is old password, new password, repeat and expected toast: a wrong old password,
        // a mismatched repeat, and a three-character new password.
        String[][] passwords = {
                {"abc124", "xyz789", "xyz789", user.getString(R.string.old_password_error)},
                {"abc123", "xyz789", "xyz788", user.getString(R.string.twice_password_not_eques)},
                {"abc123", "xyz", "xyz", user.getString(R.string.must_new_password_4_16)},
        };
        for (String[] p : passwords) {
            type(pwd, R.id.EditText_Pwd1, p[0]);
            type(pwd, R.id.EditText_Pwd2, p[1]);
            type(pwd, R.id.EditText_Pwd3, p[2]);
            ShadowToast.reset();
            click(pwd.findViewById(R.id.btn_yes));
            assertEquals(p[3], ShadowToast.getTextOfLatestToast());
            // A rejected input keeps the dialog open, so the next row is typed into the same
            // dialog.
            assertTrue(pwd.isShowing());
        }
        // The password dialog is cancelled before the nickname dialog is opened.
        click(pwd.findViewById(R.id.btn_cancle));
        Dialog nick = tap(user, R.id.table_row_nickname);
        String[][] nicknames = {
                {"", user.getString(R.string.must_nickname_1_16)},
                {"小红!", user.getString(R.string.must_special_char)},
        };
        for (String[] n : nicknames) {
            type(nick, R.id.EditText_Nickname, n[0]);
            ShadowToast.reset();
            click(nick.findViewById(R.id.btn_yes));
            assertEquals(n[1], ShadowToast.getTextOfLatestToast());
            assertTrue(nick.isShowing());
        }
        // None of the rejected inputs reached storage, so the stored password and nickname keep
        // their starting values.
        assertEquals("abc123", stored().get(0).getUserPassword());
        assertEquals("小红", stored().get(0).getUserNickname());
    }

    @Test
    public void serverCodesMapToTheirMessages() {
        Context c = RuntimeEnvironment.getApplication();
        // Pairs of server code and string resource; 2001 and 5001 share no_data.
        int[][] codes = {
                {1000, R.string.miss_column}, {1001, R.string.invalid_name}, {1002, R.string.invalid_nickname},
                {1003, R.string.invalid_phone}, {1004, R.string.invalid_street_con}, {1005, R.string.invalid_idcard},
                {1006, R.string.idcard_repeat}, {1007, R.string.phone_repeat}, {1009, R.string.invalid_register},
                {1010, R.string.incorrect_phone_or_password}, {1012, R.string.edit_fail},
                {1013, R.string.catpcha_timeout_wrong}, {1100, R.string.find_password_failed_try_again},
                {2001, R.string.no_data}, {3001, R.string.check_24_sign_in_up}, {5001, R.string.no_data},
                {8001, R.string.replrt_edit},
        };
        for (int[] code : codes) {
            assertEquals(String.valueOf(code[0]), c.getString(code[1]), CaptchaErrorCode.getStrCodeInfo(c, code[0]));
        }
        // codes it does not know (and success) give no message
        assertEquals("", CaptchaErrorCode.getStrCodeInfo(c, 1008));
        assertEquals("", CaptchaErrorCode.getStrCodeInfo(c, 1));
    }

    private static void fill(RegisterActivity reg) {
        // Types GOOD[i] into FIELDS[i] for every field, which leaves the captcha empty.
        for (int i = 0; i < FIELDS.length; i++) {
            type(reg, FIELDS[i], GOOD[i]);
        }
    }
}
