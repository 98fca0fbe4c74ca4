/*
 * Declares UploadHandler, which adds no members and inherits all behaviour from DCTServlet.
 */
package lotus.domino.upload;

import lotus.domino.taglib.DCTServlet;

public class UploadHandler extends DCTServlet
{

}
