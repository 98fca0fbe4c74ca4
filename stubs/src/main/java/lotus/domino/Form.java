/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

public class Form implements Base {

}
