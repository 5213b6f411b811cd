package com.talvetra.wowox.signInUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.R;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;
import com.talvetra.wowox.setting.view.SettingAboutFragment;
import com.talvetra.wowox.setting.view.SettingActivity;
import com.talvetra.wowox.setting.view.SettingFragment;
import com.talvetra.wowox.signInUp.view.SignInUpActivity;
import com.talvetra.wowox.signInUp.view.SignUpStepPhoneFragment;
import com.talvetra.wowox.signInUp.view.SignUpStepSetAvatarFragment;
import com.talvetra.wowox.signInUp.view.SignUpStepVerifyCodeFragment;
import com.talvetra.wowox.signInUp.view.VideoStepFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.HttpRequest;
import unnamed.Router;

/** Sign in/up ("/app/signInUp"): phone number, then the code the API server sent. */
@RunWith(RobolectricTestRunner.class)
public class SignInUpActivityTest {

    private ApiServer server;
    private SignInUpActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = ApiServer.start();
        HttpRequest.init(app);
        activity = Robolectric.buildActivity(SignInUpActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // the IM connection a sign-in asks for
        WowoImManager.instance.disconnet();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Splash -> phone step -> the code is sent and the code step opens. */
    private void sendCodeTo(String mobile) throws InterruptedException {
        activity.findViewById(R.id.phoneLogin).performClick();
        idle();
        assertTrue(activity.getCurrentStep() instanceof SignUpStepPhoneFragment);
        ((EditText) activity.getCurrentStep().requireView().findViewById(R.id.phoneNum)).setText(mobile);
        activity.getCurrentStep().requireView().findViewById(R.id.signNext).performClick();
        await(() -> activity.getCurrentStep() instanceof SignUpStepVerifyCodeFragment);
    }

    private void enterCode(String code) {
        ((EditText) activity.getCurrentStep().requireView().findViewById(R.id.verifyCode)).setText(code);
    }

    private Intent nextStartedScreen(Class<?> screen) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The program's start logged out: the server refuses the home tabs' requests, and sign-in opens. */
    @Test
    public void aLoggedOutStartOpensSignIn() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup()
                .windowFocusChanged(true);
        home.get().selectTab(1);
        await(() -> home.get().isFinishing());
        assertNotNull(nextStartedScreen(SignInUpActivity.class));
    }

    @Test
    public void aRegisteredNumberSignsInAndLandsInMainActivity() throws Exception {
        ApiStore.User registered = server.getStore().newUser();
        registered.mobile = "13900000001";
        registered.registered = true;
        sendCodeTo("13900000001");
        String code = server.getStore().codes.get("13900000001");
        assertNotNull(code);

        enterCode(code);
        await(() -> activity.isFinishing());

        assertNotNull(nextStartedScreen(MainActivity.class));
        assertTrue(server.getStore().sessions.containsValue(registered.wowoxId));
        assertEquals(registered.wowoxId, WowoAppHelper.getWowoApp().getCurrentUser().user.wowoxId);
    }

