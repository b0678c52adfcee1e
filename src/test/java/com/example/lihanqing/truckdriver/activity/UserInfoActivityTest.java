/*
 * Tests for changing the avatar on the profile screen, once from the gallery and once from the
 * camera while the screen is recreated. The Avatars subscriber counts AvatarChangedEvent posts on
 * the default EventBus, and the tests wait on that count to know the upload is done. The server's
 * profile must then hold the new avatar URL, and that URL must serve the exact bytes that were
 * picked.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.event.AvatarChangedEvent;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.view.PickPhotoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;

public class UserInfoActivityTest extends AppTest {

    /**
     * Public class and public onEvent are what the greenrobot EventBus used here needs to find
     * this handler by its name.
     */
    public static class Avatars {
        /**
         * Written by event delivery and polled by waitFor on the test side.
         */
        public int count;

        public void onEvent(AvatarChangedEvent e) {
            count++;
        }
    }

    /** The user centre's profile row opens UserInfoActivity. */
    static UserInfoActivity open(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.user_info).performClick();
        // The profile row starts UserInfoActivity; it is built from that recorded intent so it
        // gets the same extras.
        return Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickedAvatarIsUploaded() throws Exception {
        logIn("13700000031");
        ActivityController<MainActivity> main = UserFragmentTest.openUserTab();
        UserInfoActivity info = open(main);
        Avatars avatars = new Avatars();
        EventBus.getDefault().register(avatars);

        // Granting the read permission first makes picking a photo open the chooser directly
        // instead of asking for permission.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.ll_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The pick request is a chooser started under PickPhotoDialog.REQUEST_CODE_PICK_PHOTO.
        assertEquals(PickPhotoDialog.REQUEST_CODE_PICK_PHOTO, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File photo = File.createTempFile("head", ".jpg");
        // These bytes are compared one by one after download, so the upload must send the file
        // unchanged.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(photo.toPath(), bytes);
        // The result carries a file URI of the temp photo, as a gallery pick would.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> avatars.count == 1);
        // Unregistering keeps this subscriber from counting events in later tests.
        EventBus.getDefault().unregister(avatars);

        String avatar = UserInfoManager.getInstance().getAvatar();
        assertTrue(post("/v1/member/03", "token=" + UserInfoManager.getInstance().getToken()).contains(avatar));
        assertArrayEquals(bytes, new URL(avatar).openStream().readAllBytes());
        main.destroy();
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsUploaded() throws Exception {
        logIn("13700000032");
        // Registering the Media provider under MediaStore.AUTHORITY lets the camera flow's media
        // lookup return the photo file's own URI.
        Robolectric.setupContentProvider(VerifyActivityTest.Media.class, MediaStore.AUTHORITY);
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        // With the camera and write permissions granted, taking a photo opens the chooser without
        // a permission request.
        shadowOf(c.get().getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        c.get().findViewById(R.id.ll_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        // The chooser wraps the camera intent in EXTRA_INTENT; its EXTRA_OUTPUT names the file the
        // camera is to write.
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 4, 5, 6, (byte) 0xff, (byte) 0xd9};
        // The photo is written to that path as a camera app would write it.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), bytes);
        c.recreate(); // while the camera app runs
        // Subscribing only after recreation still catches the single event, which is raised when
        // the result is delivered.
        Avatars avatars = new Avatars();
        EventBus.getDefault().register(avatars);
        // The result goes to the recreated instance with null data, since the photo lies in the
        // output file; the upload succeeds only if that path survived recreation.
        shadowOf(c.get()).callOnActivityResult(PickPhotoDialog.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);
        waitFor(() -> avatars.count == 1);
        EventBus.getDefault().unregister(avatars);
        assertArrayEquals(bytes, new URL(UserInfoManager.getInstance().getAvatar()).openStream().readAllBytes());
    }
}
