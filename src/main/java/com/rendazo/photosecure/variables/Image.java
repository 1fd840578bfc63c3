package com.rendazo.photosecure.variables;

/**
 * One row of the images table: a hidden picture, where it came from (oldpath) and where it is
 * kept now (newpath). Both paths end in "/" and are joined straight to filename.
 */
public class Image {
	/**
	 * Text read from the INTEGER id column; stays null until the row is read back.
	 */
	public String id;
	public String filename;
	public String oldpath;
	public String newpath;
	public String foldername;
}