    /** ifReg 2 (a new number): avatar step, then the nickname step, then regFinish signs the user in. */
    @Test
    public void aNewNumberSignsUpWithAvatarAndNicknameAndLandsInMainActivity() throws Exception {
        sendCodeTo("13900000003");
        enterCode(server.getStore().codes.get("13900000003"));
        await(() -> activity.getCurrentStep() instanceof SignUpStepSetAvatarFragment);
        assertFalse(activity.isFinishing());

        View step = activity.getCurrentStep().requireView();
        step.findViewById(R.id.avatar).performClick();
        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        await(() -> step.findViewById(R.id.signNext).isEnabled());
        // no toast ("读取图片失败") for the pick
        assertEquals(toasts, ShadowToast.shownToastCount());

        step.findViewById(R.id.signNext).performClick();
        for (int i = 0; i < 100 && !(activity.getCurrentStep() instanceof VideoStepFragment
                && activity.getCurrentStep().getView() != null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(activity.getCurrentStep() instanceof VideoStepFragment);
        View finish = activity.getCurrentStep().requireView();
        ((EditText) finish.findViewById(R.id.nickName)).setText("新朋友");
        finish.findViewById(R.id.signNext).performClick();
        await(() -> activity.isFinishing());

        assertNotNull(nextStartedScreen(MainActivity.class));
        ApiStore.User user = server.getStore().userByMobile("13900000003");
        assertTrue(user.registered);
        assertEquals("新朋友", user.nickName);
        assertFalse(user.headPhoto.isEmpty());
        assertEquals(user.wowoxId, WowoAppHelper.getWowoApp().getCurrentUser().user.wowoxId);
    }

    /** The avatar step's camera, once its permission is granted: the photo it takes becomes the avatar. */
    @Test
    public void aPhotoTakenForTheAvatarIsUploadedAndEnablesNext() throws Exception {
        sendCodeTo("13900000007");
        enterCode(server.getStore().codes.get("13900000007"));
        await(() -> activity.getCurrentStep() instanceof SignUpStepSetAvatarFragment);
        View step = activity.getCurrentStep().requireView();

        // as a device does for an app that targets Android 7 or newer
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            activity.getCurrentStep().onRequestPermissionsResult(10002,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo into the output it was handed
        try (OutputStream out = activity.getContentResolver().openOutputStream(
                camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> step.findViewById(R.id.signNext).isEnabled());
    }

    /** A registered number signs in through the phone and code steps; the home's intent. */
    private Intent signIn(String mobile) throws InterruptedException {
        ApiStore.User registered = server.getStore().newUser();
        registered.mobile = mobile;
        registered.registered = true;
        sendCodeTo(mobile);
        enterCode(server.getStore().codes.get(mobile));
        await(() -> activity.isFinishing());
        return nextStartedScreen(MainActivity.class);
    }

    /** Ten taps on the sign-in screen switch debug on; once signed in, the settings' about page shows the MK url row. */
    @Test
    public void theDebugSwitchSurvivesSignInAndShowsTheMkUrlRow() throws Exception {
        View root = activity.getCurrentStep().requireView().findViewById(R.id.rootView);
        for (int i = 0; i < 10; i++) {
            root.performClick();
        }
        assertEquals("Debug 开关打开了",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tosat_msg)).getText().toString());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, signIn("13900000005")).setup().get();

        Router.getInstance().build("/setting/main").navigation(home);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> settings.getCurrentStep() instanceof SettingFragment && settings.getCurrentStep().getView() != null);
        settingList(settings).getChildAt(4).performClick();
        await(() -> settings.getCurrentStep() instanceof SettingAboutFragment
                && settings.getCurrentStep().getView() != null);
        RecyclerView about = settingList(settings);
        boolean mkRow = false;
        for (int i = 0; i < about.getChildCount(); i++) {
            mkRow |= "MKInputUrl".contentEquals(((TextView) about.getChildAt(i).findViewById(R.id.text)).getText());
        }
        assertTrue(mkRow);
    }

    private static RecyclerView settingList(SettingActivity settings) {
        RecyclerView list = settings.getCurrentStep().requireView().findViewById(R.id.recyclerView);
        DelHisFeedListPresenterImplTest.layOut(list);
        return list;
    }

    /** Signing in reports the device (MDevice) to the collector that "hdata.report.url" names. */
    @Test
    public void signingInReportsTheDeviceToTheCollector() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        HttpServer collector = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        collector.createContext("/report", exchange -> {
            posts.add(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        collector.start();
        System.setProperty("hdata.report.url", "http://127.0.0.1:" + collector.getAddress().getPort() + "/report");
        try {
            assertNotNull(signIn("13900000006"));
            assertEquals("POST", posts.poll(10, TimeUnit.SECONDS));
        } finally {
            System.clearProperty("hdata.report.url");
            collector.stop(0);
        }
    }

    @Test
    public void wrongCodeIsRefusedAndTheStepStays() throws Exception {
        sendCodeTo("13900000002");
        String code = server.getStore().codes.get("13900000002");
        String wrong = code.equals("000000") ? "111111" : "000000";

        enterCode(wrong);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertTrue(activity.getCurrentStep() instanceof SignUpStepVerifyCodeFragment);
        assertEquals(code, server.getStore().codes.get("13900000002"));
    }
}
