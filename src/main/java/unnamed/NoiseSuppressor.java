/*
 * Wraps an AudioNS processor. init configures it and sizes a reusable output buffer, process runs
 * one audio frame through it and returns a copy trimmed to the output length, and release frees
 * it.
 */
package unnamed;

import com.talvetra.momo.audio.ns.AudioNS;

public class NoiseSuppressor {

    private AudioNS nsProcessor =new AudioNS();
    private int frameSize;
    private byte[] buffer;

    /**
     *
     * @param sampleRate 帧采样率
     * @param channels 帧的通道数
     * @param baps 帧的量化深度
     * @param level 去噪等级
     */
    public void init(int sampleRate, int channels, int baps, int level){
        nsProcessor.init(sampleRate,channels,baps,level);

        // Example: 16000 Hz gives frameSize 320, making the buffer 320*2+4086 = 4726 bytes.
        frameSize=sampleRate*2/100;
        buffer=new byte[frameSize*2+4086];

    }

    public byte[] process(byte[] frame){
        // The copy is cut to the length that AudioNS reports, so the shared buffer can be reused
        // on the next call.
        int length=nsProcessor.process(frame.length,frame,buffer);
        byte[] tmp=new byte[length];
        System.arraycopy(buffer,0,tmp,0,length);
        return tmp;
    }

    public void release(){
        nsProcessor.release();
    }

}
