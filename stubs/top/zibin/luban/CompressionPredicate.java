// Stand-in for the image compression library: a small replacement written for this project from its callers.
package top.zibin.luban;

/**
 * Decides per path whether an image is compressed; false hands the original file back.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
