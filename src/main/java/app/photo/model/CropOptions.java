package app.photo.model;

/**
 * Options of a crop; the crop screen is started with a fixed 1:1 aspect, so none is read yet.
 */
public class CropOptions {
}
