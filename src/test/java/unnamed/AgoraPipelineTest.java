package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviria.pipline.Pipeline;
import com.dorviria.piplineext.DefaultAudioPipeline;
import com.dorviria.piplinemomoext.PipelineFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgoraPipelineTest {

    private static AgoraPipeline agora(TxPushConfig config) {
        PipelineNode source = new PipelineNode() {
            @Override
            public void setPipeline(Pipeline pipeline) {
            }

            @Override
            public void setIndex(int index) {
            }

            @Override
            public TextOutput getOutput() {
                return null;
            }
        };
        return new AgoraPipeline(RuntimeEnvironment.getApplication(), new DefaultAudioPipeline(config), source, config,
                PipelineFactory.creatDataSource(RuntimeEnvironment.getApplication(), 720, 1280, false));
    }

    @Test
    public void smoothSilencesTheMicAndTurningItOffRestoresTheGain() {
        AgoraPipeline agora = agora(new TxPushConfig());
        agora.setSmooth(true);
        assertEquals(0.0f, agora.getExposure(), 0.0f);
        agora.setSmooth(false);
        // the filter keeps the gain scaled by 1.3
        assertEquals(1.3f, agora.getExposure(), 0.001f);
    }

    @Test
    public void startsOnTheAudioPipelinePushesATextureAndStops() {
        final List<String> viewerEvents = new ArrayList<>();
        OneSecRoom viewer = new OneSecRoom(RuntimeEnvironment.getApplication(), 1, 22);
        viewer.setEventListener(new RoomEventListener() {
            @Override
            public void onMemberIn(String roomId, long userId) {
                viewerEvents.add("in " + userId);
            }

            @Override
            public void onHasVideo(String roomId, long userId, int resolution) {
                viewerEvents.add("video " + userId);
            }

            @Override
            public void onMemberOut(String roomId, long userId) {
                viewerEvents.add("out " + userId);
            }
        });
        viewer.enterRoom(1, 22, "agora-live", 1, new byte[0], 2, false, 0, "sig", 2);

        TxPushConfig config = new TxPushConfig();
        config.userId = 11;
        config.roomId = "agora-live";
        config.userSig = "sig";
        config.encodeWidth = 720;
        config.encodeHeight = 1280;
        AgoraPipeline agora = agora(config);
        agora.setTextOverlay("payload");
        TxPushFilter filter = (TxPushFilter) agora.getState();

        agora.pauseAll();
        // the filter starts on the pipeline's output: it enters the room and captures audio
        assertEquals(Recorder.RecordState.START, filter.getRecordState());
        assertTrue(filter.isEnabled());
        assertEquals("[in 11]", viewerEvents.toString());

        // textures go out from the fourth frame on
        for (int i = 0; i < 4; i++) {
            filter.newTextureReady(7, null, true);
        }
        assertEquals("video 11", viewerEvents.get(1));

        agora.reset();
        assertEquals(Recorder.RecordState.STOP, filter.getRecordState());
        assertTrue(viewerEvents.contains("out 11"));
    }
}
