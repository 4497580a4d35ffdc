package svg.parse;

/**
 * An exception class to be used during SVG parsing.
 * Allows detailed error messages to be thrown and caught.
 */
public class ParseFailureException extends Exception 
{
	/**
	 * Checked exception, so callers must catch or declare it; only the message is carried.
	 */
	public ParseFailureException(String message){
		super(message);
	}
}
