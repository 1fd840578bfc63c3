package com.rendazo.photosecure.variables;

/**
 * One row of the folders table.
 */
public class Folder {
	/**
	 * Read with getString from an INTEGER column, so it holds digits such as "1".
	 */
	public String id;
	public String title;
}
