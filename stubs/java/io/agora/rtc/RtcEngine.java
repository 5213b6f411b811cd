// Stand-in for the Agora RTC SDK's engine (io.agora.rtc), which no registry serves: the type an
// RTC pipeline hands out through RtcPipelineControl.getRtcEngine.
package io.agora.rtc;

public abstract class RtcEngine {
}
