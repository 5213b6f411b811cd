package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.wwhttp.cache.model.CacheMode;
import com.lanrerix.wwhttp.exception.ApiException;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.IntentKeys;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.http.HttpCallback;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.testing.Wait;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The parts of the answers these tests read. */
    public static class User {
        String wowoxId;
    }

    public static class UserBean {
        String sessionId;
        User user;
    }

    public static class ProfileBean {
        User user;
    }

    public static class SettingBean {
        int chatNotice;
    }

    /** Records what a callback got. */
    static class Result<T> {
        final List<T> values = new ArrayList<>();
        ApiException error;
        int calls;
    }

    static <T> Result<T> await(Result<T> result, int calls) throws InterruptedException {
        return await(result, calls, 500);
    }

    /** Runs the main looper until the callback was called that often, or the time (x 10 ms) is up. */
    static <T> Result<T> await(Result<T> result, int calls, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks && result.calls < calls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private String signIn(String mobile) throws Exception {
        Result<String> code = new Result<>();
        HttpRequest.post(ApiPaths.GET_PHONE_CODE_PATH).param("mobile", mobile).param("type", "1")
                .execute(new HttpCallback<String>() {
                    @Override
                    public void onError(ApiException e) {
                        code.error = e;
                        code.calls++;
                    }

                    @Override
                    public void onSuccess(String data) {
                        code.values.add(data);
                        code.calls++;
                    }
                });
        assertEquals(1, await(code, 1).values.size());
        Result<UserBean> login = new Result<>();
        HttpRequest.post(ApiPaths.MOBILE_LOGIN_PATH).param("mobile", mobile)
                .param("verifyCode", server.getStore().codes.get(mobile))
                .execute(new HttpCallback<UserBean>() {
                    @Override
                    public void onError(ApiException e) {
                        login.error = e;
                        login.calls++;
                    }

                    @Override
                    public void onSuccess(UserBean data) {
                        login.values.add(data);
                        login.calls++;
                    }
                });
        UserBean user = await(login, 1).values.get(0);
        assertFalse(user.sessionId.isEmpty());
        return user.user.wowoxId;
    }

    /** Sign-in by phone and code: the answer is parsed and the session goes with the next request. */
    @Test
    public void signsInByPhoneCodeAndSendsTheSessionAfterwards() throws Exception {
        String wowoxId = signIn("13800000001");

        Result<ProfileBean> profile = new Result<>();
        HttpRequest.post(ApiPaths.USER_BASE_PROFILE_PATH).baseUrl(ApiPaths.getBaseUrl())
                .execute(new HttpCallback<ProfileBean>() {
                    @Override
                    public void onError(ApiException e) {
                        profile.error = e;
                        profile.calls++;
                    }

                    @Override
                    public void onSuccess(ProfileBean data) {
                        profile.values.add(data);
                        profile.calls++;
                    }
                });

        assertNull(await(profile, 1).error);
        assertEquals(wowoxId, profile.values.get(0).user.wowoxId);
    }

    private Result<String> post(String path, String... params) throws Exception {
        Result<String> result = new Result<>();
        HttpRequest request = HttpRequest.post(path);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        request.execute(new HttpCallback<String>() {
            @Override
            public void onError(ApiException e) {
                result.error = e;
                result.calls++;
            }

            @Override
            public void onSuccess(String data) {
                result.values.add(data);
                result.calls++;
            }
        });
        return await(result, 1);
    }

    @Test
    public void serverErrorsComeAsApiExceptionWithCodeAndMessage() throws Exception {
        post(ApiPaths.GET_PHONE_CODE_PATH, "mobile", "13800000002");

        ApiException wrongCode = post(ApiPaths.MOBILE_LOGIN_PATH, "mobile", "13800000002", "verifyCode", "x").error;
        ApiException noSuchPath = post("/v1/no/such/path").error;

        assertEquals("验证码错误", wrongCode.getMessage());
        assertEquals(404, noSuchPath.getCode());
    }

    /**
     * "Login expired" calls neither callback: the app hears it on the event bus, signs the user
     * out and opens the home screen with GOTO_CODE_G (sign-in).
     */
    @Test
    public void loginExpiredSignsTheUserOut() throws Exception {
        FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000004");
        server.getStore().sessions.clear();
        Result<String> result = new Result<>();
        HttpRequest.post(ApiPaths.GET_SETTING_PATH).execute(new HttpCallback<String>() {
            @Override
            public void onError(ApiException e) {
                result.calls++;
            }

            @Override
            public void onSuccess(String data) {
                result.calls++;
            }
        });

        Wait.await(() -> !ObjectBoxUtils.isUserLogin());
        assertEquals(0, result.calls);
        Intent home = shadowOf(WowoAppHelper.getWowoApp()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(IntentKeys.GotoKeys.GOTO_CODE_G, home.getIntExtra(MainActivity.KEY_GOTO_TABLE, -1));
    }

    @Test
    public void unreachableServerIsAnError() throws Exception {
        server.stop();

        ApiException error = post(ApiPaths.GET_PHONE_CODE_PATH, "mobile", "13800000003").error;

        assertNotNull(error);
        assertTrue(error.getCause() instanceof java.io.IOException);
    }

    /** Cache then remote: the cached answer first, the server's only when it differs. */
    @Test
    public void cacheAndRemoteDistinctDeliversChangedAnswersOnly() throws Exception {
        signIn("13800000004");
        Result<SettingBean> first = getSettings();
        assertEquals(1, await(first, 1).calls);

        Result<SettingBean> unchanged = getSettings();
        assertEquals(1, await(unchanged, 2, 100).calls);

        post(ApiPaths.SET_SETTING_PATH, "chatNotice", "0");
        Result<SettingBean> changed = getSettings();
        await(changed, 2);
        assertEquals(2, changed.calls);
        assertEquals(1, changed.values.get(0).chatNotice);
        assertEquals(0, changed.values.get(1).chatNotice);
    }

    private Result<SettingBean> getSettings() {
        Result<SettingBean> result = new Result<>();
        HttpRequest.post(ApiPaths.GET_SETTING_PATH).cacheKey("settings-test")
                .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
                .execute(new HttpCallback<SettingBean>() {
                    @Override
                    public void onError(ApiException e) {
                        result.error = e;
                        result.calls++;
                    }

                    @Override
                    public void onSuccess(SettingBean data) {
                        result.values.add(data);
                        result.calls++;
                    }
                });
        return result;
    }
}
