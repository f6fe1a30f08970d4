package com.sydato.models;

import java.util.ArrayList;

/**
 * The sizes available of one image, such as a guide icon or cover. In JSON it is a list of
 * {@link Image}s.
 */
public class ImageSet extends ArrayList<Image> {
}
