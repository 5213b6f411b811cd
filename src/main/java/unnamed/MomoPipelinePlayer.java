/*
 * Wraps an ImageSource from the momo PipelineFactory as a pipeline node that serves
 * SnapshotControl, forwarding bitmap, rotation and file path to it. The constructor applies
 * config.minFps, registers the node with the decoder, removes it from the graph and starts it at
 * once. release, resetSpeed and setScaleMode check for null. The size, bitmap, rotation and path
 * methods call player directly, so call them only before release.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.dorviria.piplinemomoext.PipelineFactory;

public class MomoPipelinePlayer extends AbstractPipeline implements SnapshotControl {
    ImageSource player;

    public MomoPipelinePlayer(@NonNull Decoder decoder,RecordConfig config,Context context){
        this.decoder = decoder;
        this.config = config;
        player = PipelineFactory.creatImageSource(context);
        node = player;
        player.setIndex(config.minFps);
        decoder.setNode(player);
        decoder.removeNodeFromGraph(player);
        player.start();
    }

    @Override
    public void release() {
        if(player != null){
            // The source is closed first, and only then is the decoder's output for it released.
            player.close();
            decoder.getNodeOutput(player).release();
            player = null;
        }
        super.release();
    }

    @Override
    public PipelineNode getConfig() {
        return player;
    }

    @Override
    public void resetSpeed() {
        if (player != null){
            // Unlike setScaleMode, this applies a fixed 1 rather than config.minFps, so a stored
            // scale mode is not restored here.
            player.setIndex(1);
        }
    }

    @Override
    public void setScaleMode(int fill) {
        if (player!= null){
            config.minFps = fill;
            player.setIndex(fill);
        }
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getWidth() {
        return player.getWidth();
    }

    @Override
    public int getHeight() {
        return player.getHeight();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        player.setBitmap(bitmap);
    }

    @Override
    public void setRotation(int rotation) {
        player.setRotation(rotation);
    }

    @Override
    public void setDataSource(String filePath) {
        player.setPath(filePath);
    }
}
