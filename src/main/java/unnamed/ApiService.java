/*
 * Declares Retrofit calls that each take the target address as an @Url argument, so one interface
 * can reach any path regardless of the base URL the Retrofit instance was built with. Every call
 * returns an RxJava Observable of the raw ResponseBody, leaving parsing to the caller.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Observable<ResponseBody> getQuery(@Url String url, @QueryMap Map<String, String> params);

    @DELETE
    Observable<ResponseBody> deleteQuery(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> field);

    @POST
    Observable<ResponseBody> postObject(@Url String url, @Body Object object);

    @POST
    Observable<ResponseBody> postBody(@Url String url, @Body Object object);

    @POST
    Observable<ResponseBody> postJson(@Url String url, @Body RequestBody body);

    /**
     * These fixed headers go on this call only; postJson sends the same body type without them.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST
    Observable<ResponseBody> postJsonWithHeaders(@Url String url, @Body RequestBody body);

    @PUT
    Observable<ResponseBody> putQuery(@Url String url, @QueryMap Map<String, String> params);

    @Multipart
    @POST
    Observable<ResponseBody> uploadFileWithDescription(@Url String url, @Part("description") RequestBody description, @Part MultipartBody.Part file);

    @Multipart
    @POST
    Observable<ResponseBody> uploadFiles(@Url String url, @Part List<MultipartBody.Part> files);

    @Multipart
    @POST
    Observable<ResponseBody> uploadParts(@Url String url, @PartMap Map<String, RequestBody> parts);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);
}
