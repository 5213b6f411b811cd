package com.galravan.mmenc;

import com.galravan.mmenc.exception.EmptyEncKeyException;
import com.galravan.mmenc.exception.ExchangeKeyFinishException;
import com.galravan.mmenc.exception.RepostWithTokenException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends form requests through the encrypted API channel: ApiRequest encodes the parameters and
 * headers, the answer is decoded the same way. A request the channel asks to send again (a key
 * was just exchanged or renewed, or the server wants it with the confirmed token) is sent again,
 * up to MAX_ATTEMPTS times. Requests with other bodies (uploads) go as they are.
 */
public class EncInterceptor implements Interceptor {
    /** The request type of API calls: an encrypted type, whose parameters carry the key. */
    public static final int REQUEST_TYPE = 2;
    /** Answer header with the channel's status code; absent on a plain answer. */
    public static final String HEADER_CODE = "X-CODE";
    /** Answer header with the token the server gives this client. */
    public static final String HEADER_TOKEN = "X-PTOKEN";

    private static final int MAX_ATTEMPTS = 3;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!EncEnvironment.isEnabled() || EncEnvironment.context == null
                || !(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody form = (FormBody) request.body();
        for (int attempt = 1; ; attempt++) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < form.size(); i++) {
                params.put(form.name(i), form.value(i));
            }
            Map<String, String> headers = new HashMap<>();
            for (String name : request.headers().names()) {
                headers.put(name, request.header(name));
            }
            try {
                ApiRequest api = new ApiRequest(request.url().toString(), REQUEST_TYPE);
                api.setRequestMaps(params, headers);
                api.encodeRequest();
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> e : api.getParams().entrySet()) {
                    body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                Request.Builder encoded = request.newBuilder().post(body.build());
                for (Map.Entry<String, String> e : api.getHeaders().entrySet()) {
                    encoded.header(e.getKey(), e.getValue());
                }
                Response response = chain.proceed(encoded.build());
                if (response.code() != 200 || response.body() == null) {
                    return response;
                }
                String code = response.header(HEADER_CODE);
                byte[] raw = response.body().bytes();
                String answer = api.decodeResponse(new ApiResponse(
                        code == null ? -1 : Integer.parseInt(code.trim()), raw, response.header(HEADER_TOKEN)));
                return response.newBuilder().body(ResponseBody.create(JSON, answer)).build();
            } catch (EmptyEncKeyException | ExchangeKeyFinishException | RepostWithTokenException e) {
                if (attempt >= MAX_ATTEMPTS) {
                    throw new IOException("encrypted request not accepted after " + attempt + " attempts", e);
                }
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }
}
