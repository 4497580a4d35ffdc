package app.photo.model;

/**
 * A failed photo step. type says which: 1 not a picture type, 2 copying the picture failed, 3 no
 * uri, 4 no path for the uri, 7 no camera app, 8 the picked file could not be opened.
 */
public class TakePhotoException extends Exception {
    public final int type;

    public TakePhotoException(int type) {
        super("take photo failed: " + type);
        this.type = type;
    }
}
