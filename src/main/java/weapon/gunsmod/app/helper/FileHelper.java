/*
 * File and storage utilities with no shared state: they derive a file name and extension from a
 * URL, strip an extension, extract a zip archive into a directory and then delete the archive, and
 * report the free bytes on a volume.
 */
package weapon.gunsmod.app.helper;

import android.net.Uri;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileHelper {

    public static String getNameByUri(String uri) {
        List<String> paths = Uri.parse(uri).getPathSegments();
        return paths.get(paths.size() - 1);
    }

    /**
     * Gives the extension without its dot, e.g. "zip" for ".../map.zip".
     */
    public static String getFileExtension(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    /**
     * Drops the extension and its dot: "map.zip" gives "map", "my map.zip" gives "my map", and a
     * name without a dot stays whole.
     */
    public static String getNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static void unzip(String _zipFile, String _targetLocation) throws Exception {

        File file = new File(_zipFile);
        // Closed before the archive is deleted, also when an entry fails.
        try (ZipFile zipFile = new ZipFile(file)) {
            File targetLocation = new File(_targetLocation);
            // mkdir creates only the last directory level, so the target's parent must already
            // exist.
            targetLocation.mkdir();
            // The trailing separator makes the prefix check match whole directory names: target
            // "/sd/map" does not accept "/sd/map2/x".
            String canonicalTarget = targetLocation.getCanonicalPath() + File.separator;

            for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                File destination = new File(_targetLocation, entryName);
                File parent = destination.getParentFile();

                // reject entries that would be written outside the target directory
                if (!destination.getCanonicalPath().startsWith(canonicalTarget)) {
                    throw new SecurityException("!CanonicalPath");
                }

                // Parent folders are created for each entry, so files still extract when the
                // archive has no separate directory entries.
                parent.mkdirs();

                if (!entry.isDirectory()) {
                    try (BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destination), 2048)) {
                        int count;
                        byte[] data = new byte[2048];
                        // Copies in 2048-byte chunks until read returns -1 at the end of the
                        // entry.
                        while ((count = is.read(data, 0, 2048)) != -1) {
                            bos.write(data, 0, count);
                        }
                        bos.flush();
                    }
                }
            }
        }

        // Runs only after every entry has been extracted. Any earlier exception propagates and
        // leaves the archive in place.
        try {
            file.delete();
        } catch (Exception e) {}
    }

    public static long getFreeStorage(String path) {
        StatFs statFs = new StatFs(path);

        long blocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();

        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes gives
        // 4,096,000. Both values are long, so the product is computed in long.
        return (blocks * blockSize);
    }
}
