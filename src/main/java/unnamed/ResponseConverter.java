package unnamed;

/**
 * Turns an answer into the type a caller asked for; HttpClientHelper keeps the app's one
 * (setConverter / getConverter).
 */
public interface ResponseConverter {
}
