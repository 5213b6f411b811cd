package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorviria.mcamera.mask.FaceDetectSingleLineGroup;
import com.dorviria.mcamera.mask.NormalFilter;
import com.dorviria.mcamera.mask.StickerAdjustFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterPipelineTest {
    private Application app;
    private final List<BaseGlFilter> released = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProcessContext.setContext(app);
        File lut = new File(FilterPaths.getFilterDataDir(), "warm/lut.png");
        lut.getParentFile().mkdirs();
        lut.createNewFile();
        String config = "["
                + "{\"id\":\"plain\",\"name\":\"Plain\"},"
                + "{\"id\":\"warm\",\"name\":\"Warm\",\"lut\":\"lut.png\",\"data\":{\"passes\":[{\"type\":\"lookup\",\"path\":\"" + lut.getPath() + "\"},{\"type\":\"curve\",\"strength\":0.5}]}},"
                + "{\"id\":\"gone\",\"name\":\"Gone\",\"lut\":\"missing.png\"}"
                + "]";
        try (FileOutputStream out = new FileOutputStream(FilterPaths.getConfigFile())) {
            out.write(config.getBytes("UTF-8"));
        }
        FilterCache.getInstance().clearItems();
    }

    @After
    public void tearDown() {
        FilterCache.getInstance().clearItems();
    }

    private FilterPipeline pipeline() {
        FilterPipeline pipeline = new FilterPipeline(app, new StickerAdjustFilter(app));
        pipeline.listener = new FilterPipeline.FilterListener() {
            @Override
            public void onFilterReady(BaseGlFilter filter) {
                released.add(filter);
            }
        };
        return pipeline;
    }

    @Test
    public void selectingFiltersSwapsTheSplitPairAndFramesFlowThroughTheChain() {
        FilterPipeline pipeline = pipeline();
        FaceDetectSingleLineGroup group = pipeline.getFaceDetectGroup();
        assertNotNull(group);

        pipeline.selectFilter(1);
        // the two plain filters the split started with are handed back for release
        assertEquals(2, released.size());
        assertTrue(released.get(0) instanceof NormalFilter);
        assertTrue(released.get(1) instanceof NormalFilter);

        final int[] size = new int[2];
        final int[] frames = new int[1];
        group.addTarget(new TextureTarget() {
            @Override
            public void newTextureReady(int texture, TextOutput source, boolean isNew) {
                frames[0]++;
                size[0] = source.getWidth();
                size[1] = source.getHeight();
            }
        });
        TextOutput camera = new TextOutput();
        camera.setRenderSize(720, 1280);
        group.newTextureReady(7, camera, true);
        assertEquals(1, frames[0]);
        assertEquals(720, size[0]);
        assertEquals(1280, size[1]);

        released.clear();
        pipeline.selectFilter(2);
        // the previous pair (filter 1, and filter 2 which lacks its lookup image) is released
        assertEquals(2, released.size());
        assertTrue(released.get(0) instanceof FilterChainGroup);
        assertTrue(released.get(1) instanceof EmptyFilter);
    }

    @Test
    public void filterWithMissingLookupImageOrIndexOutOfRangeIsPlain() {
        FilterCache cache = FilterCache.getInstance();
        assertEquals(3, cache.getFilters(app).size());
        assertTrue(cache.createFilter(1, app) instanceof FilterChainGroup);
        assertTrue(cache.createFilter(2, app) instanceof EmptyFilter);
        assertTrue(cache.createFilter(3, app) instanceof EmptyFilter);
        assertTrue(cache.createFilter(-1, app) instanceof EmptyFilter);
        assertNull(cache.getItem(5));
    }

    @Test
    public void releasedFiltersGoToTheSinkBeforeTheListenerAndStashRoundTrips() {
        FilterPipeline pipeline = pipeline();
        final List<BaseGlFilter> sunk = new ArrayList<>();
        pipeline.sink = new FilterSink() {
            @Override
            public void destroyFilter(BaseGlFilter filter) {
                sunk.add(filter);
            }
        };
        pipeline.selectFilter(1);
        assertEquals(2, sunk.size());
        assertTrue(released.isEmpty());

        sunk.clear();
        pipeline.stashFilters();
        List<BaseGlFilter> stashed = new ArrayList<>(sunk);
        assertEquals(2, stashed.size());
        sunk.clear();
        pipeline.unstashFilters();
        assertEquals(2, sunk.size());
        assertTrue(sunk.get(0) instanceof NormalFilter);
        // a second unstash has nothing to bring back
        sunk.clear();
        pipeline.unstashFilters();
        assertTrue(sunk.isEmpty());
    }

    @Test
    public void withoutStickerThereIsNoSplitAndSelectionChangesNothing() {
        FilterPipeline pipeline = new FilterPipeline(app, null);
        pipeline.listener = new FilterPipeline.FilterListener() {
            @Override
            public void onFilterReady(BaseGlFilter filter) {
                released.add(filter);
            }
        };
        assertNull(pipeline.splitFilter);
        pipeline.selectFilter(1);
        assertTrue(released.isEmpty());
        pipeline.setSkinLevel(0.8f);
        assertEquals(0f, pipeline.getSkinLevel(), 0f);
    }

    @Test
    public void withoutStickerStashAndUnstashDoNothing() {
        FilterPipeline pipeline = new FilterPipeline(app, null);
        pipeline.listener = new FilterPipeline.FilterListener() {
            @Override
            public void onFilterReady(BaseGlFilter filter) {
                released.add(filter);
            }
        };
        pipeline.stashFilters();
        pipeline.unstashFilters();
        assertTrue(released.isEmpty());
    }

    @Test
    public void skinLevelStartsAtAQuarterAndFollowsTheSetting() {
        FilterPipeline pipeline = pipeline();
        assertEquals(0.25f, pipeline.getSkinLevel(), 0.0001f);
        pipeline.setSkinLevel(0.6f);
        assertEquals(0.6f, pipeline.getSkinLevel(), 0.0001f);
        pipeline.setSkinLevel(3f);
        assertEquals(1f, pipeline.getSkinLevel(), 0.0001f);
    }
}
