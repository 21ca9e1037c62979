// Stand-in for a colour picker's wheel type (not served by any registry here): the one type the app asks for.
package c.b.a.c_2;

public enum c_3 {
    FLOWER
}
