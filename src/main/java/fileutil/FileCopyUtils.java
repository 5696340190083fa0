package fileutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers for the save sync. Each returns false when the work fails.
 */
public final class FileCopyUtils {

    /**
     * Writes each file as one entry under base, or under its bare name when base is null. Without
     * a comment, the archive comment is the hex digest of the files' contents.
     */
    public static boolean writeArchive(File zip, String[] files, String base, String comment, MessageDigest digest) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String path : files) {
                File file = new File(path);
                out.putNextEntry(new ZipEntry(base == null ? file.getName() : base + "/" + file.getName()));
                try (InputStream in = digest == null ? new FileInputStream(file) : new DigestInputStream(new FileInputStream(file), digest)) {
                    in.transferTo(out);
                }
                out.closeEntry();
            }

            if (comment == null) {
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    hex.append(String.format("%02x", b));
                }
                comment = hex.toString();
            }
            out.setComment(comment);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Extracts every entry into dir. An entry whose path leads out of dir fails the whole call. The
     * stream is left open.
     */
    public static boolean unzip(InputStream in, File dir) {
        try {
            String root = dir.getCanonicalPath() + File.separator;
            ZipInputStream zip = new ZipInputStream(in);
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(File from, File to) {
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
