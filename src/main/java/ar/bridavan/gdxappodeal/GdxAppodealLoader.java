/*
 * Implementations return a ready GdxAppodeal from load, which takes no arguments.
 */
package ar.bridavan.gdxappodeal;

/**
 * Builds the GdxAppodeal of one platform; ReflectionLoader finds it by name.
 */
public interface GdxAppodealLoader {
    GdxAppodeal load();
}
