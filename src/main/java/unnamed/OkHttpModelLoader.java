/*
 * Glide model loader that fetches GlideUrl models through a Call.Factory. The nested factory hands
 * each loader it builds its Call.Factory. By default that is one HttpClient, created lazily and
 * shared by every factory made with the no-argument constructor. Each load pairs the url, as the
 * cache key, with a new OkHttpStreamFetcher.
 */
package unnamed;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory callFactory;
    public static class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private static volatile Call.Factory internalCallFactory;
        private Call.Factory callFactory;

        /**
         * Double-checked locking on the volatile field ensures that concurrent first callers
         * create only one HttpClient.
         */
        private static Call.Factory getInternalCallFactory() {
            if (internalCallFactory == null) {
                synchronized (OkHttpLoaderFactory.class) {
                    if (internalCallFactory == null) {
                        internalCallFactory = new HttpClient();
                    }
                }
            }
            return internalCallFactory;
        }

        public OkHttpLoaderFactory() {
            this(getInternalCallFactory());
        }

        public OkHttpLoaderFactory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpModelLoader(callFactory);
        }

        /**
         * Nothing is released here, so the shared client stays in place for later factories.
         */
        @Override
        public void teardown() {

        }
    }
    public OkHttpModelLoader(Call.Factory client) {
        this.callFactory = client;
    }
    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height,Options options) {
        return new LoadData<>(model,new OkHttpStreamFetcher(callFactory,model));
    }

    /**
     * Accepts every GlideUrl.
     */
    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }

}
