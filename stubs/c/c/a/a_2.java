// Stand-in for an image picker's callback (not served by any registry here).
package c.c.a;

import java.io.File;

public interface a_2 {
    /** the picked image, copied to a file */
    void j(File file);

    /** the result: scaled and compressed when asked, else the picked file */
    void l(File file);

    /** the pick failed */
    void h(Exception exception);
}
