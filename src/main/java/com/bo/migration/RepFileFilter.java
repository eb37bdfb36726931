package com.bo.migration;

import java.io.File;
import java.io.FileFilter;

/**
 * This class allows only the BO Reports in the file
 * selection treeList
 */
public class RepFileFilter implements FileFilter {
    /**
     * Accepts only files whose names end in "rep".
     */
     public boolean accept(File filePath) {
    	 boolean isBOReport = false; 
		 
         if (filePath.getName().endsWith("rep")) {
			isBOReport = true;
		}
         return isBOReport;
     }
}
