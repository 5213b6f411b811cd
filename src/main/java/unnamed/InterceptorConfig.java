package unnamed;

/**
 * What HttpInterceptor puts on each request: HttpClientHelper's headers, its parameters, or both.
 */
public class InterceptorConfig {
    public boolean addHeaders = true;
    public boolean addParams = true;
}
