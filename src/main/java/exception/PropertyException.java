package exception;

/**
 * A JSON value could not be read into, or set on, a property.
 */
public class PropertyException extends RuntimeException {
    public PropertyException(String message) {
        super(message);
    }

    public PropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}
