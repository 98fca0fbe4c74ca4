package lotus.domino.upload;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletInputStream;

import lotus.domino.taglib.DomStringBuffer;

/**
 * FileUpload - implements file upload capability for any servlet engine. Assumes
 * only one file is uploaded at a time. If form has multiple file upload fields,
 * will store all files and allow the caller to loop through the stored file names
 *
 *
 * How to use this class
 * a.) Create using the save path, the ServletInputStream and the debug flag as constructor arguments
 * Note: With the default constructor, set the save path using setSavePath() before calling doUpload()
 * b.) call getFilename() to determine where the file was stored
 * c.) You can also get the value of any other parameters passed in.
 * Call getFieldValue(String) to get a String with the value of the
 * field
 * d.) You can loop thru all of the files that were uploaded
 */
 
public class FileUpload
{
private String boundary;
private int boundaryLength;
private String savePath;

private String filepath;
private String filename;
private String contentType;
private Hashtable fields;
private Vector filenames;

private boolean bDebug = false;
private static int SIZE = 512;

 /**
 * Constructor that stores the uploaded data right away
 * @param spath String containing file path to to where file is to be stored
 * @param in ServletInputStream containing File Upload stream
 * @param debug true if tracing is required
 */
public FileUpload(String spath, ServletInputStream in, boolean debug) throws IOException
{
	setSavePath(spath);
	setDebug(debug);
	doUpload(in);
}

 /**
 * Default constructor
 */
public FileUpload()
{
}

 /**
 * Indicates whether program is to output tracing message to STDOUT
 * @param bTrace true if fileupload is to print tracing messages
 */
public void setDebug(boolean bTrace)
{
	bDebug = bTrace;
}

 /**
 * Returns full pathname of the stored file in the save directory
 * @return String representing the pathname of the store file
 */
public String getFilename()
{
	return savePath + File.separator + filename;
}

 /**
 * Returns the path of the file as sent by the client
 * @return String representing the pathname of the file on the client's machine
 */
public String getFilepath()
{
	return filepath;
}

 /**
 * Returns file handle for filename
 * @return File representing a file handle for the stored copy of the file
 * @param filename String: one of the names that getFileNames returns
 */
public File getFile(String filename)
{
	return new File(savePath, filename);
}

 /**
 * Sets new file path to save files uploaded.
 * @param String: string representing new file path
 */
public void setSavePath(String spath)
{
	savePath = spath;
}

 /**
 * Returns content type of stored file
 * @return String representing content type of stored file
 * @param filename not used; the content type of the last stored file is returned
 */
public String getContentType(String filename)
{
	return contentType;
}

 /**
 * Returns Hashtable containing all form fields and their simple values excluding files
 * @return Hashtable containing all form fields and their simple values excluding files
 */
public Hashtable getFields()
{
	return fields;
}

 /**
 * Returns enumeration of filenames that were uploaded.  If only one file
 * was uploaded, then will only have one file in the Enumeration
 * @return Enumeration of String names of filenames that were uploaded
 */
public Enumeration getFileNames()
{
	return filenames.elements();
}

 /**
 * Returns String containing value for field name passed in name
 * @return String containing value for field name passed in name
 */
public String getFieldValue(String name)
{
	if ( fields != null && name != null )
	{
		return (String) fields.get(name);
	}
	else
		return null;
}

 /**
 * Extracts the filename from the "filename=" string passed in and figures out
 *
 * what the filepath and filename are
 * @param fn String containing the filename="<filepath\filename>"
 */
private void setFilename(String fn)
{
	if ( fn == null )
		return;

	int idx = fn.indexOf("filename=\"");
	if ( idx != -1)
	{
		//Note: assume no other attributes occur after filename value
		filepath = fn.substring(idx+10, fn.length() - 1);
		//strip the client's directories, both Windows and Unix style
		idx = Math.max(filepath.lastIndexOf("\\"), filepath.lastIndexOf("/"));
		if ( idx != -1 )
			filename = filepath.substring(idx + 1);
		else
			filename = filepath;
			
	}
}

 /**
 * Extracts the content type from the header of the file
 * @param ctypestr String containing the Content-Type: <type>
 */
private void setContentType(String ctypestr)
{
	if ( ctypestr == null )
		return;

	int idx = ctypestr.indexOf(": ");
	if ( idx != -1 )
		contentType = ctypestr.substring(idx+2, ctypestr.length());
	trace("Content Type is " + contentType);
}

