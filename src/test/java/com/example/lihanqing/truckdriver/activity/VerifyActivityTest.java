/*
 * Tests for identity verification by real name, ID number and ID photo. They check that a gallery
 * photo is submitted and the server's reviewed status is shown, and that the fields are checked in
 * a fixed order. They also check that denying the camera permission gives an explanation while
 * granting it opens the camera, and that a camera photo survives recreation of the screen.
 * server.reviewDelayMs sets how fast the server approves, and the nested Media provider answers
 * the media lookup of the camera flow.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.view.PermissionUtil;
import com.example.lihanqing.truckdriver.view.PickPhotoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding: an empty photo file stays empty
public class VerifyActivityTest extends AppTest {
    /**
     * These match PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, the values
     * onRequestPermissionsResult receives per permission.
     */
    private static final int GRANTED = 0, DENIED = -1;

    private static VerifyActivity open(String phone, String name, String id) throws Exception {
        logIn(phone);
        VerifyActivity a = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        // The form stays hidden until the verification status arrives, so the fields are filled
        // only once identify_ll is visible.
        waitFor(() -> a.findViewById(R.id.identify_ll).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.real_name)).setText(name);
        ((EditText) a.findViewById(R.id.identity_card)).setText(id);
        return a;
    }

    private static String status(VerifyActivity a) {
        return ((TextView) a.findViewById(R.id.identify_success)).getText().toString();
    }

    private static void pick(VerifyActivity a, int item) {
        // Tapping the ID photo opens the pick dialog; item chooses its gallery or camera entry.
        a.findViewById(R.id.iv_identity).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private static File photo(String path) throws Exception {
        File f = new File(path);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 4 × 4 JPEG at quality 90 is written because the native graphics mode decodes
            // it, and a file without image data would stay empty.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static void submitted(VerifyActivity a) {
        a.findViewById(R.id.btn_submit).performClick();
        // A submission counts as done once identify_success shows the in_verifing text.
        waitFor(() -> a.findViewById(R.id.identify_success).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.in_verifing), status(a));
    }

    @Test
    public void galleryPhotoIsSubmittedAndTheServersStatusShown() throws Exception {
        VerifyActivity a = open("13800170001", "张三", "11010519491231002x");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(a, R.id.tv_pick_photo);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File f = photo(File.createTempFile("idcard", ".jpg").getPath());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // A zero review delay lets the server approve at once, so a fresh screen can read
        // verify_success.
        server.reviewDelayMs = 0;
        submitted(a);
        VerifyActivity again = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        waitFor(() -> status(again).length() > 0);
        server.reviewDelayMs = 2000;
        // The status text was already fetched, so setting the delay back to 2000 before this
        // assertion does not change what it reads.
        assertEquals(a.getString(R.string.verify_success), status(again));
    }

    @Test
    public void fieldsAreCheckedInOrder() throws Exception {
        VerifyActivity a = open("13800170002", "", "");
        // Each case adds one more valid field, so every refusal names the first failing check; the
        // third ID differs from the fourth only in its last character and is refused, while the
        // fourth passes and leaves only the missing photo.
        String[][] cases = {{"", ""}, {"张三", ""}, {"张三", "110105194912310021"}, {"张三", "11010519491231002x"}};
        String[] msgs = {"请输入真实姓名", "请输入身份证号", "身份证号错误", "请上传身份证照片"};
        for (int i = 0; i < cases.length; i++) {
            Thread.sleep(510); // FastClickListener: the same button again only after 500 ms
            ((EditText) a.findViewById(R.id.real_name)).setText(cases[i][0]);
            ((EditText) a.findViewById(R.id.identity_card)).setText(cases[i][1]);
            a.findViewById(R.id.btn_submit).performClick();
            assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cameraPhotoAfterTheCameraPermission() throws Exception {
        // An ID ending in uppercase X must pass as the lowercase x does elsewhere.
        VerifyActivity a = open("13800170003", "张三", "11010519491231002X");
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        pick(a, R.id.tv_take_photo);
        // Taking a photo first asks for permissions, with CAMERA first in the request.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        a.onRequestPermissionsResult(PermissionUtil.PREMISSION_REQUEST_CODE, asked, new int[]{DENIED, DENIED});
        // After a denial, the dialog that appears must explain the need in words containing 拍照.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString().contains("拍照"));

        // The grant is recorded in the shadow application as well as reported, so the activity's
        // own permission check now passes and it starts the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(PermissionUtil.PREMISSION_REQUEST_CODE, asked, new int[]{GRANTED, GRANTED});
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The result carries no data because the camera wrote the photo to the file named in
        // EXTRA_OUTPUT.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        submitted(a);
    }

    @Test
    public void cameraPhotoIsKeptWhenTheScreenIsRecreated() throws Exception {
        logIn("13800170004");
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ActivityController<VerifyActivity> c = Robolectric.buildActivity(VerifyActivity.class).setup();
        waitFor(() -> c.get().findViewById(R.id.identify_ll).getVisibility() == View.VISIBLE);
        pick(c.get(), R.id.tv_take_photo);
        String[] asked = shadowOf(c.get()).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        c.get().onRequestPermissionsResult(PermissionUtil.PREMISSION_REQUEST_CODE, asked, new int[]{GRANTED, GRANTED});
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        c.recreate(); // while the camera app runs
        VerifyActivity a = c.get();
        // The recreated screen reloads its status and shows an empty form, so the fields are
        // filled again after the wait.
        waitFor(() -> a.findViewById(R.id.identify_ll).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.real_name)).setText("张三");
        ((EditText) a.findViewById(R.id.identity_card)).setText("11010519491231002X");
        // The photo check on submit passes only if the recreated screen still knows the output
        // path and reads the file written before recreation.
        shadowOf(a).callOnActivityResult(PickPhotoDialog.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);
        submitted(a);
    }

    /** The system media scanner (the camera intent's file uri goes through it): answers the file's own uri. */
    public static class Media extends ContentProvider {
        /**
         * Answers any call with a Bundle whose EXTRA_STREAM is a file URI built from the path
         * argument; the other methods return null or 0.
         */
        @Override public Bundle call(String method, String path, Bundle in) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * Returning true reports the provider as started.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
