// Stand-in for the MultipleImageSelect library's Album model (com.darsh.multipleimageselect, not on
// Maven Central): an album's name and the path of its cover picture.
package com.darsh.multipleimageselect.models;

public class Album {
    public String name;
    public String coverPath;

    public Album(String name, String coverPath) {
        this.name = name;
        this.coverPath = coverPath;
    }
}
