package com.galravan.mmenc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrerix.wwhttp.exception.ApiException;
import com.talvetra.framework.http.HttpCallback;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmutil.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

import unnamed.ApiPaths;
import unnamed.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
        new File(RuntimeEnvironment.getApplication().getFilesDir(), ".ck_os").delete();
        ApiKeyHolder.getInstance().clearAll();
        ExchangeKeyManager.resetFailureCount();
        ExchangeKeyManager.clearPendingKeys();
        CookieFailureGuard.resetFailures();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String[] requestPhoneCode(String mobile) throws InterruptedException {
        String[] outcome = new String[2];
        HttpRequest.post(ApiPaths.GET_PHONE_CODE_PATH).param("mobile", mobile).execute(new HttpCallback<String>() {
            @Override
            public void onError(ApiException e) {
                outcome[1] = String.valueOf(e.getMessage());
            }

            @Override
            public void onSuccess(String data) {
                outcome[0] = data;
            }
        });
        for (int i = 0; i < 500 && outcome[0] == null && outcome[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome;
    }

    /**
     * The first API request exchanges a key, goes out encrypted and its encrypted answer is read;
     * the server's token is kept, and the next request goes with it.
     */
    @Test
    public void exchangesKeyThenSendsEncryptedRequests() throws Exception {
        String[] first = requestPhoneCode("13900000001");

        assertEquals("", first[0]);
        ApiKeyHolder.ApiKeyInfo key = ApiKeyHolder.getInstance().getActiveInfo();
        assertTrue(key.hashCheck);
        assertTrue(server.getStore().codes.containsKey("13900000001"));
        String token = ApiKeyHolder.getInstance().getToken("127.0.0.1");
        assertEquals(HashUtil.hash(ApiKeyHolder.getInstance().getMapId() + "wowox" + "back"), token);

        String[] second = requestPhoneCode("13900000002");

        assertEquals("", second[0]);
        assertTrue(server.getStore().codes.containsKey("13900000002"));
        assertEquals(key.localPublicKeyHash, ApiKeyHolder.getInstance().getActiveInfo().localPublicKeyHash);
    }

    /** A key the server refuses is replaced by a new one and the request is sent again. */
    @Test
    public void refusedKeyIsRenewedAndRequestSentAgain() throws Exception {
        requestPhoneCode("13900000003");
        String oldHash = ApiKeyHolder.getInstance().getActiveInfo().localPublicKeyHash;
        ApiKeyHolder.getInstance().setCookieKey("bm90IGEga2V5IGF0IGFsbA==");

        String[] outcome = requestPhoneCode("13900000004");

        assertEquals("", outcome[0]);
        assertTrue(server.getStore().codes.containsKey("13900000004"));
        assertNotEquals(oldHash, ApiKeyHolder.getInstance().getActiveInfo().localPublicKeyHash);
    }

    /** A token the server does not know is replaced by the one it sends, and the request reposted. */
    @Test
    public void staleTokenIsReplacedAndRequestReposted() throws Exception {
        requestPhoneCode("13900000006");
        String token = ApiKeyHolder.getInstance().getToken("127.0.0.1");
        ApiKeyHolder.getInstance().putToken("127.0.0.1", "0123456789abcdef");

        String[] outcome = requestPhoneCode("13900000007");

        assertEquals("", outcome[0]);
        assertTrue(server.getStore().codes.containsKey("13900000007"));
        assertEquals(token, ApiKeyHolder.getInstance().getToken("127.0.0.1"));
    }

    /**
     * After too many cookie failures no key exchange is tried: the request carries the private
     * token made from the map id, and the failure count starts again.
     */
    @Test
    public void tooManyCookieFailuresSendPrivateTokenInsteadOfExchanging() throws Exception {
        ApiKeyHolder.getInstance().generateMapId();
        CookieFailureGuard.failureCount = 3;

        ApiRequest request = new ApiRequest(ApiPaths.getBaseUrl() + ApiPaths.GET_PHONE_CODE_PATH, 2);
        request.setRequestMaps(new HashMap<>(), new HashMap<>());
        request.encodeRequest();

        String expected = HashUtil.hash(ApiKeyHolder.getInstance().getMapId() + "wowox" + "back").substring(0, 8) + "00";
        assertEquals(expected, request.getHeaders().get("X-PTOKEN"));
        assertEquals(0, CookieFailureGuard.failureCount);
        assertNull(ApiKeyHolder.getInstance().getActiveInfo());
    }

    /** When the key exchange keeps failing, requests stop asking for one past the threshold. */
    @Test
    public void failedExchangesStopPastTheThreshold() throws Exception {
        server.stop();
        for (int i = 0; i < 4; i++) {
            ExchangeKeyManager.exchangeKeySync("xkv" + i);
        }

        assertTrue(ExchangeKeyManager.isFailureExceeded());
        new ApiRequest(ApiPaths.getBaseUrl() + ApiPaths.GET_PHONE_CODE_PATH, 2);
        assertEquals(4, ExchangeKeyManager.getFailureCount());
    }
}
