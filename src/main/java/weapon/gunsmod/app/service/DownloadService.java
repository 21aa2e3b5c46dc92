/*
 * Downloads one file per intent on the IntentService worker thread and reports through a
 * ResultReceiver passed in the intent. The bytes stream to a file named after the URL's last path
 * segment, in the directory from ExternalStorageHelper, and a progress percent is sent after each
 * chunk. A zip download is then extracted into a folder of the same base name and the archive is
 * deleted. The receiver gets STATUS_OK at the end, or STATUS_ERROR_CONNECTION for any exception,
 * including storage and extraction errors.
 */
package weapon.gunsmod.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import weapon.gunsmod.app.helper.ExternalStorageHelper;
import weapon.gunsmod.app.helper.FileHelper;

public class DownloadService extends IntentService {

    /**
     * Intent extra and Bundle keys shared with the code that starts this service and handles its
     * results.
     */
    public static String RECEIVER = "receiver";
    public static String URL = "url";
    public static String PROGRESS = "progress";

    /**
     * Result codes for the receiver. This service sends STATUS_PROCESS, STATUS_OK and
     * STATUS_ERROR_CONNECTION.
     */
    public static int STATUS_PROCESS = 0;
    public static int STATUS_OK = 1;
    public static int STATUS_NULL = 2;
    public static int STATUS_ERROR = -1;
    public static int STATUS_ERROR_CONNECTION = -11;
    public static int STATUS_ERROR_STORAGE = -12;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String url = intent.getStringExtra(URL);
        // The caller must supply both the URL and the receiver extras.
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);

        try {
            URL urlObject = new URL(url);
            URLConnection urlConnection = urlObject.openConnection();
            urlConnection.connect();

            int fileLength = urlConnection.getContentLength();

            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

            File directoryMcpe = ExternalStorageHelper.getPhoneSdCardMcpePath(this);
            // All three come from the URL string, e.g. ".../maps/castle.zip" gives "castle.zip",
            // "zip" and "castle".
            String nameWithExtension = FileHelper.getNameByUri(url);
            String extension = FileHelper.getFileExtension(url);
            String name = FileHelper.getNameWithoutExtension(nameWithExtension);

            File file = new File(directoryMcpe, nameWithExtension);
            // Both streams are closed also when the connection drops or the disk fills.
            try (inputStream; OutputStream outputStream = new FileOutputStream(file)) {

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    total += count;

                    Bundle bundle = new Bundle();
                    // Percent done, e.g. 512 of 2048 bytes gives 25. total is a long, so multiplying
                    // by 100 does not overflow for large files. A server that sends no length
                    // (-1) gives 0.
                    bundle.putInt(PROGRESS, fileLength > 0 ? (int) (total * 100 / fileLength) : 0);

                    // Sent once per read, before the chunk is written, so the receiver may get
                    // several updates with the same percent.
                    receiver.send(STATUS_PROCESS, bundle);
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
            }

            // Extraction starts only after both streams have closed, so the archive is complete on
            // disk.
            if (extension.equals("zip")) {
                // e.g. castle.zip extracts into a castle folder beside it in the same directory.
                File mapDirectory = new File(directoryMcpe, name);
                unzip(file.getPath(), mapDirectory.getPath());
            }

            // Sent only after the download and any extraction have both succeeded.
            receiver.send(STATUS_OK, new Bundle());
        } catch (Exception e) {
            // Every failure, such as a full disk or a bad archive, reports this same code.
            receiver.send(STATUS_ERROR_CONNECTION, new Bundle());
        }
    }

    /**
     * Extracts every entry under the target folder, refusing any entry whose canonical path leaves
     * it, then deletes the archive.
     */
    private void unzip(String _zipFile, String _targetLocation) throws Exception {

        File file = new File(_zipFile);
        // Closed before the archive is deleted, also when an entry fails.
        try (ZipFile zipFile = new ZipFile(file)) {
            File targetLocation = new File(_targetLocation);
            targetLocation.mkdir();
            // The trailing separator keeps a sibling like "castle2" from passing the prefix check
            // for "castle".
            String canonicalTarget = targetLocation.getCanonicalPath() + File.separator;

            for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                File destination = new File(_targetLocation, entryName);
                File parent = destination.getParentFile();

                if (!destination.getCanonicalPath().startsWith(canonicalTarget)) {
                    throw new SecurityException("!CanonicalPath");
                }

                // Parent folders are created per entry, so files extract even without separate
                // directory entries.
                parent.mkdirs();

                if (!entry.isDirectory()) {
                    try (BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destination), 2048)) {
                        int count;
                        byte[] data = new byte[2048];
                        while ((count = is.read(data, 0, 2048)) != -1) {
                            bos.write(data, 0, count);
                        }
                        bos.flush();
                    }
                }
            }
        }

        // Reached only when every entry extracted. An exception above keeps the archive and
        // reaches onHandleIntent's catch.
        try {
            file.delete();
        } catch (Exception e) {}
    }
}
