/*
 * Turns a send over a Connection into a wait for a reply, using one lock and its condition across
 * three paths. awaitResponse clears the reply flag, sends the command and waits up to 15 seconds.
 * send sets the reply flag and wakes the waiter. interrupt wakes the waiter with a flag that makes
 * it fail. The RequestChannel setup methods here do nothing.
 */
package unnamed;

import com.talvetra.framework.im.exception.ResponseTimeoutException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingRequest implements PacketSender, RequestChannel {
    private static final int REQUEST_TIMEOUT = 15;

    private Connection request = null;
    private Lock lock = null;
    private Condition condition = null;
    private Exception error;
    private boolean responded = false;
    private boolean interrupted = false;

    public BlockingRequest(Connection connection) {
        this.request = connection;

        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    @Override
    public void interrupt() {
        lock.lock();
        try {
            interrupted = true;
            condition.signal();
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    private void awaitResponse(ImCommand command) throws Exception {
        try {
            lock.lock();
            // The lock is held across request.send, so a reply signalled from another thread
            // cannot get in before the wait begins; clearing the flag first keeps an earlier reply
            // from ending this wait.
            responded = false;

            request.send(command);
            // Both flags are checked again after every wakeup, so a spurious wakeup just keeps
            // waiting. awaitNanos returns the time left, starting from 15,000,000,000 ns, and the
            // loop ends once that reaches zero or below.
            for (long allocatedTime = TimeUnit.SECONDS.toNanos(REQUEST_TIMEOUT); !interrupted && !responded && allocatedTime > 0L; allocatedTime = condition.awaitNanos(allocatedTime)) {
            }

            // The checks run in a fixed order: an interrupt is reported before a timeout, and a
            // stored error is checked only after a reply has arrived.
            if (interrupted) {
                throw new InterruptedException(String.valueOf(command));
            }

            if (!responded) {
                throw new ResponseTimeoutException(String.valueOf(command));
            }

            if (null != error) {
                throw error;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean send(ImCommand commandImp) {
        lock.lock();

        try {
            responded = true;
            condition.signal();
        } catch (Exception e) {
            this.error = e;
        } finally {
            lock.unlock();
        }
        return true;
    }

    @Override
    public void setChannel(SecureChannel channel) {

    }

    @Override
    public void registerListener(String source, PacketSender listener) {

    }

    @Override
    public void connect(String server, String account, String random, int port) throws Exception {

    }
}
