/*
 * Drives the profile editor through Robolectric against a user saved with LitePal and the HTTP
 * backend. Each test saves one User with a chosen uid and builds the activity, then clicks rows,
 * fills the dialogs they open and checks the shown text, the toasts and the stored row. Text edits
 * go through an AlertDialog whose view is an EditText, and the address goes through a dialog of
 * text fields. The avatar goes through a faked picker result that carries a PNG written to the
 * cache.
 */
package com.briverix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.flashlight.activity.UserInfoActivity;
import com.briverix.flashlight.bean.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The profile editor, started by intent with a stored user, against the backend stand-in.
 */
public class UserInfoTest extends AppTest {
    /**
     * Set by open and then read by edit and the tests, so each test calls open before touching the
     * screen.
     */
    private ActivityController<UserInfoActivity> controller;
    private UserInfoActivity profile;

    /**
     * Saves the user before building the activity because the screen shows what is stored:
     * showsTheStoredUser expects exactly these field values back. setup runs create, start and
     * resume, so the views are filled when it returns.
     */
    private void open(String uid) {
        new Gson().fromJson("{\"uid\":\"" + uid + "\",\"nickname\":\"小明\",\"headimgurl\":\"head.png\",\"city\":\"杭州\","
                + "\"country\":\"西湖区\",\"province\":\"浙江\",\"geqian\":\"今天也要发光\",\"mobile\":\"13800000000\"}", User.class).save();
        controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        profile = controller.get();
    }

