package unnamed;

/**
 * Stand-in for the GL image-processing library's timing hook, which no registry serves: a filter
 * that animates is told the frame time before it draws.
 */
public interface TimeStampReceiver {
    void setTimeStamp(long timeStamp);
}
