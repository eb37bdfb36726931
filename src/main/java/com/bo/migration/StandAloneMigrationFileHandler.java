package com.bo.migration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/*
 * Saves files to a target location. It supports recreating the folder structure 
 * of the source file and renaming of the documents.
 */
public class StandAloneMigrationFileHandler implements Serializable {

	private Vector vsubFolder;
	
	private void getParentFolder(File rep){
		try{
			File tempFile = new File(rep.getParentFile().toString());
			
			if(tempFile.getName().length() != 0){
				vsubFolder.add(tempFile.getName());
				getParentFolder(tempFile);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		return;
	}
	
 	private String CreateSubFolder(String path){
 		String tpath = path;
		for(int i=vsubFolder.size()-1;i>=0;i--){
 		   	File SubFolder = new File(tpath + File.separator + vsubFolder.elementAt(i).toString());
   			if (!SubFolder.exists()){
 		   		SubFolder.mkdir();	
 		   	}
 		   	tpath = SubFolder.getPath();
   		}
          	    	    	    
 	    return tpath;
 	}

	public void saveFile(StandAloneMigrationFileSet fileSet, String strRenamefile){
		
		File wid = fileSet.getWIDFile();
		String path = fileSet.getTargetPath();

		if(fileSet.getCreateSubFolder()){
	
			vsubFolder = new Vector();
		
			File rep = fileSet.getRepFile();
	
			if (rep.getParentFile()!= null) {
			if(rep.getParentFile().isDirectory()){
				getParentFolder(rep);
				path = CreateSubFolder(path);
			}
		}
			path = path + File.separator + strRenamefile;
	
		}
		else{
			path = path + File.separator + strRenamefile;
		}

		System.out.println("Saving to: " + path);		
		
		File newWidFile = new File(path);
		
		//move the document file to its target path under the new name; a file already there is
		//replaced only by a move that succeeds
		try {
			Files.move(wid.toPath(), newWidFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}	
	
	/*
	 * This function writes data in file form to the output folder
	 */
	private void writeToTarget(Object obj, String fileName, String path){
		
		File outputFile = new File(path, fileName);
		
		//Write object
		try{
			FileOutputStream file_out = new FileOutputStream(outputFile);
			ObjectOutputStream obj_out_stream = new ObjectOutputStream(file_out);
			obj_out_stream.writeObject(obj);
			obj_out_stream.close();
		}
	
		catch(FileNotFoundException e){
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Reads a serialized object from the given file
	 */
	public Object readSource(File file) {
		
		Object result = null;
		try(FileInputStream file_in = new FileInputStream(file)){
		
		ObjectInputStream obj_in_stream = new ObjectInputStream(file_in);
		result = obj_in_stream.readObject();
		obj_in_stream.close();
		}
		catch(FileNotFoundException e){
			System.out.println("Could not find Source .rep");
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		
		return result;
	}
}
