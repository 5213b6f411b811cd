package unnamed;

public class RequestFactory {

    /**
     * Get a blocking request channel
     * @param connection connection
     * @return  request channel
     */
    public RequestChannel create(Connection connection) {
        // Each call builds a new BlockingRequest with its own lock and condition.
        return new BlockingRequest(connection);
    }
}
