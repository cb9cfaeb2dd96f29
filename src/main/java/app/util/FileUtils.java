/*
 * Static helpers for paths on the local file system: existence checks, size, delete, directory and
 * file creation, whole-file writes, and reads as bytes, as one string or as an array of lines.
 * Failures are logged and reported through return values (false, -1, null) rather than thrown.
 * createFile builds on makeDirs, which creates each parent directory named in a slash-separated
 * path, and writeText builds on createFile. The text readers decode UTF-8, while writeText uses
 * FileWriter's default charset.
 */
package app.util;

import android.os.Environment;

import logging.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class FileUtils {
    static {
        // result is not kept
        Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Null or missing paths are a no-op that gives false; otherwise the result of delete.
     */
    public static final boolean deleteFile(String path) {
        if (path == null)
            return false;
        File file = new File(path);
        if (!file.exists())
            return false;
        return file.delete();
    }

    public static final long getFileSize(String path) {
        if (path == null) {
            Logger.error("LibFileIO", "getFileSize(), path is null...");
            // -1 marks both a null path and a missing file, so it cannot be confused with a real
            // length, which is never negative.
            return -1L;
        }
        if (!exists(path)) {
            Logger.error("LibFileIO", "getFileSize(), file is not exist... [path:" + path + "]");
            return -1L;
        }

        File file = new File(path);
        // Checked again because the file can vanish between the two checks; that case also gives
        // -1.
        if (file.exists())
            return file.length();
        return -1L;
    }

    public static final File createFile(String path) {
        if (path == null)
            return null;
        // Only parent directories are made here: makeDirs stops at the last slash, so for
        // "/a/b/c.txt" it creates "/a/" and "/a/b/" and leaves c.txt to createNewFile.
        if (!exists(path))
            makeDirs(path);
        File file = new File(path);
        // An existing path, even a directory, is returned as is without checking its type.
        if (!file.exists()) {
            try {
                // A false result is only logged; the File is still returned and the caller sees no
                // failure.
                if (!file.createNewFile())
                    Logger.error("LibFileIO", "create fail... [" + file.getPath() + "]");
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("LibFileIO", "initWriteFile(), [path:" + path + "] IOException e :" + e.getMessage());
                // Only an IOException turns into null.
                return null;
            }
        }
        return file;
    }

    /**
     * Replaces the whole file content. A null or empty message is refused, so this never truncates
     * a file to zero length. Returns whether the text was written.
     */
    public static final boolean writeText(String path, String message) {
        if (path == null) {
            Logger.error("LibFileIO", "write(), path is null...");
            return false;
        }
        if (null == message || message.length() < 1) {
            Logger.error("LibFileIO", "write(), message is null...");
            return false;
        }

        File file = createFile(path);
        if (file == null) {
            Logger.error("LibFileIO", "write(), init error... [path:" + path + "] [message:" + message + "]");
            return false;
        }

        BufferedWriter bufferedWriter = null;
        try {
            // The false flag opens in overwrite mode, so earlier content is replaced rather than
            // appended; characters are encoded with FileWriter's default charset.
            bufferedWriter = new BufferedWriter(new FileWriter(file, false));
            bufferedWriter.write(message);
            // Closing flushes the buffered text to the file; a failure here goes to the catch and
            // yields false.
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("LibFileIO", "write(), IOException e : " + e.getMessage());
            if (null != bufferedWriter) {
                try {
                    bufferedWriter.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        }
        return true;
    }

    public static final boolean exists(String path) {
        if (path == null)
            return false;
        File file = new File(path);
        return file.exists();
    }

    public static final File[] listFiles(String path) {
        File files[] = null;
        if (path == null) {
            Logger.error("LibFileIO", "getDirectoryFileList(), path is null...");
            return files;
        }
        if (!exists(path)) {
            Logger.error("LibFileIO", "getDirectoryFileList(), directory is not exist... [path:" + path + "]");
            return files;
        }

        files = new File(path).listFiles();
        // Returns null in four cases: a null path, a missing path, a path File.listFiles can't
        // list (not a directory, or an I/O error), and an empty directory, so a caller never gets
        // a zero-length array. Entry order is whatever File.listFiles gives, with no sorting here.
        if (files == null || files.length >= 1)
            return files;
        return null;
    }

    public static final void makeDirs(String path) {
        if (path == null) {
            Logger.error("LibFileIO", "makeDirs(), path is null...");
            return;
        }
        // A path that already exists needs nothing, and this also covers an existing directory at
        // the full path.
        if (exists(path))
            return;

        StringBuilder stringBuilder = new StringBuilder();
        // Walks the path one slash-terminated segment at a time, growing stringBuilder into the
        // prefix so far; e.g. "/data/app/x.txt" yields "/", "/data/", "/data/app/" and then stops,
        // because the remainder "x.txt" has no slash, so a final segment never becomes a
        // directory.
        while (path != null && path.length() > 0) {
            int nIndex = path.indexOf("/");
            if (nIndex < 0)
                path = null;
            else {
                // Includes the slash in the segment, so each prefix ends with "/".
                nIndex += 1;
                String strDir = path.substring(0, nIndex);

                stringBuilder.append(strDir);

                boolean value0 = false;
                // The bare root segment is skipped; only a lone "/" matches, which is what a
                // leading slash or a doubled slash produces.
                if (strDir != null && strDir.equals("/"))
                    value0 = true;
                if (!value0 && !exists(stringBuilder.toString())) {
                    File file = new File(stringBuilder.toString());
                    boolean value = file.exists();
                    // Each missing prefix is made with mkdirs and the outcome logged; a failure
                    // does not stop the walk.
                    if (!value)
                        value = file.mkdirs();
                    if (value)
                        Logger.info("LibFileIO", "makeDirs(), make success [dirPath:" + stringBuilder.toString() + "]");
                    else
                        Logger.error("LibFileIO", "makeDirs(), make fail... [dirPath:" + stringBuilder.toString() + "]");
                }
                // Drops the consumed segment so the next indexOf finds the following slash.
                path = path.substring(nIndex, path.length());
            }
        }
    }

    /**
     * Sizes the buffer from available() and reads until it is full or the file ends. An empty
     * file gives null.
     */
    public static final byte[] readBytes(String path) {
        if (path == null) {
            Logger.error("LibFileIO", "readFile(), path is null...");
            return null;
        }
        if (!exists(path))
            return null;

        byte buff[] = null;
        File file = new File(path);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // If opening failed above, fileInputStream is still null and available() throws the
        // NullPointerException caught below, so the method returns null.
        try {
            int n = fileInputStream.available();
            if (n > 0) {
                buff = new byte[n];
                int total = 0, r;
                // Loops because one read may return fewer bytes than asked; it stops when the
                // buffer is full or read reports end of file.
                while (total < n && (r = fileInputStream.read(buff, total, n - total)) > 0)
                    total += r;
                // Trims to what was actually read, e.g. 100 expected but 60 read gives a 60-byte
                // array.
                if (total < n)
                    buff = Arrays.copyOf(buff, total);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("LibFileIO", "readFile(), IOException e :" + e.getMessage());
        } catch (NullPointerException e) {
            e.printStackTrace();
            Logger.error("LibFileIO", "readFile(), IOException e :" + e.getMessage());
        } finally {
            // Runs on every path, closing the stream whenever it was opened.
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buff;
    }

    public static final String readText(String path) {
        if (path == null) {
            Logger.error("LibFileIO", "readFileString(), path is null...");
            return null;
        }
        if (!exists(path)) {
            Logger.error("LibFileIO", "readFileString(), file is not exist... [path:" + path + "]");
            return null;
        }

        StringBuilder stringBuilder = null;
        String stingString = null;
        File file = new File(path);
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(file);
            // Bytes are decoded as UTF-8 regardless of the platform default.
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));

            String stingLine = null;
            // readLine strips line terminators and they are not re-added, so "a\nb" becomes "ab".
            while (null != (stingLine = bufferedReader.readLine())) {
                // The builder is made on the first line only, so a file with no lines returns
                // null, while a file holding one empty line returns "".
                if (null == stringBuilder)
                    stringBuilder = new StringBuilder();
                stringBuilder.append(stingLine);
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            Logger.error("LibFileIO", "readFileString(), FileNotFoundException e :" + e1.getMessage());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            Logger.error("LibFileIO", "readFileString(), UnsupportedEncodingException e :" + e1.getMessage());
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Logger.error("LibFileIO", "readFileString(), IOException e :" + e1.getMessage());
            // Discards any partial text so a read error returns null rather than a truncated
            // string.
            stringBuilder = null;
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error("LibFileIO", "readFileString(), IOException e :" + e1.getMessage());
                }
            }
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error("LibFileIO", "readFileString(), IOException e1 :" + e.getMessage());
                }
            }
        } finally {
            // Runs after the catches as well, so the stream and reader may be closed twice; a
            // second close on these streams has no effect.
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null != stringBuilder)
            stingString = stringBuilder.toString();
        return stingString;
    }

    public static final String[] readLines(String path) {
        if (path == null) {
            Logger.error("LibFileIO", "readLineFile(), path is null...");
            return null;
        }
        if (!exists(path))
            return null;

        File file = new File(path);
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;

        String[] lines = null;
        String[] tempLines = null;
        int nlines = 0, x = 0;
        boolean bSucc = false;
        try {
            fileInputStream = new FileInputStream(file);

            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));

            nlines = 0;
            String stingLine = null;

            tempLines = new String[1024];
            // Line terminators are stripped by readLine; each element is one line's text.
            while (null != (stingLine = bufferedReader.readLine())) {
                if (nlines >= tempLines.length)
                    tempLines = Arrays.copyOf(tempLines, tempLines.length * 2);
                tempLines[nlines++] = stingLine;
            }
            // Set only when every line was read, so any exception leaves lines null.
            bSucc = true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            Logger.error("LibFileIO", "readLineFile(), FileNotFoundException e :" + e1.getMessage());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            Logger.error("LibFileIO", "readLineFile(), UnsupportedEncodingException e :" + e1.getMessage());
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Logger.error("LibFileIO", "readLineFile(), IOException e :" + e1.getMessage());
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error("LibFileIO", "readLineFile(), IOException e :" + e1.getMessage());
                }
            }
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error("LibFileIO", "readLineFile(), IOException e1 :" + e.getMessage());
                }
            }
        }

        if (bSucc) {
            // Copies into an exact-size array, so an empty file gives a zero-length array, not
            // null.
            lines = new String[nlines];
            for (x = 0; x < nlines; ++x)
                lines[x] = tempLines[x];
            // Closing here covers the success path only.
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }
}
