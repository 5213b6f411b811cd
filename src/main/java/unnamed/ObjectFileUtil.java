/*
 * Reads and writes single Java-serialized objects and copies files byte for byte. The save and
 * load helpers never throw: they log failures, saving gives up silently and loading returns null.
 * Copying instead reports errors to the caller.
 */
package unnamed;

import com.core.glcore.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectFileUtil {
	
	public static void saveObject(File file, Serializable obj)
	{
		// Writes only over a file that already exists; a missing file is not created and nothing
		// is written.
		if(!file.exists())
			return;
		
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(file);
			
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fileOut));
			out.writeObject(obj);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			Logger.log(e.getMessage());
		} catch (IOException e) {
			Logger.log(e.getMessage());
		} finally {
			try {
				if(fileOut != null)
					fileOut.close();
			} catch (IOException e) {
			}
		}
	}
	
	public static Object loadObject(File file)
	{
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fileIn));
			Object obj = in.readObject();
			
			fileIn.close();
			in.close();
			
			return obj;
		} catch (Throwable e) {
			Logger.log(e.getMessage());
		} finally {
			try {
				if(fileIn != null)
					fileIn.close();
			} catch (IOException e) {
			}
		}
		
		return null;
		
	}
	
	public static void copyFile(File src, File target) throws IOException
	{
		if(!src.exists() || target.isDirectory())
			throw new IOException("复制出错，请检查参数合法性");
		
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		
		try {

			in = new BufferedInputStream(new FileInputStream(src), 4096);
			out = new BufferedOutputStream(new FileOutputStream(target), 4096);
			byte[] buffer = new byte[4096];
			int len = 0;
			while((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			
			out.flush();
		} catch (IOException e) {
			// A partly written target is deleted before the exception is rethrown.
			if(target.exists())
				target.delete();
			
			throw e;
		} finally
		{
			try {
				if(in != null)
				    in.close();
				
				if(out != null)
					out.close();
			} catch (Throwable e) {
			}
			
		}
		
	}

}
