package app.json;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import exception.PropertyException;

import java.io.IOException;
import java.io.StringReader;

/**
 * The token at the reader's position: 2 a number, 4 a string, 8 null, 20 the end of the text, 1
 * anything else. intValue and stringValue take the current value; nextToken moves on.
 */
public class JsonLexer {
    public final Gson gson = new Gson();
    public final JsonReader reader;
    public int token;

    public JsonLexer(String text) {
        reader = new JsonReader(new StringReader(text));
        reader.setLenient(true);
        nextToken(0);
    }

    public void nextToken(int expect) {
        try {
            if (token == 8 && reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            }
            JsonToken next = reader.peek();
            token = next == JsonToken.NUMBER ? 2 : next == JsonToken.STRING ? 4 : next == JsonToken.NULL ? 8
                    : next == JsonToken.END_DOCUMENT ? 20 : 1;
        } catch (IOException e) {
            token = 20;
        }
    }

    public int intValue() {
        try {
            return reader.nextInt();
        } catch (IOException e) {
            throw new PropertyException(e.getMessage(), e);
        }
    }

    public String stringValue() {
        try {
            return reader.nextString();
        } catch (IOException e) {
            throw new PropertyException(e.getMessage(), e);
        }
    }
}