 /**
 * Parse the input stream which contains the form data and figure out the file names,
 * simple values and any and store the file values
 * @param ServletInputStream containing the file upload data
 */
 
public void doUpload(ServletInputStream in) throws IOException
{
	boolean bEOF = false;
	byte[] buf = new byte[SIZE];
	int nlen = in.readLine(buf, 0, SIZE);
	trace("First Line is " + new String(buf, 0, Math.max(nlen, 0)));
	if (nlen < 3) //nothing but a line ending read
		return;

	boundary = extractBoundary(in, buf, SIZE);
	boundaryLength = boundary.length();
	
	fields = new Hashtable();
	filenames = new Vector();
	
	nlen = in.readLine(buf, 0, SIZE);
	
	if ( nlen == -1 ) //only one line
		bEOF = true;
	
	while ( bEOF == false && nlen != -1 )
	{
		String line = new String(buf, 0, nlen);
		
		if ( line.startsWith("Content-Disposition: form-data; name=\"") )
		{
			int filenameStart = line.indexOf("filename=\"");
			if ( filenameStart != -1 )
			{
				setFilename(new String(buf, 0, nlen-2));
				if ( filename == null ) //bad file
					return;
				trace("filename = " + filename);
				if ( filename.length() > 0 ) //a file field left empty sends an empty name and no file
				{
					filenames.add(filename);
					readFile(in, line, filename);
				}
			}
			else
			{
				//get all other simple values
				int startidx = line.indexOf("name=\"");
				int endidx = line.length() - 3;
				String fieldname = line.substring(startidx + 6, endidx);
				
				nlen = in.readLine(buf, 0, SIZE);//throw away content-line
				trace(new String(buf, 0, nlen));
				nlen = in.readLine(buf, 0, SIZE);//read in blank line before form value
				line = new String(buf, 0, nlen);

				DomStringBuffer value = new DomStringBuffer(SIZE);
				while ( nlen != -1 && line.startsWith(boundary) == false )
				{
					trace(line);
					trace("bytes returned is " + nlen + ":boundarylength is " + boundaryLength);
					if ( isBoundary(line) == false )
						value.append(line);
					nlen = in.readLine(buf, 0, SIZE);
					if ( nlen >= 0 )
					{
						line = new String(buf, 0, nlen);
					}
				}
				//the line ending before the boundary belongs to the boundary
				if ( value.toString().endsWith("\r\n") )
					value.setLength(value.length() - 2);
				trace("value of " + fieldname + " is " + value.toString());
				fields.put(fieldname, value.toString());
			}			
		}
		
		if ( isLastBoundary(line) )
		{
			bEOF = true;
		}
		else
		{
			nlen = in.readLine(buf, 0, SIZE);
		}
	}
}

 /**
 * Reads the file from the input stream and stores it to local disk
 */
private void readFile(ServletInputStream in, String line, String filename) throws IOException
{
	byte[] buf = new byte[SIZE];
	int iread = 0;
	File f = getFile(filename);
	FileOutputStream fileout = new FileOutputStream(f);
	BufferedOutputStream out = new BufferedOutputStream(fileout, 65536);
	try
	{
		//read past content headers
		iread = in.readLine(buf, 0, SIZE);
		setContentType(new String(buf, 0, iread - 2));

		iread = in.readLine(buf, 0, SIZE);

		int total = 0;
		//each line's CR LF is written only when another line of the file follows it
		int held = 0;

		byte[] buf2 = new byte[SIZE];
		iread = in.readLine(buf2, 0, SIZE);
		String s = new String(buf2, 0, iread);
		while (iread != -1 && s.startsWith(boundary)==false)
		{
			String temp = new String(buf2, 0, iread);

			if (isBoundary(temp)==false)
			{
				out.write(new byte[] {'\r', '\n'}, 0, held);
				held = (iread > 1 && buf2[iread - 2] == '\r' && buf2[iread - 1] == '\n') ? 2 : 0;
				out.write(buf2, 0, iread - held);
			}
			total = total + iread;
			buf2 = new byte[SIZE];
			iread = in.readLine(buf2, 0, SIZE);
			if (iread != -1)
				s = new String(buf2, 0, iread);

		}

		trace("total bytes read is " + total);
	}
	finally
	{
		out.close();
	}
}

 /**
 * Extracts the unique and individual boudary string to be used to parse and interpret
 * the input file stream. All boundaries start with ---
 */
private String extractBoundary(ServletInputStream in, byte[] buf, int length) throws IOException
{
	String boundary = new String(buf, 0, length);
	boundary = boundary.trim();
	int idx = boundary.indexOf("---");
	String temp = null;
	int len = boundary.length();
	while ( idx == -1 )
	{
		len = in.readLine(buf, 0, length);
		temp = new String(buf, 0, len);
		idx = temp.indexOf("---");
		trace("the value of temp is " + temp);
	}
	if ( temp != null )
		boundary = temp.substring(0, len - 2);
	trace("*****boundary " + boundary);
	return boundary;
}

 /**
 * Returns true if line passed in is identfied as the last boundary in the stream
 * @return boolean: true if last boundary in stream, otherwise false
 * @param line String containing the current line being processed
 */
private boolean isLastBoundary(String line)
{
	line = line.trim();
	if ( line.equals(boundary) )
		return false;
	int strlen = line.length();
	if ( strlen == (boundaryLength + 2) )
	{
		trace(line);
		String substr = line.substring(boundaryLength);
		if ( "--".equals(substr) )
			return true;
	}
	return false;
}
 /**
 * Returns true if line passed in is identfied as a the same as another boundary in the stream
 * @return boolean: true if boundary in stream, otherwise false
 * @param line String containing the current line being processed
 */
private boolean isBoundary(String line)
{
	if (line.startsWith(boundary)==true)
		return true;
	else
		return false;	
}	

 /**
 * Prints the ServletInputStream to System.out for debugging
 * @param in ServletInputStream containing the file upload data to be diagnosed
 */
private void dump(ServletInputStream in) throws IOException
{
	trace("dumping the stream");
	byte[] buf = new byte[SIZE];
	int nlen = in.readLine(buf, 0, SIZE);
	while ( nlen != -1 )
	{
		if ( nlen > 0 )
			trace(new String(buf, 0, nlen));
		nlen = in.readLine(buf, 0, SIZE);
	}
}

 /**
 * Prints tracing message if debugging is enabled
 * @param msg String containing message to be output to console
 */
private void trace(String msg)
{
	if ( bDebug )
		System.out.println(msg);
}
}
