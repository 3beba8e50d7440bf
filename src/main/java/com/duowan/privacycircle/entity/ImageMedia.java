/*
 * Serializable record pairing a numeric id with a path for one image.
 */
package com.duowan.privacycircle.entity;

import java.io.Serializable;

public class ImageMedia implements Serializable {

    public long id;
    public String path;
}
