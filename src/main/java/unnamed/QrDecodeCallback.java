/*
 * Receives decoded QR results, or an error code and message.
 */
package unnamed;

import com.google.zxing.Result;

public interface QrDecodeCallback {
    
    void onResult(Result[] results);

    void onError(int what, String msg);

}
