/*
 * Serializable holder for an album id, name, cover path and a raw list of images.
 */
package com.duowan.privacycircle.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageAlbum implements Serializable {

    public String albumId;
    public String name;
    public String coverPath;
    public ArrayList images;

}
