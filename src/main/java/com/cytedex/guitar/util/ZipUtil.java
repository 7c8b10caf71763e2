/*
 * Extracts a zip archive into a folder resolved through FileResolver. It clears the target folder
 * first and refuses any entry whose canonical path falls outside that folder.
 */
package com.cytedex.guitar.util;

import com.badlogic.gdx.files.FileHandle;
import com.cytedex.framework.files.FileResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * An existing target folder is deleted first, so files from an earlier install do not survive;
     * a folder that can't be deleted stops the install with an IOException.
     */
    public static void unzip(FileHandle zipFile, String targetPath) throws Exception {
        FileHandle target = FileResolver.instance.resolve(targetPath);
        if (target.exists()) {
            if (!target.deleteDirectory()) {
                throw new IOException("Could not delete " + targetPath);
            }
            // Waits in 50 ms steps, with no upper limit, until the deleted folder is gone from the
            // file system.
            while (target.exists()) {
                Thread.sleep(50);
            }
        }

        target.mkdirs();

        // The canonical form resolves "." and ".." and symbolic links, so it can be compared
        // directly with each entry's canonical path.
        String basePath = FileResolver.instance.resolve(targetPath).file().getCanonicalPath();

        // The stream is closed however the loop ends.
        try (ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipFile.file()))) {
            ZipEntry zipEntry = zipStream.getNextEntry();
            while (zipEntry != null) {
                // An entry name such as "../x" resolves outside basePath and is refused before any
                // bytes are written.
                FileHandle newFile = FileResolver.instance.resolve(targetPath + File.separator + zipEntry.getName());
                if (!isInside(basePath, newFile)) {
                    zipStream.close();
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                }
                if (!zipEntry.isDirectory()) {
                    copyStream(zipStream, newFile);
                } else {
                    newFile.mkdirs();
                }
                zipStream.closeEntry();
                zipEntry = zipStream.getNextEntry();
            }
            zipStream.close();
        }
    }

    private static boolean isInside(String basePath, FileHandle file) throws IOException {
        String path = file.file().getCanonicalPath();
        // A separator is appended before the prefix test, so a sibling folder such as "/data/ab"
        // is not taken as inside "/data/a".
        return path.equals(basePath) || path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    private static void copyStream(ZipInputStream zipStream, FileHandle target) throws IOException {
        int len;
        byte[] buffer = new byte[32 * 1024];

        // The first chunk overwrites any existing file and later chunks append. An empty entry
        // never calls writeBytes, so no file is created for it.
        boolean append = false;
        while ((len = zipStream.read(buffer)) != -1) {
            target.writeBytes(buffer, 0, len, append);
            append = true;
        }
    }

}