    /**
     * Takes the first User row; newNicknameIsPostedShownAndStored checks that only one row exists,
     * so this is the user that open saved.
     */
    private static User stored() {
        return DataSupport.findAll(User.class).get(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a profile row, types into the newest AlertDialog and presses its positive button. The
     * cast assumes the dialog's custom view is the EditText itself. idle(100) lets posted work run
     * before the caller checks toasts or text.
     */
    private void edit(int row, String input) {
        profile.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(input);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /**
     * Depth-first walk that gives each EditText the next value. next is a one-element array so the
     * index survives the recursion. On the address form the order is province, city, county, so
     * {浙江省, 杭州市, 余杭区} lands in those fields. More EditTexts than values throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void fill(View view, String[] values, int[] next) {
        if (view instanceof EditText) {
            ((EditText) view).setText(values[next[0]++]);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fill(((ViewGroup) view).getChildAt(i), values, next);
            }
        }
    }

    /** The picker's result: a small picture in the cache. */
    private Intent picked() throws Exception {
        // A real 20×20 PNG, so the activity gets a file it can decode. The name pick.png is what
        // pickedAvatarIsPreviewedAndUploaded looks for at the end of the stored avatar name.
        File picked = new File(app.getCacheDir(), "pick.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(picked));
    }

    @Test
    public void showsTheStoredUser() {
        open("1");
        assertEquals("小明", text(profile, R.id.info_nickname));
        // The address line joins city, country and province with single spaces: 杭州, 西湖区 and 浙江
        // from open give 杭州 西湖区 浙江.
        assertEquals("杭州 西湖区 浙江", text(profile, R.id.info_address));
        assertEquals("今天也要发光", text(profile, R.id.info_geqian));
        assertEquals("13800000000", text(profile, R.id.info_phonenum));
    }

    @Test
    public void newNicknameIsPostedShownAndStored() throws Exception {
        open("1");
        // Leading and trailing spaces are expected to be trimmed, so " 小红 " is stored and shown as
        // 小红.
        edit(R.id.usernicknameinfo, " 小红 ");
        // The store is polled through waitFor rather than asserted at once; the screen and the
        // toast are checked only after the stored row has changed.
        waitFor(() -> "小红".equals(stored().getNickname()));
        assertEquals("小红", text(profile, R.id.info_nickname));
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        // Still one row: the update changes the saved user instead of adding another.
        assertEquals(1, DataSupport.findAll(User.class).size());
    }

    @Test
    public void emptyInputToastsAndSendsNothing() throws Exception {
        open("1");
        // Two spaces count as empty, so blankness is judged after trimming; the geqian row is then
        // tried with a truly empty string.
        edit(R.id.usernicknameinfo, "  ");
        assertEquals("昵称不能为空哦！", ShadowToast.getTextOfLatestToast());
        edit(R.id.usergeqianinfo, "");
        assertEquals("个性签名不能为空哦！", ShadowToast.getTextOfLatestToast());
        // The pause and idle give any request sent by mistake time to come back and change the
        // store before the checks below.
        Thread.sleep(300);
        idle(0);
        assertEquals("小明", stored().getNickname());
        assertEquals("今天也要发光", stored().getGeqian());
    }

    @Test
    public void serverRefusalToastsItsMessage() throws Exception {
        // uid 404 is expected to be unknown to the backend, whose reply for an unknown uid carries
        // errno 1 and the message 用户不存在. The refused text must be neither shown nor stored.
        open("404");
        edit(R.id.usergeqianinfo, "新签名");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今天也要发光", text(profile, R.id.info_geqian));
        assertEquals("今天也要发光", stored().getGeqian());
    }

    @Test
    public void chosenAddressIsPostedAndShown() throws Exception {
        open("1");
        // The address row shows the frameLayout container and a dialog; confirming must dismiss
        // the dialog and hide the container again.
        profile.findViewById(R.id.address_relativeLayout).performClick();
        View container = profile.findViewById(R.id.frameLayout);
        assertEquals(View.VISIBLE, container.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        fill(dialog.getWindow().getDecorView(), new String[]{"浙江省", "杭州市", "余杭区"}, new int[1]);
        assertTrue(click(dialog.getWindow().getDecorView(), "确定"));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, container.getVisibility());
        // The county typed into the third field comes back as the stored country.
        waitFor(() -> "余杭区".equals(stored().getCountry()));
        assertEquals("杭州市", stored().getCity());
        assertEquals("浙江省", stored().getProvince());
        // After choosing, the line is city, county and province with no spaces: 杭州市 + 余杭区 + 浙江省.
        // This differs from the spaced form shown when the screen opens.
        assertEquals("杭州市余杭区浙江省", text(profile, R.id.info_address));
    }

    @Test
    public void pickedAvatarIsPreviewedAndUploaded() throws Exception {
        open("1");
        profile.findViewById(R.id.userimginfo).performClick();
        // The avatar row is expected to start a picker for result with request code 999; the faked
        // result is delivered against that same intent.
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(999, picker.requestCode);
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, picked());
        idle(0);
        assertTrue(((ImageView) profile.findViewById(R.id.userimginfo)).getDrawable() instanceof BitmapDrawable);
        // endsWith rather than equals, because the backend stores an upload under the current
        // time, an underscore and then the file name.
        waitFor(() -> stored().getHeadimgurl().endsWith("pick.png"));
    }

    @Test
    public void failedAvatarUploadToastsWhy() throws Exception {
        answerAlways("{\"errno\":1,\"errmsg\":\"上传失败\"}");
        open("1");
        // One picked file serves both attempts; each click starts a new picker, and the result is
        // matched to that picker's intent.
        Intent result = picked();
        profile.findViewById(R.id.userimginfo).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // The first upload must end in the toast 上传失败 carried by the errno 1 reply set above.
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // fixed is stopped and cleared before the second attempt. That attempt must still end in a
        // second toast and leave the stored avatar at head.png.
        fixed.stop(0);
        fixed = null;
        profile.findViewById(R.id.userimginfo).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("head.png", stored().getHeadimgurl());
    }

    @Test
    public void closingSendsUserInfoBack() {
        open("1");
        profile.findViewById(R.id.back).performClick();
        assertTrue(profile.isFinishing());
        // The back row already finished the activity; the rest of the lifecycle is run so that
        // broadcasts sent while it is torn down are collected too.
        controller.pause().stop().destroy();
        boolean sent = false;
        for (Intent intent : shadowOf((Application) app).getBroadcastIntents()) {
            // ORs over every broadcast, so any one with action Token_UserInfoBack passes, whatever
            // else was sent.
            sent |= "Token_UserInfoBack".equals(intent.getAction());
        }
        assertTrue(sent);
    }
}
