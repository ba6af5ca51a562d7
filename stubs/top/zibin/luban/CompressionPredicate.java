// Stand-in for Luban (top.zibin.luban.CompressionPredicate), which no registry serves.
package top.zibin.luban;

/** Decides per file whether Luban compresses it; a file it refuses is passed on unchanged. */
public interface CompressionPredicate {
    boolean apply(String path);
}
