package java.net;

import java.util.Hashtable;

/**
 * Maps a file name's extension to a MIME type. An unknown or missing extension gives null, and a
 * null name throws NullPointerException.
 */
class DefaultFileNameMap implements FileNameMap {

/*************************************************************************/

/**
 * map filenames to MIME types
 */
static Hashtable defaultMappings;

/**
 * preload this mapping
 */
static {

    // Keys must be lower case, since the lookup lowercases the extension.
    defaultMappings = new Hashtable();

    // - text/*
    defaultMappings.put("txt", "text/plain");
    defaultMappings.put("text", "text/plain");
    defaultMappings.put("htm", "text/html");
    defaultMappings.put("html", "text/html");

    // - image/*
    defaultMappings.put("ppm", "image/ppm");
    defaultMappings.put("gif", "image/gif");
    defaultMappings.put("png", "image/png");
    defaultMappings.put("jpg", "image/jpeg");
    defaultMappings.put("jpeg", "image/jpeg");
    defaultMappings.put("bmp", "image/bmp");

    // - audio/*
    defaultMappings.put("au", "audio/basic");

}

public DefaultFileNameMap() {
    super();
}

public String getContentTypeFor(String filename) {

    // Example: " docs/Pic.JPG#top " loses its spaces, then "#top", then "docs/", leaving "JPG",
    // which is looked up as "jpg" and gives image/jpeg.
    filename = filename.trim();
    // trim off named anchor (bookmarks)
    int hashmark = filename.lastIndexOf('#');
    if (hashmark != -1) {
        filename = filename.substring(0, hashmark);
    }
    int iend = filename.lastIndexOf(' ');
    // trim off possible terminal clutter after space
    if (iend != -1 ) {
        // Only the text after the last space is kept, so "see x.html" becomes "x.html".
        filename = filename.substring(iend + 1);
    }
    // trim off path
    iend = filename.lastIndexOf('/');
    if (iend != -1) {
        filename = filename.substring(iend + 1);
    }
    // trim off backslash-separated path
    iend = filename.lastIndexOf('\\');
    if (iend != -1) {
        filename = filename.substring(iend + 1);
    }
    // grab the file extension for the keyed lookup below
    iend = filename.lastIndexOf('.');
    if (iend != -1) {
        filename = filename.substring(iend + 1).toLowerCase();
        return (String) defaultMappings.get(filename);
    }
    // no extension
    return null;
}

/*************************************************************************/

} /* ends class DefaultFileNameMap */
