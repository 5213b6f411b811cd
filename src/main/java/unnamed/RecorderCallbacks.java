package unnamed;

import android.media.MediaFormat;

/**
 * The sink the encoders hand their output to: a track per encoder format, then the encoded
 * packets of each track, written to the output file.
 */
public interface RecorderCallbacks {

    /** Told once the output file is complete. */
    interface OnRecordDone {
        void onRecordDone();
    }

    /** Returns the track index for the format, -1 once the tracks are closed. */
    int addTrack(MediaFormat format);

    int writeFrame(int track, EncodedPacket sample);

    /** Ends the recording: the tracks close and the file is finished. */
    void resetTracks();

    void setOnFinishedListener(OnRecordDone listener);

    void setOutputPath(String outputPath);
}
