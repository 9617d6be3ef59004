package pln.peduli;

/**
 * Splits a path such as "/peduli/public/foto/abc.jpg" into its file name without extension ("abc")
 * and its extension ("jpg").
 */
public class Filename {
    private String fullPath;
    private char pathSeparator, extensionSeparator;

    public Filename(String str, char sep, char ext) {
        fullPath = str;
        pathSeparator = sep;
        extensionSeparator = ext;
    }

    public String extension() {
        return fullPath.substring(fullPath.lastIndexOf(extensionSeparator) + 1);
    }

    public String filename() {
        int dot = fullPath.lastIndexOf(extensionSeparator);
        int sep = fullPath.lastIndexOf(pathSeparator);
        return fullPath.substring(sep + 1, dot > sep ? dot : fullPath.length());
    }
}
